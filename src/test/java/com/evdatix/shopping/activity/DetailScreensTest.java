/*
 * Starts GoodsDetailActivity and BannerDetailActivity with the extras they read, waits for their
 * data to load from the BackendServer, and checks the rendered fields through text. Each test
 * first waits on one value that appears only after loading, then reads the rest without waiting
 * further.
 */
package com.evdatix.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.shopping.Backend;
import com.evdatix.shopping.R;
import com.evdatix.shopping.ShoppingTestBase;
import com.evdatix.shopping.model.BannerDetailCommentsModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The goods-detail and topic-detail screens, started with their extras, show the catalogue's goods 1 and topic 1. */
public class DetailScreensTest extends ShoppingTestBase {

    @Test
    public void goodsDetailShowsTheGoodsItsImagesAndItsTabs() throws Exception {
        // Called only for its effect before the screen starts; the server object is not used.
        Backend.server();
        // source_id is given as the String "1", not as an int.
        Intent goods = new Intent().putExtra("main_image", "http://img.shop.example/files/goods1.png").putExtra("source_id", "1");
        GoodsDetailActivity screen = Robolectric.buildActivity(GoodsDetailActivity.class, goods).setup().visible().get();
        // The goods name is the sign that the detail has loaded.
        Backend.await(() -> text(screen, R.id.goods_detail_goods_name_txt).equals("Cotton T-shirt"));

        assertEquals("59.00", text(screen, R.id.goods_detail_price));
        assertEquals("Sold 53", text(screen, R.id.goods_detail_sales_quantity_txt));
        assertEquals("In stock 30", text(screen, R.id.goods_detail_remain_store_txt));
        assertEquals("Reviews (12)", text(screen, R.id.comment_count_txt));
        assertEquals("Stride Store", text(screen, R.id.goods_small_name));
        // Two image pages in the detail's ViewPager.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.goods_detail_vp)).getAdapter().getCount());
        // The tab strip's first child holds the tab views.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.goods_detail_tab)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Size guide", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void topicDetailShowsItsCountsItsGroupedCellsThenItsComments() throws Exception {
        Backend.server();
        BannerDetailActivity screen = Robolectric.buildActivity(BannerDetailActivity.class, new Intent().putExtra("id", "1")).setup().visible().get();
        ListView comments = screen.findViewById(R.id.home_banner_detail_listview);
        // Two comment rows mark the load as done.
        Backend.await(() -> comments.getCount() == 2);

        assertEquals("Summer picks", text(screen, R.id.home_banner_detail_title_tv));
        assertEquals("2", text(screen, R.id.home_banner_detail_comment_num_tv));
        assertEquals("1520", text(screen, R.id.home_banner_detail_scan_num_tv));
        assertEquals("36", text(screen, R.id.home_banner_detail_collect_num_tv));
        // Each "cell" heads the cells after it, across items: two groups of two and one.
        ExpandableListAdapter cells = ((ExpandableListView) screen.findViewById(R.id.home_banner_detail_exlistview)).getExpandableListAdapter();
        // Two groups, of two cells and one, three cells in all.
        assertEquals(2, cells.getGroupCount());
        assertEquals(2, cells.getChildrenCount(0));
        assertEquals(1, cells.getChildrenCount(1));
        // Position 1 is the second comment, and its component carries the user name.
        assertEquals("Leo", ((BannerDetailCommentsModel.BannerCommentComponent) comments.getItemAtPosition(1)).getComponent().getUserName());
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * screen has no such view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
