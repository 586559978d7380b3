/*
 * Draws the waveform as a ring around the view's centre. Each sample's place in the frame sets its
 * angle, its amplitude pushes the radius out or in, and consecutive samples are joined by segments
 * in the buffer the base class sized. A phase advanced every frame makes the whole ring pulse, and
 * with colour cycling on, the paint drifts through hues. FFT frames draw nothing.
 */
package lanvanix.allvidplay.musichdplayer.utils.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import lanvanix.allvidplay.musichdplayer.utils.visualizer.FftData;
import lanvanix.allvidplay.musichdplayer.utils.visualizer.WaveformData;

public class WaveformRenderer extends Renderer {
    private Paint paint;

    float phase = 0;
    float innerRatio = 0.33f;
    private boolean colorCycle;

    private float colorPhase = 0f;

    private void updateColor() {
        // Each channel is 128*(sin+1), with the three sines offset by 2 radians so that red, green
        // and blue peak at different times. Alpha stays at 128.
        paint.setColor(Color.argb(128,
                (int)Math.floor(128 * (Math.sin(colorPhase) + 1)),
                (int)Math.floor(128 * (Math.sin(colorPhase + 2f) + 1)),
                (int)Math.floor(128 * (Math.sin(colorPhase + 4f) + 1))));
        colorPhase += 0.03;
    }

    public WaveformRenderer(Paint _paint, boolean _colorCycle) {
        super();
        paint = _paint;
        colorCycle = _colorCycle;
    }

    @Override
    public void drawWaveform(Canvas canvas, WaveformData data, Rect bounds) {

        if (colorCycle) {
            updateColor();
        }

        for (int i = 0; i < data.samples.length - 1; i++) {
            // Adding 128 and casting back to byte recentres the stored value: -128 becomes 0 (the
            // centre line), -1 becomes 127 and 0 becomes -128. With height 400, a value of 64
            // gives y = 200 + 64*200/128 = 300. The x part is the sample's fraction of the frame,
            // from 0 to 1.
            float[] pointA = mapPoint(new float[]{(float) i / (data.samples.length - 1), bounds.height() / 2 + ((byte) (data.samples[i] + 128)) * (bounds.height() / 2) / 128}, bounds);
            waveformPoints[4 * i]     = pointA[0];
            waveformPoints[4 * i + 1] = pointA[1];
            float[] pointB = mapPoint(new float[]{(float) (i + 1) / (data.samples.length - 1), bounds.height() / 2 + ((byte) (data.samples[i + 1] + 128)) * (bounds.height() / 2) / 128}, bounds);
            waveformPoints[4 * i + 2] = pointB[0];
            waveformPoints[4 * i + 3] = pointB[1];
        }
        canvas.drawLines(waveformPoints, paint);

        phase += 0.04;

    }

    @Override
    public void drawFft(Canvas canvas, FftData data, Rect bounds) {

    }

    private float[] mapPoint(float[] input, Rect bounds) {
        double cX = bounds.width()/2;
        double cY = bounds.height()/2;
        // The frame fraction maps to a full turn. Because x uses sin and y uses cos, fraction 0
        // sits straight below the centre.
        double theta = (input[0] * 2f * Math.PI);
        // With width 400 and y 300, the distance is 200*0.67 + 0.33*300/2 = 183.5 px, so the width
        // sets most of the radius and amplitude sets only a third.
        double distance = bounds.width()/2 * (1 - innerRatio) + innerRatio * input[1]/2f;

        // The factor (1.2 + sin(phase))/2.2 runs from about 0.09 to 1, shrinking and restoring the
        // ring as phase advances by 0.04 per frame.
        distance = distance * (1.2 + Math.sin(phase)) / 2.2;

        return new float[]{
                (float)(cX + distance * Math.sin(theta)),
                (float)(cY + distance * Math.cos(theta))
        };
    }
}
