/*
 * Shows one category's goods in a paged, pull-to-refresh staggered grid, fetching pages through
 * NetworkRequests and handling every reply on the handler. onCreateView builds the loading dialog,
 * reads the login token, creates the collection listener over goodsList and wires the grid, and
 * lazyLoad then starts the first load. Pull-down resets to page 1 and pull-up asks for
 * currentPage, both gated by canRefresh, which only the handler's success and failure replies set
 * back to true. The handler is the only place that changes goodsList, currentPage and totalPages,
 * while the adapter and the collection listener are handed that same goodsList.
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

public class CategoryChildSalesFragment extends LazyFragment {
	/**
	 * Set in onCreateView; lazyLoad fetches only while it is true, so a call before the view
	 * exists does nothing.
	 */
	private boolean needsLoad;
	
	private CollectionListenerImpl collectionListener = null;
	private LoadingDialog loadingDialog = null;
	private LinearLayout noDataLayout = null;
	//搜索关键字：商品，标签，关键字
	private String query = "";
	//语言
	private String language = "";
	//排序方式
	private int sortType = 3;
	/**
	 * Stays empty unless the stored login is valid when the view is created, and it is not
	 * refreshed afterwards in this fragment.
	 */
	private String token = "";
	//总数
	private int totalResults = 0;
	//总页数
	private int totalPages = 1;
	//当前页
	private int currentPage = 1;
	//每页行数
	private int pageSize = 10;
	//该fragment标识，用于使用过统计
	private final Integer pageType = AppConstants.TYPE_14;
	//用来显示数据的grid
	private PullToRefreshStaggeredGridView goodsGrid = null;
	//网络请求结果
	private List<HomeGoodsModel.GoodsInfo> goodsList = new ArrayList<HomeGoodsModel.GoodsInfo>();
	//商品详情的点击事件
    private GoodsGridAdapter gridAdapter = null;
    //来自哪个父类
    private Integer from;
    
    //防止频繁刷新
 	private boolean canRefresh = true;
 	
 	/**
 	 * While this is zero or query is empty, loadData rereads query, classId and from from the
 	 * arguments, so the first load fills them.
 	 */
 	private int classId;
	
    // Drops the replies that come back once the fragment has left its activity.
    private Handler handler = new WeakHandler(new WeakReference<>(this)) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				// Releases the refresh lock and hides the spinner before reading the page, so the
				// user can pull again whatever the page holds.
				case 213: {
					canRefresh = true;
					goodsGrid.onRefreshComplete();
					if(null != loadingDialog && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					HomeGoodsModel model = (HomeGoodsModel) msg.obj;
					if(currentPage == 1) {
						goodsList.clear();
						totalResults = model.getTotal();
						Logger.logDebug("CategoryChildSalesFragment", "totalResults:"+totalResults);
						// Ceiling division: 23 results with pageSize 10 give 23/10+1 = 3 pages,
						// while 20 give exactly 2; this runs only on page 1, so later pages rely
						// on the first total.
						totalPages = (totalResults%pageSize == 0 ? totalResults/pageSize : (totalResults/pageSize+1));
					}
					// Past the last page, nothing is appended and currentPage is not advanced, so
					// further pull-ups keep hitting this toast. The grid is still told, as page 1
					// may have just cleared the list.
					if(currentPage > totalPages){
						Toast.makeText(getActivity(),getString(R.string.no_more), Toast.LENGTH_SHORT).show();
				    }else{
						// currentPage always names the next page to request, so once page 1
						// arrives it becomes 2 for the next pull-up.
						currentPage ++;
						goodsList.addAll(model.getGoods());
						collectionListener.setGoodsList(goodsList);
				    }
					if(null != gridAdapter){
						gridAdapter.setFromId(from);
						gridAdapter.notifyDataSetChanged();
					}
					break;
				}
				// A failed load frees canRefresh and ends the animation but leaves the list and
				// counters alone, so the next pull retries the same page.
				case 413: {
					canRefresh = true;
					goodsGrid.onRefreshComplete();
					if(null != loadingDialog && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					String errorMsg = (String) msg.obj;
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
					break;
				}
				// Adds one to the item's collect count and marks its goods id checked in the
				// adapter without reloading; 506 below does the reverse.
				case 505:{
					int position = (Integer)msg.obj;
					goodsList.get(position).setCollectNum((goodsList.get(position).getCollectNum()+1));
					if(null != gridAdapter){
						gridAdapter.getCheckedStates().put(goodsList.get(position).getId(), true);
						gridAdapter.setFromId(from);
						gridAdapter.notifyDataSetChanged();
					}
					break;
				}
				case 506:{
					int position = (Integer)msg.obj;
					goodsList.get(position).setCollectNum((goodsList.get(position).getCollectNum()-1));
					if(null != gridAdapter){
						gridAdapter.getCheckedStates().put(goodsList.get(position).getId(), false);
						gridAdapter.setFromId(from);
						gridAdapter.notifyDataSetChanged();
					}
					break;
				}
				// 405 and 406 only show the error and redraw, with no change to counts or checked
				// states.
				case 405:{
					String errorMsg = (String)msg.obj;
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
					if(null != gridAdapter){
						gridAdapter.setFromId(from);
						gridAdapter.notifyDataSetChanged();
					}
					break;
				}
				case 406:{
					String errorMsg = (String)msg.obj;
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
					if(null != gridAdapter){
						gridAdapter.setFromId(from);
						gridAdapter.notifyDataSetChanged();
					}
					break;
				}
				// Deletes the stored user file and opens LoginActivity; the token held by this
				// fragment is not cleared here.
				case 300:{
					String errorMsg = (String)msg.obj;
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
					SharedPrefsUtil.deleteUserFile(getActivity());
					//请重新登录
					getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
					break;
				}
			}
		}
	};
	
	private void initViews(View view) {
		goodsGrid = (PullToRefreshStaggeredGridView) view.findViewById(R.id.fragment_category_default_sgv);
		
		noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_lt);
		// Retries through lazyLoad, which still fetches only when the list is empty and the
		// fragment is visible.
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lazyLoad();
			}
		});
		
        initRefreshLabels();
        
        // from may still be null here because loadData fills it later, which is why the handler
        // calls setFromId before every redraw.
        gridAdapter = new GoodsGridAdapter(getActivity(), goodsList, from);
        gridAdapter.setListener(collectionListener);
        goodsGrid.setAdapter(gridAdapter);
        goodsGrid.setOnItemClickListener(gridAdapter);
        
        goodsGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
        	
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// A pull while a request is pending only closes the animation, since canRefresh
				// stays false until a reply arrives.
				if(canRefresh){
					canRefresh = false;
					// Going back to page 1 makes the next success clear the list and recount the
					// pages.
					totalPages = 1;
					currentPage = 1;
					loadData();
				}else{
					goodsGrid.onRefreshComplete();
				}
			} 

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				if(canRefresh){
					canRefresh = false;
					// Asks for currentPage, which the last success already moved one past the
					// shown page.
					loadData();
				}else{
					goodsGrid.onRefreshComplete();
				}
			}
        });
	}
	
	private void initRefreshLabels(){
		// (true, false) labels the pull-down header and (false, true) the pull-up footer.
		ILoadingLayout layout = goodsGrid.getLoadingLayoutProxy(true, false);
        layout.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
        layout.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
        layout.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
        layout = goodsGrid.getLoadingLayoutProxy(false, true);
        layout.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
        layout.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
        layout.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
	}
	
	private void loadData(){
		if(TextUtils.isEmpty(query) || classId == 0){
    		Bundle args = getArguments();
        	query = (String) args.get("query");
        	classId = (Integer) args.get("classId");
        	from = (Integer) args.get("from");
        }
    	
		// The request answers later through handler, and nothing here waits for it.
		NetworkRequests.getInstance().loadHomeGoods(getActivity(), query, classId, token, currentPage, pageSize, sortType, language, handler);
		
	}
	
	/**
	 * 延迟加载，此方法完成网络请求
	 */
	@Override
	protected void lazyLoad() {
		// The visit is reported on every visible, resumed lazyLoad, even when no data is fetched.
		if(isVisibleToUser && isResumed()){
		    //访问次数统计
		    StatsReporter.getInstance().reportAccessLog(getActivity(), pageType);
	    }
		// Fetching only into an empty list stops a return to this tab from loading again; further
		// pages come only from pull-up.
		if(needsLoad && isVisibleToUser && goodsList.size() <= 0){
	    	if(null != loadingDialog){
	        	loadingDialog.show();//开始加载
	        }
	    	loadData();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so no layout params from container are applied.
		View view = View.inflate(getActivity(), R.layout.fragment_category_child, null);
		needsLoad = true;
		language = getActivity().getResources().getString(R.string.language_value);
		loadingDialog = new LoadingDialog(getActivity());
		//获取登录用户
    	SharedPrefsUtil.readUserObject(getActivity());
    	if(LoginAction.getInstance().isLoginValid(getActivity(), null)){
    		token = LoginAction.getInstance().getToken(getActivity());
    	}
		// Must exist before initViews, which passes it to the adapter.
		collectionListener = new CollectionListenerImpl(getActivity(), goodsList, handler);
		initViews(view);
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending page replies so they are not handled after destroy; collect replies are
		// left in the queue.
		if(handler.hasMessages(213)){
			handler.removeMessages(213);
		}
		if(handler.hasMessages(413)){
			handler.removeMessages(413);
		}
	}
}
