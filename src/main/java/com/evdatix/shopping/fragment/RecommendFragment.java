/*
 * Shows the recommend tab: an ad banner carousel, a grid of recommended shops and a paged grid of
 * goods. Once onCreateView has built the views, lazyLoad starts loadData when the tab is visible
 * and no goods are loaded yet. Every network request and collection action reports back through
 * the shared handler under a numeric message code, and only that handler changes the lists, the
 * adapters and the visibility of views. The carousel runs on messages too: loopWhat moves to the
 * next page, 4 follows a page the user picked, and 1 redraws the dots. canRequest and pageIndex
 * keep the goods requests one at a time and in page order.
 */
package com.evdatix.shopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.LoginActivity;
import com.evdatix.shopping.activity.RecommendHotInfosActivity;
import com.evdatix.shopping.activity.SearchActivity;
import com.evdatix.shopping.activity.ShopListActivity;
import com.evdatix.shopping.activity.VideoActivity;
import com.evdatix.shopping.activity.WebViewActivity;
import com.evdatix.shopping.adapter.GoodsGridAdapter;
import com.evdatix.shopping.adapter.RecommendGridAdapter;
import com.evdatix.shopping.adapter.VideoAdAdapter;
import com.evdatix.shopping.collection.CollectionListenerImpl;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.dialog.LoadingDialog;
import com.evdatix.shopping.library.ILoadingLayout;
import com.evdatix.shopping.library.PullToRefreshBase;
import com.evdatix.shopping.library.PullToRefreshScrollView;
import com.evdatix.shopping.listener.ItemClickListener;
import com.evdatix.shopping.model.AdInfoModel;
import com.evdatix.shopping.model.AdResponseModel;
import com.evdatix.shopping.model.ChannelInfoModel;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.model.RecommendInfoModel;
import com.evdatix.shopping.network.AliTradeLauncher;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.util.ChannelUtils;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.SharedPrefsUtil;
import com.evdatix.shopping.util.WeakHandler;
import com.evdatix.shopping.util.database.DatabaseManager;
import com.evdatix.shopping.widget.MyGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecommendFragment extends LazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private final String logTag = "CartFragment";
	/**
	 * Passed to getDisplayAds as the show-state filter when picking banner ads from the database.
	 */
	private final int notShown = 0;
	private AdItemListener adItemListener = null;
	private CollectionListenerImpl collectionListener = null;
	
	private final int adType = AppConstants.TYPE_2;	//广告类型
	/**
	 * Module number under which this tab's ads are fetched, synced, selected and deleted.
	 */
	private final int adModule = 4;
	
	private String language = "";
	private String deviceId = "";
	private String provinceCode = "";
	private String searchText = "";
	private int screenWidth = 0;
	
	private ImageView backImage = null, searchImage = null;
	private TextView titleText = null;
	
	private LinearLayout noDataLayout = null;
	private PullToRefreshScrollView refreshScrollView = null;
	
	/**
	 * Default count given to ChannelUtils.fillAdList; loadData replaces it with the channel's
	 * configured value.
	 */
	private int videoNumber = 5;
	private int carouselTime = 3000;
	/**
	 * Number of the first goods page; it is also the threshold above which the banner has enough
	 * ads to auto-rotate.
	 */
	private final int minPage = 1;
	private final int loopWhat = 100;
	private final Integer fromSource = AppConstants.FROM_TYPE_RECOMMEND;
	
	private ViewPager bannerPager = null;
	private ImageView bannerImage = null;
	private LinearLayout dotContainer = null;
	private ImageView[] dotImages;
	private VideoAdAdapter bannerAdapter = null;
	
	private List<AdInfoModel> adList = new ArrayList<AdInfoModel>();
	private LinkedList<LocalAdInfoModel> localAdList = new LinkedList<LocalAdInfoModel>();
	
	private LinearLayout hotLayout = null;
	private MyGridView hotGridView = null;
	private List<RecommendInfoModel.RecommendInfo> recommendList = new ArrayList<RecommendInfoModel.RecommendInfo>();
	private RecommendGridAdapter recommendAdapter = null;
	
	private MyGridView shopGridView = null;
	private List<HomeGoodsModel.GoodsInfo> goodsList = new ArrayList<HomeGoodsModel.GoodsInfo>();
	private GoodsGridAdapter goodsAdapter = null;
	
	/**
	 * Next goods page to request; it advances only after a page inside totalPages arrives.
	 */
	private int pageIndex = 1;
	private int totalResults = 0;
	private int totalPages = minPage;
	private int pageSize = 10;
	
	private LoadingDialog loadingDialog = null;
	/**
	 * isPrepared turns true once onCreateView has built the views. canRequest is false while a
	 * goods request is in flight and is set back by reply 202 or 402.
	 */
	private boolean isPrepared , canRequest = true;
	
	private Handler handler = new WeakHandler(new WeakReference<Object>(this) ){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A non-null but empty ad list returns at once, leaving the current banner as it is. A
			// null list goes on with the ads already held in adList.
			case 212:	//获取广告数据
				AdResponseModel adResponse = (AdResponseModel) msg.obj;
				if( adResponse.getAds() != null ){
					if( adResponse.getAds().size() <= 0) return;
					adList.clear();
					adList.addAll(adResponse.getAds());
				}
				// The fetched ads are synced to the database before the displayable subset is read
				// back into localAdList, the list the banner adapter was built on.
				DatabaseManager.getInstance(getActivity()).syncAds(adList);
				localAdList.clear();
				localAdList.addAll(DatabaseManager.getInstance(getActivity()).getDisplayAds(adList, adModule, notShown));
				ChannelUtils.fillAdList(getActivity(), adList, localAdList, videoNumber, adModule);
				updateBannerVisibility();
				if( bannerAdapter != null ){
					// The adapter is attached only on the first successful load; after that the
					// existing pager is just told that the data changed.
					if( bannerPager.getAdapter() == null ){
						bannerPager.setAdapter(bannerAdapter);
					}else{
						bannerAdapter.notifyDataSetChanged();
					}
				}
				// Rotation starts right away, but only with at least two ads to cycle through.
				if( localAdList.size() > minPage){
					handler.sendEmptyMessage(loopWhat);
				}
				break;
			case 412:	//广告数据获取失败
				updateBannerVisibility();
				Log.e(logTag, (String) msg.obj);
				break;
			case 404:	//视频播放失败
				Toast.makeText(getActivity(), getString(R.string.video_ad_play_error), Toast.LENGTH_SHORT).show();
				break;
			// The user or setCurrentItem picked a page. Any pending step is removed so that only
			// one countdown is queued, and the next step is scheduled a full carouselTime after
			// this page.
			case 4:		//广告轮播展示
				if( handler.hasMessages(loopWhat)){
					handler.removeMessages(loopWhat);
				}
				setStatus(msg.arg1);
				handler.sendEmptyMessage(1);
				if( localAdList.size() > 1 ) {
					handler.sendEmptyMessageDelayed(loopWhat, carouselTime);
				}
				break;
			case loopWhat:			//轮播下一页
				// Both pending messages are cleared before the advance so that repeated loop
				// messages cannot stack up and speed up the rotation.
				handler.removeMessages(loopWhat);
				handler.removeMessages(1);
				// The position only grows, and setCurrentItem fires onPageSelected, which sends
				// message 4 and reschedules the next step.
				setStatus(getStatus() + 1);
				bannerPager.setCurrentItem(getStatus());
				handler.sendEmptyMessage(1);
				if( localAdList.size() > minPage){
					handler.sendEmptyMessageDelayed(loopWhat, carouselTime);
				}
				break;
			case 3:		//延时开始轮播
				handler.sendEmptyMessageDelayed(loopWhat, carouselTime);
				break;
			case 1:		//刷新指示点
				if( localAdList.size() > 0 ){
					// The modulo keeps a growing position inside the dot range; for example,
					// position 7 with 3 ads lights dot 1.
					int showIndex = getStatus() % localAdList.size();
					updateDots(showIndex);
				}
				break;
			case 201:	//获取推荐信息
				refreshScrollView.onRefreshComplete();
				RecommendInfoModel recommendResponse = (RecommendInfoModel) msg.obj;
				// A null result keeps the previous recommendations, and the section is hidden only
				// while there are none.
				if( recommendResponse.getRecommend() != null ) {
					recommendList.clear();
					recommendList.addAll(recommendResponse.getRecommend());
				}
				
				if( recommendList.size() <= 0 ) hotLayout.setVisibility(View.GONE);
				else hotLayout.setVisibility(View.VISIBLE);
				
				if( recommendAdapter != null ) {
					recommendAdapter.notifyDataSetChanged();
				}
				break;
			case 401:		//获取推荐信息失败
				refreshScrollView.onRefreshComplete();
				if( recommendList.size() <= 0 ) {
					hotLayout.setVisibility(View.GONE);
				}else{
					hotLayout.setVisibility(View.VISIBLE);
				}
				String errorInfo = (String) msg.obj;
				Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_SHORT).show();
				break;
			case 202:		//获取首页推荐的商品
				// The gate reopens first so that a pull can start the next request even if the
				// rest of this reply fails.
				canRequest = true;
				if( loadingDialog != null && loadingDialog.isShowing() ){
					loadingDialog.dismiss();
				}
				if( refreshScrollView.isRefreshing() ) refreshScrollView.onRefreshComplete();
				
				HomeGoodsModel goodsResponse = (HomeGoodsModel) msg.obj;
				if (pageIndex == minPage) {	
					totalResults = goodsResponse.getTotal();
					Logger.logDebug(logTag, "totalResults:" + totalResults);
					// Ceiling division: 23 results with a page size of 10 give 2 + 1 = 3 pages,
					// while 20 results give exactly 2. A total of 0 gives 0 pages, so page 1
					// exceeds it and the no-data layout is shown.
					totalPages = (totalResults % pageSize == 0) ? totalResults / pageSize : totalResults / pageSize + 1;
					goodsList.clear();
					// The collected-state map belongs to the old list, so it is cleared together
					// with it on a fresh first page.
					if( goodsAdapter != null ) goodsAdapter.getCheckedStates().clear();
				}
				
				// A page past the end adds nothing; a first page past the end has still emptied the
				// list, so the visibility and the grid are updated below either way.
				if( pageIndex > totalPages ) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_more), Toast.LENGTH_SHORT).show();
				}else{
					++pageIndex;
					goodsList.addAll(goodsResponse.getGoods());
					// The collection listener receives the merged list so that its positions match
					// the grid's.
					collectionListener.setGoodsList(goodsList);
				}
				if( goodsList.size() == 0 ) {
					refreshScrollView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					refreshScrollView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				}
				if( goodsAdapter != null ) goodsAdapter.notifyDataSetChanged();
				break;
			case 402:		//获取首页推荐的商品失败
				// On failure pageIndex stays the same, so the next pull-up asks for the same page
				// again.
				canRequest = true;
				if( refreshScrollView.isRefreshing() ) refreshScrollView.onRefreshComplete();
				if( loadingDialog != null && loadingDialog.isShowing() ){
					loadingDialog.dismiss();
				}
				if( goodsList.size() > 0 ){
					refreshScrollView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				}else{
					refreshScrollView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				String info = (String) msg.obj;
				Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
				break;
			case 505:			//收藏成功
				// msg.obj is the goods position the collect action was made on. The count is
				// raised by one locally and the id is marked checked, without refetching.
				int index = (Integer) msg.obj;
				goodsList.get(index).setCollectNum(goodsList.get(index).getCollectNum() + 1);
				if( goodsAdapter != null ) {
					goodsAdapter.getCheckedStates().put(goodsList.get(index).getId(), true);
					goodsAdapter.notifyDataSetChanged();
				}
				break;
			case 506:			//取消收藏成功
				int position = (Integer) msg.obj;
				// Mirror of 505: the count drops by one and the id is unmarked.
				goodsList.get(position).setCollectNum(goodsList.get(position).getCollectNum() - 1);
				if( goodsAdapter != null ) {
					goodsAdapter.getCheckedStates().put(goodsList.get(position).getId(), false);
					goodsAdapter.notifyDataSetChanged();
				}
				break;
			case 405:			//收藏失败
				String reason = (String) msg.obj;
				Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
				// Redrawing without changing any state puts back the pre-click look of the item.
				if( goodsAdapter != null ) {
					goodsAdapter.notifyDataSetChanged();
				}
				break;
			case 406:	//取消收藏失败
				String fail = (String) msg.obj;
				Toast.makeText(getActivity(), fail, Toast.LENGTH_SHORT).show();
				if( goodsAdapter != null ) {
					goodsAdapter.notifyDataSetChanged();
				}
				break;
			case 300:				//未登陆
				String tip = (String) msg.obj;

				Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
				
				// The stored user file is deleted before the login screen opens.
				SharedPrefsUtil.deleteUserFile(getActivity());
				
				getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Rebuilds every dot from scratch on each call, one per banner ad, with only checkIndex red.
	 * It stops early once the fragment has lost its activity, because no views can be created
	 * after that.
	 */
	private void updateDots(int checkIndex) {
		dotContainer.removeAllViews();
		// Each dot is a 30 by 3 pixel bar with 4 pixels of space on each side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 3);
		params.setMargins(4, 0, 4, 0);
		dotImages = new ImageView[localAdList.size()];
		int count = localAdList.size();
		for (int index = 0; index < count; index++) {
			if( getActivity() == null ) return;
			ImageView image = new ImageView(getActivity());
			image.setLayoutParams(params);
			if( index == checkIndex ){
				image.setImageResource(R.drawable.vp_item_dot_red);
			}else{
				image.setImageResource(R.drawable.vp_item_dot_white);
			}
			dotImages[index] = image;
			dotImages[index].setTag(index);
			dotContainer.addView(dotImages[index], index);
		}
	}
	
	/**
	 * Needs screenWidth, adItemListener and collectionListener set beforehand, which onCreateView
	 * does in that order.
	 */
	private void initViews(View view) {
		//标题栏
		backImage = (ImageView) view.findViewById(R.id.back_img);
		backImage.setImageResource(R.drawable.icon_shop);
		backImage.setOnClickListener(this);
		titleText = (TextView) view.findViewById(R.id.top_name_tv);
		titleText.setText(getString(R.string.recommend_hot_recommend));
		titleText.setTextSize(18.0f);
		searchImage = (ImageView) view.findViewById(R.id.top_right_img);
		searchImage.setVisibility(View.VISIBLE);
		searchImage.setImageResource(R.drawable.icon_search);
		searchImage.setOnClickListener(this);
		
		//banner部分
		bannerPager = (ViewPager) view.findViewById(R.id.recommend_fragment_banner_vp);
		// The banner height is a third of the screen width, for example 360 for a width of 1080.
		// The placeholder image uses 0.3 of the width, which is 324.
		bannerPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				screenWidth / 3));
		bannerImage = (ImageView) view.findViewById(R.id.recommend_fragment_banner_img);
		bannerImage.setLayoutParams(new FrameLayout.LayoutParams(PhoneUtil.getScreenWidth(getActivity()),
				(int) (0.3*screenWidth)));
		dotContainer = (LinearLayout) view.findViewById(R.id.recommend_fragment_banner_circle);
		dotContainer.setFocusable(false);
		// The adapter shares localAdList by reference, so the handler's clear and addAll on that
		// list are what the pager shows after notifyDataSetChanged.
		bannerAdapter = new VideoAdAdapter(getActivity(), localAdList, fromSource);
		bannerAdapter.setOnItemClickListener(adItemListener);
		bannerPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// As on the home tab: message 4 moves the dot and restarts the carousel's countdown.
				handler.sendMessage(Message.obtain(handler, 4, position, 0));
			}
		});
		
		//内容部分
		noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_lt);
		noDataLayout.setOnClickListener(this);
		refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.cart_fragment_sv);
		hotLayout = (LinearLayout) view.findViewById(R.id.cart_fragment_hot_rlt);
		hotGridView = (MyGridView) view.findViewById(R.id.cart_fragment_hot_gv);
		recommendAdapter = new RecommendGridAdapter(getActivity(),recommendList);
		hotGridView.setAdapter(recommendAdapter);
		hotGridView.setOnItemClickListener(this);
		hotGridView.setFocusable(false);
		shopGridView = (MyGridView) view.findViewById(R.id.cart_fragment_shop_gv);
		goodsAdapter = new GoodsGridAdapter(getActivity(), goodsList, fromSource);
		// collectionListener must already exist; onCreateView creates it before calling initViews.
		goodsAdapter.setListener(collectionListener);
		shopGridView.setAdapter(goodsAdapter);
		shopGridView.setOnItemClickListener(goodsAdapter);
		shopGridView.setFocusable(false);
		
		initRefreshLabels();
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if( canRequest ){
					canRequest = false;
					pageIndex = minPage;
					totalPages = minPage;
					loadData();
				}else{
					refreshScrollView.onRefreshComplete();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if( canRequest ){
					canRequest = false;
					NetworkRequests.getInstance().loadAliFavoritesList(getActivity(), provinceCode, deviceId, pageIndex, pageSize, language, handler);
				}else{
					refreshScrollView.onRefreshComplete();
				}
			}
		});
		
		// Only for Chinese does the shop-list button show, next to the Chinese placeholder banner.
		// Other languages get the English placeholder and a hidden button that still takes up its
		// space.
		if( PhoneUtil.isChineseLanguage(getActivity())){
			bannerImage.setImageResource(R.drawable.icon_no_banner_ad);
			backImage.setVisibility(View.VISIBLE);
		}else{
			bannerImage.setImageResource(R.drawable.icon_no_banner_ad_en);
			backImage.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initRefreshLabels(){
		ILoadingLayout header = refreshScrollView.getLoadingLayoutProxy(true,false);
		header.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		header.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		header.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
		ILoadingLayout footer = refreshScrollView.getLoadingLayoutProxy(false,true);
		footer.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
		footer.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
		footer.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
	}
	
	/**
	 * Ads are requested only while the channel is in its sales time; otherwise the placeholder
	 * banner is shown. Recommendations and the goods page at pageIndex are requested every time.
	 */
	private void loadData() {
		if( ChannelUtils.isChannelInSalesTime(getActivity())){
			ChannelInfoModel channelInfo = ChannelUtils.getChannelInfo(getActivity());
			if( channelInfo != null ){
				videoNumber = channelInfo.getVideoNumber();
				carouselTime = channelInfo.getCarouselTime();
				// The configured interval is scaled up to milliseconds by its size: 5 becomes
				// 5000, 30 becomes 3000 and 250 becomes 2500. Values of 1000 and more are kept as
				// they are.
				if( carouselTime > 0 && carouselTime < 10){
					carouselTime *= 1000;
				}else if( carouselTime >= 10 && carouselTime < 100 ){
					carouselTime *= 100;
				}else if( carouselTime >= 100 && carouselTime < 1000 ){
					carouselTime *= 10;
				}
			}
			NetworkRequests.getInstance().loadAds(getActivity(), adType, adModule, language, handler);
		}else{
			updateBannerVisibility();
		}
		NetworkRequests.getInstance().loadRecommendInfo(getActivity(), language, handler);
		NetworkRequests.getInstance().loadAliFavoritesList(getActivity(), provinceCode, deviceId, pageIndex, pageSize, language, handler);
	}
	
	private void updateBannerVisibility(){
		// With no ads to show, the pending dot and rotation messages are dropped, the placeholder
		// image replaces the pager and dots, and this module's stored ads are deleted.
		if( localAdList.size() <= 0 ) {
			handler.removeMessages(1);
			handler.removeMessages(loopWhat);
			bannerPager.setVisibility(View.GONE);
			dotContainer.setVisibility(View.GONE);
			bannerImage.setVisibility(View.VISIBLE);
			DatabaseManager.getInstance(getActivity()).deleteAdsByModule(adModule);
		}else{
			bannerPager.setVisibility(View.VISIBLE);
			dotContainer.setVisibility(View.VISIBLE);
			bannerImage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void lazyLoad() {
		// The access is reported on every call that comes while the tab is visible and resumed,
		// even when loading is skipped below.
		if( isVisibleToUser && isResumed() ){
			StatsReporter.getInstance().reportAccessLog(getActivity(), fromSource);
		}
		Logger.logInfo(logTag, fromSource + " ======== isPrepared: " + isPrepared + " , isVisible: " + isVisibleToUser + " , goodsInfos size: " + goodsList.size());
		// Loading happens only after onCreateView and while the tab is visible. Once goods are
		// present, coming back to the tab does not refetch; a pull-down does.
		if (!isPrepared || !isVisibleToUser || goodsList.size() > 0 ) {
			return;
		}
		if( loadingDialog != null ){
			loadingDialog.show();
		}
		loadData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_img:
			getActivity().startActivity(new Intent(getActivity(), ShopListActivity.class));
			break;
		case R.id.top_right_img:
			getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case R.id.no_data_lt:
			// Tapping the no-data view retries the load; lazyLoad lets it through because the
			// goods list is empty.
			lazyLoad();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart, container, false);
		// isPrepared is set before initViews, so a lazyLoad that arrives once the view exists can
		// go ahead.
		isPrepared = true;
		language = getActivity().getResources().getString(R.string.language_value);
		deviceId = PhoneUtil.getDeviceIdOrAndroidId(getActivity());
		loadingDialog = new LoadingDialog(getActivity());
		adItemListener = new AdItemListener();
		// The collection listener shares goodsList and this handler, so its results arrive as
		// messages 505, 506, 405 and 406 and refer to positions in that same list.
		collectionListener = new CollectionListenerImpl(getActivity(), goodsList, handler);
		screenWidth = PhoneUtil.getScreenWidth(getActivity());
		initViews(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the queued carousel step and the listed result codes so they are not handled after
		// destruction.
		handler.removeMessages(loopWhat);
		handler.removeMessages(500);
		handler.removeMessages(400);
		handler.removeMessages(201);
		handler.removeMessages(401);
		handler.removeMessages(202);
		handler.removeMessages(402);
		handler.removeMessages(505);
		handler.removeMessages(405);
		handler.removeMessages(506);
		handler.removeMessages(406);
		handler.removeMessages(404);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Recommend type 0 opens a single shop: shop types 1 and 2 go through AliTradeLauncher,
		// and any other shop type opens a web view of type 4. Type 1 opens that shop's list by id
		// and name, and any other type does nothing.
		if( recommendList.size() > 0 ){
			RecommendInfoModel.RecommendInfo recommendInfo = recommendList.get(position);
			if( recommendInfo.getRecommendType() == 0 ){	//如果等于0，则展示新页面
				if( recommendInfo.getShopType() == 1 || recommendInfo.getShopType() == 2 ){
					AliTradeLauncher.getInstance(getActivity()).showShop(recommendInfo, fromSource);
				}else{
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("type", 4);
					intent.putExtra("obj", recommendInfo);
					intent.putExtra("from", fromSource);
					startActivity(intent);
				}
			}else if( recommendInfo.getRecommendType() == 1){	//如果等于1，则展示列表
				Intent intent = new Intent(getActivity(), RecommendHotInfosActivity.class);
				intent.putExtra("shop_id", recommendInfo.getId());
				intent.putExtra("title", recommendInfo.getShopName());
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Handles taps on banner pages through the adapter's item listener.
	 */
	private class AdItemListener implements ItemClickListener{

		public void onAdClick(int position,LocalAdInfoModel localAdInfo) {
			// A null ad at the tapped page shows a "not found" message instead of opening
			// anything.
			if( localAdInfo == null ){
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_find_resource), Toast.LENGTH_SHORT).show();
				return ;
			}
			String url = localAdInfo.getDetailUrl();
			Logger.logInfo(logTag, "========== url: " + url );
			// Only an ad with a detail URL is recorded as shown in the database and then played in
			// VideoActivity; an empty URL does nothing.
			if( !TextUtils.isEmpty(url) ){
				DatabaseManager.getInstance(getActivity()).updateAdShowState(localAdInfo.getAdId(), true);
				Intent videoIntent = new Intent(getActivity(), VideoActivity.class);
				videoIntent.putExtra("obj", localAdInfo);
				videoIntent.putExtra("from", fromSource);
				getActivity().startActivity(videoIntent);
			}
		}

		@Override
		public void onItemClick(int position, Object data) {
			onAdClick(position, (LocalAdInfoModel)data);
		}
		
	}

}// RecommendFragment
