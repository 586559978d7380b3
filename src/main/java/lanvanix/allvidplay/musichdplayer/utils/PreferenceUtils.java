/*
 * Stores and reads per-file integer values, such as playback positions, in the app's default
 * shared preferences, keyed by file path.
 */
package lanvanix.allvidplay.musichdplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import lanvanix.allvidplay.musichdplayer.model.MediaFile;

public class PreferenceUtils {


    /**
     * The file path is the key; commit writes synchronously, so the value is saved when this
     * returns.
     */
    public static void saveMediaItemPreference(Context context, MediaFile mediaItem) {
        SharedPreferences videoItemPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        videoItemPreferences.edit().putInt(mediaItem.getFilePath(), mediaItem.getPlaybackPosition()).commit();
    }

    public static int getIntPreference(Context context, String key) {
        SharedPreferences videoItemPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when the key has never been saved.
        return videoItemPreferences.getInt(key, 0);
    }




}
