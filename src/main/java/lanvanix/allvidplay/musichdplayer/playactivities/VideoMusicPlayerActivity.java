/*
 * Plays the audio of a list of media files passed in by intent, one track at a time, with play,
 * pause, previous, next and seek controls and a waveform visualizer. onCreate reads the list and
 * start index and prepares the first track asynchronously. If RECORD_AUDIO is granted, it attaches
 * TrackPreparer, which links the visualizer view and presses the play button. playTrack repeats
 * that path for later tracks after resetting the player and replacing the visualizer. The play
 * listener starts the player and the ProgressUpdater loop, which moves the seek bar and the
 * elapsed-time text every 100 ms. Completion listeners advance through the forward button, or stop
 * at the last track.
 */
package lanvanix.allvidplay.musichdplayer.playactivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import lanvanix.allvidplay.musichdplayer.R;
import lanvanix.allvidplay.musichdplayer.model.MediaFile;
import lanvanix.allvidplay.musichdplayer.utils.visualizer.VideoVisualizerView;
import lanvanix.allvidplay.musichdplayer.utils.visualizer.renderer.WaveformRenderer;
import lanvanix.allvidplay.musichdplayer.view_controllers.VideoMarqueeToolbar;

public class VideoMusicPlayerActivity extends AppCompatActivity {
    /**
     * Static; releaseVisualizer clears it before every track change and when the screen is
     * destroyed, so at most one Visualizer is held here.
     */
    public static Visualizer visualizer = null;
    static LinearLayout playerLayout;
    /**
     * Set by initVisualizer and read by the capture listener and the prepared callbacks, which
     * feed it waveform bytes and link it to the player.
     */
    static VideoVisualizerView visualizerView;
    ImageView playButton, pauseButton, rewindButton, forwardButton;
    TextView startTime, finalTiming;
    SeekBar seekBar;
    MediaPlayer mediaPlayer;
    ArrayList<MediaFile> items = new ArrayList<>();
    /**
     * Position in items of the current track; the forward and rewind listeners wrap it around at
     * either end.
     */
    int currentIndex;
    MediaFile currentItem;
    VideoMarqueeToolbar toolbar;
    /**
     * Created while the activity is constructed on the main thread, so ProgressUpdater runs there
     * and can update views.
     */
    private Handler handler = new Handler();
    /**
     * Last position read from the player, in milliseconds.
     */
    public double currentPosition = 0;
    /**
     * One shared instance, so that removeCallbacks in onDestroy can cancel the pending update.
     */
    private Runnable progressRunnable = new ProgressUpdater();

    @Override
    public void onBackPressed() {
        // The player is only stopped here; it is released later, in onDestroy.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        super.onBackPressed();
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioplayer_activity);

        setupToolbar();

        playButton = (ImageView) findViewById(R.id.playy);
        pauseButton = (ImageView) findViewById(R.id.pausee);
        startTime = (TextView) findViewById(R.id.starttime);
        finalTiming = (TextView) findViewById(R.id.final_timing);
        seekBar = (SeekBar) findViewById(R.id.music_seek);
        forwardButton = (ImageView) findViewById(R.id.forward_btn);
        rewindButton = (ImageView) findViewById(R.id.rewind_btn);
        playerLayout = (LinearLayout) findViewById(R.id.linearLayoutPlayer);

        // Stays disabled until the play button or playTrack sets its maximum to the track
        // duration.
        seekBar.setEnabled(false);

        pauseButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.seekTo(100);

        // The caller must pass an ArrayList of MediaFile under FOLDER_ITEMS; ITEM_POSITION
        // defaults to 0 and must be a valid index into that list.
        items = (ArrayList<MediaFile>) getIntent().getSerializableExtra(
                "FOLDER_ITEMS");
        currentIndex = getIntent().getIntExtra("ITEM_POSITION", 0);

        currentItem = items.get(currentIndex);
        // The duration label comes from the item's own duration, before the player has prepared
        // anything.
        finalTiming.setText(FormatUtils.formatDuration(currentItem
                .getDuration()));

        playButton.setOnClickListener(new PlayClickListener());
        pauseButton.setOnClickListener(new PauseClickListener());
        forwardButton.setOnClickListener(new ForwardClickListener());
        rewindButton.setOnClickListener(new RewindClickListener());

        seekBar.setOnSeekBarChangeListener(new SeekListener());

        try {
            mediaPlayer.setDataSource(currentItem.getFilePath());
            // prepareAsync returns before the source is ready; playback is started from the
            // onPrepared callback.
            mediaPlayer.prepareAsync();
            mediaPlayer.seekTo(100);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When RECORD_AUDIO is not yet granted, initVisualizer requests it and returns false, so
        // TrackPreparer is not set and playback does not start by itself.
        if (initVisualizer()) {
            // start is only valid once the player is prepared.
            mediaPlayer.setOnPreparedListener(new TrackPreparer());
        }
    }

    @Override
    protected void onDestroy() {
        // The screen is gone: nothing plays, captures or updates for it any more.
        handler.removeCallbacks(progressRunnable);
        // The visualizer is released before the player whose audio session it was created on.
        releaseVisualizer();
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            // The up arrow enabled in setupToolbar arrives here and acts like Back: playback stops
            // and the screen closes.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    public void setupToolbar() {
        toolbar = (VideoMarqueeToolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * index must be within items; the forward and rewind listeners pass an index they have already
     * wrapped.
     */
    @SuppressLint("WrongConstant")
    public void playTrack(int index) {
        currentItem = items.get(index);
        toolbar.setTitle(currentItem.getFileName());
        finalTiming.setText(FormatUtils.formatDuration(currentItem
                .getDuration()));
        try {
            // reset returns a player that already holds a source to the idle state, so a new data
            // source can be set.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(currentItem.getFilePath());
            mediaPlayer.prepareAsync();
            mediaPlayer.seekTo(100);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        seekBar.setEnabled(true);
        // With the maximum equal to the duration, seek bar progress and seekTo use the same
        // millisecond scale.
        seekBar.setMax(currentItem.getDuration());

        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);

        // The old visualizer is released before initVisualizer creates a new one on the same
        // player.
        releaseVisualizer();

        if (initVisualizer()) {
            // Waits for prepareAsync to finish, as performClick calls start.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    visualizerView.linkMediaPlayer(mediaPlayer);
                    applyVisualizerStyle();
                    playButton.performClick();
                    mediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Only react when playback really reached the end of the track
                                    if (mediaPlayer.getCurrentPosition() >= mediaPlayer
                                            .getDuration() - 5) {
                                        // Automatic advance stops at the last track instead of
                                        // wrapping; only a manual forward press wraps to the
                                        // first.
                                        if (currentIndex + 1 == items.size()) {
                                            playButton
                                                    .setVisibility(View.VISIBLE);
                                            pauseButton
                                                    .setVisibility(View.INVISIBLE);
                                            if (visualizer != null) {
                                                visualizer.setEnabled(false);
                                            }

                                        } else {
                                            forwardButton.performClick();
                                        }
                                    }
                                }
                            });
                }
            });
        }
        currentPosition = mediaPlayer.getCurrentPosition();
        seekBar.setProgress((int) currentPosition);
        // Starts the 100 ms progress loop for the new track.
        this.handler.postDelayed(this.progressRunnable, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mediaPlayer.isPlaying()) {
            // Through the pause button, so the buttons and the visualizer follow the player.
            pauseButton.performClick();
        }

        // The title is set here on the first start, because onCreate does not set it; playTrack
        // sets it for later tracks.
        toolbar.setTitle(currentItem.getFileName());
    }

    /**
     * Returns true at once below API 23 or when RECORD_AUDIO is already granted. Otherwise it asks
     * for RECORD_AUDIO with request code 100 and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    @SuppressLint("WrongConstant")
    public boolean hasAudioPermission() {
        boolean result = false;

        if ((Build.VERSION.SDK_INT < 23)
                || (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
            result = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Only one permission is requested, so index 0 is its result; a denial, or an
            // interrupted request with no result, closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The new visualizer stays disabled until the play button enables it.
                initVisualizer();
            } else {
                finish();
            }
        }
    }

    /**
     * Returns false when the permission is missing. Otherwise it creates a disabled Visualizer on
     * the player's audio session and routes its waveform captures to visualizerView.
     */
    private boolean initVisualizer() {
        boolean result = false;

        if (!hasAudioPermission()) {
            result = false;
        } else {
            visualizerView = (VideoVisualizerView) findViewById(R.id.mVisualizerView);
            visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            // The capture size may only be changed while the visualizer is disabled.
            visualizer.setEnabled(false);
            // Index 1 of the range is the largest capture size allowed.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Captures at half the maximum rate, with waveform on and FFT off, so onFftDataCapture
            // is never called.
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    visualizerView.setWaveform(bytes);
                }

                public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);

            result = true;
        }

        return result;
    }

    /**
     * Adds a waveform renderer to visualizerView, drawing with an opaque, anti-aliased stroke 3 px
     * wide.
     */
    private void applyVisualizerStyle() {
        final Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
        visualizerView.addRenderer(new WaveformRenderer(paint, true));
    }

    /**
     * Setting the field to null makes the null checks in play, pause and completion skip it, and
     * makes a second call do nothing.
     */
    public void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    class RewindClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Wraps from the first track to the last; for example, with 5 items, index 0 becomes
            // 4.
            if (currentIndex == 0) {
                currentIndex = items.size() - 1;
            } else {
                --currentIndex;
            }
            playTrack(currentIndex);
        }

    }

    class ForwardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Wraps from the last track to the first; for example, with 5 items, index 4 becomes
            // 0.
            if (currentIndex + 1 == items.size()) {
                currentIndex = 0;
            } else {
                ++currentIndex;
            }
            playTrack(currentIndex);
        }

    }

    /**
     * Also runs through performClick in the prepared callbacks, so start is reached once the
     * source is prepared.
     */
    class PlayClickListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            seekBar.setEnabled(true);
            seekBar.setMax(currentItem.getDuration());
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            mediaPlayer.start();

            if (visualizer != null) {
                visualizer.setEnabled(true);
            }

            currentPosition = mediaPlayer.getCurrentPosition();
            seekBar.setProgress((int) currentPosition);
            handler.postDelayed(progressRunnable, 100);
        }

    }

    class PauseClickListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            if (visualizer != null) {
                visualizer.setEnabled(false);
            }
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            // The progress loop keeps running while paused and keeps showing the same position.
            mediaPlayer.pause();
        }

    }

    /**
     * Reposts itself every 100 ms until onDestroy removes it. If any exception is caught, the
     * repost is skipped and the loop stays stopped until the next play or track change posts it
     * again.
     */
    class ProgressUpdater implements Runnable {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            try {
                currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) currentPosition);

                // For example, 3725000 ms gives 1 hour, 125000 % ... 2 minutes and 5 seconds,
                // shown as "01:02:05"; 125000 ms gives "02:05".
                int hours = (int) (currentPosition / 3600000);
                int minutes = (int) (currentPosition % 3600000 / 60000);
                int seconds = (int) (currentPosition % 3600000 % 60000 / 1000);
                String elapsedText;
                if (hours > 0) {
                    elapsedText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                } else {
                    elapsedText = String.format("%02d:%02d", minutes, seconds);
                }
                startTime.setText(elapsedText);

                handler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Post-start work for the first track, once it is prepared; playTrack sets the same steps for
     * later tracks.
     */
    class TrackPreparer implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            visualizerView.linkMediaPlayer(mediaPlayer);
            applyVisualizerStyle();
            playButton.performClick();
            mediaPlayer.setOnCompletionListener(new CompletionListener());
        }

        /**
         * Same end-of-track logic as the completion listener set in playTrack.
         */
        class CompletionListener implements MediaPlayer.OnCompletionListener {
            @SuppressLint("WrongConstant")
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A 5 ms tolerance counts as the end; for example, duration 200000 and position
                // 199996 pass.
                if (mediaPlayer.getCurrentPosition() >= mediaPlayer
                        .getDuration() - 5) {
                    if (currentIndex + 1 == items.size()) {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.INVISIBLE);
                        if (visualizer != null) {
                            visualizer.setEnabled(false);
                        }

                    } else {
                        forwardButton.performClick();
                    }
                }
            }
        }

    }

    /**
     * Only user drags reach seekTo; progress set by ProgressUpdater has fromUser false, so it is
     * not fed back into the player.
     */
    class SeekListener implements SeekBar.OnSeekBarChangeListener {
        int lastSeekPosition = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (mediaPlayer != null && fromUser) {
                lastSeekPosition = progress;
                mediaPlayer.seekTo(lastSeekPosition);
            }

        }
    }
}
