/*
 * Runs LoginAction and NetworkRequests against the BackendServer and reads their results from one
 * Replies handler: each step sends a request, then reply() waits for the next message and checks
 * its what. The tests cover registration and login, collections tied to a token, falling back when
 * the primary server is unreachable, and paged search.
 */
package com.evdatix.shopping;

import android.content.Context;
import android.os.Message;

import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.model.CollectionCountModel;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.model.LoginRespModel;
import com.evdatix.shopping.model.UserInfoRespModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.server.BackendServer;
import com.evdatix.shopping.util.StringUtil;
import com.evdatix.shopping.util.net.RestServiceFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's network layer, as the screens call it, against the backend stand-in.
 */
public class BackendTest extends ShoppingTestBase {

    /**
     * JUnit makes a new instance per test, so messages from another test never reach this queue.
     */
    private final Backend.Replies replies = new Backend.Replies();

    private Message reply(int what) throws InterruptedException {
        Message message = replies.next();
        // The message's obj is the failure text, so a wrong what shows what the app received
        // instead.
        assertEquals(String.valueOf(message.obj), what, message.what);
        return message;
    }

    @Test
    public void registersWithTheIssuedCodeOnlyThenLogsIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BackendServer server = Backend.server();
        LoginAction login = LoginAction.getInstance();
        login.submitCode(app, "+86", "13800000001", "en", replies);
        reply(216);
        // The server records the code under the country code and number joined, "+86" plus
        // "13800000001".
        String code = server.issuedCode("+8613800000001");
        // Chooses a code that surely differs from the issued one: "111111" if the issued code is
        // "000000", else "000000".
        login.registerByEmailOrPhone(app, "+86", "13800000001", code.equals("000000") ? "111111" : "000000", "secret", 1, replies);
        // The wrong code must give what 407 with the localized string 517 as obj.
        assertEquals(StringUtil.getLocalizedString(app, 517), reply(407).obj);
        login.registerByEmailOrPhone(app, "+86", "13800000001", code, "secret", 1, replies);
        reply(507);

        login.loginByPassword(app, "13800000001", "guess", 1, replies);
        assertEquals(StringUtil.getLocalizedString(app, 507), reply(400).obj);
        login.loginByPassword(app, "13800000001", "secret", 1, replies);
        // A successful login's obj carries the token used for getUserInfo.
        String token = ((LoginRespModel) reply(500).obj).getObj();
        login.getUserInfo(app, token, replies);
        assertEquals("13800000001", ((UserInfoRespModel) reply(213).obj).getInfo().getPhone());
    }

    @Test
    public void collectsAndCancelsForTheTokensAccountOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BackendServer server = Backend.server();
        LoginAction.getInstance().verifyCode(app, "ann@mail.example", "en", replies);
        reply(217);
        // An email address registers with a null country code, and its code is looked up by the
        // address alone.
        LoginAction.getInstance().registerByEmailOrPhone(app, null, "ann@mail.example",
                server.issuedCode("ann@mail.example"), "secret", 2, replies);
        // Registration's reply already carries a token, so this test needs no separate login.
        String token = ((LoginRespModel) reply(507).obj).getObj();
        NetworkRequests net = NetworkRequests.getInstance();

        // Without a token the request ends with what 300; on success the last argument, 7, comes
        // back as obj.
        net.addCollection(app, 3, 0, null, 7, replies);
        reply(300);
        net.addCollection(app, 3, 0, token, 7, replies);
        assertEquals(7, reply(505).obj);
        // Adding the same item twice gives what 405 with the localized string 510.
        net.addCollection(app, 3, 0, token, 7, replies);
        assertEquals(StringUtil.getLocalizedString(app, 510), reply(405).obj);
        net.loadAliFavoritesShopList(app, token, 1, 10, "en", replies);
        // The favourites list shows the collected item with id 3 and marks it as collected.
        HomeGoodsModel.GoodsInfo collected = ((HomeGoodsModel) reply(209).obj).getGoods().get(0);
        assertEquals(3, collected.getId());
        assertTrue(collected.isCollected());

        net.removeCollection(app, 3, 0, token, 7, replies);
        assertEquals(7, reply(506).obj);
        net.getCollectionCount(app, token, replies);
        assertEquals(0, ((CollectionCountModel) reply(214).obj).getCollect().getCountCommodity());
    }

    @Test
    public void withThePrimaryServerDownTheFirstRequestGoesToTheBackup() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Backend.server();
        // Nothing listens at this primary address; the app checks it anew.
        AppConstants.serverUrl = "http://127.0.0.1:1/BHope_app";
        ReflectionHelpers.setStaticField(RestServiceFactory.class, "needsEndpointCheck", true);
        try {
            NetworkRequests.getInstance().loadUserAgreement(app, replies);
            // Only a reply with what 213 passes, and nothing answers at port 1.
            reply(213);
        } finally {
            // Restored in finally so later tests use the primary address even if this one fails.
            AppConstants.serverUrl = AppConstants.serverUrlPrimary;
        }
    }

    @Test
    public void searchFiltersSortsAndPagesToTheEnd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Backend.server();
        NetworkRequests net = NetworkRequests.getInstance();
        List<String> names = new ArrayList<>();
        for (int page = 1; page <= 2; page++) {
            // Two per page over 3 matches: page 1 holds two names and page 2 the last one.
            net.loadHomeGoods(app, "phone", 0, null, page, 2, 5, "en", replies);
            HomeGoodsModel found = (HomeGoodsModel) reply(213).obj;
            assertEquals(3, found.getTotal());
            for (HomeGoodsModel.GoodsInfo goods : found.getGoods()) {
                names.add(goods.getCommodityName());
            }
        }
        assertEquals(List.of("Phone case", "Wireless earphones", "Smart phone"), names);
        // Page 3 lies past the 3 matches and must give what 413 with the localized string 999.
        net.loadHomeGoods(app, "phone", 0, null, 3, 2, 5, "en", replies);
        assertEquals(StringUtil.getLocalizedString(app, 999), reply(413).obj);
    }
}
