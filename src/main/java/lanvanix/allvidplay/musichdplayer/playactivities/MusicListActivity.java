/*
 * Shows one folder's audio files in a grid. The list arrives as the FOLDER_ITEMS extra, the
 * toolbar title is the first file's folder name, and an empty list closes the screen at once.
 * Tapping a file asks startAppAd to show an ad. VideoMusicPlayerActivity then opens with the
 * tapped index and the whole list, either when no ad is displayed or once the ad is hidden. A
 * banner loads when ads are enabled, and an interstitial is requested on every create with a 700
 * ms delayed check before it is shown.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.model.MediaFile;
import lanvanix.allvidplay.musichdplayer.view_controllers.MusicListAdapter;

public class MusicListActivity extends AppCompatActivity {
    /**
     * Stays null when the list is empty; it is applied in onCreate and again in onResume.
     */
    String title;
    Bundle extras;
    MusicListAdapter musicAdapter;
    GridView gridView;
    Toolbar toolbar;
    /**
     * The empty list made here is replaced by the intent extra in onCreate.
     */
    ArrayList<MediaFile> musicFiles = new ArrayList<MediaFile>();
    /**
     * An inner class, so it reads musicFiles and startAppAd from this activity at tap time.
     */
    private AdapterView.OnItemClickListener itemClickListener = new MusicItemClickListener();
    private AdView adView;
   private  InterstitialAd interstitialAd;
    private StartAppAd startAppAd = new StartAppAd(this);
    @SuppressLint({"NewApi", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);

        if (AppConstants.ADS_ENABLED) {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().a();
            adView.loadAd(adRequest);
        }

        // Unlike the banner, the interstitial is created and requested regardless of
        // AppConstants.ADS_ENABLED.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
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

                    Toast toast = Toast.makeText(MusicListActivity.this, "Please Wait Ads is Loading", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    new Handler().postDelayed(new Runnable() {


                        @Override
                        public void run() {
                            // Re-checks the field because onDestroy can null it within the 700 ms.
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
        } catch (Exception e) {

        }
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Shows the up arrow; its android.R.id.home click is routed to onBackPressed in
        // onOptionsItemSelected.
        ab.setDisplayShowHomeEnabled(true);

        ab.setDisplayHomeAsUpEnabled(true);

        extras = getIntent().getExtras();
        // Callers must put an ArrayList of MediaFile under FOLDER_ITEMS; the cast is unchecked.
        musicFiles = (ArrayList<MediaFile>) getIntent().getSerializableExtra("FOLDER_ITEMS");
        if (musicFiles.size() > 0) {
            // Example: three files from one folder give that folder's name as the title.
            title = musicFiles.get(0).getFolderName();
        }
        toolbar.setTitle(title);
        gridView = (GridView) findViewById(R.id.phone_music_list_1);

        gridView.setVisibility(View.VISIBLE);
        System.gc();
        // An empty folder sets RESULT_OK and leaves through onBackPressed instead of
        // showing an empty grid.
        if (musicFiles.size() <= 0) {
            setResult(RESULT_OK);
            onBackPressed();
        } else {
            musicAdapter = new MusicListAdapter(this, R.layout.music_list_item, musicFiles);
            gridView.setAdapter(musicAdapter);
            gridView.setOnItemClickListener(itemClickListener);

        }

    }


    class MusicItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // position is final so the ad callbacks can capture it. The player starts only from
            // adNotDisplayed or adHidden, while adDisplayed and adClicked start nothing. So when
            // an ad is shown, the player opens after the user closes it.
            startAppAd.showAd(new AdDisplayListener() {

                @Override
                public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                    Intent intent = new Intent(getApplicationContext(), VideoMusicPlayerActivity.class);
                    intent.putExtra("ITEM_POSITION", position);
                    // The player gets the full folder list plus the tapped index, for example
                    // index 2 for the third of five files.
                    intent.putExtra("FOLDER_ITEMS", musicFiles);
                    startActivity(intent);
                }

                @Override
                public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                }

                @Override
                public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                    Intent intent = new Intent(getApplicationContext(), VideoMusicPlayerActivity.class);
                    intent.putExtra("ITEM_POSITION", position);
                    intent.putExtra("FOLDER_ITEMS", musicFiles);
                    startActivity(intent);
                }

                @Override
                public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
        // Restores the folder title each time the screen returns to the foreground.
        toolbar.setTitle(title);
    }
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            // Nulling the field makes any pending 700 ms runnable skip.
            interstitialAd.c();
            interstitialAd = null;
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves exactly like the back key.
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

}
