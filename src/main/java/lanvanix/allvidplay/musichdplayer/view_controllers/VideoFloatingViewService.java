/*
 * Plays one video from a folder list in a small floating window drawn over other apps.
 * onStartCommand reads the list, the index of the item to play and a start position from the
 * intent, then removes any window already shown and builds a new one in createFloatingView.
 * createFloatingView adds the window, starts the VideoView and wires the controls. While playing,
 * ProgressRunnable refreshes the seek bar and elapsed time every 100 ms, and a confirmed single
 * tap toggles the controls, which hide again five seconds later. Closing, reaching the end or
 * opening the full player stops the service, and onDestroy removes the window.
 */
package lanvanix.allvidplay.musichdplayer.view_controllers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.model.MediaFile;
import lanvanix.allvidplay.musichdplayer.playactivities.VideoPlayerActivity;
import lanvanix.allvidplay.musichdplayer.playactivities.FormatUtils;

public class VideoFloatingViewService extends Service {

    @Override
    public void onDestroy() {
        // removeView can throw if the view is no longer attached. Any exception here is ignored so
        // super.onDestroy still runs.
        try {
            if (floatingView != null) {
                windowManager.removeView(floatingView);
            }
        }catch (Exception e){
        }
        super.onDestroy();
    }

    private View floatingView;
    private WindowManager windowManager;

    /**
     * Posted on the VideoView. It re-posts itself, so one queued copy keeps the time display
     * ticking.
     */
    private Runnable progressUpdater = new ProgressRunnable();
    SeekBar seekBar;
    VideoView videoView;
    WindowManager.LayoutParams layoutParams;
    GestureDetector gestureDetector;
    ArrayList<MediaFile> folderItems = new ArrayList<>();
    /**
     * Index into folderItems of the item playing; it is passed on unchanged when the full player
     * opens.
     */
    int currentIndex;
    View controlsView;

    ImageView playPauseButton;

    /**
     * Playback position in milliseconds to seek to after starting, or -1 when the START_FROM extra
     * is absent.
     */
    int startPosition;
    TextView leftTimeText;

    TextView currentTimeText;

    private boolean hasNoFloatingView() {
        return floatingView == null;
    }

    /**
     * Posted on controlsView five seconds after each confirmed tap.
     */
    private Runnable hideControlsTask = new HideControlsRunnable();


    @Override
    public void onCreate() {
        // gestureListener is a field initialiser, so it already exists when onCreate builds the
        // detector.
        gestureDetector = new GestureDetector(gestureListener);
        super.onCreate();
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Any failure while reading extras or building the window ends in stopSelf. Examples are a
        // null intent when START_STICKY recreates the service, or an index outside the list.
        try {
            folderItems = (ArrayList<MediaFile>) intent.getSerializableExtra("FOLDER_ITEMS");
            currentIndex = intent.getIntExtra("ITEM_POSITION", 0);
            currentItem = folderItems.get(currentIndex);

            startPosition = intent.getExtras().getInt("START_FROM", -1);

            // A new start replaces the overlay already shown.
            if (!hasNoFloatingView()) {
                windowManager.removeView(floatingView);
            }
            createFloatingView();
        } catch (Exception e) {
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed; that restart
        // receives a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    MediaFile currentItem;

    @SuppressLint("WrongConstant")
    private void createFloatingView() {

        // Inflate the floating video layout
        floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_video, null);
        //Set the widget position
        // Version check for Android Oreo
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            // Below Android O the window uses TYPE_PHONE, and from O on app overlays need
            // TYPE_APPLICATION_OVERLAY; the two branches differ only in this type. NOT_FOCUSABLE
            // leaves key input with the app behind, NOT_TOUCH_MODAL passes touches outside the
            // window to the windows below, and LAYOUT_NO_LIMITS lets the window be dragged partly
            // off screen.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            // With TOP | CENTER_HORIZONTAL, x is an offset from the horizontal centre and y an
            // offset from the top, so the window starts centred and 100 px down.
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.x = 0;
            layoutParams.y = 100;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(floatingView, layoutParams);

        } else {

            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.x = 0;
            layoutParams.y = 100;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(floatingView, layoutParams);
        }


        final View expandedContainer = floatingView.findViewById(R.id.expanded_container);

        playPauseButton = floatingView.findViewById(R.id.play_pause_btn);
        leftTimeText = floatingView.findViewById(R.id.left_time);
        // Filled once with the item's total duration; only currentTimeText changes during
        // playback.
        leftTimeText.setText(FormatUtils.formatDuration(currentItem.getDuration()));

        currentTimeText = floatingView.findViewById(R.id.current_position);

        controlsView = floatingView.findViewById(R.id.music_controls);

        seekBar = floatingView.findViewById(R.id.video_seekbar);
        videoView = floatingView.findViewById(R.id.pop_up_video);

        videoView.setVideoPath(currentItem.getFilePath());
        // Playback starts before the seek to startPosition, and the first progress refresh runs
        // 100 ms later.
        videoView.start();
        videoView.seekTo(startPosition);
        videoView.postDelayed(progressUpdater, 100);

        playPauseButton.setOnClickListener(new PlayPauseClickListener());
        videoView.setOnCompletionListener(new PlaybackCompletionListener());
        seekBar.setOnSeekBarChangeListener(new SeekListener());

        // Keeps the screen on while the video view is shown.
        videoView.setKeepScreenOn(true);

        ImageView closeButton = floatingView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new CloseClickListener());

        ImageView playFullVideo = floatingView.findViewById(R.id.open_full_video);
        playFullVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playerIntent = new Intent(VideoFloatingViewService.this, VideoPlayerActivity.class);
                playerIntent.putExtra("ITEM_POSITION", currentIndex);
                playerIntent.putExtra("FOLDER_ITEMS", folderItems);
                playerIntent.putExtra("START_FROM", videoView.getCurrentPosition());
                // A service has no task of its own, so the player starts in a new one.
                playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(playerIntent);
                stopSelf();
            }
        });

        floatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
            private int downX;
            private int downY;
            private float downRawX;
            private float downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event also goes to the gesture detector, which reports single taps to
                // gestureListener while this listener drags the window.
                gestureDetector.onTouchEvent(event);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //remember the initial position.
                        downX = layoutParams.x;
                        downY = layoutParams.y;

                        // Raw screen coordinates are used because the window moves during the
                        // drag, which would shift view-relative coordinates.
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        // Returning true on DOWN is what lets the view receive the MOVE and UP
                        // events that follow.
                        return true;
                    case MotionEvent.ACTION_UP:
                        //if the difference is small, then it's a click

                        int xDiff = (int) (event.getRawX() - downRawX);
                        int yDiff = (int) (event.getRawY() - downRawY);
                        // For example, raw (300,500) to (305,508) is 5 and 8 px of travel, both
                        // under 10.
                        if (Math.abs(xDiff) < 10 && Math.abs(yDiff) < 10) {

                            if(hasNoFloatingView()){
                                expandedContainer.setVisibility(View.VISIBLE);
                            }

                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:

                        // The window position is the start position plus the total drag. A window
                        // at (0,100) with the finger moving from raw (300,500) to (350,560) ends
                        // at (50,160).
                        layoutParams.x=downX+(int)(event.getRawX()-downRawX);
                        layoutParams.y=downY+(int)(event.getRawY()-downRawY);
                        // updateViewLayout applies the new position to the window already added.
                        windowManager.updateViewLayout(floatingView, layoutParams);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Refreshes the seek bar and elapsed-time text from the VideoView every 100 ms.
     */
    class ProgressRunnable implements Runnable {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            try {
                // Drops any queued copy first, so at most one updater stays queued.
                videoView.removeCallbacks(progressUpdater);

                double position = videoView.getCurrentPosition();
                // Max and progress are set only once playback has moved past 0.
                if (position > 0) {
                    seekBar.setMax(videoView.getDuration());
                    seekBar.setProgress((int) position);
                }

                String timeToSet;

                // Example: position 3,725,000 gives 1 hour, 2 minutes and 5 seconds, shown as
                // "01:02:05".
                int seconds = (int) (position % (1000 * 60 * 60) % (1000 * 60) / 1000);

                int minutes = (int) (position % (1000 * 60 * 60) / (1000 * 60));

                int hours = (int) (position / (1000 * 60 * 60));

                // Hours appear only when non-zero: 125,000 ms shows as "02:05".
                if (hours > 0) {
                    timeToSet = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                } else {
                    timeToSet = String.format("%02d:%02d", minutes, seconds);
                }
                currentTimeText.setText(timeToSet);

                // The re-post happens only at the end of the try, so an exception stops further
                // updates after its trace is printed.
                videoView.postDelayed(this, 100);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles playback on each tap and swaps the icon to the action the next tap will take.
     */
    class PlayPauseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (videoView.isPlaying()) {
                videoView.pause();
                playPauseButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_action_play));
            } else {
                videoView.start();
                playPauseButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_action_pause));
            }
        }
    }

    /**
     * Reaching the end of the video stops the service, which removes the window in onDestroy.
     */
    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            VideoFloatingViewService.this.stopSelf();
        }
    }

    class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek. setProgress calls from ProgressRunnable arrive with fromUser
            // false, so they never feed back into seekTo.
            if (videoView != null && fromUser) {
                // The seek bar's max is the video duration, so progress is a position in
                // milliseconds.
                videoView.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            stopSelf();
        }
    }

    /**
     * Hides the controls and the play/pause button if the controls are still showing.
     */
    class HideControlsRunnable implements Runnable {
        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            try {
                if (controlsView.getVisibility() == View.VISIBLE) {
                    playPauseButton.setVisibility(View.GONE);
                    controlsView.setVisibility(View.GONE);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * A single tap confirmed as not part of a double tap toggles the controls and restarts the
     * five-second hide countdown.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @SuppressLint("WrongConstant")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // The pending hide is cancelled first, leaving only the countdown posted below, so the
            // controls stay up a full five seconds after the latest tap.
            controlsView.removeCallbacks(hideControlsTask);
            if (controlsView.getVisibility() == View.GONE) {
                controlsView.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
            }else {
                controlsView.setVisibility(View.GONE);
                playPauseButton.setVisibility(View.GONE);
            }
            // This is posted even after hiding; HideControlsRunnable then finds the controls gone
            // and does nothing.
            controlsView.postDelayed(hideControlsTask, 5000);
            return super.onSingleTapConfirmed(event);
        }
    };
}
