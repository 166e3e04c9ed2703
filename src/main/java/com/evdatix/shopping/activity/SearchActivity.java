/*
 * Search entry screen that shows hot keywords, loaded over the network into a grid, and the local
 * search history, read from DatabaseManager, in a list. A typed query, a hot word tap and a
 * history tap all become a SEARCH_REQUEST_CODE message. The handler submits that query and opens
 * SearchResultActivity with it. Typed queries are saved to the history first. Deleting or clearing
 * history goes through the database and then redraws the list from the database or the emptied
 * list.
 */
package com.evdatix.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.adapter.SearchHistoryAdapter;
import com.evdatix.shopping.adapter.SearchHotAdapter;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.listener.DeleteCallback;
import com.evdatix.shopping.model.SearchHistoryModel;
import com.evdatix.shopping.model.SearchHotWordModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.database.DatabaseManager;
import com.evdatix.shopping.widget.MyListView;
import com.evdatix.shopping.widget.StatusBarTinter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
@ParallaxBack(edge = ParallaxBack.Edge.LEFT)
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = "SearchActivity";

	private final Integer FROM = AppConstants.TYPE_5;
	private LinearLayout top_search;
	private GridView gvSearch;
	private EditText searchInput;
	private View search_hot_word_lt;
	private MyListView searchLv;
	/**
	 * These codes share the handler with the hot word replies 215 and 415, so they must not equal
	 * those values.
	 */
	private final int SEARCH_REQUEST_CODE = 100;
	private final int GET_SEARCH_HISTORY_SUCCESS = 201;
	private final int GET_SEARCH_HISTORY_FAILURE = 401;

	/**
	 * Stays empty unless the login is valid when the screen is created; it is sent with every
	 * submitted query.
	 */
	private String token = "";
	private String deviceId = "";
	private String lang = "";

	private ImageView search_back = null;

	private ImageView search_del = null;

	private SearchHotAdapter searchAdapter = null;
	/**
	 * The same list is passed to the hot word request and to the grid adapter; on 215 the handler
	 * only redraws it and checks its size.
	 */
	private List<SearchHotWordModel.SearchHotWord> hotWords = new ArrayList<SearchHotWordModel.SearchHotWord>();

	private SearchHistoryAdapter searchLvAdapter = null;
	private List<SearchHistoryModel> searchHistory = new ArrayList<SearchHistoryModel>();

	private MyDeleteHistoryListener myDeleteHistoryListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		StatusBarTinter.setStatusBarColor(this, android.R.color.transparent);
		lang = getString(R.string.language_value);
		if(LoginAction.getInstance().isLoginValid(this, null)){
			token = LoginAction.getInstance().getToken(this);
		}
		deviceId = PhoneUtil.getDeviceIdOrAndroidId(this);
		myDeleteHistoryListener = new MyDeleteHistoryListener();
		top_search = (LinearLayout) findViewById(R.id.top_search);
		top_search.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		findViewById(R.id.search_back).setOnClickListener(this);
		findViewById(R.id.search_del).setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.search_input);
		search_hot_word_lt = findViewById(R.id.search_hot_word_lt);
		gvSearch = (GridView) findViewById(R.id.gv_search);
		gvSearch.setOnItemClickListener(this);
		searchAdapter = new SearchHotAdapter(this, hotWords);
		gvSearch.setAdapter(searchAdapter);
		searchLv = (MyListView) findViewById(R.id.search_lv);
		searchLv.setOnItemClickListener(this);
		findViewById(R.id.search_history_clear).setOnClickListener(this);
		searchLvAdapter = new SearchHistoryAdapter(this, searchHistory);
		searchLvAdapter.setHistoryListener(myDeleteHistoryListener);
		searchLv.setAdapter(searchLvAdapter);
		searchInput.setEnabled(true);
		searchInput.setFocusable(true); //设置输入框可聚集
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				boolean handled = false;
				// Either the keyboard's Send action or an Enter key counts; both return true, so
				// the event is consumed.
				if (actionId == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)){ // 修改回车键功能
					// 先隐藏键盘
					// The soft keyboard's Send comes with no key event: it searches at once.
					switch (keyEvent == null ? KeyEvent.ACTION_UP : keyEvent.getAction()){
						// A hardware Enter arrives as ACTION_DOWN and then ACTION_UP; only
						// ACTION_UP searches, so one press runs one search.
						case KeyEvent.ACTION_UP:
							hideSoftInput();
							String query = searchInput.getText().toString().trim();
							// A blank or space-only query only hides the keyboard.
							if(!TextUtils.isEmpty(query)){
								// The shown history is reloaded only when the insert reports
								// success.
								if(DatabaseManager.getInstance(SearchActivity.this).insertSearchHistory(query)){
									searchHistory.clear();
									searchHistory.addAll(DatabaseManager.getInstance(SearchActivity.this).getSearchHistoryList());
								}
								searchInput.setText("");
								// Routing through the handler makes typed, hot word and history
								// searches run the same code.
								Message msg = new Message();
								msg.obj = query;
								msg.what = SEARCH_REQUEST_CODE;
								handler.sendMessage(msg);
							}
							break;
					}
					handled = true;
				}
				return handled;
			}
		});
		initData();
	}


	private void initData(){
		loadSearchHotWord();
		loadSearchHistory();
	}

	private void loadSearchHistory(){
		searchHistory.clear();
		searchHistory.addAll(DatabaseManager.getInstance(this).getSearchHistoryList());
		// History is read synchronously; the message only tells the adapter to redraw.
		handler.sendEmptyMessage(GET_SEARCH_HISTORY_SUCCESS);
	}

	private void loadSearchHotWord(){
		NetworkRequests.getInstance().loadSearchHotWords(this, lang, hotWords, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.search_del:
			searchInput.setText("");
			break;
		case R.id.search_history_clear:
			// The shown list is emptied only if the database clear succeeded, but it is redrawn
			// either way.
			if(DatabaseManager.getInstance(SearchActivity.this).clearSearchHistory()){
				searchHistory.clear();
			}
			handler.sendEmptyMessage(GET_SEARCH_HISTORY_SUCCESS);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Report user is coming
		StatsReporter.getInstance().reportAccessLog(this, FROM);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String query = "";
		// Both the hot word grid and the history list use this listener; the item's type tells
		// which one was tapped.
		Object object = parent.getAdapter().getItem(position);
		if(object instanceof SearchHotWordModel.SearchHotWord){
			query = ((SearchHotWordModel.SearchHotWord) object).getKeyword();
		}else if(object instanceof SearchHistoryModel){
			query = ((SearchHistoryModel) object).getContent();
		}else{
			return;
		}
		Message msg = new Message();
		msg.obj = query;
		msg.what = SEARCH_REQUEST_CODE;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 215:
					// Both 215 and 415 show the hot word section only when the list is non-empty;
					// only 215 redraws the grid.
					if(hotWords.size() > 0){
						search_hot_word_lt.setVisibility(View.VISIBLE);
					}else{
						search_hot_word_lt.setVisibility(View.GONE);
					}

					if(searchAdapter != null)
						searchAdapter.notifyDataSetChanged();
					break;
				case 415:
					if(hotWords.size() > 0){
						search_hot_word_lt.setVisibility(View.VISIBLE);
					}else{
						search_hot_word_lt.setVisibility(View.GONE);
					}
					break;
				case GET_SEARCH_HISTORY_SUCCESS:
					if(searchLvAdapter != null){
						searchLvAdapter.notifyDataSetChanged();
					}
					break;
				case SEARCH_REQUEST_CODE:
					String query = (String)msg.obj;
					// The query is submitted before the results screen opens; that screen gets it
					// as "query" and this screen's type as "from".
					NetworkRequests.getInstance().submitRequest(SearchActivity.this, token, deviceId, query, lang);
					Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
					intent.putExtra("query", query);
					intent.putExtra("from", FROM);
					startActivity(intent);
					// Redraws the history, which may now hold the query just saved.
					sendEmptyMessage(GET_SEARCH_HISTORY_SUCCESS);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * onDelete removes the database row of the tapped position, onSuccess reloads the whole list
	 * from the database, and onFailure posts 401, which the handler has no case for.
	 */
	private class MyDeleteHistoryListener implements DeleteCallback {

		@Override
		public void onSuccess() {
			loadSearchHistory();
		}

		@Override
		public void onFailure() {
			handler.sendEmptyMessage(GET_SEARCH_HISTORY_FAILURE);
		}

		@Override
		public boolean onDelete(int position) {
			SearchHistoryModel shm = searchHistory.get(position);
			return DatabaseManager.getInstance(SearchActivity.this).deleteSearchHistory(shm.getId());
		}
	}

	/**隐藏键盘*/
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
