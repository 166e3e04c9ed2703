/*
 * Follows and unfollows the first shop on the shop list, searches with the stub server, and checks
 * each step against the server's own list of followed shops. While logged out, a tap opens the
 * login screen and leaves the box unchecked. After a QQ login, taps follow and then unfollow shop
 * 1. Each step waits on the adapter's checked state, which is set from the server's reply. A
 * search with no match must then empty the list.
 */
package com.evdatix.shopping;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.evdatix.shopping.activity.LoginActivity;
import com.evdatix.shopping.activity.ShopListActivity;
import com.evdatix.shopping.adapter.ShopInfoAdapter;
import com.evdatix.shopping.model.RecommendInfoModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.NetworkRequests;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopListTest extends ShoppingTestBase {

    @Test
    public void followingAShopAsksForLoginThenFollowsAndASecondTapUnfollows() throws Exception {
        Backend.server();
        ShopListActivity screen = Robolectric.buildActivity(ShopListActivity.class).setup().visible().get();
        ListView shops = screen.findViewById(R.id.shop_gv);
        // The first page of the stub's shop list has six shops.
        Backend.await(() -> shops.getAdapter().getCount() == 6);

        follow(shops);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logged out, the tap has to open the login screen and leave the box unchecked.
        assertFalse(checkBox(shops).isChecked());
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The QQ login is answered by the stub, and the login screen finishes once the login has
        // been saved.
        loginScreen.findViewById(R.id.login_qq_img).performClick();
        Backend.await(loginScreen::isFinishing);

        // A tap flips the box at once: wait for the reply to be taken in.
        follow(shops);
        // Waits for the adapter's state rather than the box, because the box flips on tap before
        // any reply arrives.
        Backend.await(() -> followedOnScreen(shops));
        assertEquals(List.of(1), followed(screen));
        // An adapter given shops already loaded: a logged-in tap reads the shop's state.
        View row = new ShopInfoAdapter(screen, List.of((RecommendInfoModel.RecommendInfo) shops.getAdapter().getItem(0))).getView(0, null, shops);
        row.findViewById(R.id.shop_gridview_item_cb).performClick();
        // The reply was taken in: the next tap unfollows.
        follow(shops);
        Backend.await(() -> !followedOnScreen(shops));
        assertTrue(followed(screen).isEmpty());

        // A word no shop has: no rows stay.
        ((EditText) screen.findViewById(R.id.shop_search_input)).setText("no such shop");
        screen.findViewById(R.id.shop_search).performClick();
        // Rows are counted as the list's children, so no old row may stay drawn after the empty
        // result.
        Backend.await(() -> shops.getChildCount() == 0);
    }

    private static CheckBox checkBox(ListView shops) {
        return shops.getChildAt(0).findViewById(R.id.shop_gridview_item_cb);
    }

    /** The first shop's followed state as the adapter keeps it from the server's replies. */
    private static boolean followedOnScreen(ListView shops) {
        // Reads the checked state under the key 1, which is the id of the first shop.
        return ((ShopInfoAdapter) shops.getAdapter()).getCheckedStates().get(1);
    }

    private static void follow(ListView shops) {
        checkBox(shops).performClick();
    }

    /** The ids of the shops the server keeps for the logged-in user. */
    private static List<Integer> followed(ShopListActivity screen) throws InterruptedException {
        Backend.Replies replies = new Backend.Replies();
        NetworkRequests.getInstance().loadRecommendList(screen, LoginAction.getInstance().getToken(screen), 1, 10, "en", replies);
        Message reply = replies.next();
        // 211 is the success code for this list.
        assertEquals(211, reply.what);
        List<Integer> ids = new ArrayList<>();
        for (RecommendInfoModel.RecommendInfo shop : ((RecommendInfoModel) reply.obj).getRecommend()) {
            ids.add(shop.getId());
        }
        return ids;
    }
}
