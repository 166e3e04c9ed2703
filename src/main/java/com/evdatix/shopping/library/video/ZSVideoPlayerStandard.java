/*
 * Builds the standard controls from the zs_video_player_standard layout and keeps them in step
 * with the base player's state. setUiState sets the loading sign and the play/pause icon, and it
 * starts or stops ticker. While running, ticker copies the media player's length and position onto
 * the seek bar every 500 ms, and the bar's change callback then writes the position text. A drag
 * on the bar holds the ticker back, and releasing the bar seeks the media player.
 */
package com.evdatix.shopping.library.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdatix.shopping.R;

import java.util.Locale;

/**
 * The player with its controls: a title bar (back, title, a badge for a local copy), a play/pause
 * button, a loading sign and a bottom bar with the position, a seek bar and the length. A tap on
 * the picture shows or hides the bars.
 */
public class ZSVideoPlayerStandard extends ZSVideoPlayer implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** The "playing a local copy" badge; the screen shows it. */
    public View localTagView;
    public ImageView backButton;
    public ImageView startButton;

    private final TextView titleView;
    private final TextView positionView;
    private final TextView durationView;
    private final SeekBar seekBar;
    private final View loadingView;
    private final View topBar;
    private final View bottomBar;

    /**
     * Reposts itself, so it keeps running until removeCallbacks; only setUiState and
     * onStopTrackingTouch post it.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showProgress();
            postDelayed(this, 500);
        }
    };

    public ZSVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.zs_video_player_standard, this);
        localTagView = findViewById(R.id.zs_video_local);
        backButton = (ImageView) findViewById(R.id.zs_video_back);
        startButton = (ImageView) findViewById(R.id.zs_video_start);
        titleView = (TextView) findViewById(R.id.zs_video_title);
        positionView = (TextView) findViewById(R.id.zs_video_position);
        durationView = (TextView) findViewById(R.id.zs_video_duration);
        seekBar = (SeekBar) findViewById(R.id.zs_video_seek);
        loadingView = findViewById(R.id.zs_video_loading);
        topBar = findViewById(R.id.zs_video_top);
        bottomBar = findViewById(R.id.zs_video_bottom);
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // The view itself listens, so a tap outside the buttons reaches the bar toggle in onClick.
        setOnClickListener(this);
    }

    @Override
    public void setUp(String url, int screen, Object... title) {
        super.setUp(url, screen, title);
        // Shows only the first title argument; with none, the text is cleared.
        titleView.setText(title.length > 0 ? String.valueOf(title[0]) : "");
    }

    /** Puts the controls back to the start of a video, with both bars shown. */
    public void initControls() {
        seekBar.setMax(0);
        seekBar.setProgress(0);
        positionView.setText(time(0));
        durationView.setText(time(0));
        topBar.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
    }

    @Override
    public void setUiState(int state) {
        super.setUiState(state);
        loadingView.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
        startButton.setImageResource(state == STATE_PLAYING ? R.drawable.icon_video_pause : R.drawable.icon_video_play);
        // Removed first, so leaving STATE_PLAYING stops the updates and a repeated STATE_PLAYING
        // queues no second ticker.
        removeCallbacks(ticker);
        if (state == STATE_PLAYING) {
            post(ticker);
        }
    }

    /**
     * Max is set before progress because SeekBar clamps progress to max; positionView changes only
     * through onProgressChanged.
     */
    private void showProgress() {
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        durationView.setText(time(mediaPlayer.getDuration()));
    }

    /**
     * Whole seconds as minutes:seconds, with minutes not capped: 65500 ms gives "01:05" and
     * 7200000 ms gives "120:00".
     */
    private static String time(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            togglePlay();
        } else if (v == backButton) {
            // If backPress() returns false and the view sits in an Activity, the Activity's own
            // back handling runs.
            if (!backPress() && getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        } else {
            // Both bars follow the bottom bar's visibility, so they always end up hidden or shown
            // together.
            int visibility = bottomBar.getVisibility() == VISIBLE ? GONE : VISIBLE;
            topBar.setVisibility(visibility);
            bottomBar.setVisibility(visibility);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        positionView.setText(time(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Keeps the ticker from pulling the thumb back to the playing position in the middle of a
        // drag.
        removeCallbacks(ticker);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            mediaPlayer.seekTo(bar.getProgress());
        }
        // When paused, the bar stays where it was released; only playing restarts the ticker.
        if (state == STATE_PLAYING) {
            post(ticker);
        }
    }
}
