/*
 * Drives ZSVideoPlayerStandard directly inside a bare Activity, with ShadowMediaPlayer media
 * registered per URL and a PlaybackListener that appends each callback's name to events. Each test
 * then compares the whole ordered event list, so extra or missing callbacks fail it. play advances
 * the main looper's fake clock, which is what moves the shadow player's position and fires
 * completion or scheduled errors.
 */
package com.evdatix.shopping;

import android.app.Activity;
import android.widget.SeekBar;

import com.evdatix.shopping.library.video.ZSVideoPlayer;
import com.evdatix.shopping.library.video.ZSVideoPlayerStandard;
import com.evdatix.shopping.listener.PlaybackListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayerTest extends ShoppingTestBase {

    /**
     * A new list for each test, since JUnit makes a new instance per test method.
     */
    private final List<String> events = new ArrayList<>();

    private ZSVideoPlayerStandard player(String url, ShadowMediaPlayer.MediaInfo media) {
        // Registered before setUp so that the URL the player is given resolves to this media.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), media);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        ZSVideoPlayerStandard player = new ZSVideoPlayerStandard(activity, null);
        activity.setContentView(player);
        player.setZsVideoPlayerListener(new PlaybackListener() {
            @Override public void onPause() { events.add("pause"); }
            @Override public void onStart() { events.add("start"); }
            @Override public void onComplete() { events.add("complete"); }
            @Override public void onError(Exception e) { events.add("error"); }
            @Override public void onPrepare() { events.add("prepare"); }
        });
        player.setUp(url, ZSVideoPlayer.SCREEN_NORMAL, "ad");
        return player;
    }

    private static void play(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void anUnfinishedVideoResumesWhereItStoppedAndAFinishedOneStartsOver() {
        ZSVideoPlayerStandard player = player("http://video.test/ad.mp4", new ShadowMediaPlayer.MediaInfo(10000, 0));
        SeekBar seekBar = player.findViewById(R.id.zs_video_seek);
        player.startVideo();
        // Four of the ten seconds play; the video is then paused and released, and the player must
        // remember 4000 ms for this URL.
        play(4000);
        ZSVideoPlayer.goOnPlayOnPause();
        ZSVideoPlayer.releaseAllVideos();

        player.startVideo();
        play(100);
        // Progress at or past 4000 after only 100 ms shows the restart sought to the saved
        // position; 7000 ms more runs it past the 10 s end.
        assertTrue("resumed at " + seekBar.getProgress(), seekBar.getProgress() >= 4000);
        play(7000);
        // A single pause, from goOnPlayOnPause; releasing adds no event, and complete comes once
        // at the end.
        assertEquals(Arrays.asList("prepare", "start", "pause", "prepare", "start", "complete"), events);

        player.startVideo();
        play(100);
        // Once the video has finished, the saved position no longer applies and the next start
        // begins near 0.
        assertTrue("started at " + seekBar.getProgress(), seekBar.getProgress() < 1000);
    }

    @Test
    public void aPlaybackErrorReachesTheListener() {
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // The shadow player raises an error with what 1 and extra -1004 when playback reaches 2000
        // ms; 3000 ms of play passes that point.
        media.scheduleErrorAtOffset(2000, 1, -1004);
        player("http://video.test/broken.mp4", media).startVideo();
        play(3000);
        assertEquals(Arrays.asList("prepare", "start", "error"), events);
    }
}
