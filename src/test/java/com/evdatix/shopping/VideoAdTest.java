/*
 * Runs the app's two video-ad screens with a chosen network type and a ShadowMediaPlayer media
 * entry for one URL, and checks what each screen does. On Wi-Fi the screen streams, starts
 * DownLoadService with type 1 and, once closed, posts a view to /ad/adClick on the BackendServer.
 * On mobile data it shows VideoPlayNoticeDialog first, and with no network it toasts and finishes.
 * videoAd builds the same starting Intent for either screen and must run before the activity is
 * built, because it also sets the active network and media info the screen reads on start. The
 * older screen's surface is driven through its SurfaceHolder callbacks by hand.
 */
package com.evdatix.shopping;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.evdatix.shopping.activity.VideoActivity;
import com.evdatix.shopping.activity.VideoActivity1;
import com.evdatix.shopping.dialog.VideoPlayNoticeDialog;
import com.evdatix.shopping.library.video.ZSVideoPlayer;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.server.BackendServer;
import com.evdatix.shopping.service.DownLoadService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoAdTest extends ShoppingTestBase {

    /**
     * Taken when JUnit makes the test instance; used for system services and as the Intent's
     * context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Serves both as the ad's detail URL and as the ShadowMediaPlayer data source key, so the
     * screen's player finds the registered media only if the two strings match exactly.
     */
    private static final String VIDEO = "http://img.shop.example/files/video.mp4";

    /**
     * A connected, available NetworkInfo of the given ConnectivityManager type, such as TYPE_WIFI
     * or TYPE_MOBILE, with subtype 0.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    /** A video ad of the Recommend tab's banner, started the way the tab starts it, on the given network. */
    private Intent videoAd(Class<?> screen, NetworkInfo network) {
        // Passing null leaves no active network, which startOn(null) relies on for the offline
        // case.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        // MediaInfo(5000, 0) is a 5-second video that prepares with no delay, so it is ready as
        // soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(5000, 0));
        LocalAdInfoModel ad = new LocalAdInfoModel();
        ad.setAdId(7);
        ad.setAdTitle("Video 1");
        ad.setDetailUrl(VIDEO);
        // The screen reads the ad from "obj" and the origin from "from"; that 2 comes back as
        // fromWhere in the reported view.
        return new Intent(app, screen).putExtra("obj", ad).putExtra("from", 2);
    }

    @Test
    public void onWifiAVideoAdStreamsIsCachedAndReportsItsViewWhenClosed() throws Exception {
        BackendServer server = Backend.server();
        // Started from the splash, before MainActivity has asked for READ_PHONE_STATE.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Counts records made before this test acts, so the wait below is met only by a new one,
        // whatever was already there.
        int reported = server.records("/ad/adClick").size();

        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class,
                videoAd(VideoActivity.class, network(ConnectivityManager.TYPE_WIFI))).setup();
        // Two seconds of looper time let the screen prepare the player and start the caching
        // service; getNextStartedService returns the first service started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent download = shadowOf(screen.get()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        assertEquals(1, download.getIntExtra("type", 0));

        Thread.sleep(1000); // a view counts after a second of the wall clock
        // In full screen, Back only leaves it.
        ((ZSVideoPlayer) screen.get().findViewById(R.id.videoView)).setUp(VIDEO, ZSVideoPlayer.SCREEN_FULLSCREEN, "Video 1");
        // With the player set to SCREEN_FULLSCREEN, this first Back must only leave full screen;
        // the second Back closes the screen.
        screen.get().onBackPressed();
        assertFalse(screen.get().isFinishing());
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // The report is asynchronous, so the test polls for a new record rather than asserting at
        // once.
        Backend.await(() -> server.records("/ad/adClick").size() > reported);
        List<JsonObject> records = server.records("/ad/adClick");
        // The newest record is the one this screen sent, and it must carry the ad's id 7 and
        // origin 2 set in videoAd.
        JsonObject view = records.get(records.size() - 1);
        assertEquals(7, view.get("adId").getAsInt());
        assertEquals(2, view.get("fromWhere").getAsInt());
    }

    /**
     * Builds and sets up VideoActivity on the given network, then runs 300 ms of main-looper time
     * so start-up dialogs, toasts and finish calls are processed before the checks.
     */
    private VideoActivity startOn(NetworkInfo network) {
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, videoAd(VideoActivity.class, network)).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return screen;
    }

    @Test
    public void onMobileDataItAsksFirstAndWithNoNetworkItSaysSo() {
        VideoActivity screen = startOn(network(ConnectivityManager.TYPE_MOBILE));
        // The latest dialog is the notice; cancelling it must finish the screen without any
        // service being started.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof VideoPlayNoticeDialog && notice.isShowing());
        notice.findViewById(R.id.play_video_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedService());

        // A null network means no active connection: the screen must toast network_error and
        // finish.
        screen = startOn(null);
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOlderScreenStreamsAndCachesTheSameAd() throws InterruptedException {
        // Collects every MediaPlayer created, in creation order, so the first one can be checked
        // after the surface comes back.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<VideoActivity1> screen = Robolectric.buildActivity(VideoActivity1.class,
                videoAd(VideoActivity1.class, network(ConnectivityManager.TYPE_WIFI))).setup();
        // A slow stream: it takes 3 s to prepare, and the main thread does not wait for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(5000, 3000));
        // Robolectric makes no surface: the test tells the screen that its surface is there.
        SurfaceView surface = screen.get().findViewById(R.id.videoView);
        // Calls surfaceCreated on every callback the screen registered on the fake holder; run a
        // second time, it acts as a surface made anew when the screen returns.
        Runnable surfaceCreated = () -> {
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        };
        surfaceCreated.run();
        long start = SystemClock.uptimeMillis();
        // With a 3000 ms preparation, idling 500 ms must move the clock by exactly 500 ms, proving
        // the screen did not block the main looper on prepare.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(start + 500, SystemClock.uptimeMillis());
        // A further 3000 ms takes the total past the 3 s preparation, so the 5000 ms duration
        // shows as "00:05" and the caching service has been started with type 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("00:05", ((TextView) screen.get().findViewById(R.id.video_duration)).getText().toString());
        assertEquals(1, shadowOf(screen.get()).getNextStartedService().getIntExtra("type", 0));
        // Back from the background, a new surface plays the video again, and the first player is let go.
        surfaceCreated.run();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Player 0 was made for the first surface; END means it was released once the second
        // surface arrived.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // The thread that ticks the seek bar ends with the screen.
        Thread ticks = ReflectionHelpers.getField(screen.get(), "myThread");
        // join waits at most 3 s; isAlive false afterwards shows the thread ended rather than the
        // join timing out.
        ticks.join(3000);
        assertFalse(ticks.isAlive());
    }
}
