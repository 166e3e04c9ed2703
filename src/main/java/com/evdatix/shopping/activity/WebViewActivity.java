/*
 * Shows a web page for a launch ad, a goods item, a recommended shop or a plain url, chosen by the
 * intent's "type" extra. onCreate reads the extras, picks the address, sets up the WebView and
 * loads it. onDestroy uses the same type, the start time taken in onCreate, and the token and
 * device id to send a click or browse report. The back key walks the WebView's history before
 * leaving the page.
 */
package com.evdatix.shopping.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evdatix.shopping.R;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBack;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.model.RecommendInfoModel;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.widget.MyWebView;

import java.io.Serializable;

@ParallaxBack(edge = ParallaxBack.Edge.LEFT)
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = WebViewActivity.class.getSimpleName();
	
	private TextView top_name_tv = null;
	private MyWebView mWebview = null;
	
	private String web_url = "";
	private String token = "";
	private String deviceId = "";
	/**
	 * Taken when onCreate runs and passed to every report in onDestroy as the time the page was
	 * opened.
	 */
	private long startTime = 0l;
	
	private int type = 0;
	private LocalAdInfoModel localAdInfoModel = null;
	private HomeGoodsModel.GoodsInfo goodsInfo = null;
	private RecommendInfoModel.RecommendInfo recommendInfo = null;
	/**
	 * from holds the "from" extra (0 when absent) and goes into each report; FROM stays null
	 * unless type 3 or 4 sets it in onDestroy, and only then is an access log sent.
	 */
	private Integer from, FROM = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_webview);
		
		startTime = System.currentTimeMillis();
		
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
		// A missing "type" extra also reads as 0, so such an intent takes the ad branch.
		type = intent.getIntExtra("type", 0);
		
		switch (type) {
		case 0:
		case 1:
			// For types 0 and 1 the url is set only when obj is a LocalAdInfoModel; otherwise
			// web_url stays empty and the load step below skips loading, since localAdInfoModel is
			// still null.
			Serializable adObj = intent.getSerializableExtra("obj");
			if (adObj instanceof LocalAdInfoModel) {
				localAdInfoModel = (LocalAdInfoModel) adObj;
				web_url = localAdInfoModel.getDetailUrl();
			}
			
			break;
		case 3:
			// Types 3 and 4 expect obj to be a GoodsInfo or RecommendInfo respectively and read
			// the address from it.
			goodsInfo = (HomeGoodsModel.GoodsInfo) intent.getSerializableExtra("obj");
			web_url = goodsInfo.getCommorityUrl();
			
			break;
		case 4:
			recommendInfo = (RecommendInfoModel.RecommendInfo) intent.getSerializableExtra("obj");
			web_url = recommendInfo.getShopUrl();
			
			break;
		default:
			// Any other type, for example 2, reads the address from a plain "url" extra.
			web_url = getIntent().getStringExtra("url");
			Logger.logInfo(TAG, "=============== url: " + web_url);
			
			break;
		}
		
		// token stays empty when login is not valid; reports are still sent with it.
		if (LoginAction.getInstance().isLoginValid(this, null)) {
			token = LoginAction.getInstance().getToken(this);
		}
		
		deviceId = PhoneUtil.getDeviceIdOrAndroidId(this);
		
		findViewById(R.id.back_img).setOnClickListener(this);
		
		top_name_tv = (TextView) findViewById(R.id.top_name_tv);
		top_name_tv.setText("");
		
		mWebview = (MyWebView) findViewById(R.id.webview_content);
		WebSettings webSettings = mWebview.getSettings();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// A secure page never loads plain-http content; the setter exists only from API 21.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// Cancelling on an SSL error stops a page with a failing certificate from loading, and
		// shouldOverrideUrlLoading keeps every followed link inside this WebView.
		mWebview.setWebViewClient(new WebViewClient() {
			
			/**
			 * 证书校验失败时不继续加载
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		switch (type) {
		case 0:
		case 1:
			if (localAdInfoModel != null) {
				// Content type 0 loads the detail url as an address, 2 treats the same field as
				// HTML markup passed to loadData, and any other value leaves the view blank.
				switch (localAdInfoModel.getContentType()) {
				case 0://网址
					mWebview.loadUrl(web_url);
					break;
				
				case 2://网页
					Logger.logInfo(TAG, "======== html: " + localAdInfoModel.getDetailUrl());
					mWebview.loadData(localAdInfoModel.getDetailUrl(), "text/html; charset=UTF-8", null);
					break;
				default:
					break;
				}
			}
			break;
		default:
			mWebview.loadUrl(web_url);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The dialog held by MyWebView is dismissed and cleared before the page goes away.
		if (mWebview.getDialog() != null) {
			mWebview.getDialog().dismiss();
			mWebview.setDialog(null);
		}
		
		switch (type) {
		case 0:
		case 1:
			if (localAdInfoModel != null) {//上报广告点击
				StatsReporter.getInstance().reportAdClick(this, localAdInfoModel.getAdId(), token, deviceId, from, startTime);
			}
			break;
		case 3://上报商品浏览日志
			if (goodsInfo != null) {
				FROM = AppConstants.TYPE_11;
				StatsReporter.getInstance().reportGoodsBrowse(this, goodsInfo.getId(), goodsInfo.getShopId(), from, token, deviceId, startTime);
			}
			break;
		case 4://上报商品浏览日志
			if (recommendInfo != null) {
				FROM = AppConstants.TYPE_12;
				// Goods id 0 is sent, and the recommend id sits in the argument place that type 3
				// fills with the shop id.
				StatsReporter.getInstance().reportGoodsBrowse(this, 0, recommendInfo.getId(), from, token, deviceId, startTime);
			}
			break;
		default:
			break;
		}
		
		if (FROM != null) {
			StatsReporter.getInstance().reportAccessLog(this, FROM);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through page history; on the first page of a type 0 launch it opens
		// MainActivity and finishes, and the key is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && type == 0) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
