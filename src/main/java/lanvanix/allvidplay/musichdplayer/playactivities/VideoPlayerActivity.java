/*
 * Takes the folder's MediaFile list and an index from the intent, plays that one file in a
 * Player_CustomVideoView and keeps its position in preferences. Leaving the screen by any route
 * passes through onPause, which copies the live position onto currentItem and saves it. The popup
 * button instead hands the list, the index and the live position to VideoFloatingViewService, then
 * closes the screen.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;

import java.util.ArrayList;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.model.MediaFile;
import lanvanix.allvidplay.musichdplayer.utils.PreferenceUtils;
import lanvanix.allvidplay.musichdplayer.view_controllers.VideoFloatingViewService;

/**
 * Plays FOLDER_ITEMS[ITEM_POSITION] with the platform's media controls, from START_FROM (ms) when
 * given, else from where that file was last left. The position is stored whenever the screen is
 * left, and the popup control hands playback on to the floating window.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    Player_CustomVideoView videoView;
    ArrayList<MediaFile> items;
    int currentIndex;
    MediaFile currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // FOLDER_ITEMS must be present and ITEM_POSITION must be a valid index into it; when
        // ITEM_POSITION is missing, the first file plays.
        items = (ArrayList<MediaFile>) getIntent().getSerializableExtra("FOLDER_ITEMS");
        currentIndex = getIntent().getIntExtra("ITEM_POSITION", 0);
        currentItem = items.get(currentIndex);

        videoView = (Player_CustomVideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(currentItem.getFilePath());
        // START_FROM wins whenever the extra exists; otherwise getIntExtra falls back to its
        // default, the int stored under the file's path, as the start position.
        videoView.seekTo(getIntent().getIntExtra("START_FROM",
                PreferenceUtils.getIntPreference(this, currentItem.getFilePath())));
        videoView.start();

        findViewById(R.id.popup_btn).setOnClickListener(new PopupClickListener());
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentItem.setPlaybackPosition(videoView.getCurrentPosition());
        PreferenceUtils.saveMediaItemPreference(this, currentItem);
    }

    class PopupClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent popup = new Intent(VideoPlayerActivity.this, VideoFloatingViewService.class);
            popup.putExtra("FOLDER_ITEMS", items);
            popup.putExtra("ITEM_POSITION", currentIndex);
            // The position is read before finish(); as the screen then closes, onPause stores the
            // same position for the file.
            popup.putExtra("START_FROM", videoView.getCurrentPosition());
            startService(popup);
            finish();
        }
    }
}
