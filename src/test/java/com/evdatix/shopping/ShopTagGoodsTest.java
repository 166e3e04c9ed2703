/*
 * Opens shop 3's hot-recommend tag and checks its four goods against the stub server. A goods item
 * opens its page in the app's web view, and closing that page reports the visit. A logged-out
 * collect tap asks for login, and collect taps after login change the goods' count. An empty first
 * page must empty the grid. openTag starts the server and stores the screen, which the tests and
 * the collect helper then use.
 */
package com.evdatix.shopping;

import android.content.Intent;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;

import com.evdatix.shopping.activity.LoginActivity;
import com.evdatix.shopping.activity.RecommendHotInfosActivity;
import com.evdatix.shopping.activity.WebViewActivity;
import com.evdatix.shopping.adapter.GoodsGridAdapter;
import com.evdatix.shopping.library.PullToRefreshStaggeredGridView;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.server.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The goods of a hot-recommend shop tag: the four goods of shop 3 in the catalogue. */
public class ShopTagGoodsTest extends ShoppingTestBase {

    private RecommendHotInfosActivity screen;

    /**
     * Child 1 of the pull-to-refresh wrapper is the grid, and this returns only once all four
     * goods are loaded.
     */
    private GridView openTag() throws Exception {
        Backend.server();
        Intent tag = new Intent().putExtra("shop_id", 3).putExtra("title", "Volt Flagship");
        screen = Robolectric.buildActivity(RecommendHotInfosActivity.class, tag).setup().visible().get();
        GridView goods = (GridView) ((PullToRefreshStaggeredGridView) screen.findViewById(R.id.recommend_tag_sgv)).getChildAt(1);
        Backend.await(() -> goods.getCount() == 4);
        return goods;
    }

    @Test
    public void aGoodsItemOpensItsPageAndTheVisitIsReportedWhenThePageCloses() throws Exception {
        GridView goods = openTag();
        // Goods 2 comes from origin 3: its own page in the app.
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, page).setup();
        WebView view = web.get().findViewById(R.id.webview_content);
        assertEquals("http://shop.example/goods/2", shadowOf(view).getLastLoadedUrl());
        // The web view must never allow mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        // The visit count is taken before the page closes, so only the report sent on destroy is
        // counted.
        BackendServer server = Backend.server();
        int before = server.records("/goods/addBrowseRecod").size();
        web.pause().stop().destroy();
        Backend.await(() -> server.records("/goods/addBrowseRecod").size() > before);
        JsonObject visit = server.records("/goods/addBrowseRecod").get(before);
        assertEquals(2, visit.get("commodityId").getAsInt());
        // The report names goods 2 with fromWhere 4.
        assertEquals(4, visit.get("fromWhere").getAsInt());

        // A Taobao goods item with neither an asin nor an address opens no page.
        HomeGoodsModel.GoodsInfo bare = new Gson().fromJson("{id: 99, originId: 1}", HomeGoodsModel.GoodsInfo.class);
        // A goods item with origin 1 and neither an asin nor an address starts no activity when
        // clicked.
        new GoodsGridAdapter(screen, List.of(bare), 4).onItemClick(goods, null, 0, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void collectingAsksForLoginThenCountsTheGoodsAndASecondTapCancels() throws Exception {
        GridView goods = openTag();
        HomeGoodsModel.GoodsInfo item = (HomeGoodsModel.GoodsInfo) goods.getAdapter().getItem(0);
        // The count is read from the same GoodsInfo object the adapter holds, so later waits see
        // changes from the replies.
        int count = item.getCollectNum();

        // Logged out, the first tap starts the login screen, which is built from that intent and
        // logged in with QQ.
        collect(goods);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.login_qq_img).performClick();
        Backend.await(login::isFinishing);

        collect(goods);
        // Waits on the count changing rather than the box, since the box flips at once. Only after
        // the reply is in will the next tap cancel the collect.
        Backend.await(() -> item.getCollectNum() == count + 1);
        // The reply was taken in: the next tap cancels.
        collect(goods);
        Backend.await(() -> item.getCollectNum() == count);
    }

    @Test
    public void aFirstPageWithNothingOnItEmptiesTheGrid() throws Exception {
        GridView goods = openTag();
        // A pull-down asks for page 1 again, and the server has no goods left for the tag.
        ReflectionHelpers.setField(screen, "page_no", 1);
        Handler handler = ReflectionHelpers.getField(screen, "handler");
        // Handled at once, before a layout pass would count the rows anew: the grid must be told.
        handler.dispatchMessage(Backend.nothing(handler, 213, HomeGoodsModel.class, "goods"));
        assertEquals(0, goods.getCount());
    }

    private static void collect(GridView goods) {
        goods.getChildAt(0).findViewById(R.id.goods_gridview_item_cb).performClick();
    }
}
