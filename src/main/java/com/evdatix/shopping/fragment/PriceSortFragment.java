/*
 * Shows a paged grid of goods for a category query, in the order set by the sortType sent with
 * each request, and lets the user favourite items from the grid. The first page loads when the
 * page is visible and the list is empty. Pulling down reloads from page 1 and pulling up asks for
 * the next page, with canRefresh letting one pull load run at a time. Replies come to mHandler,
 * which replaces or appends to goodsList, the list also given to the adapter and the favourite
 * listener, and then redraws the grid. A reply saying the token failed deletes the stored user
 * file and opens the login page.
 */
package com.evdatix.shopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.LoginActivity;
import com.evdatix.shopping.adapter.GoodsGridAdapter;
import com.evdatix.shopping.collection.CollectionListenerImpl;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.dialog.LoadingDialog;
import com.evdatix.shopping.library.ILoadingLayout;
import com.evdatix.shopping.library.PullToRefreshBase;
import com.evdatix.shopping.library.PullToRefreshStaggeredGridView;
import com.evdatix.shopping.library.wallfulls.StaggeredGridView;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.SharedPrefsUtil;
import com.evdatix.shopping.util.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PriceSortFragment extends LazyFragment {
    /**
     * Built with goodsList and mHandler, and set as the adapter's listener for favourite taps.
     */
    private CollectionListenerImpl collectionListener = null;
    /**
     * Shown before the first load and dismissed by either list reply.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Tapping it retries the load through lazyLoad.
     */
    private LinearLayout noDataLayout = null;
    /**
     * Stays empty unless the login is valid when the view is created; sent with each goods
     * request.
     */
    private String token = "";
    private String language = "";
    /**
     * Empty until loadData reads the arguments; while it stays empty, each loadData reads them
     * again.
     */
    private String query = "";
    /**
     * Sort order sent with every goods request.
     */
    protected int sortType = 5;
    /**
     * Total result count from the latest page-1 reply.
     */
    private int totalResults = 0;
    /**
     * Page count worked out from totalResults on each page-1 reply; a pull-down sets it back to 1
     * before reloading.
     */
    private int totalPages = 1;
    /* 当前页*/
    private int currentPage = 1;
    /* 每页大小*/
    private int pageSize = 10;
    /**
     * Page id sent with each access-log report.
     */
    protected Integer pageType = AppConstants.PAGE_CATEGORY_PRICE;
    private PullToRefreshStaggeredGridView staggeredGrid = null;
    private List<HomeGoodsModel.GoodsInfo> goodsList = new ArrayList<>();
    private GoodsGridAdapter gridAdapter = null;
    /*是否加载完成可以看到当前页面*/
    private boolean isPrepared;
    // 用来标记下拉刷新的标志位
    private boolean canRefresh = true;
    /**
     * Null until loadData reads it from the arguments.
     */
    private Integer classId;
    /**
     * Null until loadData reads it, so the adapter is first built with null, and each reply sets
     * it again through setFromId.
     */
    private Integer fromType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_category_child, null);
        // Marks the views as ready so that lazyLoad may load; it is never cleared here.
        isPrepared = true;
        language = getActivity().getResources().getString(R.string.language_value);
        loadingDialog = new LoadingDialog(getActivity());
        if (LoginAction.getInstance().isLoginValid(getActivity(), null)) {
            token = LoginAction.getInstance().getToken(getActivity());
        }
        // The listener gets the same list and this handler, so favourite replies change items by
        // their position in goodsList.
        collectionListener = new CollectionListenerImpl(getActivity(), goodsList, mHandler);
        initViews(rootView);
        // Loads at once when the page is already visible.
        lazyLoad();
        return rootView;

    }

    @Override
    protected void lazyLoad() {
        // Reports an access only while the page is both shown to the user and resumed.
        if (isVisibleToUser && isResumed()) {
            StatsReporter.getInstance().reportAccessLog(getActivity(), pageType);
        }
        if (!isPrepared || !isVisibleToUser) {
            return;
        }
        // A list that already holds goods is not loaded again, so showing the page again sends no
        // request; a pull-down is what reloads it.
        if (goodsList.size() > 0) {
            return;
        }
        if (null != loadingDialog) {
            loadingDialog.show();
        }
        loadData();
    }

    private void initViews(View itemView) {
        staggeredGrid = (PullToRefreshStaggeredGridView) itemView.findViewById(R.id.fragment_category_default_sgv);
        noDataLayout = (LinearLayout) itemView.findViewById(R.id.no_data_lt);
        // Retries through lazyLoad, which still loads only while the page is visible and the list
        // is empty.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lazyLoad();
            }
        });
        initRefreshLabels();
        gridAdapter = new GoodsGridAdapter(getActivity(), goodsList, fromType);
        gridAdapter.setListener(collectionListener);
        staggeredGrid.setAdapter(gridAdapter);
        // A rebuilt page keeps its goods, and lazyLoad then loads none: the new adapter's
        // notifyDataSetChanged fills its checked states.
        if (goodsList.size() > 0) {
            gridAdapter.notifyDataSetChanged();
        }
        // The adapter itself handles item taps.
        staggeredGrid.setOnItemClickListener(gridAdapter);
        staggeredGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // canRefresh blocks a second pull while a load is pending; a blocked pull only
                // ends its indicator.
                if (canRefresh) {
                    canRefresh = false;
                    // Going back to page 1 makes the reply clear the list and work out totalPages
                    // again.
                    totalPages = 1;
                    currentPage = 1;
                    loadData();
                } else {
                    staggeredGrid.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                if (canRefresh) {
                    canRefresh = false;
                    // Asks for currentPage, which the last appended reply has already moved on to
                    // the next page.
                    loadData();
                } else {
                    staggeredGrid.onRefreshComplete();
                }
            }
        });
    }

    private void initRefreshLabels() {
        // The pull-down labels belong to the top of the grid and the pull-up labels to the bottom.
        ILoadingLayout startLabels = staggeredGrid.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
        startLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
        startLabels.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));

        ILoadingLayout endLabels = staggeredGrid.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
        endLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
        endLabels.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
    }

    private void loadData() {
        // The first call always reads the arguments because query starts empty; after that they
        // are read again only while query is empty or classId is 0.
        if (TextUtils.isEmpty(query) || classId == 0) {
            Bundle bundle = getArguments();
            query = (String) bundle.get("query");
            // 对应二级类别ID
            classId = (int) bundle.get("classId");
            fromType = (Integer) bundle.get("from");
        }
        // 加载首页商品列表
        NetworkRequests.getInstance().loadHomeGoods(getActivity(), query, classId, token, currentPage, pageSize, sortType, language, mHandler);
    }

    // Drops the replies that come back once the fragment has left its activity.
    private Handler mHandler = new WeakHandler(new WeakReference<>(this)) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 加载首页商品列表
                case 213:
                    // Ending the pull state first lets the next pull start whatever this reply
                    // holds.
                    canRefresh = true;
                    staggeredGrid.onRefreshComplete();
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // 查询成功后显示数据
                    HomeGoodsModel responseModel = (HomeGoodsModel) msg.obj;
                    // 第1页的时候需要先清除List集合中的数据
                    if (currentPage == 1) {
                        goodsList.clear();
                        totalResults = responseModel.getTotal();
                        Logger.logDebug("CategoryChildPriceFragment", "totalResults:" + totalResults);
                        // Ceiling of totalResults / pageSize: 23 results give 23 % 10 = 3, so 2 +
                        // 1 = 3 pages, while 20 results give exactly 2.
                        totalPages = totalResults % pageSize == 0 ? totalResults / pageSize : (totalResults / pageSize) + 1;
                    }
                    // A response past the last page is not appended. With 0 results this already
                    // holds on page 1, so the cleared list stays empty, the no-more toast shows
                    // and the grid is told of the cleared list.
                    if (currentPage > totalPages) {
                        Toast.makeText(getActivity(), getString(R.string.no_more), Toast.LENGTH_SHORT).show();
                    } else {
                        // Moved on only after a page is taken, so with 3 pages the third reply
                        // leaves currentPage at 4 and the next pull-up gets the no-more toast.
                        currentPage += 1;
                        // 往List集合中追加数据
                        goodsList.addAll(responseModel.getGoods());
                        collectionListener.setGoodsList(goodsList);
                    }
                    // setFromId runs before each redraw because fromType was still null when the
                    // adapter was built.
                    if (gridAdapter != null) {
                        gridAdapter.setFromId(fromType);
                        gridAdapter.notifyDataSetChanged();
                    }
                    break;
                // 加载首页商品列表时判断
                case 413:
                    canRefresh = true;
                    staggeredGrid.onRefreshComplete();
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    String failReason = (String) msg.obj;
                    Toast.makeText(getActivity(), failReason, Toast.LENGTH_SHORT).show();
                    break;
                // 加入收藏
                case 505:
                    // msg.obj holds the item's position in goodsList; the count goes up by one
                    // here and the item's id is marked as collected, with no reload.
                    int position = (int) msg.obj;
                    int collectNum = goodsList.get(position).getCollectNum();
                    goodsList.get(position).setCollectNum(collectNum + 1);
                    if (gridAdapter != null) {
                        gridAdapter.getCheckedStates().put(goodsList.get(position).getId(), true);
                        gridAdapter.setFromId(fromType);
                        gridAdapter.notifyDataSetChanged();
                    }
                    break;
                // 取消收藏
                case 506:
                    int delPosition = (int) msg.obj;
                    int delCollectNum = goodsList.get(delPosition).getCollectNum();
                    // Mirror of adding: the count drops by one and the id is marked as not
                    // collected.
                    goodsList.get(delPosition).setCollectNum(delCollectNum - 1);
                    if (gridAdapter != null) {
                        gridAdapter.getCheckedStates().put(goodsList.get(delPosition).getId(), false);
                        gridAdapter.setFromId(fromType);
                        gridAdapter.notifyDataSetChanged();
                    }
                    break;
                // 加入收藏或取消收藏时判断
                case 405:
                    String reason = (String) msg.obj;
                    Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
                    // Only redraws, so the grid shows the unchanged favourite state again.
                    if (gridAdapter != null) {
                        gridAdapter.setFromId(fromType);
                        gridAdapter.notifyDataSetChanged();
                    }
                    break;
                case 406:
                    String addReason = (String) msg.obj;
                    Toast.makeText(getActivity(), addReason, Toast.LENGTH_SHORT).show();
                    if (gridAdapter != null) {
                        gridAdapter.setFromId(fromType);
                        gridAdapter.notifyDataSetChanged();
                    }
                    break;
                // token失效
                case 300:
                    // Shows the message, deletes the stored user file and opens the login page; no
                    // new goods request is made.
                    String errorTip = (String) msg.obj;
                    Toast.makeText(getActivity(), errorTip, Toast.LENGTH_SHORT).show();
                    SharedPrefsUtil.deleteUserFile(getActivity());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending list replies are dropped with the page, while favourite replies are not removed
        // here.
        if (mHandler.hasMessages(213)) {
            mHandler.removeMessages(213);
        }
        if (mHandler.hasMessages(413)) {
            mHandler.removeMessages(413);
        }
    }
}
