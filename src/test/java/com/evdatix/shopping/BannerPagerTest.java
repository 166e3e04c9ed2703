/*
 * Checks that both banner adapters keep at most three page views attached while a pager is stepped
 * to page 20, one page at a time and without animation. Each adapter gets its own new pager, which
 * becomes the activity's content before the adapter is set. The main looper is idled after every
 * move so the pager's queued layout and page removal finish before the next step.
 */
package com.evdatix.shopping;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.evdatix.shopping.adapter.BannerPagerAdapter;
import com.evdatix.shopping.adapter.VideoAdAdapter;
import com.evdatix.shopping.model.LocalAdInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BannerPagerTest extends ShoppingTestBase {

    @Test
    public void anEndlessBannerKeepsOnlyThePagesAroundTheCurrentOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        LinkedList<LocalAdInfoModel> ads = new LinkedList<>();
        // Three ads, with ids 1 to 3, are enough for the adapters to page through as an endless
        // banner.
        for (int i = 1; i <= 3; i++) {
            LocalAdInfoModel ad = new LocalAdInfoModel();
            ad.setAdId(i);
            ad.setAdTitle("ad " + i);
            ads.add(ad);
        }
        // The Recommend tab's video banner, and the image banner of the Home and Category tabs.
        for (PagerAdapter adapter : List.of(new VideoAdAdapter(activity, ads, 2), new BannerPagerAdapter(activity, ads, 1))) {
            ViewPager pager = new ViewPager(activity);
            activity.setContentView(pager);
            pager.setAdapter(adapter);
            // Moving one page at a time from 1 to 20 makes the pager create and drop pages at
            // every step, not only once.
            for (int page = 1; page <= 20; page++) {
                pager.setCurrentItem(page, false);
                shadowOf(getMainLooper()).idle();
            }
            assertEquals(20, pager.getCurrentItem());
            // ViewPager's default offscreen limit of one keeps the current page and one on each
            // side, so any more attached children means that pages left behind were never removed.
            assertTrue("pages kept: " + pager.getChildCount(), pager.getChildCount() <= 3);
        }
    }
}
