/*
 * Draws audio visualizations for the output session of a MediaPlayer. linkMediaPlayer attaches an
 * Android Visualizer, and each capture it delivers goes through CaptureListener into setWaveform
 * or setFft, which store the array and trigger a redraw. onDraw then lets every added Renderer
 * paint the latest waveform and FFT frames onto a persistent off-screen bitmap. Before that bitmap
 * is copied to the screen, a multiply pass dims it slightly, so earlier frames fade out as trails
 * instead of being erased. Renderers come only from addRenderer, and the set starts empty.
 */
package lanvanix.allvidplay.musichdplayer.utils.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import lanvanix.allvidplay.musichdplayer.utils.visualizer.renderer.Renderer;

public class VideoVisualizerView extends View {
    private Visualizer visualizer;

    private byte[] waveform;
    private byte[] fft;

    private Rect bounds = new Rect();

    /**
     * HashSet, so the draw order between renderers is unspecified, and a renderer added twice is
     * kept once.
     */
    private Set<Renderer> renderers;

    private Paint clearPaint = new Paint();
    private Paint blendPaint = new Paint();

    /**
     * Off-screen surface kept across frames. It is created on the first onDraw at the size of that
     * canvas and is not resized afterwards.
     */
    Bitmap bitmap;
    Canvas canvas;

    class CaptureListener implements Visualizer.OnDataCaptureListener {
        public void onWaveFormDataCapture(Visualizer _visualizer, byte[] bytes, int samplingRate) {
            setWaveform(bytes);
        }

        public void onFftDataCapture(Visualizer _visualizer, byte[] bytes, int samplingRate) {
            setFft(bytes);
        }
    }
    class CompletionListener implements MediaPlayer.OnCompletionListener{
        public void onCompletion(MediaPlayer mp) {
            visualizer.setEnabled(false);
        }
    }

    public VideoVisualizerView(Context context) {
        this(context, null, 0);
    }

    public VideoVisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init();
    }
    boolean clearRequested = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (this.canvas == null) {
            this.canvas = new Canvas(bitmap);
        }
        // Every renderer draws each kind of frame. A null array means no capture of that kind has
        // arrived yet.
        if (waveform != null) {
            WaveformData wfd = new WaveformData(waveform);
            for (Renderer renderer : renderers) {
                renderer.renderWaveform(this.canvas, wfd, bounds);
            }
        }
        if (fft != null) {
            FftData fftd = new FftData(fft);
            for (Renderer renderer : renderers) {
                renderer.renderFft(this.canvas, fftd, bounds);
            }
        }
        // MULTIPLY with near-opaque white scales each channel and the alpha of the accumulated
        // bitmap by 238/255 (about 0.93), so after ten redraws an old frame is at about 0.93^10 ≈
        // 0.5 of its strength.
        this.canvas.drawPaint(blendPaint);
        if (clearRequested) {
            clearRequested = false;
            // clearPaint draws half-transparent white with the default SRC_OVER mode, washing the
            // whole bitmap toward white once.
            this.canvas.drawPaint(clearPaint);
        }
        // An identity matrix copies the bitmap at the top-left origin without scaling.
        canvas.drawBitmap(bitmap, new Matrix(), null);
    }

    public void setWaveform(byte[] _waveform) {
        waveform = _waveform;
        // invalidate only schedules onDraw, so several captures arriving between frames collapse
        // into one redraw showing the latest arrays.
        invalidate();
    }

    public void setFft(byte[] _fft) {
        fft = _fft;
        invalidate();
    }

    private void init() {
        waveform = null;
        fft = null;

        clearPaint.setColor(Color.argb(122, 255, 255, 255));
        blendPaint.setColor(Color.argb(238, 255, 255, 255));
        blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        renderers = new HashSet<Renderer>();
    }

    public void linkMediaPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            throw new NullPointerException("Cannot link to null MediaPlayer");
        }
        // The Visualizer of an earlier link is freed before it is replaced.
        if (visualizer != null) {
            visualizer.release();
        }
        // The Visualizer attaches to the player's audio session id, so it captures that player's
        // output.
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        // Capture rates are in milliHertz, and this one is half the device maximum. The two true
        // flags request both waveform and FFT callbacks.
        visualizer.setDataCaptureListener(new CaptureListener(), Visualizer.getMaxCaptureRate() / 2, true, true);
        visualizer.setEnabled(true);
        // This replaces any completion listener the caller had already set on the same player.
        mediaPlayer.setOnCompletionListener(new CompletionListener());
    }

    @Override
    protected void onDetachedFromWindow() {
        // A discarded view frees its Visualizer.
        if (visualizer != null) {
            visualizer.release();
        }
        super.onDetachedFromWindow();
    }

    public void addRenderer(Renderer renderer) {
        // Null renderers are dropped here, so onDraw never meets one.
        if (renderer != null) {
            renderers.add(renderer);
        }
    }
}
