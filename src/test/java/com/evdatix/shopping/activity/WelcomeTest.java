/*
 * Runs the splash screen, WelcomeActivity, under Robolectric with the test backend serving one
 * splash ad, and checks which screen or service it opens. splash() stores the ad JSON that ad()
 * writes, resets AppCache.splashPid, then builds a fresh activity. The splash works on main-looper
 * timers, so runUntil moves the clock on 200 ms at a time while polling. next() takes started
 * intents off the shadow's queue.
 */
package com.evdatix.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.evdatix.shopping.Backend;
import com.evdatix.shopping.R;
import com.evdatix.shopping.ShoppingTestBase;
import com.evdatix.shopping.contant.AppCache;
import com.evdatix.shopping.server.BackendServer;
import com.evdatix.shopping.service.DownLoadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeTest extends ShoppingTestBase {

    /**
     * The video test checks that the VideoView received exactly this URI.
     */
    private static final String VIDEO = "http://img.shop.example/files/video.mp4";
    /**
     * Used to reach the ConnectivityManager whose shadow the video test sets to Wi-Fi.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Runs the splash's clock on until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        Backend.await(() -> {
            // Each check first advances the main looper, so a countdown step or delayed start due
            // within 200 ms runs before the condition is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** The splash started as the launcher in a new process, the server giving these splash ads. */
    private WelcomeActivity splash(String ads) throws Exception {
        // Stored under module 3, the same module ad() writes into each entry.
        Backend.server().putAds(3, ads);
        // Reset before every build, so several splashes in one test, as in the loop below, each
        // start from splashPid 0.
        AppCache.splashPid = 0;
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static String ad(int adType, int contentType, String detailUrl) {
        // Always a one-element array with id 30 and sort 1. Only adType, contentType and detailUrl
        // vary, and detailUrl is pasted in unescaped, so it must not contain a quote.
        return "[{id: 30, adModule: 3, adTitle: 'Splash', adType: " + adType + ", contentType: " + contentType
                + ", detailUrl: '" + detailUrl + "', imageUrl: 'http://img.shop.example/files/splash.png', sort: 1}]";
    }

    private static Intent next(WelcomeActivity activity) {
        // Robolectric removes the intent it returns, so each start is seen only once and callers
        // keep it in a holder.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anImageAdCountsDownIntoTheMainScreen() throws Exception {
        WelcomeActivity activity = splash(ad(1, 0, "http://shop.example/promo/30"));
        TextView countDown = activity.findViewById(R.id.welcome_tv);
        runUntil(() -> countDown.getVisibility() == View.VISIBLE);
        assertEquals("3 s", countDown.getText().toString());
        Intent[] started = new Intent[1];
        // The intent is captured inside the condition because next() consumes it; started[0] keeps
        // the one that ended the wait.
        runUntil(() -> (started[0] = next(activity)) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // The label reads 0 s when the main screen starts, so the count ran all the way down from
        // 3 s.
        assertEquals("0 s", countDown.getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoAdAVideoAdOffWifiOrAnAdOfType3ItFadesIntoTheMainScreen() throws Exception {
        // An empty list, a video ad in a test that sets no Wi-Fi, and an ad of type 3 each skip
        // the countdown, so welcome_tv stays GONE.
        for (String ads : new String[] {"[]", ad(2, 0, VIDEO), ad(3, 0, "http://shop.example/promo/30")}) {
            WelcomeActivity activity = splash(ads);
            Intent[] started = new Intent[1];
            runUntil(() -> (started[0] = next(activity)) != null);
            assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals(View.GONE, activity.findViewById(R.id.welcome_tv).getVisibility());
        }
    }

    @Test
    public void aTapOnTheAdOpensWhatItsKindAsksFor() throws Exception {
        WelcomeActivity page = splash(ad(1, 0, "http://shop.example/promo/30"));
        runUntil(() -> page.findViewById(R.id.welcome_tv).getVisibility() == View.VISIBLE);
        // welcome_click is the tap target over the ad; with contentType 0 the detail URL opens in
        // WebViewActivity with type extra 0.
        page.findViewById(R.id.welcome_click).performClick();
        Intent web = next(page);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(0, web.getIntExtra("type", -1));

        // contentType 1 with an apk URL starts DownLoadService instead of an activity.
        WelcomeActivity apk = splash(ad(1, 1, "http://img.shop.example/files/shopping.apk"));
        runUntil(() -> apk.findViewById(R.id.welcome_tv).getVisibility() == View.VISIBLE);
        apk.findViewById(R.id.welcome_click).performClick();
        assertEquals(DownLoadService.class.getName(), shadowOf(apk).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void onWifiAVideoAdPlaysReportsItsShowMutesAndOpensOnATap() throws Exception {
        // Wi-Fi is made the active network before the splash is built; the loop test above shows a
        // video ad without it never plays.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BackendServer server = Backend.server();
        // Counting existing records first means the wait below needs a show reported by this
        // splash, not an earlier one.
        int shows = server.records("/ad/adShow").size();
        WelcomeActivity activity = splash(ad(2, 0, VIDEO));
        TextView mute = activity.findViewById(R.id.welcome_close_voice);
        VideoView video = activity.findViewById(R.id.welcome_video);
        runUntil(() -> video.getVisibility() == View.VISIBLE);
        // Robolectric plays no video: the test tells the splash that its player is prepared.
        assertEquals(VIDEO, shadowOf(video).getVideoURIString());
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // The countdown appears only once the player has reported prepared.
        runUntil(() -> activity.findViewById(R.id.welcome_tv).getVisibility() == View.VISIBLE);
        Backend.await(() -> server.records("/ad/adShow").size() > shows);

        mute.performClick();
        assertEquals("声音已关闭", mute.getText().toString());
        activity.findViewById(R.id.welcome_click).performClick();
        // With a video ad the tap opens VideoActivity rather than the web page.
        assertEquals(VideoActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
