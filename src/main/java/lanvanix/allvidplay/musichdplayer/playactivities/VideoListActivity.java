/*
 * Shows one folder's video files in a grid and opens VideoPlayerActivity for a tapped file,
 * started for result with request code 100. When ads are enabled it loads a banner and an
 * interstitial. A tap with interstitial.a() true shows a toast and calls b() 1000 ms later; the
 * listener's c() callback then opens the player for selectedPosition and loads a fresh
 * interstitial request. Any other tap opens the player at once.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.model.MediaFile;
import lanvanix.allvidplay.musichdplayer.view_controllers.VideoListAdapter;

public class VideoListActivity extends AppCompatActivity {
    /**
     * Starts empty and takes the first file's folder name in onCreate; the toolbar shows it only
     * from onResume on.
     */
    String title = "";
    int startPosition = 0;
    VideoListAdapter videoAdapter;
    GridView gridView;
    ArrayList<MediaFile> videoFiles = new ArrayList<MediaFile>();
    private AdapterView.OnItemClickListener itemClickListener = new VideoItemClickListener();
    private AdView adView;
    private InterstitialAd interstitial;
    /**
     * Written on each tap because the c() callback, which runs outside the tap handler, needs the
     * tapped index.
     */
    int selectedPosition;
    AdHelper adHelper;
    Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist);
        // The interstitial object exists even with ads off; its listener and first load are set
        // only when ads are enabled.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial));
        adHelper = new AdHelper(this);
        if (AppConstants.ADS_ENABLED) {
            try {
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void c() {


                        // Opens the player for the index stored by the last tap, then loads a new
                        // request into the same interstitial.
                        Intent intent = new Intent(VideoListActivity.this, VideoPlayerActivity.class);
                        intent.putExtra("ITEM_POSITION", selectedPosition);
                        intent.putExtra("FOLDER_ITEMS", videoFiles);
                        startActivityForResult(intent, 100);

                        AdRequest adRequest = new AdRequest.Builder().b("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").a();
                        interstitial.loadAd(adRequest);
                    }

                    @Override
                    public void b() {

                    }
                });
                // The first request is made here in onCreate, after the listener is already
                // attached.
                AdRequest adRequest = new AdRequest.Builder().b("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").a();
                interstitial.loadAd(adRequest);
            } catch (Exception e) {

            }
        }
        if (AppConstants.ADS_ENABLED) {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().a();
            adView.loadAd(adRequest);
        }
        // Must run before toolbar is used below and in onResume, since it assigns that field.
        setupToolbar();
        getSharedPreferences("YOUR_PREF_NAME", MODE_PRIVATE);
        // title is still empty here; the folder name is read just below and reaches the toolbar in
        // onResume.
        toolbar.setTitle(title);
        // Callers must supply an ArrayList of MediaFile under FOLDER_ITEMS; the cast is unchecked.
        videoFiles = (ArrayList<MediaFile>) getIntent().getSerializableExtra("FOLDER_ITEMS");
        if (videoFiles.size() > 0) {
            title = videoFiles.get(0).getFolderName();
        }
        gridView = (GridView) findViewById(R.id.PhoneVideoList);
        setupGrid();

    }

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();

        ab.setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void setupGrid() {
        // An empty folder sets RESULT_OK and leaves through onBackPressed.
        if (videoFiles.size() <= 0) {
            setResult(RESULT_OK);
            onBackPressed();
        } else {
            videoAdapter = new VideoListAdapter(this, R.layout.listitem_video, videoFiles);
            gridView.setAdapter(videoAdapter);
            gridView.setOnItemClickListener(itemClickListener);
            // Only an index strictly inside the list, 1 to size minus 1, moves the selection,
            // since 0 is already the top. Example: with 10 files, 9 is selected but 10 is not.
            if (startPosition > 0 && startPosition < videoFiles.size()) {
                gridView.setSelection(startPosition);
            }
        }
    }

    class VideoItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored before branching so the c() callback reads this tap's index.
            selectedPosition = position;
            // If this screen's interstitial has loaded, the player is not started here. The toast
            // shows and interstitial.b() runs 1000 ms later. Otherwise the player opens at once.
            if (interstitial.a()) {
                Toast toast = Toast.makeText(VideoListActivity.this, "Please Wait Ads is Loading", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                new Handler().postDelayed(new Runnable() {


                    @Override
                    public void run() {
                        interstitial.b();


                    }
                }, 1000);
            } else {

                Intent intent = new Intent(VideoListActivity.this, VideoPlayerActivity.class);
                intent.putExtra("ITEM_POSITION", position);
                intent.putExtra("FOLDER_ITEMS", videoFiles);
                // Same request code 100 as the ad path, so both routes return to this activity the
                // same way.
                startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the folder name computed in onCreate, first on the initial resume and again on
        // each later one.
        toolbar.setTitle(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
