/*
 * Fills a list of media files, one row per item, showing a thumbnail loaded by Glide, the file
 * name and the formatted duration. Rows are recycled: a new row gets a MusicViewHolder stored as
 * its tag, and a reused row gets its holder back with only the position updated before the new
 * item is bound.
 */
package lanvanix.allvidplay.musichdplayer.view_controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.model.MediaFile;
import lanvanix.allvidplay.musichdplayer.playactivities.FormatUtils;

public class MusicListAdapter extends ArrayAdapter<MediaFile> {
    @SuppressLint("WrongConstant")
    private LayoutInflater inflater;
    Activity activity;
    public MusicListAdapter(Activity activity, int resource, ArrayList<MediaFile> objects) {
        super(activity, resource, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The inflater is fetched on every call but is used only when there is no row to reuse.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        MusicViewHolder holder;
        if (view == null){
            view = inflater.inflate(R.layout.music_list_item, parent, false);
            holder = new MusicViewHolder(view, position);
            view.setTag(holder);
        }else{
            holder = (MusicViewHolder) view.getTag();
            holder.position = position;
        }

        MediaFile item = getItem(position);

        // Items with a thumbnail show it; the others take their picture from the file itself.
        Glide.with(activity).load(item.getThumbnail() == null ? item.getFilePath() : item.getThumbnail()).asBitmap().placeholder(R.drawable.ic_music_item_place_holder).centerCrop().error(R.drawable.ic_music_item_place_holder).into(holder.thumbnail);

        holder.titleText.setText(item.getFileName());
        // A TextView's marquee scrolls only while the view is selected.
        holder.titleText.setSelected(true);
        holder.durationText.setText(FormatUtils.formatDuration(item.getDuration()));

        return view;
    }
}
