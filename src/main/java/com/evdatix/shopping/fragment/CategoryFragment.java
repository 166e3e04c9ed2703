/*
 * Drives the category tab: a carousel of banner ads, a separate banner ad slot, and a paged,
 * pull-to-refresh list of goods classes whose items open search results. onCreateView builds the
 * views and calls lazyLoad, which loads only when the view is ready, the tab is visible and the
 * list is empty. requestData then starts the banner, list and ad requests, each given the shared
 * handler, and their results come back as numbered messages that update the lists, the visibility
 * and the pull state. The carousel runs as a chain of delayed 100 messages that each reschedule
 * the next, while message 4 restarts the delay after a swipe and message 1 redraws the dots.
 */
package com.evdatix.shopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.SearchActivity;
import com.evdatix.shopping.activity.SearchResultActivity;
import com.evdatix.shopping.adapter.BannerPagerAdapter;
import com.evdatix.shopping.adapter.GoodsClassAdapter;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.contant.AmazonType;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.dialog.LoadingDialog;
import com.evdatix.shopping.library.ILoadingLayout;
import com.evdatix.shopping.library.PullToRefreshBase;
import com.evdatix.shopping.library.PullToRefreshScrollView;
import com.evdatix.shopping.listener.AmazonAdListener;
import com.evdatix.shopping.model.AdInfoModel;
import com.evdatix.shopping.model.ChannelInfoModel;
import com.evdatix.shopping.model.GoodsClassModel;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.util.ChannelUtils;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.WeakHandler;
import com.evdatix.shopping.util.database.DatabaseManager;
import com.evdatix.shopping.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CategoryFragment extends LazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final String tag = "CategoryFragment";

    private View rootView;                                  //根部局
    /**
     * Set in onCreateView just before lazyLoad; until then lazyLoad returns before requesting
     * anything, as the views it uses don't exist yet.
     */
    private boolean isPrepared;                             //Fragment标识
    private final int classifyType = AppConstants.AD_TYPE_IMAGE;     //广告类型
    /**
     * Module value 2, sent with the banner and goods-class requests and to
     * ChannelUtils.fillAdList.
     */
    private final int type = 2;
    private String language = "";                           //语言环境
    /**
     * 1-based page of the goods-class list: pull-down resets it to initialPage, pull-up increments
     * it, and a failed load (410) steps it back.
     */
    private int page = 1;
    private int totalResults = 0;                           //总返回数
    /**
     * Derived from the first page's total in message 210, then compared with page to tell when
     * there is nothing more.
     */
    private int totalPages = 1;                             //总页数
    private int pageSize = 10;                              //每页条数

    private ImageView backIcon = null;                      //左上角返回图标
    private ImageView deleteIcon = null;                    //右上角删除图标
    private EditText searchInput = null;                    //搜索框

    private LoadingDialog loadingDialog = null;
    private LinearLayout emptyView = null;
    private PullToRefreshScrollView refreshScrollView = null;

    private AdLayout adLayout = null;
    private boolean adVisible = true;                       //默认大广告可见
    private int bannerPosition = 0;
    private ImageView[] dotViews;                           //banner分页图
    /**
     * Passed to ChannelUtils.fillAdList; requestData replaces it with the channel's value.
     */
    private int classifyNumber = 5;
    /**
     * Delay in milliseconds between carousel ticks; requestData may rescale the channel's value
     * before storing it.
     */
    private int carouselTime = 3000;                        //自动轮播时间
    private final Integer fromType = AppConstants.TYPE_3;         //来源
    private ViewPager bannerPager = null;
    private BannerPagerAdapter bannerAdapter = null;
    private List<AdInfoModel> adInfos = new ArrayList<>();
    /**
     * Ads the carousel actually shows: message 208 clears and refills this same list, and
     * bannerAdapter is built over it, so its size decides the dots, the ticking and which banner
     * view is visible.
     */
    private LinkedList<LocalAdInfoModel> localAds = new LinkedList<>();
    private ImageView bannerImage = null;
    private LinearLayout bannerCircles = null;

    private MyListView listView = null;
    private GoodsClassAdapter listAdapter = null;
    private List<GoodsClassModel.GoodsClassInfo> goodsClasses = new ArrayList<>();

    private final int initialPage = 1;
    private final int maxItems = 100;
    /**
     * Cleared when a pull starts a request and set again only by messages 210 or 410, so a pull
     * made during a load just closes the indicator.
     */
    private boolean canRefresh = true;                      //防止多次进行下拉或上拉刷新
    /**
     * Receives the results of every request it is passed to and also runs the carousel timer; the
     * cases below are matched by message number.
     */
    private Handler handler = new WeakHandler(new WeakReference<>(this)){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //设置分页图指示标志
                case 1:
                    // getStatus() keeps growing as the pager advances, so it is reduced modulo the
                    // ad count (status 12 with 5 ads lights dot 2); the size check avoids division
                    // by zero.
                    if(localAds.size() > 0) updateBannerDots(getStatus() % localAds.size());
                    break;

                //延时切换至下一页
                case 3:
                    // Schedules one tick after the full carousel delay without moving the pager.
                    handler.sendEmptyMessageDelayed(100, carouselTime);
                    break;

                //设置当前page为选中页
                case 4:
                    // A swipe cancels the pending tick, so the next automatic move waits a full
                    // carouselTime from the new page instead of firing early.
                    if (handler.hasMessages(100))
                        handler.removeMessages(100);

                    // arg1 is the page index from onPageSelected; storing it lets the next 100
                    // tick continue from where the user swiped.
                    setStatus(msg.arg1);
                    handler.sendEmptyMessage(1);

                    //轮播图数据源的长度 = 1，不会去自动轮播
                    if (localAds.size() > 1) {
                        //滚动广告项计数器
                        handler.sendEmptyMessageDelayed(100, carouselTime);
                    }
                    break;

                //同步本地广告数据
                case 208:
                    // Rebuilt from adInfos, the list the banner request was given: the database is
                    // synced first, then its display ads for module 2 are read back, and the
                    // result goes with classifyNumber to ChannelUtils.fillAdList.
                    localAds.clear();
                    DatabaseManager.getInstance(getActivity()).syncAds(adInfos);

                    localAds.addAll(DatabaseManager.getInstance(getActivity()).getDisplayAds(adInfos, AppConstants.TYPE_2, AppConstants.TYPE_0));
                    ChannelUtils.fillAdList(getActivity(), adInfos, localAds, classifyNumber, type);
                    updateBannerVisibility();

                    //为广告设置适配器，变更数据源后刷新
                    if (bannerAdapter != null) {
                        // The adapter is attached on the first result only, together with a fixed
                        // starting item; later results just notify it, since localAds is the same
                        // list refilled.
                        if (bannerPager.getAdapter() == null) {
                            bannerPager.setAdapter(bannerAdapter);
                            bannerPager.setCurrentItem(10737418);
                        } else {
                            bannerAdapter.notifyDataSetChanged();
                        }
                    }

                    //滚动广告项计数器
                    if (localAds.size() > 1) {
                        // Starts the chain at once; with a single ad there is nothing to rotate,
                        // so no tick is sent.
                        handler.sendEmptyMessage(100);
                    }
                    break;

                //自动切换至下一页
                case 100:
                    // Pending 100 and 1 messages are cleared first, so ticks don't stack when a
                    // swipe or a repeated 208 has already queued one.
                    handler.removeMessages(100);
                    handler.removeMessages(1);
                    //设置当前page
                    setStatus(getStatus() + 1);
                    // setCurrentItem fires onPageSelected, which queues message 4 for the new
                    // index; when handled, that message cancels the delayed tick sent below and
                    // schedules a fresh one.
                    bannerPager.setCurrentItem(getStatus());
                    handler.sendEmptyMessage(1);

                    //滚动广告项计数器
                    if (localAds.size() > 1) {
                        handler.sendEmptyMessageDelayed(100, carouselTime);
                    }
                    break;

                //获取商品分类
                case 210:
                    // Re-enables pulls and closes the dialog and the refresh indicator before the
                    // result is applied.
                    canRefresh = true;
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    if (refreshScrollView.isRefreshing()) {
                        refreshScrollView.onRefreshComplete();
                    }

                    GoodsClassModel goodsClassModel = (GoodsClassModel)msg.obj;
                    if (goodsClassModel != null) {
                        // Only the first page resets the total and clears the old items, so a
                        // pull-down replaces the list while later pages append.
                        if (page == initialPage) {
                            totalResults = goodsClassModel.getTotal();
                            Logger.logDebug(tag, "totalResults:" + totalResults);
                            // Ceiling division: 25 results at 10 per page give 3 pages, 20 give
                            // exactly 2, and 0 give 0, so page 1 then shows the no-more toast and
                            // the empty view.
                            totalPages = totalResults % pageSize == 0 ? (totalResults / pageSize) : (totalResults / pageSize + 1);
                            goodsClasses.clear();
                        }
                        // Past the end nothing is added; the empty view and the list below are
                        // still updated, as page 1 may have just cleared the list.
                        if (page > totalPages) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_more), Toast.LENGTH_SHORT).show();
                        } else {
                            goodsClasses.addAll(goodsClassModel.getGoodsClass());
                        }
                    }
                    // A null model leaves the list unchanged; visibility follows whatever the list
                    // now holds.
                    if (goodsClasses.size() <= 0) {
                        refreshScrollView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        refreshScrollView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    break;

                //获取商品分类失败
                case 410:
                    // On failure pulls are allowed again, and a failed pull-up is undone by
                    // stepping page back, so a retry asks for the same page; page 1 stays 1.
                    canRefresh = true;
                    if (page > initialPage) page--;
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    if (refreshScrollView.isRefreshing()) {
                        refreshScrollView.onRefreshComplete();
                    }

                    // Items already loaded stay visible after a failure; the empty view shows only
                    // when nothing is loaded, and a tap on it retries through lazyLoad.
                    if (goodsClasses.size() > 0) {
                        refreshScrollView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        refreshScrollView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;

                //大广告关闭显示
                case 403:
                    // msg.obj is cast to String for logging, so a sender of 403, or of 408 below,
                    // must put a String there.
                    adVisible = false;
                    Logger.logInfo(tag, (String) msg.obj);
                    adLayout.setVisibility(View.GONE);
                    break;

                //显示大广告
                case 203:
                    adVisible = true;
                    adLayout.setVisibility(View.VISIBLE);
                    break;

                //拉取banner数据出错时,更新banner显示
                case 408:
                    // Shows the placeholder image only if localAds is empty; ads already loaded
                    // keep rotating.
                    updateBannerVisibility();
                    Log.e(tag, (String) msg.obj);
                    break;
                default:
                    break;
            }

            // Runs after every message, including carousel ticks and unmatched codes, so the
            // loading dialog closes on whichever message arrives first.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * 更新banner分页指示点
     *
     * @param pos 当前选中位置
     */
    private void updateBannerDots(int pos) {
        // Rebuilds the whole dot row on every call, one dot per entry in localAds, with only the
        // dot at pos drawn red.
        bannerCircles.removeAllViews();

        // 创建LayoutParams,用于指定分页图片的位置及布局等参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 3);
        // LayoutParams sizes are raw pixels: each dot is 30 by 3, with 4 on either side.
        params.setMargins(4, 0, 4, 0);
        // 动态创建分页图片, 并添加到Linearout布局容器里边
        dotViews = new ImageView[localAds.size()];
        for (int i=0; i<localAds.size(); i++) {
            // Stops if the fragment is detached mid-loop, as new views need the activity as
            // context; dots already added stay.
            if (getActivity() == null) {
                return;
            }

            ImageView tempImage = new ImageView(getActivity());
            tempImage.setLayoutParams(params);
            if (i == pos) {
                tempImage.setImageResource(R.drawable.vp_item_dot_red);
            } else {
                tempImage.setImageResource(R.drawable.vp_item_dot_white);
            }
            dotViews[i] = tempImage;
            dotViews[i].setTag(i);

            bannerCircles.addView(dotViews[i], i);
        }
    }

    private void initViews() {
        // The search bar acts as a button: its input is disabled and unfocusable, and a tap on the
        // container opens SearchActivity.
        rootView.findViewById(R.id.search_category).setOnClickListener(this);
        backIcon = (ImageView) rootView.findViewById(R.id.search_back);
        backIcon.setVisibility(View.GONE);
        deleteIcon = (ImageView) rootView.findViewById(R.id.search_del);
        deleteIcon.setVisibility(View.GONE);
        searchInput = (EditText) rootView.findViewById(R.id.search_input);
        searchInput.setEnabled(false);
        searchInput.setFocusable(false);

        loadingDialog = new LoadingDialog(getActivity());
        emptyView = (LinearLayout) rootView.findViewById(R.id.no_data_lt);
        emptyView.setOnClickListener(this);
        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.category_fragment_sv);

        adLayout = (AdLayout) rootView.findViewById(R.id.category_fragment_banner_ad);
        // The listener gets the shared handler, whose 403 and 203 cases are the ones that hide and
        // show this slot.
        adLayout.setListener(new AmazonAdListener(handler, AmazonType.AMAZON_AD_BANNER));
        bannerPager = (ViewPager) rootView.findViewById(R.id.category_fragment_banner_vp);
        bannerPager.setFocusable(true);
        //设置轮播图高度
        int width = PhoneUtil.getScreenWidth(getActivity());
        // The banner is full screen width and a quarter of the screen height, e.g. 1080 by 480 on
        // a 1080x1920 screen; the placeholder image gets the same size, so swapping the two
        // doesn't shift the layout.
        int height = (int)(PhoneUtil.getScreenHeight(getActivity()) * 0.25);
        bannerPager.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        bannerCircles = (LinearLayout) rootView.findViewById(R.id.category_fragment_banner_circle);
        bannerCircles.setFocusable(false);
        bannerImage = (ImageView) rootView.findViewById(R.id.category_fragment_banner_img);
        bannerImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        bannerAdapter = new BannerPagerAdapter(getActivity(), localAds, fromType);

        listView = (MyListView) rootView.findViewById(R.id.category_fragment_lv);
        listView.setFocusable(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listAdapter = new GoodsClassAdapter(getActivity(), goodsClasses);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        initPullLabels();

        //设置刷新监听
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts from page 1 and reruns every request: banner, list and ad.
                if (canRefresh) {
                    canRefresh = false;
                    page = initialPage;
                    requestData();
                } else {
                    // A pull made while a load is running starts nothing; only the indicator is
                    // closed.
                    refreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (canRefresh) {
                    canRefresh = false;
                    // Pull-up asks only for the next list page; if that fails, message 410 steps
                    // page back.
                    page++;
                    NetworkRequests.getInstance().loadGoodsClass(getActivity(), language, type, page, pageSize, goodsClasses, handler);
                } else {
                    refreshScrollView.onRefreshComplete();
                }
            }
        });

        //滚动广告项添加页面切换监听
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Forwards the selected index as arg1 of message 4, which restarts the carousel
                // delay from this page.
                handler.sendMessage(Message.obtain(handler, 4, position, 0));
            }
        });

        // The placeholder art follows the device language.
        if (PhoneUtil.isChineseLanguage(getActivity())) {
            bannerImage.setImageResource(R.drawable.icon_no_banner_class);
        } else {
            bannerImage.setImageResource(R.drawable.icon_no_banner_class_en);
        }
    }

    private void requestData() {
        // Banner ads are fetched only while the channel is in its sales time; outside it the
        // banner falls back to the placeholder unless ads are already being shown.
        if (ChannelUtils.isChannelInSalesTime(getActivity())) {
            //获取渠道信息
            ChannelInfoModel channelInfo = ChannelUtils.getChannelInfo(getActivity());
            if (channelInfo != null) {
                classifyNumber = channelInfo.getClassifyNumber();
                carouselTime = channelInfo.getCarouselTime();
                // The channel's carousel time is scaled to milliseconds by its digit count: 3
                // becomes 3000, 25 becomes 2500 and 300 becomes 3000, while values of 1000 and
                // above, or 0 and below, are used as given.
                if (carouselTime > 0 && carouselTime < 10) {
                    carouselTime *= 1000;
                } else if (carouselTime >= 10 && carouselTime < 100) {
                    carouselTime *= 100;
                } else if (carouselTime >= 100 && carouselTime < 1000) {
                    carouselTime *= 10;
                }
            }
            //拉取banner数据
            NetworkRequests.getInstance().fillBannerAds(getActivity(), classifyType, type, language, adInfos, handler);
        } else { //若渠道处于非销售时间内，更新banner显示
            updateBannerVisibility();
        }

        // The goods-class list and the ad slot load whatever the sales time, for the current page.
        NetworkRequests.getInstance().loadGoodsClass(getActivity(), language, type, page, pageSize, goodsClasses, handler);
        adLayout.loadAd();
    }

    private void initPullLabels() {
        // The header proxy (pull-down) and the footer proxy (pull-up) get separate label sets.
        ILoadingLayout headerLoadingLayout = refreshScrollView.getLoadingLayoutProxy(true, false);
        headerLoadingLayout.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
        headerLoadingLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
        headerLoadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));

        ILoadingLayout footerLoadingLayout = refreshScrollView.getLoadingLayoutProxy(false, true);
        footerLoadingLayout.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
        footerLoadingLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
        footerLoadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
    }

    /**
     * 更新banner数据后需刷新
     */
    private void updateBannerVisibility() {
        if (localAds.size() <= 0) {
            //停止banner的轮播
            handler.removeMessages(1);
            handler.removeMessages(100);

            bannerPager.setVisibility(View.GONE);
            bannerCircles.setVisibility(View.GONE);
            bannerImage.setVisibility(View.VISIBLE);

            // Also clears module 2 from the database, the same module whose ads message 208 reads
            // back.
            DatabaseManager.getInstance(getActivity()).deleteAdsByModule(AppConstants.TYPE_2);
        } else {
            bannerPager.setVisibility(View.VISIBLE);
            bannerCircles.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void lazyLoad() {
        Logger.logInfo(tag, fromType + " ========== isPrepared: " + isPrepared + " / isVisible: "+ isVisibleToUser + " / size: " + goodsClasses.size());
        //只有Fragment可见时进行统计
        if (isVisibleToUser && isResumed()) {
            StatsReporter.getInstance().reportAccessLog(getActivity(), fromType);
        }
        //防止重复运行
        if (!isPrepared || !isVisibleToUser || goodsClasses.size() > 0) {
            return;
        }

        // Reached only with a ready view, a visible tab and an empty list, as on first load or a
        // tap on the empty view; the handler closes this dialog on its first message.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            //服务器返回空数据
            case R.id.no_data_lt:
                lazyLoad();
                break;

            case R.id.search_category:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // isPrepared is set before lazyLoad, so a tab already visible when its view is created
        // loads now; a later setUserVisibleHint covers the opposite order.
        isPrepared = true;
        // The language value from resources is sent with each request.
        language = getActivity().getResources().getString(R.string.language_value);
        initViews();
        lazyLoad();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner's self-rescheduling ticks end with the fragment.
        handler.removeMessages(100);
        handler.removeMessages(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        GoodsClassModel.GoodsClassInfo goodsClassInfo = goodsClasses.get(pos);

        //点击进入搜索结果页面
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        // The query is the class name in the device language; classId and fromType 3 go along to
        // the results screen.
        intent.putExtra("query", PhoneUtil.isChineseLanguage(getActivity()) ? goodsClassInfo.getClassName() : goodsClassInfo.getClassNameEn());
        intent.putExtra("classId", goodsClassInfo.getId());
        intent.putExtra("from", fromType);
        getActivity().startActivity(intent);
    }

}
