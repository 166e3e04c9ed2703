/*
 * Hosts the app's four-page main screen: a ViewPager of fragments driven by four bottom tab
 * TextViews, where tab clicks move the pager and page changes restyle the tabs through
 * updatePager. On Android M and later the pages are built only once the phone-state permission is
 * granted, and the screen closes if it is refused. On resume it asks the network layer for update
 * info. The reply comes back through the handler, fills AppConfig's version fields and shows a
 * reusable update dialog, whose confirm and cancel callbacks set isShowUpdate to decide whether
 * later resumes ask again. It also handles double-back-to-exit and shuts down the trade and share
 * SDKs when destroyed.
 */
package com.evdatix.shopping.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.evdatix.shopping.R;
import com.evdatix.shopping.adapter.FragmentListPagerAdapter;
import com.evdatix.shopping.contant.AppConfig;
import com.evdatix.shopping.dialog.UpdateDownloadDialog;
import com.evdatix.shopping.fragment.CategoryFragment;
import com.evdatix.shopping.fragment.HomeFragment;
import com.evdatix.shopping.fragment.RecommendFragment;
import com.evdatix.shopping.fragment.UserFragment;
import com.evdatix.shopping.listener.ClickListener;
import com.evdatix.shopping.listener.ConfirmDialogListener;
import com.evdatix.shopping.model.AppUpdateInfoModel;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ClickListener, ConfirmDialogListener {

    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Despite the _img names these are TextViews; the tab icon is their top compound drawable,
     * which updatePager swaps.
     */
    private TextView main_home_img, main_category_img, main_cart_img, main_user_img;
    private ViewPager main_viewpager;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always fall outside the 2000 ms window.
     */
    private long firstTime = 0;

    /**
     * Only the first entry is checked in onCreate; request code 1 is matched again in
     * onRequestPermissionsResult.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    private final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

    private FragmentListPagerAdapter viewPagerAdapter = null;
    /**
     * Page order is fixed by initFragment: 0 home, 1 recommend, 2 category, 3 user; onClick,
     * onClick() and updatePager all rely on these indices.
     */
    private ArrayList<Fragment> fragmentList =  new ArrayList<>();
    private HomeFragment homeFragment = null;
    private CategoryFragment categoryFragment = null;
    private RecommendFragment recommendFragment = null;
    private UserFragment userFragment = null;

    /**
     * Icon cache: each '1' drawable is an unselected icon and each '2' a selected one, loaded on
     * first need by updatePager and reused afterwards.
     */
    private Drawable homeDrawable1, homeDrawable2, categoryDrawable1, categoryDrawable2, cartDrawable1, cartDrawable2, userDrawable1, userDrawable2;

    /**
     * Copied from the last update reply; a value of 1 makes a confirm keep isShowUpdate true, so
     * the next resume asks again.
     */
    private Integer isForce = 0;
    /**
     * Starts true; a cancel or a non-forced confirm clears it, which stops the version-mismatch
     * re-check in onResume.
     */
    private boolean isShowUpdate = true;

    /**
     * Created on the first update reply, refilled on later ones and dismissed in onDestroy.
     */
    private UpdateDownloadDialog updateDialog = null;

    /**
     * Must run after initView, because it sets the adapter on main_viewpager. It is reached only
     * after the permission is granted or when no runtime check applies, and the add order gives
     * the page indices used everywhere else.
     */
    private void initFragment() {
        this.homeFragment = new HomeFragment();
        this.fragmentList.add(this.homeFragment);

        this.recommendFragment = new RecommendFragment();
        this.fragmentList.add(this.recommendFragment);

        this.categoryFragment = new CategoryFragment();
        this.fragmentList.add(this.categoryFragment);

        this.userFragment = new UserFragment();
        this.fragmentList.add(this.userFragment);

        this.viewPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), this.fragmentList);
        this.main_viewpager.setAdapter(this.viewPagerAdapter);

        // Setting the adapter fires no page-selected event for page 0, so the tabs are styled here
        // directly.
        this.updatePager(0);

        // Registered after the first updatePager, so later swipes and setCurrentItem calls restyle
        // the tabs through onPageSelected.
        this.main_viewpager.setOnPageChangeListener(new OnPageChangeListener());
    }

    private void initView() {
        this.main_home_img = (TextView) findViewById(R.id.main_home_tv);
        this.main_category_img = (TextView) findViewById(R.id.main_category_tv);
        this.main_cart_img = (TextView) findViewById(R.id.main_cart_tv);
        this.main_user_img = (TextView) findViewById(R.id.main_user_tv);
        this.main_viewpager = (ViewPager) findViewById(R.id.main_viewpager);
        this.main_viewpager.requestDisallowInterceptTouchEvent(false);
        this.main_home_img.setOnClickListener(this);
        this.main_category_img.setOnClickListener(this);
        this.main_cart_img.setOnClickListener(this);
        this.main_user_img.setOnClickListener(this);
    }

    /**
     * Only page selection matters here; scroll state and offsets are ignored.
     */
    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updatePager(position);
        }
    }

    /**
     * Resets all four tabs to the unselected icon and colorFont77, then gives the tab for this
     * page its selected icon and colorSearchBg. setCompoundDrawables draws each drawable at its
     * own bounds, so every drawable gets its intrinsic size once, when first loaded. Page 1 lights
     * the cart tab and page 2 the category tab, matching the mapping in onClick. A position
     * outside 0..3 leaves every tab unselected.
     */
    private void updatePager(int position) {
        if (this.homeDrawable1 == null) {
            this.homeDrawable1 = getResources().getDrawable(R.mipmap.icon_home01);
            this.homeDrawable1.setBounds(0, 0, this.homeDrawable1.getIntrinsicWidth(), this.homeDrawable1.getIntrinsicHeight());
        }
        this.main_home_img.setCompoundDrawables(null, this.homeDrawable1, null, null);

        if (this.categoryDrawable1 == null) {
            this.categoryDrawable1 = getResources().getDrawable(R.mipmap.icon_category01);
            this.categoryDrawable1.setBounds(0, 0, this.categoryDrawable1.getIntrinsicWidth(), this.categoryDrawable1.getIntrinsicHeight());
        }
        this.main_category_img.setCompoundDrawables(null, this.categoryDrawable1, null, null);

        if (this.cartDrawable1 == null) {
            this.cartDrawable1 = getResources().getDrawable(R.mipmap.icon_cart01);
            this.cartDrawable1.setBounds(0, 0, this.cartDrawable1.getIntrinsicWidth(), this.cartDrawable1.getIntrinsicHeight());
        }
        this.main_cart_img.setCompoundDrawables(null, this.cartDrawable1, null, null);

        if (this.userDrawable1 == null) {
            this.userDrawable1 = getResources().getDrawable(R.mipmap.icon_user01);
            this.userDrawable1.setBounds(0, 0, this.userDrawable1.getIntrinsicWidth(), this.userDrawable1.getIntrinsicHeight());
        }
        this.main_user_img.setCompoundDrawables(null, this.userDrawable1, null, null);

        this.main_home_img.setTextColor(getResources().getColor(R.color.colorFont77));
        this.main_category_img.setTextColor(getResources().getColor(R.color.colorFont77));
        this.main_cart_img.setTextColor(getResources().getColor(R.color.colorFont77));
        this.main_user_img.setTextColor(getResources().getColor(R.color.colorFont77));
        switch (position) {
            case 0:
                if (this.homeDrawable2 == null) {
                    this.homeDrawable2 = getResources().getDrawable(R.mipmap.icon_home02);
                    this.homeDrawable2.setBounds(0, 0, this.homeDrawable2.getIntrinsicWidth(), this.homeDrawable2.getIntrinsicHeight());
                }
                this.main_home_img.setCompoundDrawables(null, this.homeDrawable2, null, null);
                this.main_home_img.setTextColor(getResources().getColor(R.color.colorSearchBg));
                break;
            case 1:
                if (this.cartDrawable2 == null) {
                    this.cartDrawable2 = getResources().getDrawable(R.mipmap.icon_cart02);
                    this.cartDrawable2.setBounds(0, 0, this.cartDrawable2.getIntrinsicWidth(), this.cartDrawable2.getIntrinsicHeight());
                }
                this.main_cart_img.setCompoundDrawables(null, this.cartDrawable2, null, null);

                this.main_cart_img.setTextColor(getResources().getColor(R.color.colorSearchBg));
                break;
            case 2:
                if (this.categoryDrawable2 == null) {
                    this.categoryDrawable2 = getResources().getDrawable(R.mipmap.icon_category02);
                    this.categoryDrawable2.setBounds(0, 0, this.categoryDrawable2.getIntrinsicWidth(), this.categoryDrawable2.getIntrinsicHeight());
                }
                this.main_category_img.setCompoundDrawables(null, this.categoryDrawable2, null, null);

                this.main_category_img.setTextColor(getResources().getColor(R.color.colorSearchBg));
                break;
            case 3:
                if (this.userDrawable2 == null) {
                    this.userDrawable2 = getResources().getDrawable(R.mipmap.icon_user02);
                    this.userDrawable2.setBounds(0, 0, this.userDrawable2.getIntrinsicWidth(), this.userDrawable2.getIntrinsicHeight());
                }
                this.main_user_img.setCompoundDrawables(null, this.userDrawable2, null, null);

                this.main_user_img.setTextColor(getResources().getColor(R.color.colorSearchBg));
                break;
        }
    }

    /**
     * ClickListener callback: jumps straight to page 2, the category fragment, without animation;
     * the tab styling follows through onPageSelected.
     */
    @Override
    public void onClick() {
        this.main_viewpager.setCurrentItem(2, false);
    }

    /**
     * Tab taps switch pages without the swipe animation; updatePager is not called here because
     * onPageSelected handles the restyling.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home_tv:
                this.main_viewpager.setCurrentItem(0, false);
                break;
            case R.id.main_cart_tv:
                this.main_viewpager.setCurrentItem(1, false);
                break;
            case R.id.main_category_tv:
                this.main_viewpager.setCurrentItem(2, false);
                break;
            case R.id.main_user_tv:
                this.main_viewpager.setCurrentItem(3, false);
                break;
        }
    }

    /**
     * Update dialog cancel: later resumes stop re-checking.
     */
    @Override
    public void onClickCancel() {
        this.isShowUpdate = false;
    }

    /**
     * Update dialog confirm: with a forced update (isForce 1), later resumes keep checking;
     * otherwise they stop.
     */
    @Override
    public void onClickConfirm() {
        if (this.isForce == 1) {
            this.isShowUpdate = true;
        } else {
            this.isShowUpdate = false;
        }
    }

    /**
     * The layout must be set before initView looks up views. The permission check then decides
     * whether the fragments are built now or only after the permission reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The first onResume after this always checks for updates and then clears the flag.
        AppConfig.checkUpdateOnResume = true;

        this.initView();

        // for runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, this.permissions[0]);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) { // 没有读状态权限
                ActivityCompat.requestPermissions(this, this.permissions, this.MY_PERMISSIONS_REQUEST_READ_PHONE_STATE); // 请求状态权限
            } else {
                this.initFragment();
            }
        } else {
            this.initFragment();
        }
    }

    /**
     * Dismisses the update dialog if one was created, then shuts down the trade SDK and ShareSDK
     * for this context.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
        }

        AlibcTradeSDK.destory();

        ShareSDK.stopSDK(this);
    }

    /**
     * Back: a press more than 2000 ms after the last toast shows the tip again and restarts the
     * window, while a press within it ends the activity and the process. Example: with firstTime
     * 0, a press at 10000 ms shows the toast and stores 10000. A press at 11500 (1500 ms later)
     * exits, but one at 12500 would only show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - this.firstTime > 2000) { // 如果两次按键时间间隔大于2000毫秒，则不退出
                Toast.makeText(this, this.getString(R.string.exit_tips), Toast.LENGTH_SHORT).show();
                this.firstTime = System.currentTimeMillis(); // 更新firstTime
            } else { // 两次按键小于2000毫秒，退出程序
                this.finish();
                // finish alone would leave the process running; System.exit(0) ends it as well.
                System.exit(0);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) { // 屏蔽HOME键
            // Sends the task to the background instead of finishing the activity, and consumes the
            // key.
            this.moveTaskToBack(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Denial closes the screen, because the fragments are built only once READ_PHONE_STATE is
     * granted; other request codes fall through and are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    this.initFragment();
                } else {
                    // permission denied,
                    this.finish();
                }
                return;
            }
        }
    }

    /**
     * Later resumes check again only when AppConfig's stored version differs from the installed
     * code or name and isShowUpdate is still true. Example: installed 5/"1.0.5", last reply stored
     * 6/"1.0.6", and the user confirmed a forced dialog, so isShowUpdate stayed true and this
     * resume requests the update info again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Logger.logInfo(this.TAG, "================== Main onResume: " + AppConfig.checkUpdateOnResume);

        if (AppConfig.checkUpdateOnResume) {
            AppConfig.checkUpdateOnResume = !AppConfig.checkUpdateOnResume;

            NetworkRequests.getInstance().checkAppUpdate(this, this.handler);
        } else {
            int versionCode = PhoneUtil.getVersionCode(this);
            String versionName = PhoneUtil.getVersionName(this);
            if (AppConfig.versionCode != versionCode || !AppConfig.versionName.equals(versionName)) { // 需要更新
                if (this.isShowUpdate) {
                    NetworkRequests.getInstance().checkAppUpdate(this, this.handler);
                }
            }
        }
    }

    /**
     * Created on the main thread, so it runs there. Message 213 carrying a non-null
     * AppUpdateInfoModel in obj fills and shows the update dialog; other messages and a null model
     * are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 213:
                    AppUpdateInfoModel updateModel = (AppUpdateInfoModel) msg.obj;
                    if (updateModel != null) {
                        if (MainActivity.this.updateDialog == null) {
                            MainActivity.this.updateDialog = new UpdateDownloadDialog(MainActivity.this);
                        }

                        // Stored so that onResume can compare them with the installed version on
                        // later resumes.
                        AppConfig.versionCode = updateModel.getUpdate_info().getAppCode();
                        AppConfig.versionName = updateModel.getUpdate_info().getAppVersion();

                        // Also read by onClickConfirm to decide whether later resumes keep
                        // checking.
                        MainActivity.this.isForce = updateModel.getUpdate_info().getIsForce();

                        MainActivity.this.updateDialog.setTitle(String.format(getString(R.string.update_app_content), updateModel.getUpdate_info().getAppVersion()));
                        MainActivity.this.updateDialog.setMessage(updateModel.getUpdate_info().getRemarks());
                        MainActivity.this.updateDialog.setUrl(updateModel.getUpdate_info().getUpdatePath());
                        MainActivity.this.updateDialog.setUpdateType(MainActivity.this.isForce);
                        // Registers this activity as the ConfirmDialogListener, whose
                        // onClickConfirm and onClickCancel set isShowUpdate.
                        MainActivity.this.updateDialog.setListener(MainActivity.this);
                        MainActivity.this.updateDialog.setCancelable(false);
                        // Repeated checks refill the open dialog instead of stacking a second one.
                        // A reply that arrives after this screen was destroyed shows nothing.
                        if (!MainActivity.this.updateDialog.isShowing() && MainActivity.this.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                            MainActivity.this.updateDialog.show();
                        }
                    }
                    break;
            }
        }
    };
}
