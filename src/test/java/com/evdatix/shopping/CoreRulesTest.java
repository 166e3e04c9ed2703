/*
 * Checks rules that run without a screen: how long a saved login stays valid, the search history
 * list, dropping ads the server no longer lists, and turning server codes into messages. The tests
 * reach the login, database and string helpers through their shared singletons, which the base
 * class clears after each test. Times are taken from System.currentTimeMillis, so the login cases
 * sit a full day on either side of the seven-day limit.
 */
package com.evdatix.shopping;

import android.content.Context;

import com.evdatix.shopping.model.AdInfoModel;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.model.SearchHistoryModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.util.LocaleUtil;
import com.evdatix.shopping.util.SharedPrefsUtil;
import com.evdatix.shopping.util.StringUtil;
import com.evdatix.shopping.util.database.DatabaseManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CoreRulesTest extends ShoppingTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Saves the user map with the token "t1" and the given login time, which is where isLoginValid
     * and getToken read it from.
     */
    private void saveLogin(long loginTime) {
        Map<String, Object> user = new HashMap<>();
        user.put("token", "t1");
        user.put("login_time", loginTime);
        SharedPrefsUtil.saveUserObject(context, user);
    }

    @Test
    public void savedLoginIsValidForSevenDays() {
        LoginAction login = LoginAction.getInstance();
        assertFalse(login.isLoginValid(context, null));
        // One day is 86,400,000 ms. A login six days old must still pass and one eight days old
        // must fail.
        long day = 24L * 3600 * 1000;
        saveLogin(System.currentTimeMillis() - 6 * day);
        assertTrue(login.isLoginValid(context, null));
        assertEquals("t1", login.getToken(context));
        saveLogin(System.currentTimeMillis() - 8 * day);
        assertFalse(login.isLoginValid(context, null));
        // The expired login is dropped.
        assertNull(SharedPrefsUtil.readUserObject(context));
    }

    /**
     * Keeps the rows' order, so the result can be searched for a word or have its copies counted.
     */
    private static List<String> contents(List<SearchHistoryModel> rows) {
        List<String> list = new ArrayList<>();
        for (SearchHistoryModel row : rows) {
            list.add(row.getContent());
        }
        return list;
    }

    @Test
    public void searchHistoryKeepsTheNewestTenOnce() throws InterruptedException {
        DatabaseManager db = DatabaseManager.getInstance(context);
        // Inserts word0 to word11, with a short sleep between inserts so each one is later than
        // the last and the newest-first order is certain.
        for (int i = 0; i < 12; i++) {
            assertTrue(db.insertSearchHistory("word" + i));
            Thread.sleep(2);
        }
        // Inserting word3 again moves it to the top and does not add a second row. The list is
        // word3, then word11 downward, ten rows in all.
        assertTrue(db.insertSearchHistory("word3"));
        List<SearchHistoryModel> rows = db.getSearchHistoryList();
        assertEquals(10, rows.size());
        assertEquals("word3", rows.get(0).getContent());
        assertEquals("word11", rows.get(1).getContent());
        assertEquals(1, contents(rows).stream().filter("word3"::equals).count());

        // Deleting by the top row's id removes word3, and no other copy of it is left.
        assertTrue(db.deleteSearchHistory(rows.get(0).getId()));
        assertFalse(contents(db.getSearchHistoryList()).contains("word3"));
        assertTrue(db.clearSearchHistory());
        assertTrue(db.getSearchHistoryList().isEmpty());
    }

    @Test
    public void anAdGoneFromTheServerIsDroppedAloneWhenAdsAreShown() {
        DatabaseManager db = DatabaseManager.getInstance(context);
        Gson gson = new Gson();
        // Gson's lenient parsing accepts the unquoted keys. Ads 1 and 2 are in module 1 and ad 4
        // is in module 2.
        AdInfoModel home1 = gson.fromJson("{id: 1, adModule: 1, sort: 1}", AdInfoModel.class);
        AdInfoModel home2 = gson.fromJson("{id: 2, adModule: 1, sort: 2}", AdInfoModel.class);
        AdInfoModel category = gson.fromJson("{id: 4, adModule: 2, sort: 1}", AdInfoModel.class);
        db.syncAds(List.of(home1, home2, category));
        // The server no longer lists home ad 2.
        List<LocalAdInfoModel> shown = db.getDisplayAds(List.of(home1, category), 1, 0);
        assertEquals(1, shown.size());
        assertEquals(1, shown.get(0).getAdId());
        assertNull(db.getAdById(2));
        assertNotNull(db.getAdById(4));
    }

    @Test
    public void serverCodeBecomesTheMessageOfTheAppLanguage() {
        // With the app language set to US English, code 507 gives its English text.
        LocaleUtil.setLanguage(context, Locale.US);
        assertEquals("wrong password", StringUtil.getLocalizedString(context, 507));
        // An unknown code falls back to the default message.
        assertEquals(StringUtil.getDefaultString(context), StringUtil.getLocalizedString(context, 12345));
        LocaleUtil.setLanguage(context, Locale.SIMPLIFIED_CHINESE);
        // The same code in Simplified Chinese must give text with Chinese characters, which shows
        // that the lookup follows the app language.
        assertTrue(StringUtil.containsChinese(StringUtil.getLocalizedString(context, 507)));
    }
}
