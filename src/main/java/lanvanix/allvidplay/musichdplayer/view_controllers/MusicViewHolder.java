/*
 * Looks up a cell's image, title and duration views once, when the cell is first inflated; the
 * adapter stores the holder as the view's tag and afterwards only rebinds the text and the image.
 */
package lanvanix.allvidplay.musichdplayer.view_controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lanvanix.allvidplay.musichdplayer.R;

/**
 * The views of one media cell, kept in the cell's tag so a recycled cell skips the lookups.
 */
public class MusicViewHolder {
    int position;
    ImageView thumbnail;
    TextView titleText;
    TextView durationText;

    public MusicViewHolder(View view, int position) {
        this.position = position;
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        titleText = (TextView) view.findViewById(R.id.title);
        durationText = (TextView) view.findViewById(R.id.duration);
    }
}
