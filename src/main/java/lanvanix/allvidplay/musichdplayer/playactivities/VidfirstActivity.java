/*
 * Start screen that initialises the ad and push SDKs, requests storage read permission, and can
 * load a native ad. Its buttons open the main tabs screen, the developer's store page and the
 * privacy policy screen. Two AsyncTasks post the package name through NetworkRequest.post off the
 * main thread. AppGridLoader shows the returned app list as a three-column grid that links to
 * store pages, and AppCountReporter runs only on the first launch. Pressing Back finishes the
 * screen and opens AppExitActivity.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lanvanix.allvidplay.musichdplayer.R;

public class VidfirstActivity extends AppCompatActivity {
    /**
     * Key for the launch flag, kept in the shared preferences file named after the package.
     */
    private static String FIRST_RUN_KEY = "new_installapp";
    private TextView privacyText;
    private ImageView getStartedButton, getMoreButton;
    private AppGridAdapter adapter = null;
    RecyclerView recyclerView;
    private ArrayList<AppInfo> apps;
    private NativeAd nativeAd;
    private LinearLayout adContainer, adView;
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Same pattern as the audio check: it returns true when storage read access is already
     * available, or asks with request code 100 and returns false. onCreate ignores the result.
     */
    public boolean checkStoragePermission() {
        boolean result = false;
        if ((Build.VERSION.SDK_INT < 23) || (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            result = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        }
        return result;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getString(R.string.startapp_id), true);
        setContentView(R.layout.adfirst);
        // The tasks cast their parameters to String[], so an empty String[] is passed
        new AppGridLoader().execute(new String[0]);

        OneSignal.startInit(this).init();

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view_exit);

        // On the first launch the stored flag is still false, so the method returns false after
        // storing true, and the count is sent; on every later launch it returns true and nothing
        // is sent.
        if (!checkAndMarkFirstLaunch(this))
            new AppCountReporter().execute(new String[0]);

        checkStoragePermission();

        privacyText = (TextView) findViewById(R.id.txt_start_privacy);
        getStartedButton = (ImageView) findViewById(R.id.getStrtedButton);
        getMoreButton = (ImageView) findViewById(R.id.getmoreButton);

        // ADS_ENABLED is a mutable static that is true by default.
        if (AppConstants.ADS_ENABLED) {
            loadFacebookNativeAd();
        }

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tabsIntent = new Intent(VidfirstActivity.this, MaintabActivity.class);
                // With CLEAR_TOP, an existing MaintabActivity in the task is brought forward and
                // the activities above it are closed, instead of stacking a new instance.
                tabsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(tabsIntent);

            }
        });

        getMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.STORE_DEVELOPER_URL)));
            }
        });

        // The HTML turns into styled text; taps are handled by the listener below, which opens the
        // policy screen inside the app.
        Spanned spanned = Html.fromHtml(AppConstants.PRIVACY_POLICY_HTML);
        privacyText.setText(spanned);

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent policyIntent = new Intent(getApplicationContext(), PrivacyPolicyactivity.class);
                policyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(policyIntent);
            }
        });
    }

    /**
     * Returns false the first time it is called for an install and true after that; commit writes
     * the flag synchronously before returning.
     */
    public static boolean checkAndMarkFirstLaunch(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);

        boolean isFirstLaunch = sharedPrefs.getBoolean(FIRST_RUN_KEY, false);

        if (!isFirstLaunch) {
            sharedPrefs.edit().putBoolean(FIRST_RUN_KEY, true).commit();
        }

        return isFirstLaunch;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen first, and then the exit screen is started.
        startActivity(new Intent(VidfirstActivity.this, AppExitActivity.class));
    }


    private void loadFacebookNativeAd() {

        nativeAd = new NativeAd(this, getString(R.string.fb_native));

        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void d(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void a(Ad ad) {
                // Ignores callbacks for any ad other than the one this screen created.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                nativeAd.v();

                adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

                LayoutInflater inflater = LayoutInflater.from(VidfirstActivity.this);

                // Inflated with the container for layout parameters but not attached, and then
                // added explicitly on the next line.
                adView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, adContainer, false);
                adContainer.addView(adView);

                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(VidfirstActivity.this, nativeAd, true);
                // Inserted at index 0, ahead of any existing children of the container.
                adChoicesContainer.addView(adChoicesView, 0);

                AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.m());
                nativeAdBody.setText(nativeAd.n());
                nativeAdSocialContext.setText(nativeAd.p());
                // INVISIBLE keeps the button's space in the layout when it is hidden.
                nativeAdCallToAction.setVisibility(nativeAd.k() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.o());
                sponsoredLabel.setText(nativeAd.q());

                // Only the title and the call-to-action button are registered as clickable.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void b(Ad ad) {

            }

            @Override
            public void c(Ad ad) {

            }

        });

        nativeAd.i();
    }

    /**
     * Raw AsyncTask: the blocking post runs in doInBackground on a worker thread, and
     * onPostExecute builds the grid on the main thread.
     */
    private class AppGridLoader extends AsyncTask {
        String resp;

        protected Object doInBackground(Object[] params) {
            return fetchAppGrid((String[]) params);
        }

        protected void onPostExecute(Object object) {
            showAppGrid((String) object);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Always returns null and keeps the reply in resp, which is why showAppGrid reads resp
         * rather than its parameter.
         */
        protected String fetchAppGrid(String strings[]) {
            String packageName = getApplicationContext().getPackageName();
            resp = NetworkRequest.post(VidfirstActivity.this, "https://apps-backend.example/service/GetAppGrid.php", packageName);
            Log.i("response_login", "response_login:" + resp);
            return null;
        }

        protected void showAppGrid(String res) {
            Log.i("res_que", "res_que : " + resp);

            apps = new ArrayList<AppInfo>();
            // A null reply, from a failed request, leaves the list empty, so the grid shows no
            // items.
            if (resp != null) {
                try {
                    JSONObject jsonObj = new JSONObject(resp);
                    // getJSONArray throws JSONException when the key is missing; it is caught
                    // below and the grid is still built.
                    if (jsonObj.getJSONArray("videodata") != null) {
                        JSONArray appArray = jsonObj.getJSONArray("videodata");
                        // A malformed element stops the loop; entries parsed before it stay in the
                        // list.
                        for (int i = 0; i < appArray.length(); i++) {
                            JSONObject appObject = (JSONObject) appArray.get(i);
                            String name = appObject.getString("appName");
                            String icon = appObject.getString("appIcon");
                            String packageName = appObject.getString("appPackageName");
                            apps.add(new AppInfo(name, packageName, icon));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter = new AppGridAdapter(getApplicationContext(), apps);
            recyclerView.setHasFixedSize(true);
            // Three columns, vertical, not reversed.
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new AppGridAdapter.RecyclerItemClickListener(getApplicationContext(), recyclerView, new AppGridAdapter.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int position) {
                    String packageName = apps.get(position).getPackageName();
                    // The package name is URL-encoded before it is added to the store details
                    // address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Uri.encode(packageName))));
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
        }
    }

    /**
     * Posts the package name once, on the first launch; the reply is only written to the log.
     */
    private class AppCountReporter extends AsyncTask {
        String resp;

        protected Object doInBackground(Object[] params) {
            return sendAppCount((String[]) params);
        }

        protected void onPostExecute(Object object) {
            logResponse((String) object);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String sendAppCount(String strings[]) {
            String packageName = getApplicationContext().getPackageName();
            resp = NetworkRequest.post(VidfirstActivity.this, "https://apps-backend.example/service/SaveAppCount.php", packageName);
            Log.i("response_login", "response_login:" + resp);
            return null;
        }

        protected void logResponse(String res) {
            Log.i("res_que", "res_que : " + resp);
        }
    }
}
