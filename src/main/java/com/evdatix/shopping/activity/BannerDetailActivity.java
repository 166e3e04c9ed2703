/*
 * Shows one topic's detail screen: a title, three counts, an always-expanded list of content
 * groups and a list of comments. onCreate collects device values and the topic id, then initView
 * binds the views and adapters before initData sends the detail request, since that request uses
 * the values onCreate collected. Both network callbacks only post a Message to handler, which
 * updates the views. The comments request is sent from handler only after a detail success, so
 * comments load after the content and never load if the detail request fails. Either failure shows
 * a network error toast.
 */
package com.evdatix.shopping.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.adapter.BannerDetailCommentsListAdapter;
import com.evdatix.shopping.adapter.BannerDetailExListAdapter;
import com.evdatix.shopping.model.BannerDetailCell;
import com.evdatix.shopping.model.BannerDetailCommentsModel;
import com.evdatix.shopping.model.BannerDetailExListModel;
import com.evdatix.shopping.model.BannerDetailRespModel;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.net.ApiServiceFactory;
import com.evdatix.shopping.widget.MyExpandableListView;
import com.evdatix.shopping.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 专题详情
 *
 */
public class BannerDetailActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "BannerDetailActivity";

	// 请求首页专题详情数据成功和失败
	private final int REQUEST_BANNER_DETAIL_SUCCESS = 200, REQUEST_BANNER_DETAIL_FAILURE = 400;
	/**
	 * 加载专题评论成功失败
	 */
	private final int REQUEST_BANNER_COMMENTS_SUCCESS = 201, REQUEST_BANNER_COMMENTS_FAILURE = 401;

	private ScrollView home_banner_detail_sv = null;
	private TextView home_banner_detail_title_tv = null;
	private TextView home_banner_detail_comment_num_tv = null;
	private TextView home_banner_detail_scan_num_tv = null;
	private TextView home_banner_detail_collect_num_tv = null;
	private MyExpandableListView home_banner_detail_exlistview = null;
	/**
	 * Read from the "id" intent extra in onCreate and sent with both requests; it is null if the
	 * extra is absent.
	 */
	private String topic_id = "";

	private BannerDetailExListAdapter bannerDetailExListAdapter = null;
	/**
	 * Backing list shared with bannerDetailExListAdapter; handler appends to it in place, so the
	 * adapter sees new groups after notifyDataSetChanged.
	 */
	private List<BannerDetailExListModel> bannerDetailExList = new ArrayList<>();

	private MyListView home_banner_detail_listview = null;
	private BannerDetailCommentsListAdapter bannerDetailCommentsListAdapter = null;
	/**
	 * Backing list shared with bannerDetailCommentsListAdapter; the comments success callback
	 * appends to it before asking handler to refresh.
	 */
	private List<BannerDetailCommentsModel.BannerCommentComponent> commentComponents = new ArrayList<>();

	private String GA = "/topic/view";
	/**
	 * ASC, FLAG, RTF, TWM, WIDTH, IMEI and W_H are passed as request arguments; IMEI, W_H and
	 * WIDTH start empty or zero and are filled in onCreate.
	 */
	private int ASC = 0;
	private String FLAG = "";
	private int RTF = 1;
	private int TWM = 1;
	private int WIDTH = 0;
	private String IMEI = "";
	private String W_H = "";

	/**
	 * 专题评论
	 */
	private String COMMENTS_GA = "/comment/comments0";
	private int ID = 0;
	private String TYPE = "topic";

	private void initData() {
		// Only sends the request; results reach the views through handler messages, with the whole
		// response carried in msg.obj on success.
		ApiServiceFactory.createApiService(BannerDetailActivity.this, 4).loadTopicDetail(null, null, "mxyc_adr", "", IMEI,
						Build.MODEL, "", "710", Build.VERSION.RELEASE, W_H,
						"7.1.0", "android", WIDTH, GA, TWM, topic_id, new Callback<BannerDetailRespModel>() {

					@Override
					public void success(BannerDetailRespModel resp, Response response) {
						Message msg = new Message();
						msg.what = REQUEST_BANNER_DETAIL_SUCCESS;
						msg.obj = resp;
						handler.sendMessage(msg);
					}

					@Override
					public void failure(RetrofitError arg0) {
						handler.sendEmptyMessage(REQUEST_BANNER_DETAIL_FAILURE);
					}
				});
	}

	/**
	 * Bound to the looper of the thread that constructs the activity, so handleMessage and the
	 * view updates in it run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_BANNER_DETAIL_SUCCESS:

				BannerDetailRespModel resp = (BannerDetailRespModel) msg.obj;
				BannerDetailRespModel.BannerDetailData data = resp.getData();
				home_banner_detail_title_tv.setText(data.getTitle());
				// The counts are Strings, so setText shows them as text.
				home_banner_detail_comment_num_tv.setText(data.getCommentCount());
				home_banner_detail_scan_num_tv.setText(data.getV());
				home_banner_detail_collect_num_tv.setText(data.getCollectionCount());

				// 以 "cell" 类型的组件为分组头，其后的组件归入该分组
				BannerDetailExListModel pModel = null;
				List<BannerDetailCell> cModels = new ArrayList<>();
				for (BannerDetailRespModel.BannerDetailItem item : data.getItems()) {
					for (BannerDetailCell cell : item.getCells()) {
						if (cell.getComponent().getComponentType().equals("cell")) {
							if (pModel != null) {
								pModel.setChild(cModels);
								bannerDetailExList.add(pModel);
							}

							pModel = new BannerDetailExListModel();
							cModels = new ArrayList<>();
							pModel.setParent(cell);
						} else {
							cModels.add(cell);
						}
					}
				}
				if (pModel != null) {
					pModel.setChild(cModels);
					bannerDetailExList.add(pModel);
				}
				if (bannerDetailExListAdapter != null) {
					bannerDetailExListAdapter.notifyDataSetChanged();
				}
				// Every group is expanded; the group click listener in initView consumes clicks so
				// they stay expanded.
				for (int i = 0; i < bannerDetailExListAdapter.getGroupCount(); i++) {
					home_banner_detail_exlistview.expandGroup(i);
				}

				// Chains the comments request onto a detail success.
				loadBannerComments();

				break;

			// 评论加载
			case REQUEST_BANNER_COMMENTS_SUCCESS:
				if (bannerDetailCommentsListAdapter != null) {
					bannerDetailCommentsListAdapter.notifyDataSetChanged();
				}
				break;
			case REQUEST_BANNER_DETAIL_FAILURE:
			case REQUEST_BANNER_COMMENTS_FAILURE:
				Toast.makeText(BannerDetailActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_banner_detail);

		// These must be set before initView, because initView ends by calling initData, which
		// sends them.
		IMEI = PhoneUtil.getDeviceIdOrAndroidId(this);
		W_H = PhoneUtil.getScreenResolution(this);
		WIDTH = PhoneUtil.getScreenWidth(this);

		topic_id = getIntent().getStringExtra("id");
		initView();
	}
	private void initIndicator(){

	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		findViewById(R.id.back_img).setOnClickListener(this);

		home_banner_detail_sv = (ScrollView) findViewById(R.id.home_banner_detail_sv);

		home_banner_detail_title_tv = (TextView) findViewById(R.id.home_banner_detail_title_tv);
		home_banner_detail_comment_num_tv = (TextView) findViewById(R.id.home_banner_detail_comment_num_tv);
		home_banner_detail_scan_num_tv = (TextView) findViewById(R.id.home_banner_detail_scan_num_tv);
		home_banner_detail_collect_num_tv = (TextView) findViewById(R.id.home_banner_detail_collect_num_tv);
		home_banner_detail_exlistview = (MyExpandableListView) findViewById(R.id.home_banner_detail_exlistview);
		// Removes the default group arrow and consumes group clicks, so groups cannot be collapsed
		// by tapping.
		home_banner_detail_exlistview.setFocusable(false);
		home_banner_detail_exlistview.setGroupIndicator(null);
		home_banner_detail_exlistview.setCacheColorHint(Color.TRANSPARENT);
		home_banner_detail_exlistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
				return true;
			}
		});
		// Adapters are created over the shared lists before any request is sent, so later
		// notifyDataSetChanged calls find them.
		bannerDetailExListAdapter = new BannerDetailExListAdapter(this, bannerDetailExList);
		home_banner_detail_exlistview.setAdapter(bannerDetailExListAdapter);

		home_banner_detail_listview = (MyListView) findViewById(R.id.home_banner_detail_listview);
		home_banner_detail_listview.setFocusable(false);
		bannerDetailCommentsListAdapter = new BannerDetailCommentsListAdapter(this, commentComponents);
		home_banner_detail_listview.setAdapter(bannerDetailCommentsListAdapter);

		initIndicator();

		initData();
	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;

		}
	}

	/**
	 * 加载专题评论
	 */
	private void loadBannerComments() {
		ApiServiceFactory.createApiService(BannerDetailActivity.this, 4).loadTopicComments(null, null, "mxyc_adr", "", IMEI, Build.MODEL, "", "710",
				Build.VERSION.RELEASE, W_H, "7.1.0", "android", ASC, FLAG, RTF, COMMENTS_GA, topic_id, TYPE, new Callback<BannerDetailCommentsModel>() {
					@Override
					public void success(BannerDetailCommentsModel model, Response response) {
						Logger.logInfo(TAG, "========== comments size: " + model.getData().getItems().size() + "  /// appApi: "
								+ model.getData().getAppApi());
						// Adds to the list the adapter reads, then signals handler to notify it;
						// the handler's 201 case does no other work.
						commentComponents.addAll(model.getData().getItems());
						handler.sendEmptyMessage(REQUEST_BANNER_COMMENTS_SUCCESS);
					}

					@Override
					public void failure(RetrofitError arg0) {
						handler.sendEmptyMessage(REQUEST_BANNER_COMMENTS_FAILURE);
					}
				});
	}

}
