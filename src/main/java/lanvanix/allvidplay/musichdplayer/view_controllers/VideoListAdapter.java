/*
 * ArrayAdapter keeps the list and its order. getView either inflates a new cell with a fresh
 * MusicViewHolder or reuses the holder in a recycled cell's tag, then fills the cell from
 * getItem(position).
 */
package lanvanix.allvidplay.musichdplayer.view_controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.model.MediaFile;
import lanvanix.allvidplay.musichdplayer.playactivities.FormatUtils;

/**
 * One cell per video: a thumbnail taken from the file, the name and the duration. Cells are
 * reused through the holder in their tag, as in MusicListAdapter.
 */
public class VideoListAdapter extends ArrayAdapter<MediaFile> {
    Activity activity;

    public VideoListAdapter(Activity activity, int resource, ArrayList<MediaFile> objects) {
        super(activity, resource, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MusicViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.listitem_video, parent, false);
            holder = new MusicViewHolder(view, position);
            view.setTag(holder);
        } else {
            holder = (MusicViewHolder) view.getTag();
            // A recycled cell's holder still carries the position it was made for, so that
            // position is overwritten here.
            holder.position = position;
        }

        MediaFile item = getItem(position);

        // Glide cancels any load still pending on this ImageView, so a recycled cell does not end
        // up showing the previous file's frame; one drawable covers both loading and failure.
        Glide.with(activity).load(item.getFilePath()).placeholder(R.drawable.ic_music_item_place_holder).error(R.drawable.ic_music_item_place_holder).into(holder.thumbnail);

        holder.titleText.setText(item.getFileName());
        // The duration is in ms; the folder tests expect 65000 to read 01:05.
        holder.durationText.setText(FormatUtils.formatDuration(item.getDuration()));

        return view;
    }
}
