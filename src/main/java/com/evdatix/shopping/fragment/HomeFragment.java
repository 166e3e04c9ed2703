/*
 * Runs the shopping home tab: a looping banner carousel, a category grid and a paged goods grid
 * inside a pull-to-refresh scroll view. onCreateView reads the login token, language and device
 * id, binds views in initViews, then loadData fires the banner, category and goods requests. Each
 * request reports back by sending a coded message to the shared handler, which is the single place
 * that updates paging counters, lists, the carousel and the empty or loading views. Pull gestures
 * set canRefresh to false, and result codes 209 and 409 set it back, so pulls cannot overlap.
 * Adapters and the collection listener hold the same list objects as the fields, so lists are
 * always changed in place.
 */
package com.evdatix.shopping.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.LoginActivity;
import com.evdatix.shopping.activity.SearchActivity;
import com.evdatix.shopping.adapter.BannerPagerAdapter;
import com.evdatix.shopping.adapter.GoodsGridAdapter;
import com.evdatix.shopping.adapter.HomeGoodsClassAdapter;
import com.evdatix.shopping.collection.CollectionListenerImpl;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.dialog.LoadingDialog;
import com.evdatix.shopping.library.ILoadingLayout;
import com.evdatix.shopping.library.PullToRefreshBase;
import com.evdatix.shopping.library.PullToRefreshScrollView;
import com.evdatix.shopping.listener.ClickListener;
import com.evdatix.shopping.model.AdInfoModel;
import com.evdatix.shopping.model.ChannelInfoModel;
import com.evdatix.shopping.model.GoodsClassModel;
import com.evdatix.shopping.model.GoodsClassModel.GoodsClassInfo;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.model.HomeGoodsModel.GoodsInfo;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.network.LoginAction;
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

/*
 * 首页
 */
public class HomeFragment extends LazyFragment implements View.OnClickListener
{
	private final String TAG = "HomeFragment";
	
	/**
	 * Module id sent with the banner and category requests, used for the database ad queries, and
	 * used for the ad cleanup in updateBannerVisibility.
	 */
	private final int homeType = 1;
	/**
	 * Message code for one automatic banner step; as a constant it is a case label, so it must
	 * differ from every other code in the handler switch or the class will not compile.
	 */
	private final int carouselWhat = 100;
	
	
	
	
	/**
	 * Created in onCreateView, shown by loadData and dismissed only by result codes 209 and 409.
	 */
	private LoadingDialog loadingDialog = null;
	private ClickListener listener = null;
	
	/**
	 * Built in onCreateView over goodsList and the handler, before initViews gives it to
	 * gridAdapter; it is handed the list again after each appended page.
	 */
	private CollectionListenerImpl collectionListener = null;
	
	
	/**
	 * Stays empty unless onCreateView finds a valid login.
	 */
	private String token = "";
	private String emptyText = "";
	/**
	 * Nothing in this class reassigns it, so lazyLoad effectively checks only visibility.
	 */
	private boolean isPrepared = true;
	
	// 主页顶层广告类型
	private final int adType = AppConstants.AD_TYPE_IMAGE;
	
	
	private String language = "";
	private String deviceId = "";
	
	
	
	private ImageView searchBack =  null;
	private ImageView searchDel =  null;
	
	private EditText searchInput =  null;
	
	private LinearLayout noDataLayout = null;
	private PullToRefreshScrollView scrollView;
	
	
	/**
	 * Ad count passed to ChannelUtils.fillAdList; the default of 5 is replaced by channel info in
	 * loadData.
	 */
	private int homeNumber = 5;
	/**
	 * Carousel delay in milliseconds; loadData rescales the channel value into this unit.
	 */
	private int carouselTime = 3000;
	
	private final Integer fromType = AppConstants.FROM_TYPE_HOME;
	
	private ViewPager bannerPager = null;
	private BannerPagerAdapter bannerAdapter = null;
	
	private List<AdInfoModel> adList = new ArrayList<AdInfoModel>();
	/**
	 * The banner adapter's backing list; code 208 refills it with clear and addAll so the adapter
	 * keeps seeing the same object.
	 */
	private LinkedList<LocalAdInfoModel> localAdList = new LinkedList<LocalAdInfoModel>();
	
	private ImageView bannerImg = null;
	private LinearLayout bannerCircle = null;
	/**
	 * Recreated on every indicator update with one slot per displayed ad.
	 */
	private ImageView dotViews[];
	private ImageView lineImg = null;
	
	private MyGridView classGrid = null;
	private HomeGoodsClassAdapter classAdapter = null;
	
	private List<GoodsClassInfo> goodsClassList = new ArrayList<GoodsClassInfo>();
	
	/**
	 * currentPage is the next page to request; totalPages is recomputed only when page 1 arrives.
	 */
	private int currentPage = 1;
	private int totalResults = 0;
	private int totalPages = 1;
	private int pageSize = 10;
	
	private MyGridView goodsGrid = null;
	
	
	/**
	 * Shared with gridAdapter and collectionListener; replacing the object instead of mutating it
	 * would detach both.
	 */
	private List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
	private GoodsGridAdapter gridAdapter = null;
	
	
	/**
	 * False while a pull-triggered request is in flight; a second pull only ends the refresh
	 * animation.
	 */
	private boolean canRefresh = true;
	
	/**
	 * Every network callback and carousel timer arrives here as a message code, and its weak
	 * reference to this fragment is passed to WeakHandler.
	 */
	private Handler handler = new WeakHandler(new WeakReference<HomeFragment>(this))
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch (msg.what)
			{
				case 1:
					
					// The size check avoids a modulo by zero when no ads are shown.
					if(localAdList.size() > 0)
					{
						// Maps the large pager position onto an ad index, e.g. status 10737418
						// with 3 ads gives dot 1.
						int dotPosition = getStatus() % localAdList.size();
						
						updateIndicator(dotPosition);
					}
					
					break;
					
				case 209:
					
					// A goods page arrived, so pulls are allowed again.
					canRefresh = true;
					
					if(loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
					}
					
					if (scrollView.isRefreshing())
					{
						scrollView.onRefreshComplete();
					}
					
					HomeGoodsModel homeModel = (HomeGoodsModel)msg.obj;
					
					// Page 1 resets the counters, e.g. 23 results at 10 per page gives 2 full
					// pages plus 1, so 3 pages; 0 results gives 0 pages.
					if(currentPage == 1)
					{
						totalResults = homeModel.getTotal();
						
						Logger.logDebug(TAG, "totalResults:" + totalResults);
						
						totalPages = totalResults % pageSize == 0 ? (totalResults/pageSize) : ((totalResults/pageSize) + 1);
						
						goodsList.clear();
						
						if(gridAdapter != null)
						{
							// Collect marks are stored by goods id for the old list, so they are
							// dropped along with it.
							gridAdapter.getCheckedStates().clear();
						}
					}
					
					// With 0 total pages, page 1 already exceeds the count, so nothing is appended
					// and the empty view shows below.
					if(currentPage > totalPages)
					{
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_more), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Incremented before appending so the next pull-up requests the following
						// page.
						currentPage++;
						
						goodsList.addAll(homeModel.getGoods());
						
						collectionListener.setGoodsList(goodsList);
					}
					
					// Also past the end: a first page with no goods has just emptied the list.
					if(goodsList.size() == 0)
					{
						scrollView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						scrollView.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					}
					
					if(gridAdapter != null)
					{
						gridAdapter.notifyDataSetChanged();
					}
					
					break;
					
				case 210:
					
					GoodsClassModel goodsClassModel = (GoodsClassModel)msg.obj;
					
					if(goodsClassModel != null)
					{
						// Turns the model's extra GoodsClassInfo into a trailing entry with id -1
						// and the main_class label for both languages, after the server classes.
						GoodsClassInfo moreClassInfo = goodsClassModel.getGoodsClassInfo();
						
						moreClassInfo.setId(-1);
						moreClassInfo.setClassName(getString(R.string.main_class));
						moreClassInfo.setClassNameEn(getString(R.string.main_class));
						
						goodsClassModel.getGoodsClass().add(moreClassInfo);
						
						// Replaced in place so classAdapter, which holds this list, sees the new
						// entries.
						goodsClassList.clear();
						goodsClassList.addAll(goodsClassModel.getGoodsClass());
					}
					
					if(classAdapter != null)
					{
						classAdapter.notifyDataSetChanged();
					}
					
					break;
					
				case 300:
					
					// Shows the server text, deletes the stored user file and opens LoginActivity.
					String tokenMsg = (String)msg.obj;
					
					Toast.makeText(getActivity(), tokenMsg, Toast.LENGTH_SHORT).show();
					
					SharedPrefsUtil.deleteUserFile(getActivity());
					
					getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
					
					break;
					
				case 405:
					
					// Code 405 shows the text and redraws the grid.
					String successMsg = (String)msg.obj;
					
					Toast.makeText(getActivity(), successMsg, Toast.LENGTH_SHORT).show();
					
					if(gridAdapter != null)
					{
						gridAdapter.notifyDataSetChanged();
					}
					
					break;
					
				case 406:
					
					// Code 406 does the same with its message, so the grid redraws after a collect
					// result either way.
					String errorMsg = (String)msg.obj;
					
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
					
					if(gridAdapter != null)
					{
						gridAdapter.notifyDataSetChanged();
					}
					
					break;
					
				// Clearing pending advance and indicator messages first keeps at most one carousel
				// timer queued, even if this code is sent while another is waiting.
				case carouselWhat:
					
					// 结束轮播
					handler.removeMessages(carouselWhat);
					// 取消位置更新
					handler.removeMessages(1);
					
					// 移动到下一个位置
					setStatus(getStatus() + 1);
					
					// The step moves the pager one past the current status, so the adapter must
					// accept positions well beyond the ad count.
					bannerPager.setCurrentItem(getStatus());
					
					// 更新指示器位置
					handler.sendEmptyMessage(1);
					
					// One ad gets no timer, so the carousel stops.
					if(localAdList.size() > 1)
					{
						// 发出延时消息
						handler.sendEmptyMessageDelayed(carouselWhat, carouselTime);
					}
					
					break;
					
				// Schedules an advance after carouselTime without moving the pager now.
				case 3:
					
					// 发出延时消息
					handler.sendEmptyMessageDelayed(carouselWhat, carouselTime);
					
					break;
					
				// Sent from onPageSelected with the selected position in arg1; the pending advance
				// is cancelled and restarted so the full delay counts from this page.
				case 4:
					
					// 当用户手动滑动Page的时候，结束轮播
					if(handler.hasMessages(carouselWhat))
					{
						// 结束轮播
						handler.removeMessages(carouselWhat);
					}
					
					// The selected page becomes the status used for the indicator and the next
					// automatic step.
					int userSetDotPosition = msg.arg1;
					
					setStatus(userSetDotPosition);
					
					// 更新指示器位置
					handler.sendEmptyMessage(1);
					
					if(localAdList.size() > 1)
					{
						handler.sendEmptyMessageDelayed(carouselWhat, carouselTime);
					}
					
					break;
					
				case 408:
					
					// Re-checks whether the banner or the placeholder image should show.
					updateBannerVisibility();
					
					break;
					
				case 208:
					
					// Rebuilds the shown ads: the fetched adList is synced to the database, the
					// ads to display for this module are read back, then ChannelUtils.fillAdList
					// receives homeNumber.
					localAdList.clear();
					
					DatabaseManager.getInstance(getActivity()).syncAds(adList);
					
					localAdList.addAll(DatabaseManager.getInstance(getActivity()).getDisplayAds(adList, homeType, 0));
					
					ChannelUtils.fillAdList(getActivity(), adList, localAdList, homeNumber, homeType);
					
					Logger.logInfo(TAG, "============== 展示广告size： " + localAdList.size());
					
					updateBannerVisibility();
					
					if(bannerAdapter != null)
					{
						// On first fill the adapter is attached and the pager jumps far ahead so
						// it can also be swiped backwards; later fills only notify the adapter.
						if(bannerPager.getAdapter() == null)
						{
							bannerPager.setAdapter(bannerAdapter);
							bannerPager.setCurrentItem(10737418);
						}
						else
						{
							bannerAdapter.notifyDataSetChanged();
						}
					}
					
					// Starts the carousel immediately, but only when there is more than one ad to
					// cycle through.
					if(localAdList.size() > 1)
					{
						// 开始轮播
						handler.sendEmptyMessage(carouselWhat);
					}

					break;
					
				case 505:
					
					// obj must be a valid index into goodsList; the collect count rises by one and
					// the id is marked checked.
					int addPosition = (Integer)msg.obj;
					
					goodsList.get(addPosition).setCollectNum(goodsList.get(addPosition).getCollectNum() + 1);
					
					if(gridAdapter != null)
					{
						gridAdapter.getCheckedStates().put(goodsList.get(addPosition).getId(), true);
						
						gridAdapter.notifyDataSetChanged();
					}
					
					break;
					
				case 506:
					
					// Mirror of 505: the count drops by one and the id is marked unchecked.
					int delPosition = (Integer)msg.obj;
					
					goodsList.get(delPosition).setCollectNum(goodsList.get(delPosition).getCollectNum() - 1);
					
					if(gridAdapter != null)
					{
						gridAdapter.getCheckedStates().put(goodsList.get(delPosition).getId(), false);
						
						gridAdapter.notifyDataSetChanged();
					}
					
					break;
					
				case 409:
					
					// Failure path: it ends loading like 209 but keeps the current list and
					// paging, and shows the no-data layout only when nothing is loaded.
					canRefresh = true;
					
					scrollView.onRefreshComplete();
					
					if(loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
					}
					
					if(goodsList.size() == 0)
					{
						scrollView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						scrollView.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					}
					
					String failedMsg = (String)msg.obj;
					
					Toast.makeText(getActivity(), failedMsg, Toast.LENGTH_SHORT).show();
					
					break;
					
				case 410:
					
					// Code 410 only shows the text.
					String infoMsg = (String)msg.obj;
					
					Toast.makeText(getActivity(), infoMsg, Toast.LENGTH_SHORT).show();

					break;

				default:
					break;
			}
		}
	};
	
	
	private LinearLayout topLayout = null;
	
	
	/**
	 * Rebuilds every dot on each call and highlights only the one at position; indexes outside the
	 * list leave all dots white.
	 */
	private void updateIndicator(int position)
	{
		// 清除原有指示点
		bannerCircle.removeAllViews();
		
		// Sizes are raw pixels, so each bar is 30 by 3 px with 4 px side gaps.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 3);
		
		params.setMargins(4, 0, 4, 0);
		
		dotViews = new ImageView[localAdList.size()];
		
		for(int i=0;i<localAdList.size();i++)
		{
			// Once detached there is no Context to build an ImageView, so the slot stays null.
			if(getActivity() == null)
			{
				continue;
			}
			
			ImageView imageView = new ImageView(getActivity());
			
			imageView.setLayoutParams(params);
			
			if(i == position)
			{
				imageView.setImageResource(R.drawable.vp_item_dot_red);
			}
			else
			{
				imageView.setImageResource(R.drawable.vp_item_dot_white);
			}
			
			dotViews[i] = imageView;
			dotViews[i].setTag(i);
			bannerCircle.addView(dotViews[i], i);
		}
	}
	
	/**
	 * Binds views, adapters and listeners once per view. The banner pager and its placeholder both
	 * get screen width by 30% of screen height, e.g. 1920 px tall gives 576 px, so switching
	 * between them keeps the layout steady.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.M)
	private void initViews(View view)
	{
		topLayout = (LinearLayout)view.findViewById(R.id.home_fragment_top);
		
		// 设置顶部栏为透明样式
		topLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		view.findViewById(R.id.search_category).setOnClickListener(this);
		
		searchBack =  (ImageView)view.findViewById(R.id.search_back);
		searchBack.setVisibility(View.GONE);
		
		searchDel =  (ImageView)view.findViewById(R.id.search_del);
		searchDel.setVisibility(View.GONE);
		
		searchInput =  (EditText)view.findViewById(R.id.search_input);
		// 设置不获取焦点
		searchInput.setEnabled(false);
		searchInput.setFocusable(false);

		noDataLayout = (LinearLayout)view.findViewById(R.id.no_data_lt);
		noDataLayout.setOnClickListener(this);
		
		scrollView = (PullToRefreshScrollView)view.findViewById(R.id.home_fragment_sv);
		
		searchImg = (ImageView)view.findViewById(R.id.home_search);
		
		// 设置透明度变化控制的布局
		scrollView.setView(topLayout, searchImg);
		
		bannerPager = (ViewPager)view.findViewById(R.id.home_fragment_banner_vp);
		bannerPager.setFocusable(true);
		
		final int screenWidth = PhoneUtil.getScreenWidth(getActivity());
		final int imageHeight = (int)(PhoneUtil.getScreenHeight(getActivity()) * 0.3);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, imageHeight);
		
		bannerPager.setLayoutParams(layoutParams);
		
		bannerCircle = (LinearLayout)view.findViewById(R.id.home_fragment_banner_circle);
		bannerCircle.setFocusable(false);
		
		bannerImg = (ImageView)view.findViewById(R.id.home_fragment_banner_img);
		bannerImg.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, imageHeight));
		
		classGrid = (MyGridView)view.findViewById(R.id.home_fragment_class_gv);
		
		
		goodsGrid = (MyGridView)view.findViewById(R.id.home_fragment_mygridview);
		// 设置停止聚焦
		goodsGrid.setFocusable(false);
		// 设置单选模式
		goodsGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		
		// Each adapter receives the fragment's own list, so the handler's in-place edits reach it.
		bannerAdapter = new BannerPagerAdapter(getActivity(), localAdList, fromType);
		
		classAdapter = new HomeGoodsClassAdapter(getActivity(), goodsClassList);
		
		classGrid.setAdapter(classAdapter);
		classGrid.setOnItemClickListener(classAdapter);
		
		// onAttach runs before onCreateView, so listener already holds the host activity here.
		classAdapter.setListener(listener);
		
		// 设置停止聚焦
		classGrid.setFocusable(false);
		// 设置单选模式
		classGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		
		
		lineImg = (ImageView)view.findViewById(R.id.home_fragment_line_img);
		
		if(PhoneUtil.isChineseLanguage(getActivity()))
		{
			lineImg.setImageResource(R.drawable.icon_home_line);
			
			bannerImg.setImageResource(R.drawable.icon_no_banner_ad);
		}
		else
		{
			lineImg.setImageResource(R.drawable.icon_home_line_en);
			
			bannerImg.setImageResource(R.drawable.icon_no_banner_ad_en);
		}
		
		
		gridAdapter = new GoodsGridAdapter(getActivity(), goodsList, fromType);
		
		// collectionListener must exist before this line, which is why onCreateView creates it
		// before calling initViews.
		gridAdapter.setListener(collectionListener);
		
		goodsGrid.setAdapter(gridAdapter);
		
		// 添加列表点击监听事件
		goodsGrid.setOnItemClickListener(gridAdapter);
		
		
		initRefreshLabels();
		
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				// Pull-down restarts from page 1 and reloads banner, categories and goods.
				if(canRefresh)
				{
					canRefresh = false;
					currentPage = 1;
					totalPages = 1;
					
					loadData();
				}
				else
				{
					// A request is already running, so only the refresh animation is ended.
					scrollView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				// Pull-up asks only for currentPage; code 209 advances it.
				if(canRefresh)
				{
					canRefresh = false;
					
					NetworkRequests.getInstance().loadAliFavoritesShops(getActivity(), token, deviceId, 
							currentPage, pageSize, language, handler);
				}
				else
				{
					scrollView.onRefreshComplete();
				}
			}
		});
		
		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// Forwards the selected position to handler code 4.
				handler.sendMessage(Message.obtain(handler, 4, position, 0));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}
	
	
	/**
	 * 初始化刷新标题
	 */
	private void initRefreshLabels() {
		// The first proxy covers the pull-down header and the second the pull-up footer.
		ILoadingLayout headerLayout = scrollView.getLoadingLayoutProxy(true, false);

		headerLayout.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		headerLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		headerLayout.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));

		ILoadingLayout footerLayout = scrollView.getLoadingLayoutProxy(false, true);

		footerLayout.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
		footerLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
		footerLayout.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
	}
	
	
	/**
	 * Banner ads load only while the channel is in its sales time; otherwise the banner is hidden
	 * at once. Categories and goods are always requested, and goods use the current currentPage.
	 */
	private void loadData()
	{
		if(loadingDialog != null)
		{
			loadingDialog.show();
		}
		
		if(ChannelUtils.isChannelInSalesTime(getActivity()))
		{	
			ChannelInfoModel channelModel = ChannelUtils.getChannelInfo(getActivity());
			
			if(channelModel != null)
			{
				homeNumber = channelModel.getHomeNumber();
				carouselTime = channelModel.getCarouselTime();
				
				// Brings the channel value to milliseconds: 5 becomes 5000, 30 becomes 3000, 250
				// becomes 2500; values of 1000 or more, or 0 and below, stay unchanged.
				if(carouselTime > 0 && carouselTime < 10)
				{
					carouselTime *= 1000;
				}
				else if(carouselTime >= 10 && carouselTime < 100)
				{
					carouselTime *= 100;
				}
				else if(carouselTime >= 100 && carouselTime < 1000)
				{
					carouselTime *= 10;
				}
			}
			
			NetworkRequests.getInstance().fillBannerAds(getActivity(), adType, homeType, language, adList, handler);
		}
		else
		{
			updateBannerVisibility();
		}
		
		NetworkRequests.getInstance().loadGoodsClass(getActivity(), language, homeType, 0, 3, goodsClassList, handler);
		
		NetworkRequests.getInstance().loadAliFavoritesShops(getActivity(), token, deviceId, currentPage, pageSize, language, handler);
	}
	
	
	private ImageView searchImg = null;
	
	private void updateBannerVisibility()
	{
		// With no ads, carousel and indicator messages are cancelled, the placeholder image shows
		// and the stored ads for this module are deleted.
		if(localAdList.size() <= 0)
		{
			handler.removeMessages(1);
			handler.removeMessages(carouselWhat);
			
			bannerPager.setVisibility(View.GONE);
			bannerCircle.setVisibility(View.GONE);
			bannerImg.setVisibility(View.VISIBLE);
			
			//删除首页广告
			DatabaseManager.getInstance(getActivity()).deleteAdsByModule(homeType);
		}
		else
		{
			bannerPager.setVisibility(View.VISIBLE);
			bannerCircle.setVisibility(View.VISIBLE);
			bannerImg.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void lazyLoad()
	{
		Logger.logInfo(TAG, fromType + " ======== isPrepared: " + isPrepared + " , isVisible: " + isVisibleToUser
				+ " // Resumed: " + isResumed());
		
		// Only a visible and resumed fragment reports an access.
		if(isVisibleToUser && isResumed())
		{
			StatsReporter.getInstance().reportAccessLog(getActivity(), fromType);
		}
		
		if(!isPrepared || !isVisibleToUser)
		{
			return;
		}
		
		if(goodsList.size() > 0)
		{
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		// The host activity must implement ClickListener or this cast throws ClassCastException.
		listener = (ClickListener)getActivity();
	}

	/**
	 * Fragments are recreated through a public no-argument constructor, so one must exist.
	 */
	public HomeFragment()
	{
		
	}
	
	
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.no_data_lt:
				
				// Retries with the current paging values; they are not reset here.
				loadData();
				
				break;
				
			case R.id.search_category:
				// 点击搜索
				getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
				
				break;
				
			default:
				
				break;
		}
		
	}
	
	
	/**
	 * Order matters: the collection listener and loading dialog must exist before initViews, and
	 * token, language and deviceId before loadData sends them.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		
		collectionListener = new CollectionListenerImpl(getActivity(), goodsList, handler);
		
		loadingDialog = new LoadingDialog(getActivity());
		
		// Without a valid login, token stays empty for the goods requests.
		if(LoginAction.getInstance().isLoginValid(getActivity(), null))
		{
			token = LoginAction.getInstance().getToken(getActivity());
		}
		
		language = getActivity().getResources().getString(R.string.language_value);
		
		deviceId = PhoneUtil.getDeviceIdOrAndroidId(getActivity());
		
		initViews(view);
		
		loadData();
		
		StatsReporter.getInstance().reportAccessLog(getActivity(), fromType);
		
		return view;
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Drops queued carousel, indicator and result messages so none run against this fragment's
		// views after it is destroyed.
		if(handler.hasMessages(1))
		{
			handler.removeMessages(1);
		}
		
		// 自动轮播
		handler.removeMessages(carouselWhat);
		handler.removeMessages(500);
		handler.removeMessages(400);
		handler.removeMessages(208);
		handler.removeMessages(408);
		handler.removeMessages(202);
		handler.removeMessages(402);
		handler.removeMessages(505);
		handler.removeMessages(405);
		handler.removeMessages(506);
		handler.removeMessages(406);
	}
	
	@Override
	public void onResume() {
		// Only logs; loading happens in onCreateView, on pulls and on taps.
		super.onResume();
		
		Logger.logInfo(TAG, fromType + " ======== onResume");
		
	}
	

}
