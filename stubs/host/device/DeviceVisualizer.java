// Stand-in for the device's audio-effect limits that Visualizer asks for: Robolectric leaves those
// static native calls returning null and 0. The values are the platform's usual ones. Registered in
// src/test/resources/robolectric.properties.
package device;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        // Fixed here, where the platform's Visualizer gets the range from the device.
        return new int[]{128, 1024};
    }

    /** In milliHertz. */
    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
