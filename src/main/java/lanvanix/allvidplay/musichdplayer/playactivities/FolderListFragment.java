/*
 * Lists the device's media folders by querying MediaStore, grouping the returned files by parent
 * directory and showing one row per folder; tapping a row opens a list activity for that folder's
 * files. onCreateView sets up the ad objects, fixes mediaType to "video" and finds the ListView,
 * and every onResume then runs reloadFolders, which queries and calls buildFolderList.
 * buildFolderList fills folderItems and folderMediaItems as parallel lists sharing an index, which
 * the click handler and the interstitial listener read through selectedPosition.
 * firstVisiblePosition, saved in onPause and onActivityResult, restores the scroll position after
 * each rebuild.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdIconView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.q;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.model.Folder;
import lanvanix.allvidplay.musichdplayer.model.MediaFile;
import lanvanix.allvidplay.musichdplayer.view_controllers.VideoFolderAdapter;

public class FolderListFragment extends Fragment {

    /**
     * Latest MediaStore query result; closeCursor closes it before each new query replaces it.
     */
    private Cursor cursor;
    /**
     * Row count taken right after the query; buildFolderList skips its loop when it is 0.
     */
    private int cursorCount;
    ListView folderListView;

    /**
     * One entry per distinct folder path, in the order the folders first appear in the cursor.
     */
    ArrayList<Folder> folderItems;

    /**
     * Parallel to folderItems: index i holds the files of folderItems.get(i), and the adapter
     * receives both lists.
     */
    ArrayList<ArrayList<MediaFile>> folderMediaItems = new ArrayList<>();
    /**
     * Scroll position to restore after a rebuild; applied only when it is above 0 and below the
     * folder count.
     */
    int firstVisiblePosition;
    /**
     * Set on every row click so the interstitial listener knows which folder to open.
     */
    int selectedPosition;
    VideoFolderAdapter adapter;
    /**
     * Chooses the query, the column constants and the target activity; checks use
     * contains("video") or contains("audio").
     */
    String mediaType;
    int snowDensity = 0;
    private InterstitialAd interstitialAd;

    private q nativeAd; //facebook ad
    private RelativeLayout adContainer;
    private LinearLayout adUnitView;

    private StartAppAd startAppAd = new StartAppAd(getContext());

    /**
     * Creates the native ad for the fb_native_banner unit and registers a listener whose a(Ad)
     * body builds the banner view inside native_banner_ad_container.
     */
    public void loadNativeAd() {
        nativeAd = new q(getActivity(),
                getString(R.string.fb_native_banner));
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void d(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {


            }

            @Override
            public void a(Ad ad) {
                if (nativeAd == null || nativeAd != ad) {
                    // Ignore callbacks for an ad other than the current one
                    return;
                }

                nativeAd.v();

                // Add the Ad view into the ad container.
                adContainer = (RelativeLayout) getView().findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflate the Ad view.
                adUnitView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);
                adContainer.addView(adUnitView);

                // Add the AdOptionsView
                RelativeLayout adChoicesContainer = (RelativeLayout) adUnitView.findViewById(R.id.ad_choices_container);
                // Inserted at index 0 so it sits first among the container's children.
                AdChoicesView adOptionsView = new AdChoicesView(getContext(), nativeAd, true);
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = (TextView) adUnitView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) adUnitView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adUnitView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = (AdIconView) adUnitView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adUnitView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdCallToAction.setText(nativeAd.o());
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                nativeAdCallToAction.setVisibility(nativeAd.k() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeAd.m());
                nativeAdSocialContext.setText(nativeAd.p());
                sponsoredLabel.setText(nativeAd.q());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.a(adUnitView, nativeAdIconView, clickableViews);
            }

            @Override
            public void b(Ad ad) {

            }

            @Override
            public void c(Ad ad) {

            }
        };
        nativeAd.a(adListener);
// Request an ad
        nativeAd.i();

    }

    /**
     * Inflates the layout, sets up both ads only when AppConstants.ADS_ENABLED is true, and reads
     * the saved density setting; loading the folders is left to onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_folder_list, container, false);


        // Built even when ads are off, so the click handler's calls on interstitialAd find an
        // object.
        interstitialAd = new InterstitialAd(getActivity());

        if (AppConstants.ADS_ENABLED) {

            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void c() {

                    // Opens the folder at selectedPosition, which the click handler sets before
                    // showing the toast.
                    Folder folderItem = folderItems.get(selectedPosition);

                    Intent listIntent = new Intent(getActivity(), VideoListActivity.class);

                    if (mediaType.contains("audio")) {
                        listIntent = new Intent(getActivity(), MusicListActivity.class);
                    }

                    listIntent.putExtra("FOLDER_NAME", folderItem.getFolderName());
                    listIntent.putExtra("FOLDER_PATH", folderItem.getFolderPath());
                    // Index selectedPosition matches in both lists because buildFolderList keeps
                    // them parallel.
                    listIntent.putExtra("FOLDER_ITEMS", folderMediaItems.get(selectedPosition));

                    // Request code 1002 is the one onActivityResult checks before reloading.
                    startActivityForResult(listIntent, 1002);

                    // Starts loading the next interstitial so one can be ready for the next click.
                    requestNewInterstitial();
                }

                @Override
                public void b() {

                }
            });

            requestNewInterstitial();
        }

        // for facebook native ad
        if (AppConstants.ADS_ENABLED) {
            loadNativeAd();
        }

        // read the saved density
        SharedPreferences prefs = getActivity().getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);

        // Falls back to 0 when the key was never saved.
        snowDensity = prefs.getInt("SNOW_DENSITY", 0);

        // Fixed to video here; reloadFolders in onResume reads it, so it must be set before the
        // first resume.
        mediaType = "video";

        // buildFolderList uses this view, so it must be found before onResume loads the folders.
        folderListView = (ListView) view.findViewById(R.id.folderListView);

        return view;
    }



    /**
     * Builds an AdRequest and starts loading it into interstitialAd; each call begins a new load.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .b("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .a();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Closes the previous cursor, queries every external audio file for five columns with no
     * selection or sort order, then groups the rows.
     */
    private void loadAudioFolders() {
        System.gc();
        closeCursor();
        cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                ,
                new String[]{MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DURATION
                },
                null,
                null,
                null
        );


        // Stored before grouping because buildFolderList tests this count rather than the cursor
        // itself.
        cursorCount = cursor.getCount();
        buildFolderList();
    }

    /**
     * Same as loadAudioFolders but against the external video table.
     */
    private void loadVideoFolders() {

        System.gc();
        closeCursor();
        cursor = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                ,
                new String[]{MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION
                },
                null,
                null,
                null
        );

        cursorCount = cursor.getCount();

        buildFolderList();


    }

    /**
     * Groups the cursor rows by parent directory. For rows "/sdcard/Movies/a.mp4" (100 bytes),
     * "/sdcard/DCIM/b.mp4" (50) and "/sdcard/Movies/c.mp4" (200), it gives folderItems [Movies: 2
     * files, 300 bytes; DCIM: 1 file, 50 bytes] and folderMediaItems [[a, c], [b]]. Each row scans
     * all folders found so far, so cost grows with rows times folders.
     */
    @SuppressLint("WrongConstant")
    private void buildFolderList(){

        // Fresh lists on every build, so rows from an earlier query never mix in.
        folderMediaItems = new ArrayList<>();

        folderItems = new ArrayList<>();

        // Always equals folderItems.size() before a new folder is added, i.e. the index the new
        // inner list gets.
        int folderMediaItemIndex = 0;

        // A null cursor or zero rows leaves both lists empty, and the list is hidden further down.
        if ((cursor != null) && (cursorCount > 0)) {
            // The cursor comes straight from the query, so moveToNext starts at the first row.
            while (cursor.moveToNext()) {
                Folder folderItem = new Folder();
                MediaFile mediaItem = new MediaFile();
                String name;
                String path;
                String folder;

                // mediaType must match the table just queried, since it picks which column
                // constants are read.
                if (mediaType.contains("video")) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    mediaItem.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                    mediaItem.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                    mediaItem.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                } else {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    mediaItem.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                    mediaItem.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
                    mediaItem.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                }

                mediaItem.setFileName(name);
                mediaItem.setFilePath(path);

                // Folder path is the file path without its trailing name, e.g.
                // "/sdcard/Movies/a.mp4" gives "/sdcard/Movies" and folder name "Movies", whatever
                // the display name.
                String folderPath = path.substring(0, path.lastIndexOf("/"));

                folderItem.setFolderPath(folderPath);
                mediaItem.setFolderPath(folderItem.getFolderPath());

                // Folder name is the text after the last slash, e.g. "/sdcard/Movies" gives
                // "Movies".
                folder = folderItem.getFolderPath().substring(folderItem.getFolderPath().lastIndexOf("/") + 1);
                folderItem.setFolderName(folder);
                mediaItem.setFolderName(folderItem.getFolderName());

                boolean folderFound = false;

                int folderIndex = 0;
                // Exact string match on the folder path; folderIndex counts along so it points at
                // the same folder's slot in folderMediaItems.
                for (Folder fi : folderItems) {
                    if (fi.getFolderPath().equals(folderItem.getFolderPath())) {
                        folderFound = true;
                        fi.setFileCount(fi.getFileCount() + 1);
                        fi.setTotalSize(fi.getTotalSize() + mediaItem.getSize());
                        fi.setTotalDuration(fi.getTotalDuration() + mediaItem.getDuration());

                        // Relies on folderMediaItems staying parallel to folderItems.
                        folderMediaItems.get(folderIndex).add(mediaItem);

                        break;
                    } else {
                        folderIndex++;
                    }
                }

                // First file of a new folder: its totals start from the new Folder's own initial
                // values plus this file.
                if (!folderFound) {
                    folderItem.setFileCount(folderItem.getFileCount() + 1);
                    folderItem.setTotalSize(folderItem.getTotalSize() + mediaItem.getSize());
                    folderItem.setTotalDuration(folderItem.getTotalDuration() + mediaItem.getDuration());

                    folderItems.add(folderItem);

                    // Appended at the same index as the folder just added, keeping the two lists
                    // parallel.
                    folderMediaItems.add(new ArrayList<MediaFile>());
                    folderMediaItems.get(folderMediaItemIndex).add(mediaItem);
                    folderMediaItemIndex++;
                }
            }
        }

        if (folderItems != null) {



            if (folderItems.size() > 0) {


                folderListView.setVisibility(View.VISIBLE);

                // A new adapter is made on every build, over the freshly built lists.
                adapter = new VideoFolderAdapter(getActivity(), R.layout.list_itemvideo, folderItems, mediaType, folderMediaItems);


                folderListView.setAdapter(adapter);

                // Restores the saved scroll only if that row still exists after the rebuild.
                if ((firstVisiblePosition > 0) && (firstVisiblePosition < folderItems.size())) {
                    folderListView.setSelection(firstVisiblePosition);
                }

                // Set again on every build; the handler reads folderItems and folderMediaItems at
                // click time.
                folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        // Saved first so the interstitial listener can open the same folder later.
                        selectedPosition = position;



                            if (interstitialAd.a() || interstitialAd == null) {

                                Toast toast = Toast.makeText(getContext(), "Please Wait Ads is Loading", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                // The Handler is created on the click's thread, so the delayed
                                // call runs there one second after the toast.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        interstitialAd.b();

                                    }
                                }, 1000);

                            } else {



                                // Opens the folder directly with the same extras and request code
                                // as the interstitial listener.
                                Folder folderItem = folderItems.get(position);

                                Intent listIntent = new Intent(getContext(), VideoListActivity.class);

                                if (mediaType.contains("audio")) {
                                    listIntent = new Intent(getContext(), MusicListActivity.class);
                                }

                                listIntent.putExtra("FOLDER_NAME", folderItem.getFolderName());
                                listIntent.putExtra("FOLDER_PATH", folderItem.getFolderPath());
                                listIntent.putExtra("FOLDER_ITEMS", folderMediaItems.get(position));

                                startActivityForResult(listIntent, 1002);
                            }



                    }
                });


            } else {

                // No folders found: the list is hidden instead of showing an empty adapter.
                folderListView.setVisibility(View.GONE);

            }
        } else {


            folderListView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved here so the rebuild in onResume scrolls back to the same place.
        firstVisiblePosition = folderListView.getFirstVisiblePosition();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-queries, including the first one after onCreateView, so files changed
        // while away show up.
        reloadFolders();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from a folder list started with code 1002 triggers a rebuild.
        if ((requestCode == 1002) && (resultCode == Activity.RESULT_OK)) {

            // Captured before the rebuild replaces the adapter, so the scroll can be restored.
            firstVisiblePosition = folderListView.getFirstVisiblePosition();

            if (mediaType.contains("video")) {

                loadVideoFolders();

            } else {

                loadAudioFolders();

            }
        }
    }

    /**
     * Closes the previous query's cursor before a new query replaces it; the activity would
     * otherwise keep it open until it is destroyed.
     */
    private void closeCursor() {
        if (cursor != null) {
            // The activity stops tracking the cursor before it is closed, so it does not later
            // handle a cursor that is already closed.
            getActivity().stopManagingCursor(cursor);
            cursor.close();
        }
    }

    /**
     * Reloads with the current mediaType; needs onCreateView to have set mediaType and
     * folderListView.
     */
    public void reloadFolders() {

        if (mediaType.contains("video")) {

            loadVideoFolders();

        } else {

            loadAudioFolders();

        }
    }

}
