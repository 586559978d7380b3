/*
 * Wraps one captured FFT frame's byte array for the renderers, without copying it.
 */
package lanvanix.allvidplay.musichdplayer.utils.visualizer;

public class FftData {
    public byte[] samples;

    public FftData(byte[] _samples) {
        samples = _samples;
    }
}
