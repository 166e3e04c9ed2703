/*
 * Drives the whole app headless under Robolectric. main starts a BackendServer on a free port,
 * routes the app's http traffic to it through the proxy properties, and runs start() as a JUnit
 * test, whose failures give exit code 1. start() walks the screens in the order a user meets them,
 * using run() to advance time and show() to print each screen's visible text.
 */
package com.evdatix.shopping;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdatix.shopping.activity.BannerDetailActivity;
import com.evdatix.shopping.activity.GoodsDetailActivity;
import com.evdatix.shopping.activity.MainActivity;
import com.evdatix.shopping.server.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine (README): Robolectric stands in for a phone. As Android does, it
 * creates the application class the manifest names, grants the permissions an install grants,
 * and starts the launcher activity; the splash runs its course into the main screen, whose
 * request for READ_PHONE_STATE is answered as a user tapping Allow. It prints, screen by screen,
 * what each shows (its visible texts), then opens the goods and topic details and stops. The
 * backend stand-in (stubs/server) runs in this process, and http.proxyHost/http.proxyPort send it
 * every http request of the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    /**
     * Labels for the output only, in the same order as tabButtons in start().
     */
    private static final String[] TABS = {"Home", "Recommend", "Category", "Me"};

    public static void main(String[] args) throws Exception {
        // Port 0 lets the system choose a free port, which port() then reports.
        BackendServer server = new BackendServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.out.println("Backend stand-in: 127.0.0.1:" + server.port());
        // JUnitCore honours @RunWith, so start() runs inside a Robolectric sandbox.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The start failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Lets the app run for a while: its clock and the replies of the stand-in. */
    private static void run(int millis) throws InterruptedException {
        // Each step advances the main looper's clock by 100 ms and then sleeps 30 ms of real time,
        // so replies arriving on network threads can be posted before the next step; run(2000) is
        // 20 steps, 2 s of app time and about 0.6 s of real time.
        for (int t = 0; t < millis; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private static void visibleTexts(View view, List<String> texts) {
        // isShown is false if the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false for a view lying wholly off screen, such as a pager page
        // beside the current one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            // Newlines become spaces so each screen prints as one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void show(String screen, View root) {
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("[" + screen + "] " + String.join(" | ", texts));
    }

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (" + app.getPackageName() + "), locale "
                + app.getResources().getConfiguration().getLocales().get(0));
        // A device: the process has a pid, the storage is mounted, and the install granted the
        // normal permissions; READ_PHONE_STATE and storage are asked for at run time.
        ShadowProcess.setPid(4242);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);

        // The same query a home screen makes: the main, launcher activity of this package; get(0)
        // takes the first match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        System.out.println("Launcher: " + found.activityInfo.name);
        launcher.setClassName(app, found.activityInfo.name);
        // setup() runs create, start, postCreate, resume and visible.
        Activity splash = Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        Intent next = null;
        // Polls every 500 ms of app time for at most 40 rounds (20 s), printing the splash each
        // round until it starts another activity.
        for (int t = 0; next == null && t < 20000; t += 500) {
            run(500);
            show(splash.getClass().getSimpleName(), splash.getWindow().getDecorView());
            // getNextStartedActivity removes the intent it returns, so each started intent is seen
            // once.
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("The splash did not lead on within 20 s");
        }
        System.out.println("Splash -> " + next.getComponent().getClassName());

        // Built from the splash's intent, so the main screen gets whatever extras the splash put
        // on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Takes the first permission of the main screen's last request.
        String asked = shadowOf(main).getLastRequestedPermission().requestedPermissions[0];
        System.out.println("MainActivity asks for " + asked + ": Allow");
        // Granted before the result is delivered, so a later permission check by the app agrees
        // with the Allow.
        shadowOf(app).grantPermissions(asked);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[]{asked},
                new int[]{PackageManager.PERMISSION_GRANTED});
        int[] tabButtons = {R.id.main_home_tv, R.id.main_cart_tv, R.id.main_category_tv, R.id.main_user_tv};
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(tabButtons[i]).performClick();
            run(2000);
            View page = null;
            // The current page is the shown child whose left edge sits at the pager's scroll
            // offset: with width 1080 on page 2, scrollX 2160 matches the child laid out at 2160.
            for (int c = 0; c < pager.getChildCount(); c++) {
                View child = pager.getChildAt(c);
                if (child.getLeft() - pager.getScrollX() == 0 && child.isShown()) {
                    page = child;
                }
            }
            // With no child matched, the whole pager is printed.
            show("MainActivity: " + TABS[i] + " tab", page != null ? page : pager);
        }
        List<String> bar = new ArrayList<>();
        for (int id : tabButtons) {
            visibleTexts(main.findViewById(id), bar);
        }
        System.out.println("[MainActivity: bottom bar] " + String.join(" | ", bar));

        // Nothing in the app opens the goods and topic details: they are opened with the extras they read.
        Activity goods = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent()
                .putExtra("main_image", "http://img.shop.example/files/goods1.png").putExtra("source_id", "1")).setup().visible().get();
        // visible() above attaches the window, which isShown and getGlobalVisibleRect in show
        // need.
        run(2000);
        show("GoodsDetailActivity: goods 1", goods.getWindow().getDecorView());
        Activity topic = Robolectric.buildActivity(BannerDetailActivity.class, new Intent().putExtra("id", "1")).setup().visible().get();
        run(2000);
        show("BannerDetailActivity: topic 1", topic.getWindow().getDecorView());
    }
}
