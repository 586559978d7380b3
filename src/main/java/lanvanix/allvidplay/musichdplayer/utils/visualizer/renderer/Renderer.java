/*
 * Base for visualizer renderers. Each public render method first makes sure the matching point
 * buffer holds four floats per sample, then hands off to the subclass's draw method, which fills
 * that buffer. The buffers only grow and are reused across frames.
 */
package lanvanix.allvidplay.musichdplayer.utils.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

import lanvanix.allvidplay.musichdplayer.utils.visualizer.FftData;
import lanvanix.allvidplay.musichdplayer.utils.visualizer.WaveformData;

public abstract class Renderer {
    protected float[] waveformPoints;
    protected float[] fftPoints;

    public final void renderWaveform(Canvas canvas, WaveformData data, Rect bounds) {
        // Four floats hold one line segment (x0, y0, x1, y1). For example, 1024 samples need 4096
        // floats.
        if (waveformPoints == null || waveformPoints.length < data.samples.length * 4) {
            waveformPoints = new float[data.samples.length * 4];
        }
        drawWaveform(canvas, data, bounds);
    }

    public final void renderFft(Canvas canvas, FftData data, Rect bounds) {
        if (fftPoints == null || fftPoints.length < data.samples.length * 4) {
            fftPoints = new float[data.samples.length * 4];
        }
        drawFft(canvas, data, bounds);
    }

    public abstract void drawWaveform(Canvas canvas, WaveformData data, Rect bounds);

    public abstract void drawFft(Canvas canvas, FftData data, Rect bounds);
}
