/*
 * Exercises PullToRefreshScrollView and PullToRefreshStaggeredGridView with synthetic touch
 * gestures, recording which refresh callbacks fire. show() attaches the listener, sets the view as
 * content and idles so it is laid out before any touch. press() starts a gesture and moves the
 * finger in five equal steps, and touch() stamps each event 100 ms after the last from the shared
 * downTime and moves. drag() adds the lift, and idle() runs the main looper a second so scroll
 * animations settle.
 */
package com.evdatix.shopping.library;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evdatix.shopping.ShoppingTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drags real touch events through the pull-to-refresh views, laid out in an activity. */
public class PullToRefreshTest extends ShoppingTestBase {

    /**
     * Callback names in firing order; tests compare the whole list, so an extra or repeated
     * refresh fails them.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    /**
     * downTime and moves belong to the gesture in progress: press resets them and touch advances
     * moves, so a lone later touch continues the same gesture.
     */
    private long downTime;
    private int moves;

    @Before
    public void startActivity() {
        // visible() attaches the window, so content set later is measured and laid out when the
        // looper idles.
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
    }

    private <V extends View, P extends PullToRefreshBase<V>> P show(P view) {
        // OnRefreshListener2 gives separate callbacks for each end, so calls tells a header
        // refresh from a footer one.
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<V>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
                calls.add("up");
            }
        });
        activity.setContentView(view);
        idle();
        return view;
    }

    /** A scroll view whose content is far longer than the screen. */
    private PullToRefreshScrollView scrollView() {
        PullToRefreshScrollView view = new PullToRefreshScrollView(activity, null);
        View content = new View(activity);
        // Both the minimum height and the layout params give 2000 px, keeping the content far
        // taller than the screen so it can scroll.
        content.setMinimumHeight(2000);
        view.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        return show(view);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Each event comes 100 ms after the one before, as a slow finger's. */
    private void touch(View view, int action, float y) {
        // All events share downTime and x = 100; the third event of a gesture, for example, is
        // stamped downTime + 200.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 100 * moves++, action, 100, y, 0));
    }

    /** Puts a finger down at from and moves it to to, in steps. */
    private void press(View view, float from, float to) {
        downTime = SystemClock.uptimeMillis();
        moves = 0;
        touch(view, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 5; i++) {
            // Five equal moves end exactly at the target; from 50 to 120 they go to 64, 78, 92,
            // 106 and 120.
            touch(view, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5);
        }
    }

    private void drag(View view, float from, float to) {
        press(view, from, to);
        touch(view, MotionEvent.ACTION_UP, to);
    }

    private static void assertShows(View layout, String label) {
        ArrayList<View> found = new ArrayList<>();
        layout.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The label doubles as the failure message, and exactly one matching view is required.
        assertEquals(label, 1, found.size());
    }

    @Test
    public void pullDownPastTheHeaderRefreshesUntilComplete() {
        PullToRefreshScrollView view = scrollView();
        view.getLoadingLayoutProxy(true, false).setRefreshingLabel("Fetching page 1");
        // The content follows the finger at half speed: 35 px is short of the 60 px header.
        drag(view, 50, 120);
        assertEquals(Collections.emptyList(), calls);
        assertFalse(view.isRefreshing());

        // 200 px of finger travel gives 100 px at half speed, past the 60 px header, so lifting
        // the finger starts the pull-down refresh.
        drag(view, 50, 250);
        assertEquals(Arrays.asList("down"), calls);
        assertTrue(view.isRefreshing());
        // Child 0 is where the header is looked for; it shows the label set through the
        // header-only proxy.
        assertShows(view.getChildAt(0), "Fetching page 1");
        // No second refresh while one runs.
        drag(view, 50, 250);
        assertEquals(Arrays.asList("down"), calls);

        view.onRefreshComplete();
        idle();
        assertFalse(view.isRefreshing());
        // After completion the view is back at scroll 0 and the header shows its default label
        // again.
        assertEquals(0, view.getScrollY());
        assertShows(view.getChildAt(0), "Pull down to refresh");
    }

    @Test
    public void pullUpAtTheEndLoadsMore() {
        PullToRefreshScrollView view = scrollView();
        view.getLoadingLayoutProxy(false, true).setRefreshingLabel("Fetching page 2");
        // Short of the end, pulling up only scrolls the content.
        drag(view, 400, 200);
        // Idling lets the content's scroll settle before checking that no callback ran.
        idle();
        assertEquals(Collections.emptyList(), calls);

        // Scrolling the inner view to 2000 puts it at its end, so the same upward drag now pulls
        // the footer.
        view.refreshableView.scrollTo(0, 2000);
        drag(view, 400, 200);
        assertEquals(Arrays.asList("up"), calls);
        assertTrue(view.isRefreshing());
        // The footer is looked for at child 2 and shows the label set through the footer-only
        // proxy.
        assertShows(view.getChildAt(2), "Fetching page 2");
    }

    @Test
    public void onRefreshCompleteWhenNotRefreshingDoesNothing() {
        PullToRefreshScrollView view = scrollView();
        view.onRefreshComplete();
        idle();
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getScrollY());

        // A pull under way goes on to refresh.
        press(view, 50, 250);
        // press leaves the finger down; completing now, before the lift, must not cancel the pull,
        // so the lift below still refreshes.
        view.onRefreshComplete();
        touch(view, MotionEvent.ACTION_UP, 250);
        assertEquals(Arrays.asList("down"), calls);
        assertTrue(view.isRefreshing());
    }

    @Test
    public void gridPullsDownAtTheTopAndUpAtTheEnd() {
        PullToRefreshStaggeredGridView view = new PullToRefreshStaggeredGridView(activity, null);
        List<String> items = new ArrayList<>();
        // Forty items fill more than the screen, so the grid is not at its end at first.
        for (int i = 0; i < 40; i++) {
            items.add("goods " + i);
        }
        view.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        show(view);

        drag(view, 50, 250);
        assertEquals(Arrays.asList("down"), calls);
        view.onRefreshComplete();
        idle();

        // Dragging up from the top only scrolls the grid, so calls keeps the single "down".
        drag(view, 400, 200);
        idle();
        assertEquals(Arrays.asList("down"), calls);
        // Selecting the last item, index 39, moves the grid to its end so the next upward drag
        // loads more.
        view.refreshableView.setSelection(39);
        idle();
        drag(view, 400, 200);
        assertEquals(Arrays.asList("down", "up"), calls);
    }

}
