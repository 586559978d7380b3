/*
 * Writes small MP4 and WAV files into a temporary media root, opens the tab screen, and compares
 * the folder lists and the folder screens row by row as text. setUp points the media queries at
 * that root before every test, and writeMedia lays out two video folders and two audio folders.
 * Other tests check that a reload closes the old cursors, that having no media hides both lists,
 * and that a folder screen opened empty finishes with RESULT_OK so the tab queries again.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.model.MediaFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MediaFoldersTest {
    @Rule
    public TemporaryFolder media = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestMedia.useMediaDir(media.getRoot());
    }

    private void writeMedia() throws Exception {
        // Movies holds two videos and Clips one, Music two audios and Podcasts one, so each tab
        // shows both the plural and the singular count; the 65000 ms file checks minutes in the
        // duration text.
        TestMedia.mp4(media.getRoot(), "Movies/a.mp4", 2000);
        TestMedia.mp4(media.getRoot(), "Movies/b.mp4", 65000);
        TestMedia.mp4(media.getRoot(), "Clips/c.mp4", 1000);
        TestMedia.wav(media.getRoot(), "Music/x.wav", 3000);
        TestMedia.wav(media.getRoot(), "Music/y.wav", 4000);
        TestMedia.wav(media.getRoot(), "Podcasts/z.wav", 5000);
    }

    /** Each shown row or cell as its two texts, such as "Movies 2 videos". */
    private static String texts(AdapterView<?> list, int first, int second) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter inflate each row anew, so rows that are not on
            // screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(first)).getText()).append(' ')
                    .append(((TextView) row.findViewById(second)).getText()).append('\n');
        }
        return rows.toString();
    }

    private static String folders(MaintabActivity tabs, int tab) {
        return texts(TestMedia.folderList(tabs, tab), R.id.folder_name, R.id.no_of_videos);
    }

    private static String cells(Activity list, int gridId) {
        return texts((AdapterView<?>) list.findViewById(gridId), R.id.title, R.id.duration);
    }

    @Test
    public void videoTabListsVideoFoldersWithTheirCounts() throws Exception {
        writeMedia();
        MaintabActivity tabs = TestMedia.open(MaintabActivity.class, null);
        // Clips comes first even though it was written after Movies, and a count of 1 takes the
        // singular word.
        assertEquals("Clips 1 video\nMovies 2 videos\n", folders(tabs, 0));
    }

    @Test
    public void musicTabListsAudioFoldersWithTheirCounts() throws Exception {
        writeMedia();
        MaintabActivity tabs = TestMedia.open(MaintabActivity.class, null);
        assertEquals("Music 2 audios\nPodcasts 1 audio\n", folders(tabs, 1));
    }

    @Test
    public void tappingAVideoFolderListsItsVideos() throws Exception {
        writeMedia();
        MaintabActivity tabs = TestMedia.open(MaintabActivity.class, null);
        // Row 1 of the video tab is Movies, following the order checked above.
        VideoListActivity list = TestMedia.openFolder(tabs, 0, 1, VideoListActivity.class);
        assertEquals("Movies", list.toolbar.getTitle().toString());
        // 2000 ms reads 00:02 and 65000 ms reads 01:05.
        assertEquals("a.mp4 00:02\nb.mp4 01:05\n", cells(list, R.id.PhoneVideoList));
    }

    @Test
    public void tappingAMusicFolderListsItsSongs() throws Exception {
        writeMedia();
        MaintabActivity tabs = TestMedia.open(MaintabActivity.class, null);
        MusicListActivity list = TestMedia.openFolder(tabs, 1, 0, MusicListActivity.class);
        assertEquals("Music", list.toolbar.getTitle().toString());
        assertEquals("x.wav 00:03\ny.wav 00:04\n", cells(list, R.id.phone_music_list_1));
    }

    @Test
    public void eachReloadClosesTheQueryBeforeIt() throws Exception {
        writeMedia();
        ActivityController<MaintabActivity> tabs = Robolectric.buildActivity(MaintabActivity.class).setup();
        // Copied, because the managed cursor list belongs to the activity and the check needs the
        // cursors from before the reload.
        List<Cursor> first = new ArrayList<>(shadowOf(tabs.get()).getManagedCursors());
        tabs.pause().resume();
        // A pause and resume reload the folders; the count stays at two and every earlier cursor
        // is closed, so reloads replace cursors rather than pile them up.
        assertEquals(2, shadowOf(tabs.get()).getManagedCursors().size());
        for (Cursor cursor : first) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void noMediaHidesTheLists() {
        // Nothing was written, so both queries come back empty.
        MaintabActivity tabs = TestMedia.open(MaintabActivity.class, null);
        assertEquals(View.GONE, TestMedia.folderList(tabs, 0).getVisibility());
        assertEquals(View.GONE, TestMedia.folderList(tabs, 1).getVisibility());
    }

    @Test
    public void aListOpenedOnAnEmptyFolderReturnsOkAndTheTabRebuilds() throws Exception {
        File movie = TestMedia.mp4(media.getRoot(), "Movies/a.mp4", 2000);
        MaintabActivity tabs = TestMedia.open(MaintabActivity.class, null);
        ListView folders = TestMedia.folderList(tabs, 0);
        // Opens the only folder and keeps the for-result intent, so the list screen can later be
        // built from it and its result handed back.
        folders.performItemClick(null, 0, 0);
        Intent tapped = shadowOf(tabs).getNextStartedActivityForResult().intent;

        movie.delete();
        TestMedia.mp4(media.getRoot(), "Clips/c.mp4", 1000);
        // FOLDER_ITEMS is swapped for an empty list, as if the folder had emptied after the tap;
        // the screen must then close itself with RESULT_OK.
        VideoListActivity list = TestMedia.open(VideoListActivity.class,
                new Intent(tapped).putExtra("FOLDER_ITEMS", new ArrayList<MediaFile>()));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Passing the result back makes the tab query again, and only the newly written Clips file
        // is found.
        shadowOf(tabs).receiveResult(tapped, Activity.RESULT_OK, null);
        assertEquals("Clips 1 video\n", folders(tabs, 0));
    }
}
