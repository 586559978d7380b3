/*
 * Runs the exit screen. When AppConstants.ADS_ENABLED is set, it requests a native ad. Once the
 * ad's a() callback fires for the current instance, it inflates native_ad_unit into
 * native_ad_container and binds the ad's texts to it. Yes sends the user to the home screen and
 * ends the process, while No and Back open VidfirstActivity. Meanwhile AppGridLoader posts this
 * app's package name to a remote catalog and parses the reply into appList on the main thread. The
 * list is shown as a three-column grid whose taps open the store page for the chosen package.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lanvanix.allvidplay.musichdplayer.R;

public class AppExitActivity extends AppCompatActivity {

    /**
     * Built anew in each onPostExecute. The adapter and the item-click callback both use this same
     * list, so a tapped position matches the row shown.
     */
    private ArrayList<AppInfo> appList;
    private AppGridAdapter appAdapter = null;
    private RecyclerView recyclerView;
    private StartAppAd startAppAd = new StartAppAd(this);
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_exit);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view_exit);
        // With ads off, nothing is added to native_ad_container and the rest of the screen works
        // the same.
        if (AppConstants.ADS_ENABLED) {
            loadNativeAd();
        }
        Button btnYes = (Button) findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                // System.exit(0) is the last step because it ends the process, and statements
                // after it in this handler would not run.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                System.exit(0);
            }
        });

        Button btnNo = (Button) findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AppExitActivity.this, VidfirstActivity.class);
                // Calling finish() after starting VidfirstActivity removes this screen from the
                // back stack, unlike onBackPressed below.
                startActivity(intent);
                finish();
            }
        });

        // The grid is filled only when the task finishes; until then the RecyclerView has no
        // adapter.
        new AppGridLoader().execute();
    }

    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void d(Ad ad) {
            }

            @Override
            public void a(Ad ad) {
                // Only the ad held in nativeAd is rendered; a callback for any other Ad object, or
                // one arriving after nativeAd is null, is ignored.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                nativeAd.v();
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(AppExitActivity.this);
                // attachToRoot is false, so the container's layout params are applied without
                // attaching, and addView then attaches the view once.
                adView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(AppExitActivity.this, nativeAd, true);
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
                // INVISIBLE rather than GONE, so the button keeps its space when k() is false.
                nativeAdCallToAction.setVisibility(nativeAd.k() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.o());
                sponsoredLabel.setText(nativeAd.q());

                // Only the title and call-to-action are passed as clickable; the body, social
                // context and sponsored label are not.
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

    @Override
    public void onBackPressed() {
        // Starts VidfirstActivity without finish(), so this screen stays on the back stack beneath
        // it.
        Intent in = new Intent(AppExitActivity.this, VidfirstActivity.class);
        startActivity(in);
    }

    /**
     * The reply travels in the response field, not through the AsyncTask result: doInBackground
     * returns null and onPostExecute reads response.
     */
    private class AppGridLoader extends AsyncTask<String, String, String> {
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            // Sends this app's package name. Whatever NetworkRequest.post returns is logged and
            // stored, and a null reply is treated as no apps.
            response = NetworkRequest.post(AppExitActivity.this, "http://apps.example/catalog/GetAppGrid.php", packageName);
            Log.i("response_login", "response_login:" + response);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("res_que", "res_que : " + response);
            // appList is replaced before parsing, so a null reply or a parse error still leaves a
            // list, empty or partial, for the adapter. Example: if the third entry lacks appIcon,
            // getString throws and the catch runs, so the grid shows the first two apps.
            appList = new ArrayList<AppInfo>();
            if (response != null) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(response);

                    // getJSONArray throws JSONException when videodata is missing or not an array,
                    // so that case ends in the catch with an empty list.
                    if (jsonObj.getJSONArray("videodata") != null) {

                        JSONArray appArray = jsonObj.getJSONArray("videodata");
                        for (int i = 0; i < appArray.length(); i++) {

                            JSONObject appObject = (JSONObject) appArray.get(i);
                            String appName = appObject.getString("appName");
                            String appIcon = appObject.getString("appIcon");
                            String appPackageName = appObject.getString("appPackageName");

                            appList.add(new AppInfo(appName, appPackageName, appIcon));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            appAdapter = new AppGridAdapter(getApplicationContext(), appList);
            recyclerView.setHasFixedSize(true);
            // Three columns, vertical scroll, not reversed: 7 apps fill rows of 3, 3 and 1.
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(appAdapter);
            recyclerView.addOnItemTouchListener(new AppGridAdapter.RecyclerItemClickListener(getApplicationContext(), recyclerView, new AppGridAdapter.ItemClickCallback() {

                @Override
                public void onItemClick(View view, int position) {
                    // position indexes appList, the list the adapter was built from. The package
                    // is appended to the store details address opened with ACTION_VIEW.
                    String packageName = appList.get(position).getPackageName();
                    Intent in = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                    startActivity(in);

                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));


        }
    }
}
