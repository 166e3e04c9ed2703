/*
 * Plays one video at a time through a MediaPlayer drawn into a TextureView, and reports each step
 * to a PlaybackListener. A player is configured with setUp and started with startVideo, which
 * releases the previous current player and makes this one current. It then moves through the
 * STATE_ values as MediaPlayer calls onPrepared, onCompletion and onError. The surface can appear
 * before or after the MediaPlayer exists, so both startVideo and onSurfaceTextureAvailable attach
 * it. The position is saved in shared preferences under the URL on pause or release, read back in
 * onPrepared, and removed on completion.
 */
package com.evdatix.shopping.library.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.evdatix.shopping.listener.PlaybackListener;

/**
 * A video player view: plays a URL or a local file with MediaPlayer onto a TextureView and tells
 * its PlaybackListener of each step. One player plays at a time; the static calls act on it. The
 * position of a video left unfinished is kept per URL, and playing it again resumes there.
 */
public abstract class ZSVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /**
     * The preferences file that holds one int per URL: the playback position in milliseconds.
     */
    private static final String PROGRESS_PREFS = "zs_video_progress";

    /**
     * The player that startVideo last started; releaseAllVideos clears it.
     */
    private static ZSVideoPlayer current;

    protected String url;
    protected int screen = SCREEN_NORMAL;
    protected int state = STATE_IDLE;
    protected MediaPlayer mediaPlayer;
    private final TextureView textureView;
    private Surface surface;
    private PlaybackListener listener;

    public ZSVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // The texture view starts at full size; onVideoSizeChanged later shrinks it to the video's
        // aspect ratio.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Puts the player in a state (one of the STATE_ values); subclasses show its controls. */
    public void setUiState(int state) {
        this.state = state;
    }

    public void setZsVideoPlayerListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the video to play: a URL or a file path, and the screen mode (SCREEN_NORMAL or
     * SCREEN_FULLSCREEN, which hides the status bar until backPress).
     */
    public void setUp(String url, int screen, Object... title) {
        this.url = url;
        this.screen = screen;
        setSystemUiVisibility(screen == SCREEN_FULLSCREEN ? SYSTEM_UI_FLAG_FULLSCREEN : 0);
        setUiState(STATE_IDLE);
    }

    /** Stops any other player and starts loading this one's video. */
    public void startVideo() {
        // Releases the current player first, saving its position, so that two players never play
        // at once.
        releaseAllVideos();
        current = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            // setDataSource can throw, for example on a bad path; the catch turns that into
            // STATE_ERROR through fail.
            mediaPlayer.setDataSource(url);
            // If the texture isn't ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // Prepares in the background; playback begins in onPrepared.
            mediaPlayer.prepareAsync();
            setUiState(STATE_PREPARING);
        } catch (Exception e) {
            fail(e);
        }
    }

    /** Pauses while playing, and goes on while paused. */
    protected void togglePlay() {
        if (state == STATE_PLAYING) {
            pause();
        } else if (state == STATE_PAUSE) {
            mediaPlayer.start();
            setUiState(STATE_PLAYING);
        } else if (state != STATE_PREPARING) {
            startVideo();
        }
    }

    private void pause() {
        mediaPlayer.pause();
        // Keeps the position, so a later play of the same URL resumes here.
        saveProgress();
        setUiState(STATE_PAUSE);
        if (listener != null) {
            listener.onPause();
        }
    }

    private void saveProgress() {
        // Only a playing or paused video has a position worth keeping. In other states the stored
        // value is left as it is.
        if (mediaPlayer != null && (state == STATE_PLAYING || state == STATE_PAUSE)) {
            prefs(getContext()).edit().putInt(url, mediaPlayer.getCurrentPosition()).apply();
        }
    }

    private void release() {
        // The position is saved before release, because a released MediaPlayer can't report it.
        saveProgress();
        mediaPlayer.release();
        mediaPlayer = null;
        setUiState(STATE_IDLE);
    }

    private void fail(Exception e) {
        setUiState(STATE_ERROR);
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onPrepare();
        }
        // Resumes from a saved position. A stored 0, or no entry at all, means playback starts
        // from the beginning.
        int position = prefs(getContext()).getInt(url, 0);
        if (position > 0) {
            mp.seekTo(position);
        }
        mp.start();
        setUiState(STATE_PLAYING);
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished video forgets its position, so the next play starts at 0.
        clearSavedProgress(getContext(), url);
        setUiState(STATE_COMPLETE);
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(new Exception("MediaPlayer error " + what + "/" + extra + " playing " + url));
        // Returning true marks the error as handled, so MediaPlayer doesn't also call
        // onCompletion.
        return true;
    }

    /** Fits the picture into the view with the video's own aspect ratio. */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A size is 0 before layout, or before the video's size is known; skipping avoids dividing
        // by zero below.
        if (width == 0 || height == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio fits the whole picture. For example, a 1280x720 video in a 1080x1920
        // view scales by 0.84375, to 1080x607.
        float scale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        textureView.setLayoutParams(new LayoutParams((int) (width * scale), (int) (height * scale), Gravity.CENTER));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The texture may become available before or after startVideo; either way, the surface
        // reaches the player.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            // The player is detached before the surface is released, so it stops drawing into it.
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Leaves full screen if the current player is in it.
     *
     * @return true if it did; false tells the screen to handle Back itself
     */
    public static boolean backPress() {
        if (current == null || current.screen != SCREEN_FULLSCREEN) {
            return false;
        }
        current.screen = SCREEN_NORMAL;
        // Clears the full-screen flag that setUp set.
        current.setSystemUiVisibility(0);
        return true;
    }

    /** Stops and releases the current player, keeping the position of an unfinished video. */
    public static void releaseAllVideos() {
        // Only a player that still has a MediaPlayer needs releasing; current is cleared in every
        // case.
        if (current != null && current.mediaPlayer != null) {
            current.release();
        }
        current = null;
    }

    /** Forgets the kept position of a video, so it plays from the start next time. */
    public static void clearSavedProgress(Context context, String url) {
        prefs(context).edit().remove(url).apply();
    }

    /** Pauses the current player if it is playing (when its screen goes to the background). */
    public static void goOnPlayOnPause() {
        // Only a playing video is paused; a video that is still preparing keeps preparing.
        if (current != null && current.state == STATE_PLAYING) {
            current.pause();
        }
    }
}
