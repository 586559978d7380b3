/*
 * Sets up the main tabbed screen: a toolbar as the action bar, and a ViewPager filled by
 * TabPagerAdapter and linked to the TabLayout. On create it also requests an interstitial. When
 * the listener's a() fires, it shows a centered toast and, 700 ms later, calls e() if the checks
 * on d() and b() pass. Back, resume and pause events are forwarded to startAppAd.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

import lanvanix.allvidplay.musichdplayer.R;

public class MaintabActivity extends AppCompatActivity {
    TabLayout tabLayout;
    private InterstitialAd interstitialAd;
    private StartAppAd startAppAd = new StartAppAd(this);
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintab);

            // Created whether or not AppConstants.ADS_ENABLED is set, with its placement ID taken
            // from the fb_inter string.
            interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Any exception from the listener setup or from a() is swallowed, so the tabs below are
        // still built.
        try {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void d(Ad ad) {

                }

                @Override
                public void a(Ad ad) {
                    Toast toast = Toast.makeText(MaintabActivity.this, "Please Wait Ads is Loading", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The null check matters because onDestroy may null the field during
                            // the 700 ms delay; the runnable then does nothing.
                            if (interstitialAd != null && interstitialAd.d() && !interstitialAd.b()) {
                                interstitialAd.e();
                            }
                        }
                    }, 700);
                }

                @Override
                public void e(Ad ad) {

                }

                @Override
                public void b(Ad ad) {

                }

                @Override
                public void c(Ad ad) {

                }
            });
            interstitialAd.a();
        }catch (Exception e){

        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager()));

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);


    }
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            // Setting the field to null after c() lets a pending delayed runnable see that the
            // activity is gone.
            interstitialAd.c();
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // startAppAd gets the back event before the default handling finishes the activity.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        startAppAd.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        startAppAd.onPause();
        super.onPause();
    }

 }
