/*
 * Checks that PagerSlidingTab builds one tab per pager page, labelled with the page title. Tapping
 * a tab must show its page, and paging must move the selection along. The TabActivity below sets
 * up the tab strip above a pager of three blank fragments. The test binds the pager a second time
 * to show that the tabs are rebuilt rather than added to.
 */
package com.evdatix.shopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.shopping.adapter.FragmentTabAdapter;
import com.evdatix.shopping.util.PagerSlidingTab;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PagerSlidingTabTest extends ShoppingTestBase {

    /** A pager with three fragments under its tabs, set up as the search result screen does. */
    public static class TabActivity extends FragmentActivity {
        /**
         * Package-private so the test can reach the strip and the pager straight from the
         * activity.
         */
        PagerSlidingTab tabs;
        ViewPager pager;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            tabs = new PagerSlidingTab(this, null);
            pager = new ViewPager(this);
            // FragmentPagerAdapter adds its fragments to the pager's container id, so the pager
            // needs a real id before the adapter is set.
            pager.setId(View.generateViewId());
            // The tab strip gets a fixed height of 120 pixels, and the pager fills the rest of the
            // column.
            root.addView(tabs, LinearLayout.LayoutParams.MATCH_PARENT, 120);
            root.addView(pager, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            setContentView(root);
            List<Fragment> fragments = Arrays.asList(new Fragment(), new Fragment(), new Fragment());
            pager.setAdapter(new FragmentTabAdapter(this, getSupportFragmentManager(), fragments,
                    Arrays.asList("New", "Sales", "Price")));
            // The pager is bound only after its adapter is set, so the strip can read three pages
            // and their titles. refreshTabs then marks page 0's tab.
            tabs.setViewPager(pager);
            pager.setCurrentItem(0);
            tabs.refreshTabs();
        }
    }

    @Test
    public void tabsShowThePageTitlesAndATapShowsItsPage() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().visible().get();
        // Binding the same pager again rebuilds the tabs without adding any.
        activity.tabs.setViewPager(activity.pager);
        // The strip's first child is the row that holds one tab view per page, in page order.
        LinearLayout row = (LinearLayout) activity.tabs.getChildAt(0);
        assertEquals(3, row.getChildCount());
        assertEquals("Sales", ((TextView) row.getChildAt(1)).getText().toString());

        // Tapping the third tab has to move the pager to index 2 and mark that tab as selected.
        row.getChildAt(2).performClick();
        assertEquals(2, activity.pager.getCurrentItem());
        assertTrue(row.getChildAt(2).isSelected());

        // Paging moves the selected tab along.
        activity.pager.setCurrentItem(1);
        assertTrue(row.getChildAt(1).isSelected());
        assertFalse(row.getChildAt(2).isSelected());
    }
}
