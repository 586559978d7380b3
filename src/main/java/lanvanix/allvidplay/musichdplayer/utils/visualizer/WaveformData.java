/*
 * Wraps one captured waveform frame's byte array for the renderers, without copying it.
 */
package lanvanix.allvidplay.musichdplayer.utils.visualizer;

public class WaveformData {
    public byte[] samples;

    public WaveformData(byte[] _samples) {
        samples = _samples;
    }
}
