/*
 * Checks the app catalog grid on the start and exit screens against a CatalogServer that serves
 * whatever text was written to a temporary file. Each test calls serve before opening a screen,
 * waits in loadedGrid until the grid has an adapter, then reads the cells or taps them. The server
 * lives in a field that tearDown stops. Background work is waited out either by idling the main
 * looper or with drainTasks on AsyncTask's serial queue.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import device.CatalogServer;
import device.DeviceStart;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import lanvanix.allvidplay.musichdplayer.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppGridTest {
    /**
     * Three entries in a fixed order: assertNames expects One, Two, Three, and the tap on cell 1
     * expects the second package in the store link.
     */
    private static final String CATALOG = "{\"videodata\":["
            + "{\"appName\":\"One\",\"appIcon\":\"https://apps-backend.example/one.png\",\"appPackageName\":\"com.example.one\"},"
            + "{\"appName\":\"Two\",\"appIcon\":\"https://apps-backend.example/two.png\",\"appPackageName\":\"com.example.two\"},"
            + "{\"appName\":\"Three\",\"appIcon\":\"https://apps-backend.example/three.png\",\"appPackageName\":\"com.example.three\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CatalogServer server;

    private void serve(String catalog) throws Exception {
        // The catalog is read from a file path, so its text is written out first; nothing is
        // served until this runs.
        File file = folder.newFile();
        Files.write(file.toPath(), catalog.getBytes("UTF-8"));
        server = new CatalogServer(file.toPath()).start();
    }

    @After
    public void tearDown() {
        // Null when a test failed before serve was reached.
        if (server != null) {
            server.stop();
        }
    }

    private static RecyclerView loadedGrid(android.app.Activity activity) throws InterruptedException {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycle_view_exit);
        // The adapter need not exist when the screen opens, so this polls until it does; the 20 ms
        // of looper time then lets the grid lay out its cells before the children are counted.
        DeviceStart.idleUntil(() -> grid.getAdapter() != null);
        TestMedia.idleFor(20);
        return grid;
    }

    private static void assertNames(RecyclerView grid, String... names) {
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The child count is the number of cells laid out, so every expected name must fit on
        // screen at once.
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.appName1)).getText().toString());
        }
    }

    private static void tap(RecyclerView grid, View cell) {
        // getX and getY are relative to the grid, the same frame the grid's touch events use, so
        // the point is the cell's centre; a down and an up 50 ms apart make a tap rather than a
        // long press.
        float x = cell.getX() + cell.getWidth() / 2f;
        float y = cell.getY() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits until every task queued on AsyncTask's serial executor so far has run. */
    private static void drainTasks() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs one task at a time in queue order, so this marker sets done
        // only after every earlier task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        DeviceStart.idleUntil(done::get);
    }

    @Test
    public void startScreenGridShowsTheCatalogAndATapOpensTheApp() throws Exception {
        serve(CATALOG);
        VidfirstActivity activity = TestMedia.open(VidfirstActivity.class, null);
        RecyclerView grid = loadedGrid(activity);
        assertNames(grid, "One", "Two", "Three");

        tap(grid, grid.getChildAt(1));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Cell 1 maps to the second catalog entry, whose package becomes the id in the opened
        // store link.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.two", store.getDataString());
    }

    @Test
    public void onlyTheFirstLaunchReportsTheAppCount() throws Exception {
        serve(CATALOG);
        String packageName = TestMedia.open(VidfirstActivity.class, null).getPackageName();
        // Any report the launch queued must have been sent before the server's count is read.
        drainTasks();
        assertEquals(1, server.appCount(packageName));

        // A second launch in the same test must leave the count at 1.
        TestMedia.open(VidfirstActivity.class, null);
        drainTasks();
        assertEquals(1, server.appCount(packageName));
    }

    @Test
    public void noAnswerOrBadJsonGivesAnEmptyGrid() throws Exception {
        // serve has not run yet, so there is no server; the grid must still get an adapter, only
        // an empty one.
        assertEquals(0, loadedGrid(TestMedia.open(VidfirstActivity.class, null)).getAdapter().getItemCount());

        // A body that is not JSON must also give an empty grid, on both screens.
        serve("<html>busy</html>");
        assertEquals(0, loadedGrid(TestMedia.open(VidfirstActivity.class, null)).getAdapter().getItemCount());
        assertEquals(0, loadedGrid(TestMedia.open(AppExitActivity.class, null)).getAdapter().getItemCount());
    }

    @Test
    public void backOpensTheExitScreenWhoseButtonsLeaveOrReturn() throws Exception {
        serve(CATALOG);
        VidfirstActivity start = TestMedia.open(VidfirstActivity.class, null);
        start.onBackPressed();
        AppExitActivity exit = TestMedia.open(AppExitActivity.class, shadowOf(start).getNextStartedActivity());
        assertNames(loadedGrid(exit), "One", "Two", "Three");

        exit.onBackPressed();
        assertEquals(VidfirstActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());

        exit.findViewById(R.id.btn_no).performClick();
        assertEquals(VidfirstActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        AppExitActivity again = TestMedia.open(AppExitActivity.class, null);
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so the test keeps running under this manager.
        // checkExit throws instead, so System.exit(0) becomes an exception carrying the status
        // rather than ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            again.findViewById(R.id.btn_yes).performClick();
            fail("the process should end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The home intent was started before System.exit, because the throw ended the click right
        // there.
        assertTrue(shadowOf(again).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
