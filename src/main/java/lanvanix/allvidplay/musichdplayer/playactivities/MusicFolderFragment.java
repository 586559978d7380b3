/*
 * Lists the device's audio folders in a ListView by querying MediaStore and grouping each file row
 * under the directory part of its path, then opens MusicListActivity with the chosen folder's
 * files. onResume rebuilds the list each time, and a RESULT_OK result for request 1002 rebuilds it
 * again while keeping the scroll position. The fragment also loads an AdMob interstitial whose c
 * callback opens the folder at selectedPosition and requests the next ad. When
 * AppConstants.ADS_ENABLED is set, it also loads a native banner into the view's ad container.
 * folders and folderItems are parallel lists rebuilt together.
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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.q;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.model.Folder;
import lanvanix.allvidplay.musichdplayer.model.MediaFile;
import lanvanix.allvidplay.musichdplayer.view_controllers.VideoFolderAdapter;

public class MusicFolderFragment extends Fragment {
	/**
	 * Row count of cursor, set by each loader right after its query and read by buildFolderList to
	 * skip an empty result.
	 */
	private int cursorCount;
	private Cursor cursor;
	ListView folderListView;
	/**
	 * Index of the last clicked folder; the interstitial's c callback reads it to know which
	 * folder to open.
	 */
	int selectedPosition;
	/**
	 * Set to "audio" in onCreateView and nowhere else here, so the audio branch of every mediaType
	 * test is the one taken.
	 */
	String mediaType;
	int snowDensity;
	ArrayList<Folder> folders;
	VideoFolderAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener();
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener();
	/**
	 * Saved in onPause and before a result-driven reload, then reapplied after the list is rebuilt
	 * so the user keeps their place.
	 */
	int firstVisiblePosition = 0;
	AdHelper adHelper;
	/**
	 * folderItems.get(k) holds the MediaFile entries of folders.get(k); both lists are replaced
	 * together in buildFolderList.
	 */
	ArrayList<ArrayList<MediaFile>> folderItems;
	private InterstitialAd interstitialAd;
	private q nativeAd;
	private LinearLayout adUnitView;
	private RelativeLayout adContainer;

	public MusicFolderFragment() {
		folderItems = new ArrayList<>();
	}

	public void loadNativeAd() {
		nativeAd = new q(getActivity(), getString(R.string.fb_native_banner));
		nativeAd.a(new NativeAdListener() {
			@Override
			public void a(Ad ad) {
				// Ignores callbacks for any ad object other than the current nativeAd, for example
				// one from an earlier loadNativeAd call that was since replaced.
				if (nativeAd == null || nativeAd != ad) {
					return;
				}
				nativeAd.v();

				// getView() must be non-null here, so this relies on the fragment's view still
				// existing when the ad answers.
				adContainer = (RelativeLayout) getView().findViewById(R.id.native_banner_ad_container);

				LayoutInflater inflater = LayoutInflater.from(getContext());

				adUnitView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);

				adContainer.addView(adUnitView);

				RelativeLayout adChoicesContainer = (RelativeLayout) adUnitView.findViewById(R.id.ad_choices_container);

				AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
				adChoicesContainer.addView(adChoicesView, 0);

				TextView nativeAdTitle = (TextView) adUnitView.findViewById(R.id.native_ad_title);
				TextView nativeAdSocialContext = (TextView) adUnitView.findViewById(R.id.native_ad_social_context);
				TextView sponsoredLabel = (TextView) adUnitView.findViewById(R.id.native_ad_sponsored_label);
				AdIconView nativeAdIcon = (AdIconView) adUnitView.findViewById(R.id.native_icon_view);
				Button nativeAdCallToAction = (Button) adUnitView.findViewById(R.id.native_ad_call_to_action);

				// Setting the Text
				nativeAdCallToAction.setText(nativeAd.o());
				// INVISIBLE rather than GONE keeps the button's space, so the unit's layout does
				// not shift.
				nativeAdCallToAction.setVisibility(nativeAd.k() ? View.VISIBLE : View.INVISIBLE);
				nativeAdTitle.setText(nativeAd.m());
				nativeAdSocialContext.setText(nativeAd.p());
				sponsoredLabel.setText(nativeAd.q());

				// Only the title and the call-to-action button are passed as clickable views.
				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(nativeAdTitle);
				clickableViews.add(nativeAdCallToAction);

				nativeAd.a(adUnitView, nativeAdIcon, clickableViews);
			}

			@Override
			public void onError(Ad ad, AdError adError) {

			}

			@Override
			public void c(Ad ad) {
			}

			@Override
			public void d(Ad ad) {
			}

			@Override
			public void b(Ad ad) {
			}
		});

		nativeAd.i();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_folder_list, container, false);

		adHelper = new AdHelper(getContext());

		interstitialAd = new InterstitialAd(getActivity());

		interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void b() {
			}

			@Override
			public void c() {
				Folder selectedFolder = folders.get(selectedPosition);
				Intent i = new Intent(getContext(), VideoListActivity.class);

				if (mediaType.contains("audio")) {
					i = new Intent(getContext(), MusicListActivity.class);
				}

				i.putExtra("FOLDER_NAME", selectedFolder.getFolderName());
				i.putExtra("FOLDER_PATH", selectedFolder.getFolderPath());
				i.putExtra("FOLDER_ITEMS", folderItems.get(selectedPosition));

				// Request code 1002 is the one onActivityResult checks before reloading the list.
				startActivityForResult(i, 1002);

				AdRequest adRequest = new AdRequest.Builder()
						.b("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").a();
				interstitialAd.loadAd(adRequest);
			}
		});

		AdRequest adRequest = new AdRequest.Builder()
				.b("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").a();
		// The first interstitial is requested as soon as the view is created; each later one is
		// requested after c runs.
		interstitialAd.loadAd(adRequest);

		if (AppConstants.ADS_ENABLED) {
			loadNativeAd();
		}

		SharedPreferences prefs = getActivity().getSharedPreferences("YOUR_PREF_NAME", Context.MODE_PRIVATE);
		snowDensity = prefs.getInt("SNOW_DENSITY", 0);

		mediaType = "audio";
		folderListView = (ListView) view.findViewById(R.id.folderListView);

		return view;
	}

	/**
	 * Walks the cursor from before its first row and groups the rows by folder path. For a folder
	 * already seen, its file count, total size and total duration go up and the item is appended
	 * to its list. A new folder is appended to folders, with a new item list at the same index.
	 * Example: rows /m/a.mp3 of 10 bytes, /n/b.mp3 and /m/c.mp3 of 20 bytes give folders [m, n],
	 * with m holding 2 files and 30 bytes, and folderItems [[a, c], [b]]. Finding a folder is a
	 * linear scan, so the work grows with rows times folders.
	 */
	@SuppressLint("WrongConstant")
	private void buildFolderList() {

		folderItems = new ArrayList<ArrayList<MediaFile>>();

		folders = new ArrayList<Folder>();

		if (cursor != null && cursorCount > 0) {

			int i = 0;

			while (cursor.moveToNext()) {
				String path;
				String fileName;

				Folder folder = new Folder();
				MediaFile item = new MediaFile();

				if (mediaType.contains("video")) {
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
					item.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
					item.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE)));
					item.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)));
				} else {
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
					item.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
					item.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
					item.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
				}

				item.setFileName(fileName);
				item.setFilePath(path);

				// The folder path is the file path without its name, e.g. "/sdcard/Music/a.mp3"
				// gives "/sdcard/Music" and folder name "Music", whatever the display name.
				folder.setFolderPath(path.substring(0, path.lastIndexOf("/")));

				// The folder path derivation above needs a '/' in path: without one, lastIndexOf
				// returns -1 and substring(0, -1) throws.
				item.setFolderPath(folder.getFolderPath());

				folder.setFolderName(folder.getFolderPath().substring(folder.getFolderPath().lastIndexOf("/") + 1));

				item.setFolderName(folder.getFolderName());

				boolean newFolder = true;

				// j tracks the loop position, so folderItems.get(j) is the list paired with
				// currentFolder.
				int j = 0;

				for (Folder currentFolder : folders) {

					if (currentFolder.getFolderPath().equals(folder.getFolderPath())) {
						newFolder = false;
						currentFolder.setFileCount(currentFolder.getFileCount() + 1);
						currentFolder.setTotalSize(currentFolder.getTotalSize() + item.getSize());
						currentFolder.setTotalDuration(currentFolder.getTotalDuration() + item.getDuration());
						folderItems.get(j).add(item);
						break;
					}
					j++;
				}

				if (newFolder) {
					folder.setFileCount(folder.getFileCount() + 1);
					folderItems.add(new ArrayList<MediaFile>());
					// i counts the folders created so far, so it equals the index of the list just
					// added.
					folderItems.get(i).add(item);
					i++;
					folder.setTotalSize(folder.getTotalSize() + item.getSize());
					folder.setTotalDuration(folder.getTotalDuration() + item.getDuration());
					folders.add(folder);
				}
			}
		}
		if (folders != null && folders.size() > 0) {
			folderListView.setVisibility(ListView.VISIBLE);
			adapter = new VideoFolderAdapter(getActivity(), R.layout.list_itemvideo, folders, mediaType, folderItems);
			folderListView.setAdapter(adapter);

			// Position 0 is already the default top, and an index past the end of the new list is
			// not restored.
			if (firstVisiblePosition > 0 && firstVisiblePosition < folders.size()) {
				folderListView.setSelection(firstVisiblePosition);
			}
			folderListView.setOnItemClickListener(itemClickListener);
			folderListView.setOnItemLongClickListener(itemLongClickListener);

		} else {
			folderListView.setVisibility(ListView.GONE);
		}

	}

	private void loadAudioFolders() {
		System.gc();

		closeCursor();
		// The projection holds exactly the five columns buildFolderList reads; with no selection
		// or sort order, all external audio rows come back in the provider's default order.
		cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { BaseColumns._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
						MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION },
				null, null, null);

		cursorCount = cursor.getCount();

		buildFolderList();
	}

	private void loadVideoFolders() {
		System.gc();

		closeCursor();
		// Same as loadAudioFolders, but over the video table and its columns.
		cursor = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { BaseColumns._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
						MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION },
				null, null, null);

		cursorCount = cursor.getCount();

		buildFolderList();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Remembered so the list can return to this row when it is rebuilt on resume.
		firstVisiblePosition = folderListView.getFirstVisiblePosition();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		} else {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on every resume picks up files added or removed while the fragment was away.
		reloadFolders();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 1002) {
			if (resultCode == Activity.RESULT_OK) {
				// The position is read before reloading because buildFolderList sets a new
				// adapter, which would otherwise send the list back to the top.
				firstVisiblePosition = folderListView.getFirstVisiblePosition();
				if (mediaType.contains("video")) {
					loadVideoFolders();
				} else {
					loadAudioFolders();
				}
			}
		}
	}

	/**
	 * Closes the previous query's cursor before a new query replaces it; the activity would
	 * otherwise keep it open until it is destroyed.
	 */
	private void closeCursor() {
		if (cursor != null) {
			getActivity().stopManagingCursor(cursor);
			cursor.close();
		}
	}

	public void reloadFolders() {
		if (mediaType.contains("video")) {
			loadVideoFolders();
		} else {
			loadAudioFolders();
		}
	}

	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true marks the long press as handled, so the list does not also fire a
			// click for it.
			return true;
		}
	};

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// Stored for the interstitial's c callback, which opens the same folder.
			selectedPosition = position;

			if (mediaType.contains("audio")) {
				Folder selectedFolder = folders.get(position);
				Intent i = new Intent(getContext(), VideoListActivity.class);

				if (mediaType.contains("audio")) {
					i = new Intent(getContext(), MusicListActivity.class);
				}

				i.putExtra("FOLDER_NAME", selectedFolder.getFolderName());
				i.putExtra("FOLDER_PATH", selectedFolder.getFolderPath());
				// Passes the folder's own MediaFile list from folderItems, matched by the same
				// index used for folders.
				i.putExtra("FOLDER_ITEMS", folderItems.get(position));

				startActivityForResult(i, 1002);

			}
		}
	};
}
