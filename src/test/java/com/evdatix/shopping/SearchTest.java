/*
 * Runs a search from the keyboard through to the result screen's three tabs, with replies from the
 * stub server. A search word is sent, the history and started intent are checked, and each tab's
 * grid is loaded. The test then pages past the end and taps to collect while logged in. A second
 * test hands empty replies straight to the tabs' handlers, first while the screen is open and then
 * after it is destroyed. Handler fields are read by their names, which differ between tabs.
 */
package com.evdatix.shopping;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.shopping.activity.SearchActivity;
import com.evdatix.shopping.activity.SearchResultActivity;
import com.evdatix.shopping.library.PullToRefreshStaggeredGridView;
import com.evdatix.shopping.library.wallfulls.StaggeredGridView;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.util.SharedPrefsUtil;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ShoppingTestBase {

    @Test
    public void aWordSentFromTheKeyboardShowsItsResultsAndPagesThePriceTabToTheEnd() throws Exception {
        Backend.server();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        EditText input = search.findViewById(R.id.search_input);
        input.setText("phone");
        // The soft keyboard's Send: no key event.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);

        // Only peeks, so the intent stays queued for getNextStartedActivity on the next line.
        Backend.await(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("phone", results.getStringExtra("query"));
        ListView history = search.findViewById(R.id.search_lv);
        // The word just searched must be the only history row and the first child of the list.
        assertEquals(1, history.getAdapter().getCount());
        TextView row = history.getChildAt(0).findViewById(R.id.search_history_content);
        assertEquals("phone", row.getText().toString());

        // The result screen is built from the same intent the search screen started, so it gets
        // the query extra.
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, results).setup().visible().get();
        assertEquals("phone", ((TextView) screen.findViewById(R.id.top_name_tv)).getText().toString());
        ViewPager pager = screen.findViewById(R.id.vp_category);
        // The New tab is shown first and loads by itself: newest first.
        StaggeredGridView newest = grid(pager, 0);
        Backend.await(() -> newest.getCount() == 3);
        // Goods 14 heads the New tab, which sorts newest first.
        assertEquals(14, ((HomeGoodsModel.GoodsInfo) newest.getAdapter().getItem(0)).getId());

        // Moving without animation lets the price tab's page be built before grid() waits for it.
        pager.setCurrentItem(2, false);
        StaggeredGridView cheapest = grid(pager, 2);
        Backend.await(() -> cheapest.getCount() == 3);
        assertEquals("Phone case", ((HomeGoodsModel.GoodsInfo) cheapest.getAdapter().getItem(0)).getCommodityName());
        // All three fit one page: the next asks past the end, and the server says there is no more.
        while (cheapest.canScrollVertically(1)) {
            cheapest.scrollListBy(100);
        }
        pullUp((PullToRefreshStaggeredGridView) cheapest.getParent());
        Backend.await(() -> "No more data was obtained".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, cheapest.getCount());

        // Back on New, whose page is built anew with its goods: a logged-in tap on a collect box.
        SharedPrefsUtil.saveUserObject(screen, new HashMap<>(Map.of("token", "t", "login_time", System.currentTimeMillis())));
        // Going back to tab 0 makes its page view anew, so grid() is called again instead of
        // reusing the earlier grid.
        pager.setCurrentItem(0, false);
        StaggeredGridView rebuilt = grid(pager, 0);
        Backend.await(() -> rebuilt.findViewById(R.id.goods_gridview_item_cb) != null);
        // Passes as long as the collect tap runs without throwing.
        rebuilt.findViewById(R.id.goods_gridview_item_cb).performClick();
    }

    @Test
    public void aWordThatNowFindsNothingEmptiesItsTabAndRepliesAfterTheScreenClosesAreDropped() throws Exception {
        Backend.server();
        ActivityController<SearchResultActivity> screen = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("query", "phone")).setup().visible();
        ViewPager pager = screen.get().findViewById(R.id.vp_category);
        // Tab 1 sorts by sales and loads on its own once it is shown.
        pager.setCurrentItem(1, false);
        StaggeredGridView bestSelling = grid(pager, 1);
        Backend.await(() -> bestSelling.getCount() == 3);
        // A pull-down asks for page 1 again, and the server finds nothing for the word any more.
        ReflectionHelpers.setField(tab(pager, 1), "currentPage", 1);
        // The best-selling tab keeps its handler in a field named "handler".
        nothing(tab(pager, 1), "handler");
        assertEquals(0, bestSelling.getCount());

        // The screen closes with replies on their way: they come back to tabs that have gone.
        screen.pause().stop().destroy();
        // The New tab's handler field is named "mHandler".
        nothing(tab(pager, 0), "mHandler");
        nothing(tab(pager, 1), "handler");
    }

    /**
     * Expects getItem to return the fragment instance that the pager shows, since callers read its
     * view and fields.
     */
    private static Fragment tab(ViewPager pager, int tab) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    /** The server's answer with no goods, handed to the tab as the network layer does. */
    private static void nothing(Fragment tab, String field) {
        // The message uses code 213 with an empty list of goods, and idling the main looper makes
        // the handler run it before this returns.
        Handler handler = ReflectionHelpers.getField(tab, field);
        handler.sendMessage(Backend.nothing(handler, 213, HomeGoodsModel.class, "goods"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the fragment's view exists, then takes child 1 of its pull-to-refresh wrapper,
     * which is the grid itself.
     */
    private static StaggeredGridView grid(ViewPager pager, int tab) throws InterruptedException {
        Fragment fragment = tab(pager, tab);
        Backend.await(() -> fragment.getView() != null);
        View page = fragment.getView();
        return (StaggeredGridView) ((PullToRefreshStaggeredGridView) page.findViewById(R.id.fragment_category_default_sgv)).getChildAt(1);
    }

    /** A finger drags up from the grid's end, past the footer's height, and lets go. */
    private static void pullUp(View view) {
        // Every event shares one down time. Starting at y=400, five moves of 60 pixels each reach
        // y=100, 300 pixels up in all, and the finger lifts there 600 ms after it went down.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, 400 - 60 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
