/*
 * Creates the smallest media files whose length can still be read back, and opens screens through
 * Robolectric's full start-up so tests see laid-out views. useMediaDir sets the media root through
 * a system property and registers MediaStoreProvider, so it must run before any screen queries
 * media. folderList and openFolder reach into the tab screen's fragments.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import device.MediaStoreProvider;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import lanvanix.allvidplay.musichdplayer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Writes small WAV and MP4 files and opens the app's screens on them, as a user would. */
final class TestMedia {
    private TestMedia() {
    }

    /** Points the MediaStore stand-in at dir; storage access is granted. */
    static void useMediaDir(File dir) {
        System.setProperty("media.dir", dir.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** 8 kHz, 8-bit mono PCM of the given length. */
    static File wav(File dir, String path, int ms) throws IOException {
        // One byte per sample at 8000 samples a second gives 8 bytes per ms, so 2000 ms makes
        // 16000 data bytes.
        int n = ms * 8;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF");
        // DataOutputStream writes big-endian, so reverseBytes flips each int into the
        // little-endian order WAV uses. The RIFF size counts every byte after its own field: 28
        // from WAVE through the format fields, 8 for the data tag and its size, then n.
        out.writeInt(Integer.reverseBytes(36 + n));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeInt(Integer.reverseBytes(0x00010001));
        out.writeInt(Integer.reverseBytes(8000));
        out.writeInt(Integer.reverseBytes(8000));
        out.writeInt(Integer.reverseBytes(0x00080001));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(n));
        out.write(new byte[n]);
        return write(dir, path, bytes.toByteArray());
    }

    /** An ftyp box and a moov box whose mvhd gives the length (timescale 1000). */
    static File mp4(File dir, String path, int ms) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each box size includes its own 8-byte size and type: ftyp is 16 with the isom brand and
        // a zero int, mvhd is 28 with 12 zero bytes plus timescale and duration, and moov is 36 to
        // wrap mvhd.
        out.writeInt(16);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        out.writeInt(36);
        out.writeBytes("moov");
        out.writeInt(28);
        out.writeBytes("mvhd");
        out.write(new byte[12]);
        out.writeInt(1000);
        out.writeInt(ms);
        return write(dir, path, bytes.toByteArray());
    }

    private static File write(File dir, String path, byte[] data) throws IOException {
        File file = new File(dir, path);
        // Creates the folder named in path, such as Movies for Movies/a.mp4; the tests expect that
        // folder's name to appear in the lists.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives create, start and resume, so the screen's views are attached before this
        // returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The folder list of tab 0 (video) or 1 (music) on a newly opened tab screen. */
    static ListView folderList(MaintabActivity tabs, int tab) {
        Fragment fragment = tabs.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) fragment.getView().findViewById(R.id.folderListView);
    }

    /** Taps row `position` of a tab's folder list and returns the list screen that it opens. */
    static <T extends Activity> T openFolder(MaintabActivity tabs, int tab, int position, Class<T> screen) {
        ListView list = folderList(tabs, tab);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The folder screen is started for result, so its intent is taken from that record to
        // build the target screen.
        return open(screen, shadowOf(tabs).getNextStartedActivityForResult().intent);
    }

    static void idleFor(int ms) {
        // Advances the paused main looper's clock by ms, running every task that falls due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
