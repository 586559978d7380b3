/*
 * Drives the video player under Robolectric the way a user would. Each test makes two MP4 files in
 * a temporary folder and points the media list at it. It then opens the tabs screen, taps a video
 * in the first folder's grid and builds the player from the intent the list started. One test
 * checks that the position reached in a video comes back when that same video is reopened, and
 * only for that video. The other follows the popup button into the floating-window service,
 * through its seek bar, dragging and play/pause, back to a full player, and then through a second
 * start and the close button.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import device.MediaStoreProvider;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.view_controllers.VideoFloatingViewService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so every test starts from
     * just the two files made in setUp.
     */
    @Rule
    public TemporaryFolder media = new TemporaryFolder();
    private File first;

    @Before
    public void setUp() throws Exception {
        // This file's header duration, read back later through MediaStoreProvider.durationOf, is
        // what the popup test expects as the seek bar's max of 20000.
        first = TestMedia.mp4(media.getRoot(), "Movies/a.mp4", 20000);
        TestMedia.mp4(media.getRoot(), "Movies/b.mp4", 30000);
        TestMedia.useMediaDir(media.getRoot());
    }

    /** Tabs, Movies, tap on the video at `position`: the player that opens. */
    private ActivityController<VideoPlayerActivity> openVideo(int position) {
        MaintabActivity tabs = TestMedia.open(MaintabActivity.class, null);
        VideoListActivity list = TestMedia.openFolder(tabs, 0, 0, VideoListActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.PhoneVideoList);
        // Position 0 is a.mp4, as the first test checks against first's path, and 1 is b.mp4.
        grid.performItemClick(null, position, position);
        // The list starts the player for a result, so the intent is taken from there; setup() runs
        // the new player through create, start and resume before it is returned.
        return Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup();
    }

    /** The floating windows among the windows now added. */
    private static List<View> floatingWindows(Context context) {
        // Robolectric's window manager shadow keeps every view added as a window; only those whose
        // id is root_container count as floating windows here.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return windows.stream().filter(view -> view.getId() == R.id.root_container).collect(Collectors.toList());
    }

    /** The floating window among the windows now added, or null. */
    private static View floatingWindow(Context context) {
        return floatingWindows(context).stream().findFirst().orElse(null);
    }

    @Test
    public void thePlayerResumesEachVideoWhereItWasLeft() {
        ActivityController<VideoPlayerActivity> player = openVideo(0);
        assertEquals(first.getAbsolutePath(), shadowOf(player.get().videoView).getVideoPath());
        assertTrue(player.get().videoView.isPlaying());
        // The seek is followed by pause, stop and destroy, and each reopen builds a new activity
        // from a fresh intent, so 5000 can only come back if one of those steps saved it.
        player.get().videoView.seekTo(5000);
        player.pause().stop().destroy();

        assertEquals(5000, openVideo(0).get().videoView.getCurrentPosition());
        // b.mp4 was never played, so it starts at 0: the saved position belongs to one video and
        // is not shared.
        assertEquals(0, openVideo(1).get().videoView.getCurrentPosition());
    }

    @Test
    public void popupPlaysInAFloatingWindowThatReturnsToThePlayerOrCloses() {
        VideoPlayerActivity player = openVideo(0).get();
        player.videoView.seekTo(5000);
        // The popup button finishes the player and starts the floating service; that intent is
        // kept so the service can be started a second time further down.
        player.findViewById(R.id.popup_btn).performClick();
        assertTrue(player.isFinishing());
        Intent popup = shadowOf(player).getNextStartedService();

        // startCommand(0, 1) passes flags 0 and start id 1; the later starts use ids 2 and 3.
        ServiceController<VideoFloatingViewService> service = Robolectric.buildService(VideoFloatingViewService.class, popup).create().startCommand(0, 1);
        View window = floatingWindow(service.get());
        VideoView video = (VideoView) window.findViewById(R.id.pop_up_video);
        assertEquals(first.getAbsolutePath(), shadowOf(video).getVideoPath());
        // The popup picks up at 5000 ms, where the player was left.
        assertEquals(5000, video.getCurrentPosition());

        // The seek bar and time text are read only after the duration is set and 150 ms of looper
        // time pass, so their values come from an update that runs on the looper.
        shadowOf(video).setDuration(MediaStoreProvider.durationOf(first));
        TestMedia.idleFor(150);
        SeekBar seekBar = (SeekBar) window.findViewById(R.id.video_seekbar);
        assertEquals(20000, seekBar.getMax());
        // 5000 ms shows as minutes and seconds, 00:05.
        assertEquals("00:05", ((TextView) window.findViewById(R.id.current_position)).getText().toString());
        // fromUser is true, as for a drag, and the listener seeks the video to the new progress,
        // 7000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 7000, true);
        assertEquals(7000, video.getCurrentPosition());

        long now = SystemClock.uptimeMillis();
        // The finger moves by 60 across and 40 down; the expected 60 and 140 match a window that
        // starts at x 0, y 100 and follows the finger by the same amounts.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 70, 50, 0));
        WindowManager.LayoutParams position = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(60, position.x);
        assertEquals(140, position.y);

        ImageView playPause = (ImageView) window.findViewById(R.id.play_pause_btn);
        // Each click toggles the video: the first pauses it and shows the play icon, the second
        // resumes it and shows the pause icon; getCreatedFromResId names the resource the icon was
        // made from.
        playPause.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_action_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_action_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // Opening the full player stops the service and starts the player from the application;
        // the new player starts at 7000, where the seek bar left the video.
        window.findViewById(R.id.open_full_video).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(7000, TestMedia.open(VideoPlayerActivity.class, full).videoView.getCurrentPosition());
        // In Robolectric stopSelf only records the stop and does not run onDestroy, so the window
        // is gone only after destroy.
        service.destroy();
        assertEquals(null, floatingWindow(service.get()));

        ServiceController<VideoFloatingViewService> again = Robolectric.buildService(VideoFloatingViewService.class, popup).create().startCommand(0, 2);
        // A second start while the popup is showing must not add another window: two starts leave
        // one window.
        again.startCommand(0, 3);
        assertEquals(1, floatingWindows(again.get()).size());
        floatingWindow(again.get()).findViewById(R.id.close_btn).performClick();
        assertTrue(shadowOf(again.get()).isStoppedBySelf());
        again.destroy();
        assertEquals(null, floatingWindow(again.get()));
    }
}
