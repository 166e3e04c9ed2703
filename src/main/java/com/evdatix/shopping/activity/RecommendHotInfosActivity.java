/*
 * Shows one shop's goods, chosen by the "shop_id" extra, as a paged, pull-to-refresh staggered
 * grid under the title given in the intent. Pull-down and pull-up both call loadData, which
 * requests page page_no of size page_size and hands the handler as the reply target. The handler
 * appends each page to goodsInfos, moves page_no on, and stops with a toast once page_no passes
 * countPage. goodsInfos is one list shared by the grid adapter and the collection listener.
 * Replies 505/506 update a goods item's collect count and checked state in place, and 300 sends
 * the user to LoginActivity.
 */
package com.evdatix.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.adapter.GoodsGridAdapter;
import com.evdatix.shopping.collection.CollectionListenerImpl;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.library.ILoadingLayout;
import com.evdatix.shopping.library.PullToRefreshBase;
import com.evdatix.shopping.library.PullToRefreshStaggeredGridView;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.library.wallfulls.StaggeredGridView;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商店/热门商店的商品详情
 */
@ParallaxBack(edge = ParallaxBack.Edge.LEFT)
public class RecommendHotInfosActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG = "RecommendHotInfosActivity";

    /**
     * Tags both the access report in onResume and the grid adapter with this screen's source type.
     */
    private final Integer FROM = AppConstants.TYPE_4;

    private PullToRefreshStaggeredGridView recommend_tag_sgv;

    /**
     * The same list object goes to CollectionListenerImpl and GoodsGridAdapter, so it is only
     * cleared and appended in place, never reassigned.
     */
    private List<HomeGoodsModel.GoodsInfo> goodsInfos = new ArrayList<HomeGoodsModel.GoodsInfo>();
    private GoodsGridAdapter gridAdapter = null;
    private CollectionListenerImpl myCollectionListener = null;

    private String token = "";
    private String lang = "";

    private int totalResults = 0;	//总条数
    private int countPage = 1;		//总页数
    /**
     * page_no is the next page to request; it moves on only after a page has been appended.
     */
    private int page_no = 1;		//当前页

    private int shopId;
    /**
     * Used both as the request size and as the divisor for countPage.
     */
    private int page_size = 10;

    private String title = "";

    private TextView top_name_tv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_tag_infos);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        shopId = intent.getIntExtra("shop_id", 0);
        lang = getString(R.string.language_value);
        // handler is a field initializer and already exists here; the listener is built before
        // initView because the adapter is given it there.
        myCollectionListener = new CollectionListenerImpl(this, goodsInfos, handler);
        initView();
        loadData();
    }

    private void loadData(){
        // The handler below treats a 213 reply as a page of goods and a 413 reply as an error
        // text.
        NetworkRequests.getInstance().loadAliFavoritesGoods(this, token, shopId, page_no, page_size, lang, handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Report user is coming
        StatsReporter.getInstance().reportAccessLog(this, FROM);
    }

    private void initView(){
        findViewById(R.id.back_img).setOnClickListener(this);
        top_name_tv = (TextView) findViewById(R.id.top_name_tv);
        top_name_tv.setText(title);
        recommend_tag_sgv = (PullToRefreshStaggeredGridView) findViewById(R.id.recommend_tag_sgv);
        gridAdapter = new GoodsGridAdapter(this, goodsInfos, FROM);
        gridAdapter.setListener(myCollectionListener);
        recommend_tag_sgv.setAdapter(gridAdapter);
        recommend_tag_sgv.setOnItemClickListener(gridAdapter);
        recommend_tag_sgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Going back to page 1 makes the reply recompute countPage and replace the list
                // instead of appending to it.
                countPage = 1;
                page_no = 1;
                loadData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // page_no has already been advanced past the last appended page, so this asks for
                // the next one.
                loadData();

            }
        });
        initIndicator();
    }

    /** 设置刷新样式 */
    private void initIndicator() {
        ILoadingLayout startLabels = recommend_tag_sgv.getLoadingLayoutProxy(true, false);// 顶部
        startLabels.setPullLabel(getString(R.string.pull_to_refresh_pull_label));// 刚下拉时
        startLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));// 刷新时
        startLabels.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = recommend_tag_sgv.getLoadingLayoutProxy(false, true);// 底部
        endLabels.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));// 刚下拉时
        endLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));// 刷新时
        endLabels.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));// 下来达到一定距离时，显示的提示
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
        }
    }

    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 213:
                    // The spinner is stopped on success and on error alike, so a failed refresh
                    // does not stay spinning.
                    if (recommend_tag_sgv.isRefreshing()) {
                        recommend_tag_sgv.onRefreshComplete();
                    }
                    HomeGoodsModel hgm = (HomeGoodsModel) msg.obj;
                    if(page_no == 1){
                        totalResults = hgm.getTotal();
                        Logger.logDebug(TAG, "totalResults:" + totalResults);
                        // Ceiling division: with 23 results and page_size 10, 23 % 10 is 3, so
                        // countPage is 2 + 1 = 3; with 20 results it is exactly 2.
                        countPage = (totalResults % page_size == 0 ? (totalResults / page_size) : (totalResults / page_size + 1));
                    }
                    if(page_no == 1){
                        // Checked states are cleared along with the list so that collect marks
                        // from the old data do not carry over to the new first page.
                        goodsInfos.clear();
                        if(gridAdapter != null)
                            gridAdapter.getCheckedStates().clear();
                    }
                    // Past the last page nothing is appended. With 0 results countPage is 0, so
                    // even page 1 ends here, and the grid is told its list was emptied.
                    if(page_no > countPage){
                        Toast.makeText(RecommendHotInfosActivity.this, getResources().getString(R.string.no_more), Toast.LENGTH_SHORT).show();
                        if(gridAdapter != null)
                            gridAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Example with countPage 3: after pages 1, 2 and 3 are appended, page_no is 4,
                    // so the next pull-up reply is dropped with the no-more toast.
                    ++page_no;
                    goodsInfos.addAll(hgm.getGoods());
                    // The listener is given the same list again, so a later 505/506 position
                    // indexes the list the grid shows.
                    myCollectionListener.setGoodsList(goodsInfos);
                    if(gridAdapter != null)
                        gridAdapter.notifyDataSetChanged();
                    break;

                case 413:
                    if (recommend_tag_sgv.isRefreshing()) {
                        recommend_tag_sgv.onRefreshComplete();
                    }
                    String error = (String) msg.obj;
                    Toast.makeText(RecommendHotInfosActivity.this, error, Toast.LENGTH_SHORT).show();
                    break;
                // Collect (505) or cancel (506) done: obj is the goods' position; its count and
                // state follow, so the next tap sends the other request.
                case 505:
                case 506:
                    // msg.obj is a position in goodsInfos, while checked states are keyed by goods
                    // id, not by position.
                    HomeGoodsModel.GoodsInfo info = goodsInfos.get((Integer) msg.obj);
                    info.setCollectNum(info.getCollectNum() + (msg.what == 505 ? 1 : -1));
                    gridAdapter.getCheckedStates().put(info.getId(), msg.what == 505);
                    gridAdapter.notifyDataSetChanged();
                    break;
                case 405:
                // On a failed collect or cancel, the count and state stay unchanged; the grid is
                // only redrawn and the message is shown.
                case 406:
                    Toast.makeText(RecommendHotInfosActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    gridAdapter.notifyDataSetChanged();
                    break;
                // token失效
                case 300:
                    Toast.makeText(RecommendHotInfosActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // The stored user file is deleted before the login screen opens; this activity
                    // is not finished.
                    SharedPrefsUtil.deleteUserFile(RecommendHotInfosActivity.this);
                    startActivity(new Intent(RecommendHotInfosActivity.this, LoginActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

}
