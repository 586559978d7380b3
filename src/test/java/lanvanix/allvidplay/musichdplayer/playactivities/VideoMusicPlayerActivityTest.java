/*
 * Exercises the music player screen the way a user reaches it: the music tab, the Songs folder,
 * then a tap on a song in the grid, with ShadowMediaPlayer told each file's length and how long it
 * takes to prepare. Time moves only through TestMedia.idleFor, so tests step the clock past song
 * ends or prepare delays and then read the views. The player's visualizer and visualizerView are
 * static fields, read directly to check that they are released and that the waveform gets drawn.
 * Graphics run in native mode so that drawing yields real pixels.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import device.MediaStoreProvider;

import java.io.File;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.view_controllers.VideoMarqueeToolbar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMusicPlayerActivityTest {
    @Rule
    public TemporaryFolder media = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Three songs of 2, 3 and 4 seconds in one folder; the tests treat index 0 as x, 1 as y
        // and 2 as z.
        TestMedia.wav(media.getRoot(), "Songs/x.wav", 2000);
        TestMedia.wav(media.getRoot(), "Songs/y.wav", 3000);
        TestMedia.wav(media.getRoot(), "Songs/z.wav", 4000);
        TestMedia.useMediaDir(media.getRoot());
    }

    /**
     * Music tab, Songs folder, tap on the song at `position`: the player that opens, where each
     * song takes `prepareMs` to prepare.
     */
    private ActivityController<VideoMusicPlayerActivity> startSong(int position, int prepareMs) {
        MaintabActivity tabs = TestMedia.open(MaintabActivity.class, null);
        MusicListActivity list = TestMedia.openFolder(tabs, 1, 0, MusicListActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.phone_music_list_1);
        // The tap only starts the player's intent, and the player is built further down, so the
        // media info need only be registered before that point.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        for (File song : new File(media.getRoot(), "Songs").listFiles()) {
            // Keyed by each file's path, so the shadow player reports the true length and stays in
            // preparing for prepareMs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(MediaStoreProvider.durationOf(song), prepareMs));
        }
        ActivityController<VideoMusicPlayerActivity> player =
                Robolectric.buildActivity(VideoMusicPlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // 10 ms lets a zero-delay prepare complete and playback start before the test looks.
        TestMedia.idleFor(10);
        return player;
    }

    private VideoMusicPlayerActivity openSong(int position) {
        return startSong(position, 0).get();
    }

    private static String text(VideoMusicPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheTappedSongWithPauseSeekAndElapsedTime() {
        // Granted beforehand so opening the song asks for no permission; the last test leaves it
        // out to reach the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VideoMusicPlayerActivity player = openSong(1);

        // Index 1 is y.wav at 3000 ms: the end time reads 00:03 and the seek bar runs from 0 to
        // 3000, one step per ms.
        assertEquals("00:03", text(player, R.id.final_timing));
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, player.pauseButton.getVisibility());
        assertEquals(3000, player.seekBar.getMax());

        TestMedia.idleFor(1100);
        assertEquals("00:01", text(player, R.id.starttime));

        player.pauseButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, player.playButton.getVisibility());
        assertEquals(View.INVISIBLE, player.pauseButton.getVisibility());

        // The listener is called the way a user drag would call it, with fromUser true; 10 ms of
        // looper time lets the seek land.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 2500, true);
        TestMedia.idleFor(10);
        assertEquals(2500, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VideoMusicPlayerActivity player = openSong(2);

        // From the last song, forward wraps to index 0, and the end time follows the new song's
        // 2000 ms.
        player.forwardButton.performClick();
        assertEquals("x.wav", player.toolbar.getTitle().toString());
        assertEquals("00:02", text(player, R.id.final_timing));

        // Rewind from index 0 wraps to the last song, and one more rewind steps back to y.
        player.rewindButton.performClick();
        assertEquals("z.wav", player.toolbar.getTitle().toString());
        player.rewindButton.performClick();
        assertEquals("y.wav", player.toolbar.getTitle().toString());
    }

    @Test
    public void theEndOfASongMovesOnAndTheLastOneStops() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VideoMusicPlayerActivity player = openSong(1);

        // y lasts 3000 ms, so by 3100 ms its end has moved play on to z.
        TestMedia.idleFor(3100);
        assertEquals("z.wav", player.toolbar.getTitle().toString());

        // z lasts 4000 ms and is the last song; past its end nothing follows, so play stops on
        // index 2 with the play button showing.
        TestMedia.idleFor(4100);
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(2, player.currentIndex);
        assertEquals(View.VISIBLE, player.playButton.getVisibility());
        assertEquals(View.INVISIBLE, player.pauseButton.getVisibility());
    }

    @Test
    public void aSongSlowToPrepareStartsOnceItIsReady() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VideoMusicPlayerActivity player = startSong(0, 1500).get();
        // With the 10 ms already spent in startSong, 1500 more bring the clock to 1510, past the
        // 1500 ms prepare.
        TestMedia.idleFor(1500);
        assertTrue(player.mediaPlayer.isPlaying());

        player.forwardButton.performClick();
        // The next song prepares just as slowly, so 1510 ms covers it.
        TestMedia.idleFor(1510);
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void anotherSongOrLeavingReleasesThePlayerAndTheVisualizers() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<VideoMusicPlayerActivity> controller = startSong(0, 0);
        VideoMusicPlayerActivity player = controller.get();
        // Read by reflection from the view; the asserts take IllegalStateException from getEnabled
        // as the sign that this Visualizer was released.
        Visualizer linked = ReflectionHelpers.getField(VideoMusicPlayerActivity.visualizerView, "visualizer");
        player.forwardButton.performClick();
        TestMedia.idleFor(10);
        assertThrows(IllegalStateException.class, linked::getEnabled);

        Visualizer relinked = ReflectionHelpers.getField(VideoMusicPlayerActivity.visualizerView, "visualizer");
        // Leaving runs the full teardown: the static visualizer goes to null, the player reaches
        // END, and the view's second visualizer is released too.
        controller.pause().stop().destroy();
        assertNull(VideoMusicPlayerActivity.visualizer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        assertThrows(IllegalStateException.class, relinked::getEnabled);
    }

    @Test
    public void aTitleSetOnceScrollsAsAMarquee() {
        VideoMarqueeToolbar toolbar = new VideoMarqueeToolbar(RuntimeEnvironment.getApplication());
        toolbar.setTitle("A song title too long for the bar");
        // A marquee scrolls only while its TextView is selected, so both settings are needed.
        TextView title = (TextView) toolbar.getChildAt(0);
        assertEquals(TextUtils.TruncateAt.MARQUEE, title.getEllipsize());
        assertTrue(title.isSelected());
    }

    @Test
    public void theVisualizerDrawsTheWaveformThatItIsHanded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VideoMusicPlayerActivity player = openSong(0);
        ShadowVisualizer visualizer = shadowOf(VideoMusicPlayerActivity.visualizer);
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    // A rising ramp that repeats every 32 entries, because i * 8 wraps a byte at
                    // 256.
                    waveform[i] = (byte) (i * 8);
                }
                return 0;
            }
        });
        // Hands the filled waveform to the player's capture listener.
        visualizer.triggerDataCapture();

        View view = VideoMusicPlayerActivity.visualizerView;
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int painted = 0;
        // Samples every second pixel in each direction; any value other than 0, which is
        // transparent black, counts as painted.
        for (int x = 0; x < drawn.getWidth(); x += 2) {
            for (int y = 0; y < drawn.getHeight(); y += 2) {
                painted += drawn.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        assertNotEquals(0, painted);
    }

    @Test
    public void deniedRecordAudioClosesTheScreen() {
        VideoMusicPlayerActivity player = openSong(0);
        // RECORD_AUDIO was not granted in this test, so opening the song requests it with code
        // 100.
        assertEquals(100, shadowOf(player).getLastRequestedPermission().requestCode);

        player.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(player.isFinishing());
    }
}
