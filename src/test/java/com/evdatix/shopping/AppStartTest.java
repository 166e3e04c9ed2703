/*
 * Checks two app-wide behaviours under Robolectric: that the manifest's application is the app's
 * Application and keeps the saved locale through a configuration change, and that a left-edge
 * swipe finishes an activity only when its own class carries @ParallaxBack.
 */
package com.evdatix.shopping;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.util.LocaleUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends ShoppingTestBase {

    @Test
    public void manifestApplicationHandsOverToTheDelegate() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Application here is the app's class in this package, not android.app.Application.
        assertTrue(app instanceof Application);
        // MyTinkerApplication.onCreate initialised ShareSDK.
        assertNotNull(ShareSDK.getPlatform("QQ"));
        // A configuration change goes through Tinker to the delegate, which puts the saved locale back.
        LocaleUtil.setLanguage(app, Locale.KOREA);
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(Locale.US);
        app.onConfigurationChanged(config);
        assertEquals(Locale.KOREA, app.getResources().getConfiguration().getLocales().get(0));
    }

    @ParallaxBack(edge = ParallaxBack.Edge.LEFT)
    public static class SwipeActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new View(this));
        }
    }

    /**
     * Inherits SwipeActivity's layout but, as the second assertion expects, not the swipe-back
     * behaviour.
     */
    public static class PlainActivity extends SwipeActivity {
    }

    private static boolean finishedBySwipeFromLeftEdge(Class<? extends Activity> type) {
        // visible() attaches the window so the decor view has a width for the gesture.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup().visible();
        Activity activity = controller.get();
        int width = activity.getWindow().getDecorView().getWidth();
        long t = SystemClock.uptimeMillis();
        // The gesture starts at x 2, inside the left edge, at y 100.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 100, 0));
        // With width 1080 the moves run over x 20..640 in 20 px steps and the up lands at 648.
        for (int x = 20; x < width * 3 / 5; x += 20) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + width, MotionEvent.ACTION_UP, width * 3 / 5, 100, 0));
        return activity.isFinishing();
    }

    @Test
    public void swipeFromTheLeftEdgeFinishesOnlyAnnotatedActivities() {
        assertTrue(finishedBySwipeFromLeftEdge(SwipeActivity.class));
        assertFalse(finishedBySwipeFromLeftEdge(PlainActivity.class));
    }
}
