/*
 * Lists folders, each row showing the folder name and its file count followed by the unit label,
 * with an "s" added for counts above one. Every call inflates a fresh row and holder, so the
 * passed-in view is not reused.
 */
package lanvanix.allvidplay.musichdplayer.view_controllers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.model.Folder;
import lanvanix.allvidplay.musichdplayer.model.MediaFile;

public class VideoFolderAdapter extends ArrayAdapter<Folder> {


    Activity activity;
    ArrayList<ArrayList<MediaFile>> groupedItems = new ArrayList<>();
    String unitLabel;
    public VideoFolderAdapter(Activity activity, int resource, ArrayList<Folder> objects, String label, ArrayList<ArrayList<MediaFile>> groupedItems) {
        super(activity, resource, objects);
        unitLabel = label;
        this.activity = activity;
        this.groupedItems = groupedItems;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        view = LayoutInflater.from(activity).inflate(R.layout.list_itemvideo, parent, false);

        ViewHolder holder = new ViewHolder(view);

        Folder item = getItem(position);

        holder.title.setText(item.getFolderName());

        // With the label "video", a count of 3 gives "3 videos", while counts of 1 and 0 give "1
        // video" and "0 video".
        String subTitle =" "+unitLabel;
        if (item.getFileCount() > 1){
            subTitle+="s";
        }
        holder.count.setText(item.getFileCount()+subTitle);

        return view;
    }

    /**
     * Looks up the two text views of one inflated row.
     */
    static class ViewHolder {
        TextView title;
        TextView count;

        public ViewHolder(View view) {
            title = view.findViewById(R.id.folder_name);
            count = view.findViewById(R.id.no_of_videos);
        }
    }

}
