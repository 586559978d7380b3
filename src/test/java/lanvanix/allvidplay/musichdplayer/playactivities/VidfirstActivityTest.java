/*
 * Checks the app's launch screen under Robolectric: its texts and content descriptions, the
 * storage permission request, and where each control leads. The controls lead to the Video/Music
 * tabs, the developer's store page, and the privacy policy page with its load-error dialog. Each
 * test launches a fresh VidfirstActivity through TestMedia.open and reads the next started
 * activity from its shadow.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.TextView;

import lanvanix.allvidplay.musichdplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VidfirstActivityTest {
    /**
     * The same MAIN/LAUNCHER intent the launcher sends, so the activity sees an ordinary start.
     */
    private VidfirstActivity start() {
        return TestMedia.open(VidfirstActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void startScreenShowsItsControlsAndAsksForStorageOnlyWhenNotGranted() {
        VidfirstActivity activity = start();
        assertEquals("( Privacy Policy )", ((TextView) activity.findViewById(R.id.txt_start_privacy)).getText().toString().trim());
        assertEquals("Get Started", activity.findViewById(R.id.getStrtedButton).getContentDescription());
        assertEquals("Get More", activity.findViewById(R.id.getmoreButton).getContentDescription());
        // The request uses code 100, and its first permission is READ_EXTERNAL_STORAGE.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Once the application holds the permission, a fresh start requests nothing, so the last
        // requested permission is null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void getStartedOpensTheVideoAndMusicTabs() {
        VidfirstActivity activity = start();
        activity.findViewById(R.id.getStrtedButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the target class is compared; extras and flags are not checked.
        assertEquals(MaintabActivity.class.getName(), next.getComponent().getClassName());

        // Opening MaintabActivity with the very intent that was started checks the screen the
        // button really leads to.
        TabLayout tabs = (TabLayout) TestMedia.open(MaintabActivity.class, next).findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Video", tabs.getTabAt(0).getText());
        assertEquals("Music", tabs.getTabAt(1).getText());
    }

    @Test
    public void getMoreOpensTheDeveloperPage() {
        VidfirstActivity activity = start();
        activity.findViewById(R.id.getmoreButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The expected URL is read from AppConstants, so the test follows any change to it.
        assertEquals(AppConstants.STORE_DEVELOPER_URL, next.getDataString());
    }

    @Test
    public void privacyTextOpensThePolicyPageAndShowsLoadErrors() {
        VidfirstActivity activity = start();
        activity.findViewById(R.id.txt_start_privacy).performClick();
        PrivacyPolicyactivity policy = TestMedia.open(PrivacyPolicyactivity.class, shadowOf(activity).getNextStartedActivity());
        WebView webView = (WebView) policy.findViewById(R.id.webview);
        assertEquals(AppConstants.PRIVACY_POLICY_URL, shadowOf(webView).getLastLoadedUrl());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the four-argument onReceivedError is the one
        // called, and its description must become the alert dialog's message.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", AppConstants.PRIVACY_POLICY_URL);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
