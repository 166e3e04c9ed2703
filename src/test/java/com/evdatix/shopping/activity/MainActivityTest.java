/*
 * Runs MainActivity's four ViewPager tabs (home 0, recommend 1, category 2, me 3) and the screens
 * reached from the me tab against a BackendServer, checking loading, paging, collecting, profile
 * edits, settings and the update prompt. start grants READ_PHONE_STATE first, because the tabs are
 * built only once that permission is held, and keeps the controller in screen so tests can destroy
 * it. Helpers reach into fragments by view id or, through reflection, by private fields such as
 * handler, and hand replies straight to a fragment's Handler to force cases the server does not
 * give. Logins are kept by writing a user map through SharedPrefsUtil.
 */
package com.evdatix.shopping.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.shopping.Backend;
import com.evdatix.shopping.R;
import com.evdatix.shopping.ShoppingTestBase;
import com.evdatix.shopping.adapter.FragmentListPagerAdapter;
import com.evdatix.shopping.adapter.GoodsGridAdapter;
import com.evdatix.shopping.contant.AppConfig;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.dialog.LoadingDialog;
import com.evdatix.shopping.dialog.UpdateDownloadDialog;
import com.evdatix.shopping.fragment.GoodsCollectionFragment;
import com.evdatix.shopping.model.ChannelInfoModel;
import com.evdatix.shopping.model.CollectionCountModel;
import com.evdatix.shopping.model.GoodsClassModel;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.model.LoginRespModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.server.BackendServer;
import com.evdatix.shopping.util.ChannelUtils;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.SharedPrefsUtil;
import com.evdatix.shopping.util.database.DatabaseManager;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs and the screens of the "me" tab, against the backend stand-in. */
public class MainActivityTest extends ShoppingTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set only by start, so tests that destroy the screen through it must call start first.
     */
    private ActivityController<MainActivity> screen;

    /** The main screen as the app builds it, once READ_PHONE_STATE is granted. */
    private MainActivity start() {
        // Granted before the build; without it setup leaves the pager with no adapter and asks for
        // the permission instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        screen = Robolectric.buildActivity(MainActivity.class).setup().visible();
        return screen.get();
    }

    private static Fragment page(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // The tests read views of the returned fragment, so they rely on getItem giving the
        // instance already on screen.
        return ((FragmentListPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static <V extends View> V view(Fragment page, int id) {
        // getView is null until the fragment has made its view, and the lookup would then throw.
        return page.getView().findViewById(id);
    }

    private static int count(Fragment page, int id) {
        // Counts through the adapter, whereas assertEmpty reads the AdapterView's own count.
        return ((AdapterView<?>) view(page, id)).getAdapter().getCount();
    }

    /** The server's answer for a page 1 with nothing on it, handed to the page as the network layer does. */
    private static void nothing(Fragment page, int what, Class<?> model, String list) {
        // The message goes through the fragment's own Handler, so it is handled on the main looper
        // like a real reply; idle then processes it at once.
        Handler handler = ReflectionHelpers.getField(page, "handler");
        // what must be the code the fragment handles for that reply, such as 209 for home goods.
        handler.sendMessage(Backend.nothing(handler, what, model, list));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's list has no rows (its count as last told of a change), and "no data" shows. */
    private static void assertEmpty(Fragment page, int list) {
        assertEquals(0, ((AdapterView<?>) view(page, list)).getCount());
        assertEquals(View.VISIBLE, view(page, R.id.no_data_lt).getVisibility());
    }

    /** Registers an e-mail account on the stand-in and keeps its login as LoginActivity does. */
    private String logIn(String email) throws Exception {
        BackendServer server = Backend.server();
        Backend.Replies replies = new Backend.Replies();
        LoginAction.getInstance().verifyCode(app, email, "en", replies);
        // Each next() takes that call's reply before the following call, so the code exists before
        // registering and the account before logging in.
        replies.next();
        LoginAction.getInstance().registerByEmailOrPhone(app, "", email, server.issuedCode(email), "secret1", 2, replies);
        replies.next();
        LoginAction.getInstance().loginByPassword(app, email, "secret1", 2, replies);
        // The login reply's obj is a LoginRespModel whose getObj is the token.
        String token = ((LoginRespModel) replies.next().obj).getObj();
        keepLogin(token);
        return token;
    }

    /**
     * The saved map holds only token and login_time.
     */
    private void keepLogin(String token) {
        HashMap<String, Object> user = new HashMap<>();
        user.put("token", token);
        user.put("login_time", System.currentTimeMillis());
        SharedPrefsUtil.saveUserObject(app, user);
    }

    /** A finger that drags up from the end of the page: the pull that loads the next page. */
    private static void pullUp(View pull) {
        ((ViewGroup) pull).getChildAt(1).scrollTo(0, 100000);
        // Child 1 is first scrolled to y 100000 so it sits at its end before the drag begins.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event i is at down + 100·i ms and y = 400 − 40·min(i, 5): 400, 360, 320, 280, 240,
            // 200, and the UP also at 200, a 200-pixel drag upwards over 600 ms.
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * i, action, 100, 400 - 40 * Math.min(i, 5), 0));
        }
    }

    private static CheckBox collectBox(Fragment home, int position) {
        // Position indexes the grid's current children, so only rows already laid out can be
        // reached.
        return ((ViewGroup) view(home, R.id.home_fragment_mygridview)).getChildAt(position).findViewById(R.id.goods_gridview_item_cb);
    }

    private Intent openFromMe(MainActivity main, int entry) {
        // The me tab is opened first so its fragment has views; entry is the row tapped, and the
        // Intent it started is returned for the test to build.
        main.findViewById(R.id.main_user_tv).performClick();
        view(page(main, 3), entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The profile of a new account, opened from the "me" tab, once it shows the member. */
    private AccountInfoActivity profile(String email) throws Exception {
        logIn(email);
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class,
                openFromMe(start(), R.id.user_account_info_tv)).setup().get();
        TextView row = account.findViewById(R.id.account_info_email_tv);
        // The e-mail row filling in is the sign the profile has loaded the member.
        Backend.await(() -> row.getText().toString().equals("E-mail: " + email));
        return account;
    }

    /** The edit that a row of the profile opens. */
    private static ModifyUserInfoActivity edit(AccountInfoActivity account, int row) {
        account.findViewById(row).performClick();
        return Robolectric.buildActivity(ModifyUserInfoActivity.class,
                shadowOf(account).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Confirms the edit and hands its result back to the profile. */
    private static void confirm(AccountInfoActivity account, ModifyUserInfoActivity modify) throws Exception {
        modify.findViewById(R.id.modify_userinfo_confirm_tv).performClick();
        Backend.await(modify::isFinishing);
        // The result is matched by the Intent the edit was started with, and carries the edit's
        // result code and data.
        shadowOf(account).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }

    private SettingsActivity settings() throws Exception {
        // Started before start so the main screen and the settings screen load from it.
        Backend.server();
        return Robolectric.buildActivity(SettingsActivity.class, openFromMe(start(), R.id.user_settings_tv)).setup().get();
    }

    @Test
    public void theFourTabsShowTheServersContent() throws Exception {
        Backend.server();
        // The splash keeps the channel, whose sales time turns the banners on.
        Backend.Replies replies = new Backend.Replies();
        // The reply's obj is the channel's ChannelInfoModel for the app's channel from
        // ChannelUtils.
        NetworkRequests.getInstance().loadChannel(app, ChannelUtils.getChannel(app), replies);
        ChannelInfoModel channel = (ChannelInfoModel) replies.next().obj;
        // The channel lets the Recommend banner hold more video ads than the server has.
        channel.setVideoNumber(5);
        // Stored before start so the tabs read it when they load.
        DatabaseManager.getInstance(app).insertChannel(channel);

        MainActivity main = start();
        Fragment home = page(main, 0);
        // Ten goods and four class tiles; tile 3 is the more tile used below.
        Backend.await(() -> count(home, R.id.home_fragment_mygridview) == 10 && count(home, R.id.home_fragment_class_gv) == 4);
        ViewPager homeBanner = view(home, R.id.home_fragment_banner_vp);
        Backend.await(() -> homeBanner.getAdapter() != null);
        assertEquals(10737418, homeBanner.getCurrentItem());
        AdapterView<?> classes = view(home, R.id.home_fragment_class_gv);
        classes.performItemClick(null, 0, 0);
        // Tile 0 opens the goods of class 1.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("classId", 0));

        // The "more" tile opens the category tab.
        classes.performItemClick(null, 3, 3);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        Fragment category = page(main, 2);
        Backend.await(() -> count(category, R.id.category_fragment_lv) == 5);
        // The Amazon stand-in has no ad: its banner goes away.
        Backend.await(() -> view(category, R.id.category_fragment_banner_ad).getVisibility() == View.GONE);
        Backend.await(() -> ((ViewPager) view(category, R.id.category_fragment_banner_vp)).getAdapter() != null);

        main.findViewById(R.id.main_cart_tv).performClick();
        Fragment recommend = page(main, 1);
        Backend.await(() -> count(recommend, R.id.cart_fragment_shop_gv) == 10 && count(recommend, R.id.cart_fragment_hot_gv) == 4);
        ViewPager videoBanner = view(recommend, R.id.recommend_fragment_banner_vp);
        Backend.await(() -> videoBanner.getAdapter() != null && videoBanner.getAdapter().getCount() > 0);
        // The video banner is a third of the screen width tall; a 1080-pixel width gives 360.
        assertEquals(PhoneUtil.getScreenWidth(main) / 3, videoBanner.getLayoutParams().height);
        videoBanner.setCurrentItem(videoBanner.getCurrentItem() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup dots = view(recommend, R.id.recommend_fragment_banner_circle);
        // The banner pages cycle through the dots, so the current item modulo the dot count is the
        // dot that must be red.
        ImageView red = (ImageView) dots.getChildAt(videoBanner.getCurrentItem() % dots.getChildCount());
        assertEquals(R.drawable.vp_item_dot_red, shadowOf(red.getDrawable()).getCreatedFromResId());
        // A pull-down loads the ads again: the banner keeps one page, and one dot, per ad.
        int ads = dots.getChildCount();
        NetworkRequests.getInstance().loadAds(app, AppConstants.TYPE_2, 4, "", replies);
        Handler recommendHandler = ReflectionHelpers.getField(recommend, "handler");
        // dispatchMessage runs the handler at once on the test thread, not through the queue; 212
        // is the code the fragment handles for ads.
        recommendHandler.dispatchMessage(Message.obtain(recommendHandler, 212, replies.next().obj));
        shadowOf(Looper.getMainLooper()).idle();
        // Reloading must not add pages or dots: the count stays as it was before.
        assertEquals(ads, dots.getChildCount());
        ((AdapterView<?>) view(recommend, R.id.cart_fragment_hot_gv)).performItemClick(null, 1, 1);
        Intent hot = shadowOf(main).getNextStartedActivity();
        assertEquals(RecommendHotInfosActivity.class.getName(), hot.getComponent().getClassName());
        // The second hot item belongs to shop 2.
        assertEquals(2, hot.getIntExtra("shop_id", 0));

        main.findViewById(R.id.main_user_tv).performClick();
        // Nobody is logged in, so the me tab offers the login.
        assertEquals(main.getString(R.string.user_login), ((TextView) view(page(main, 3), R.id.user_login_tv)).getText().toString());

        // The category banner's carousel ends with the screen.
        screen.pause().stop().destroy();
        // No pending message with what 100 on the category handler after destroy, so the carousel
        // no longer posts.
        assertFalse(((Handler) ReflectionHelpers.getField(category, "handler")).hasMessages(100));
    }

    @Test
    public void aFirstPageWithNothingOnItEmptiesTheTabs() throws Exception {
        Backend.server();
        MainActivity main = start();
        Fragment home = page(main, 0);
        Backend.await(() -> count(home, R.id.home_fragment_mygridview) == 10);
        // A pull-down asks for page 1 again, and the server has no goods left.
        ReflectionHelpers.setField(home, "currentPage", 1);
        nothing(home, 209, HomeGoodsModel.class, "goods");
        assertEmpty(home, R.id.home_fragment_mygridview);

        main.findViewById(R.id.main_cart_tv).performClick();
        Fragment recommend = page(main, 1);
        Backend.await(() -> count(recommend, R.id.cart_fragment_shop_gv) == 10);
        // The recommend fragment keeps its page in pageIndex rather than currentPage.
        ReflectionHelpers.setField(recommend, "pageIndex", 1);
        nothing(recommend, 202, HomeGoodsModel.class, "goods");
        assertEmpty(recommend, R.id.cart_fragment_shop_gv);

        main.findViewById(R.id.main_category_tv).performClick();
        Fragment category = page(main, 2);
        Backend.await(() -> count(category, R.id.category_fragment_lv) == 5);
        // No page field is set here: the category list has only the one request.
        nothing(category, 210, GoodsClassModel.class, "goodsClass");
        assertEmpty(category, R.id.category_fragment_lv);

        // Replies that come once the screen has closed, such as a login found expired, are dropped.
        screen.pause().stop().destroy();
        for (Fragment page : List.of(home, recommend)) {
            Handler handler = ReflectionHelpers.getField(page, "handler");
            // Code 300 with "login expired", sent to fragments whose screen is gone; the test
            // passes if idle runs them without throwing.
            handler.sendMessage(Message.obtain(handler, 300, "login expired"));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buildsTheTabsOnceThePhoneStateMayBeRead() throws Exception {
        Backend.server();
        // No permission granted: the pager has no adapter and the screen asks for
        // READ_PHONE_STATE.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertNull(pager.getAdapter());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Calling the callback directly answers the request with request code 1; a grant builds
        // the four pages.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(4, pager.getAdapter().getCount());

        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        refused.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal finishes the screen.
        assertTrue(refused.isFinishing());
    }

    @Test
    public void homePagesThroughTheGoods() throws Exception {
        Backend.server();
        Fragment home = page(start(), 0);
        // Pages of ten: the first pull reaches 20, the second gets the last four for 24, and a
        // third finds nothing, toasts and leaves 24.
        Backend.await(() -> count(home, R.id.home_fragment_mygridview) == 10);
        pullUp(view(home, R.id.home_fragment_sv));
        Backend.await(() -> count(home, R.id.home_fragment_mygridview) == 20);
        pullUp(view(home, R.id.home_fragment_sv));
        Backend.await(() -> count(home, R.id.home_fragment_mygridview) == 24);
        pullUp(view(home, R.id.home_fragment_sv));
        Backend.await(() -> "No more data was obtained".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(24, count(home, R.id.home_fragment_mygridview));
    }

    @Test
    public void collectsAndUncollectsWithAToken() throws Exception {
        logIn("collect.ann@example.com");
        Fragment home = page(start(), 0);
        Backend.await(() -> count(home, R.id.home_fragment_mygridview) == 10);
        // The checkbox text is the goods' collection count; one tap adds one and a second tap
        // takes it back.
        String before = collectBox(home, 1).getText().toString();
        String after = String.valueOf(Integer.parseInt(before) + 1);
        collectBox(home, 1).performClick();
        Backend.await(() -> after.equals(collectBox(home, 1).getText().toString()));
        assertTrue(collectBox(home, 1).isChecked());
        collectBox(home, 1).performClick();
        Backend.await(() -> before.equals(collectBox(home, 1).getText().toString()));
        assertFalse(collectBox(home, 1).isChecked());

        // A grid given goods already loaded: a tap reads the goods' flag.
        AdapterView<?> grid = view(home, R.id.home_fragment_mygridview);
        List<HomeGoodsModel.GoodsInfo> goods = List.of((HomeGoodsModel.GoodsInfo) grid.getAdapter().getItem(1));
        // The row is made outside any list, with a null convertView; its click only has to
        // complete without throwing.
        View row = new GoodsGridAdapter(home.getActivity(), goods, 0).getView(0, null, grid);
        row.findViewById(R.id.goods_gridview_item_cb).performClick();
    }

    @Test
    public void collectingWithoutAValidTokenAsksToLogIn() throws Exception {
        Backend.server();
        MainActivity main = start();
        Fragment home = page(main, 0);
        Backend.await(() -> count(home, R.id.home_fragment_mygridview) == 10);
        // Without a token the tap opens LoginActivity and leaves the box unchecked.
        collectBox(home, 0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(collectBox(home, 0).isChecked());

        // A token the server doesn't know: it answers 506, and the app drops the login.
        keepLogin("forgotten-token");
        collectBox(home, 0).performClick();
        // peekNextStartedActivity does not consume the Intent, so the next line can still take it.
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("No account or Token Invalid!", ShadowToast.getTextOfLatestToast());
        assertNull(SharedPrefsUtil.readUserObject(app));
    }

    @Test
    public void theMeTabCountsTheCollections() throws Exception {
        String token = logIn("count.cy@example.com");
        Backend.Replies replies = new Backend.Replies();
        // One collection is added through the API before the screen opens, with 505 as the
        // expected reply; the me tab later counts it among followed shops.
        NetworkRequests.getInstance().addCollection(app, 0, 2, token, 0, replies);
        assertEquals(505, replies.next().what);
        MainActivity main = start();
        Fragment home = page(main, 0);
        Backend.await(() -> count(home, R.id.home_fragment_mygridview) == 10);
        String after = String.valueOf(Integer.parseInt(collectBox(home, 2).getText().toString()) + 1);
        collectBox(home, 2).performClick();
        Backend.await(() -> after.equals(collectBox(home, 2).getText().toString()));

        main.findViewById(R.id.main_user_tv).performClick();
        Fragment me = page(main, 3);
        assertEquals(main.getString(R.string.user_logged_in), ((TextView) view(me, R.id.user_login_tv)).getText().toString());
        // The counts load after the tab shows, so the test waits for the goods count.
        Backend.await(() -> "Collected goods (1)".equals(((TextView) view(me, R.id.user_goods_collection_tv)).getText().toString()));
        assertEquals("Followed shops (1)", ((TextView) view(me, R.id.user_shop_collection_tv)).getText().toString());
    }

    @Test
    public void editsTheNicknameFromTheProfile() throws Exception {
        AccountInfoActivity account = profile("nick.dan@example.com");
        ModifyUserInfoActivity modify = edit(account, R.id.account_info_nickname_tv);
        ((EditText) modify.findViewById(R.id.modify_userinfo_edt)).setText("Dan");
        confirm(account, modify);
        assertEquals("Nickname: Dan", ((TextView) account.findViewById(R.id.account_info_nickname_tv)).getText().toString());
    }

    @Test
    public void changesTheEmailWithTheCodeSentToIt() throws Exception {
        BackendServer server = Backend.server();
        AccountInfoActivity account = profile("mail.fay@example.com");
        ModifyUserInfoActivity modify = edit(account, R.id.account_info_email_tv);
        ((EditText) modify.findViewById(R.id.modify_email_edt)).setText("mail.gus@example.com");
        // The "success" toast means the server has issued a code to the new address.
        modify.findViewById(R.id.modify_email_code_get_code_tv).performClick();
        Backend.await(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) modify.findViewById(R.id.modify_email_code_edt)).setText(server.issuedCode("mail.gus@example.com"));
        confirm(account, modify);
        assertEquals("E-mail: mail.gus@example.com", ((TextView) account.findViewById(R.id.account_info_email_tv)).getText().toString());
    }

    private static String firstName(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.goods_collect_lv_item_goods_name_tv)).getText().toString();
    }

    @Test
    public void aCollectionCancelsAnItem() throws Exception {
        String token = logIn("cancel.eve@example.com");
        Backend.Replies replies = new Backend.Replies();
        // Eleven goods, one more than a first page of ten, so after one is cancelled the first
        // page is still full.
        for (int id = 1; id <= 11; id++) {
            NetworkRequests.getInstance().addCollection(app, id, 0, token, 0, replies);
            replies.next();
        }
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class,
                openFromMe(start(), R.id.user_goods_collection_tv)).setup().visible().get();
        // The goods list fragment is found among the activity's fragments by its type.
        Fragment goods = collection.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GoodsCollectionFragment).findFirst().get();
        RecyclerView list = view(goods, R.id.collection_rv);
        // Both the adapter count and laid-out rows are needed, because firstName reads child 0.
        Backend.await(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        // A row shows the goods' current price as its price.
        List<HomeGoodsModel.GoodsInfo> shown = ReflectionHelpers.getField(list.getAdapter(), "goodsList");
        // A row's price is "CNY " followed by the goods' nprice.
        assertEquals("CNY " + shown.get(0).getNprice(), ((TextView) list.getChildAt(0).findViewById(R.id.goods_collect_lv_item_goods_price_tv)).getText().toString());
        String cancelled = firstName(list);
        list.getChildAt(0).findViewById(R.id.goods_collect_lv_item_cancel_collect_tv).performClick();
        // The ten left fill the first page again.
        Backend.await(() -> list.getAdapter().getItemCount() == 10 && !cancelled.equals(firstName(list)));

        NetworkRequests.getInstance().getCollectionCount(app, token, replies);
        // The server holds ten collected goods after the cancel.
        assertEquals(10, ((CollectionCountModel) replies.next().obj).getCollect().getCountCommodity());
    }

    @Test
    public void changingTheLanguageRestartsTheMainScreenInIt() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.setting_change_language_tv).performClick();
        // Item 0 is the choice after which language_value resolves to "zh".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK makes the restarted main screen replace the whole
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // The app's resources now resolve in the chosen language.
        assertEquals("zh", app.getString(R.string.language_value));
        assertEquals("登录 / 注册", app.getString(R.string.user_login));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void anUpdateReplyForAClosedMainScreenShowsNoDialog() throws Exception {
        BackendServer server = Backend.server();
        // Installed code 0 is older than the stand-in's latest: its reply offers the update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        AppConfig.versionCode = 0; // the reply sets it to the stand-in's code
        // The stand-in answers under its own lock: holding it keeps the reply until the screen is gone.
        synchronized (server) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // versionCode reaching 1 shows the reply was handled, and only after the screen was
        // destroyed.
        Backend.await(() -> AppConfig.versionCode == 1);
        // None of the dialogs shown was an UpdateDownloadDialog for the closed screen.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof UpdateDownloadDialog));

        // A screen that stays open gets the same reply and shows the dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDownloadDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theUploadTestShowsItsProgressUntilThePostIsAnswered() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "BHope/1.png");
        picture.getParentFile().mkdirs();
        // A 64-byte file at BHope/1.png in external storage, there for the upload to send.
        Files.write(picture.toPath(), new byte[64]);
        SettingsActivity settings = settings();
        settings.findViewById(R.id.setting_change_language_tv).performClick();
        Dialog language = ShadowDialog.getLatestDialog();
        // Opening and cancelling the language dialog first lets the test check that it stays
        // closed through the upload.
        language.cancel(); // Back
        settings.findViewById(R.id.setting_test_tv).performClick();
        // The LoadingDialog exists but no longer shows, so the post was answered and the progress
        // closed.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(language.isShowing());
    }

    @Test
    public void settingsClearTheCache() throws Exception {
        // Four kilobytes in the cache directory, so the size label is not 0K before clearing.
        Files.write(new File(app.getCacheDir(), "page.bin").toPath(), new byte[4096]);
        SettingsActivity settings = settings();
        TextView size = settings.findViewById(R.id.setting_cache_size_tv);
        assertNotEquals("Clear cache (0K)", size.getText().toString());
        settings.findViewById(R.id.setting_clear_cache_lt).performClick();
        // Clearing may post its label update, so idle runs it before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Clear cache (0K)", size.getText().toString());
    }

    @Test
    public void settingsFindTheAppUpToDateAndShowItsVersion() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.setting_check_update_tv).performClick();
        Backend.await(() -> "It's up to date!".equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.setting_about_tv).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The about screen shows the app's name and its version name.
        assertEquals("BHope", ((TextView) about.findViewById(R.id.about_name_tv)).getText().toString());
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
    }
}
