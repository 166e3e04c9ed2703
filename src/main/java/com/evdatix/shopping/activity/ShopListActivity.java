/*
 * Shows a paged list of recommended shops with keyword search, pull-down refresh and pull-up
 * loading of more pages. getShopInfos requests page loadCount of size page_size with the current
 * keyword and language, adding the login token when valid, and every reply arrives as a message on
 * the main-thread handler. On success (213) a first-page reply clears the list and computes
 * pageCount, then the page is appended and loadCount advances. isLoadOrRefresh blocks a second
 * pull while a request is running and is set back on 213 or 413. The shops list is shared with the
 * adapter, the collection listener and the row click handler; follow results 505 and 506 update
 * the adapter's checked map by shop id.
 */
package com.evdatix.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.adapter.ShopInfoAdapter;
import com.evdatix.shopping.collection.CollectionListenerImpl;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.dialog.LoadingDialog;
import com.evdatix.shopping.library.ILoadingLayout;
import com.evdatix.shopping.library.PullToRefreshBase;
import com.evdatix.shopping.library.PullToRefreshScrollView;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.model.RecommendInfoModel;
import com.evdatix.shopping.network.AliTradeLauncher;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.SharedPrefsUtil;
import com.evdatix.shopping.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ShopListActivity: 商家列表页面
 * 
 */
@ParallaxBack(ParallaxBack.Edge.LEFT)
public class ShopListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = ShopListActivity.class.getSimpleName();
    // 推荐商家
    private MyListView shop_gv;
    private ShopInfoAdapter shopInfoAdapter;
    private ImageView shop_search_del;
    private EditText shop_search_input;
    private PullToRefreshScrollView shop_prfsv;
    /**
     * Holds the last token read in getShopInfos; it stays empty while no valid login has been
     * seen.
     */
    private String token = "";
    /**
     * One-based number of the next page to request; search and pull-down reset it to 1 and it
     * rises by one each time a page is appended.
     */
    private int loadCount = 1; // 加载计数器
    private int totalResults = 0;
    /**
     * Recomputed from the reported total only when a first-page reply arrives.
     */
    private int pageCount = 1;// 总页数
    private int page_size = 10;
    private String lang = "";
    private String keyword = "";
    /**
     * This one list instance is given to the adapter and the collection listener and is only
     * cleared and appended in place, so both always see the current rows.
     */
    private List<RecommendInfoModel.RecommendInfo> shops = new ArrayList<RecommendInfoModel.RecommendInfo>();
    private CollectionListenerImpl myCollectionListener = null;
    /**
     * Source tag sent with the access log and with every shop opened from this screen.
     */
    private Integer FROM = AppConstants.TYPE_7;
    private LoadingDialog loadingDialog = null;

    // 是否可以加载跟刷新
    private boolean isLoadOrRefresh = true;

    /**
     * 获取推荐商家
     * */
    private void getShopInfos() {
        // A token is read only for a valid login; otherwise the value already in token is sent.
        if (LoginAction.getInstance().isLoginValid(context, null)) {
            token = LoginAction.getInstance().getToken(context);
        }
        NetworkRequests.getInstance().loadRecommend(this, token, loadCount, page_size, keyword, lang, handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        loadingDialog = new LoadingDialog(this);

        lang = getResources().getString(R.string.language_value);

        // The handler field initializer has already run by now, so the listener gets a non-null
        // handler and the same shops list the adapter uses.
        myCollectionListener = new CollectionListenerImpl(ShopListActivity.this, handler, shops);

        initView();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        getShopInfos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, not only on first creation.
        StatsReporter.getInstance().reportAccessLog(this, FROM);

    }

    /**
     * 初始化刷新标识
     */
    private void initIndicator() {

        // The (true, false) proxy sets the pull-down labels at the top; (false, true) below sets
        // the pull-up labels at the bottom.
        ILoadingLayout startLabels = shop_prfsv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
        startLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
        startLabels.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));

        // 设置底部显示内容
        ILoadingLayout endLabels = shop_prfsv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
        endLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
        endLabels.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));

    }

    private void initView() {
        shop_search_input = (EditText) findViewById(R.id.shop_search_input);
        shop_search_del = (ImageView) findViewById(R.id.shop_search_del);
        shop_search_del.setOnClickListener(this);
        findViewById(R.id.shop_back).setOnClickListener(this);
        findViewById(R.id.shop_search).setOnClickListener(this);
        shop_prfsv = (PullToRefreshScrollView) findViewById(R.id.shop_prfsv);
        shop_gv = (MyListView) findViewById(R.id.shop_gv);
        shop_prfsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts from page 1; pageCount is reset too and recomputed when the
                // first-page reply arrives.
                if (isLoadOrRefresh) {// 如果可以刷新
                    isLoadOrRefresh = false;
                    loadCount = 1;
                    pageCount = 1;
                    getShopInfos();
                } else {// 如果不可以刷新
                    // While a request is running the pull is refused and its indicator is stopped
                    // at once.
                    shop_prfsv.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up sends the current loadCount, which already points past the last page
                // appended.
                if (isLoadOrRefresh) {// 如果可以加载
                    isLoadOrRefresh = false;
                    getShopInfos();
                } else {// 如果不可以加载
                    shop_prfsv.onRefreshComplete();
                }

            }
        });
        initIndicator();
        shopInfoAdapter = new ShopInfoAdapter(this, shops);
        shopInfoAdapter.setCollectListener(myCollectionListener);
        shop_gv.setAdapter(shopInfoAdapter);
        shop_gv.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_back:
                finish();
                break;
            case R.id.shop_search_del:// 清空搜索
                shop_search_input.setText("");
                break;
            case R.id.shop_search:
                // 搜索
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // The keyword is kept for later pages and refreshes; empty input searches with an
                // empty keyword.
                keyword = shop_search_input.getText().toString();

                loadCount = 1;
                pageCount = 1;
                getShopInfos();
                break;
            default:
                break;
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 213: // 请求成功
                    isLoadOrRefresh = true;// 标识是否可加载与刷新
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (shop_prfsv.isRefreshing()) {
                        shop_prfsv.onRefreshComplete();
                    }

                    // 获取到的json字符串、转换为实体对象
                    RecommendInfoModel listModel = (RecommendInfoModel) msg.obj;
                    // Only a first-page reply resets the total, page count, checked states and
                    // list.
                    if (loadCount == 1) {
                        // 设置分页
                        totalResults = listModel.getTotal();

                        Logger.logDebug(TAG, "totalResults:" + totalResults);
                        // Ceiling division: a total of 25 with page_size 10 gives 25 / 10 + 1 = 3
                        // pages, a total of 20 gives 2, and a total of 0 gives 0.
                        pageCount = totalResults % page_size == 0 ? totalResults / page_size : totalResults / page_size + 1;
                        shopInfoAdapter.getCheckedStates().clear();
                        shops.clear();
                    }
                    // 判断加载次数
                    if (loadCount > pageCount) {
                        // With a total of 0, pageCount is 0 and loadCount 1 exceeds it, so the
                        // toast shows and nothing is appended; on later pages the reply is dropped
                        // once loadCount passes pageCount.
                        Toast.makeText(ShopListActivity.this, getResources().getString(R.string.no_more), Toast.LENGTH_SHORT).show();
                        // A cleared first page leaves no old rows on screen.
                        if (shopInfoAdapter != null) {
                            shopInfoAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    // loadCount advances only when a page is actually appended, so a dropped reply
                    // leaves it unchanged.
                    loadCount++;
                    shops.addAll(listModel.getRecommend());
                    // Passes the same list instance again so the listener works on the current
                    // rows.
                    myCollectionListener.setRecommendList(shops);
                    if (shopInfoAdapter != null) {
                        shopInfoAdapter.notifyDataSetChanged();
                    }
                    break;
                case 405:
                case 406:
                    // These codes carry a text in msg.obj; it is shown and the rows are redrawn.
                    String error_msg = (String) msg.obj;
                    Toast.makeText(ShopListActivity.this, error_msg, Toast.LENGTH_SHORT).show();
                    if (shopInfoAdapter != null) {
                        shopInfoAdapter.notifyDataSetChanged();
                    }
                    break;
                case 413:// 请求失败
                    // A failed request re-enables pulls and stops both indicators but leaves the
                    // list and loadCount unchanged, so the same page is asked for again next time.
                    isLoadOrRefresh = true;// 标识是否可加载与刷新
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (shop_prfsv.isRefreshing()) {
                        shop_prfsv.onRefreshComplete();
                    }
                    break;
                case 505:
                case 506:
                    // obj is a list position and must be a valid index into shops. That item's
                    // checked state becomes followed (505) or not (506).
                    int position = (Integer) msg.obj;
                    if (shopInfoAdapter != null) {
                        // The checked state is stored under the shop's id, not its row, so it
                        // follows the shop when rows move.
                        shopInfoAdapter.getCheckedStates().put(shops.get(position).getId(), msg.what == 505);
                        shopInfoAdapter.notifyDataSetChanged();
                    }
                    break;
                case 300:// token失效
                    Toast.makeText(ShopListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // Deletes the stored user data and opens the login screen while this screen
                    // stays below it.
                    SharedPrefsUtil.deleteUserFile(ShopListActivity.this);
                    startActivity(new Intent(ShopListActivity.this, LoginActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is used directly as an index into shops; the size check only guards against an
        // empty list.
        if (shops.size() > 0) {
            RecommendInfoModel.RecommendInfo item = shops.get(position);
            // Shop types 1 and 2 open through AliTradeLauncher with the FROM tag; any other type
            // opens WebViewActivity with type 4, the item and the same tag.
            if (item.getShopType() == 1 || item.getShopType() == 2) {
                AliTradeLauncher.getInstance(this).showShop(item, FROM);
            } else {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("obj", item);
                intent.putExtra("from", FROM);
                startActivity(intent);
            }
        }
    }

    private class EditChangedListener implements TextWatcher {
        ShopListActivity activity;

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {

            }
            activity.shop_search_input.setText(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }
}
