// The device's part of starting the app under Robolectric, the app's host here: it registers the
// MediaStore stand-in over -Dmedia.dir, starts the catalog stand-in with sample-catalog.json, then
// launches VidfirstActivity through its lifecycle as the launcher would, saves the screen to
// target/start-screen.png and prints the texts shown. Run: mvn -q test -Dtest=DeviceStart
package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import lanvanix.allvidplay.musichdplayer.playactivities.VidfirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceStart {
    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        CatalogServer catalog = new CatalogServer(Paths.get("stubs/host/device/sample-catalog.json")).start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            VidfirstActivity activity = Robolectric.buildActivity(VidfirstActivity.class, launch).setup().get();
            View grid = activity.findViewById(lanvanix.allvidplay.musichdplayer.R.id.recycle_view_exit);
            idleUntil(() -> ((ViewGroup) grid).getChildCount() > 0);

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start-screen.png. Shown:");
            printTexts(screen);
        } finally {
            catalog.stop();
        }
    }

    /** Runs the main looper, as the device would, until the condition holds or 10 s have passed. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Unlike a device, whose main looper runs tasks as they fall due, this runs only the tasks
        // already due, once every 50 ms; after 200 passes it returns quietly, so a caller that
        // needs the condition must check it again.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
