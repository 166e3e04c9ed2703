/*
 * Runs an endlessly looping banner carousel over a list of ads. getCount reports Integer.MAX_VALUE
 * whenever the list is non-empty, and instantiateItem folds each pager position back to a list
 * index with a remainder. For each page it builds an ImageView and loads the ad image through
 * Glide into a GlideImageTarget, which gets the ad id, token, device id and source. A tap either
 * reports the click and starts DownLoadService, or opens the ad in WebViewActivity. The token and
 * device id are read once, in the constructor, and shared by every page.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.activity.WebViewActivity;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.service.DownLoadService;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.widget.GlideImageTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播ViewPager适配器
 */
public class BannerPagerAdapter extends PagerAdapter {
	private final String tag = "LocalBannerImageAdapter";
	private Context context;
	private List<LocalAdInfoModel> adList = new ArrayList<LocalAdInfoModel>();
	private Integer fromType; // 来自哪里
	/**
	 * Stays empty unless the login is valid when the adapter is built; it is not refreshed later,
	 * so a login after construction does not reach the pages or the click reports.
	 */
	private String token = "";
	private String deviceId = "";
	
	public BannerPagerAdapter(Context context,List<LocalAdInfoModel> adList,Integer from){
		this.context = context;
		this.adList = adList;
		this.fromType = from;
		
		this.deviceId = PhoneUtil.getDeviceIdOrAndroidId(context);
		if(LoginAction.getInstance().isLoginValid(context, null)){
			this.token = LoginAction.getInstance().getToken(context);
		}
	}

	@Override
    public boolean isViewFromObject(View view, Object object) {
    	// With no ads, no view is ever matched to a page.
    	if (adList.size() == 0) {
            return false;
    	} else {
            return view == object;
    	}
    }

	@Override
    public int getCount() {
    	if (adList.size() == 0) {
            return 0;
    	}
        // A huge count lets the user swipe on without reaching an end; instantiateItem maps every
        // position back onto the real list.
        return Integer.MAX_VALUE;
    }
	
	/**
	 * 跳转到内置的WebView
	 * @param adInfo
	 */
	private void openWebPage(final LocalAdInfoModel adInfo){
		
		Intent intent = new Intent(context, WebViewActivity.class);
		// The WebView screen receives the fixed type 1, the whole ad object and the source value.
		intent.putExtra("type", 1);
		intent.putExtra("obj", adInfo);
		intent.putExtra("from", this.fromType);
		context.startActivity(intent);
	}
	
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
    	if (adList.size() > 0) {
            // Folds the pager position onto the list, e.g. with 3 ads position 7 becomes 7 % 3 =
            // 1, so the second ad is shown.
            position %= adList.size();
    	}

    	int index = position;
    	// Moves a negative remainder into range, e.g. -1 with 3 ads becomes 2. This relies on
    	// getCount returning 0 for an empty list, since get(index) would otherwise fail.
    	if (position < 0) {
            index += adList.size();
    	}

    	final LocalAdInfoModel adInfo = adList.get(index);

		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// The target receives the ad id, token, device id and source along with the view it fills.
		GlideImageTarget target = new GlideImageTarget(context,imageView,adInfo.getAdId(),token,deviceId,fromType);
		
		Glide.with(context).load(adInfo.getImageUrl())
			.placeholder(R.drawable.icon_default_banner)
			.error(R.drawable.icon_default_banner)
			.into(target);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = adInfo.getDetailUrl();
				Logger.logInfo(tag, "========== url: " + url);
				// An empty or null detail URL makes the tap do nothing at all, for every content
				// type.
				if (!TextUtils.isEmpty(url)) {
					switch(adInfo.getContentType()){
					case 1:// 下载APK
						// Content type 1 first reports the click, with the current time, and then
						// hands the ad to the download service.
						Logger.logInfo(tag, "banner ad download apk, from:"+fromType);
						// 广告点击上报
						StatsReporter.getInstance().reportAdClick(context, adInfo.getAdId(), token, deviceId, fromType, System.currentTimeMillis());
						
						Intent intent = new Intent(context, DownLoadService.class);
						intent.putExtra("obj", adInfo);
						context.startService(intent);
						break;
					case 0:// 打开广告链接
					case 2:
					// Any other content type, including 0 and 2, opens the detail page in the
					// built-in WebView.
					default: 
						openWebPage(adInfo);
						break;
					}
				}
			}
		});

		// Detaches the view from any existing parent before adding it, because addView fails for a
		// view that already has a parent.
		ViewParent vp = imageView.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(imageView);
		}

		container.addView(imageView);
		return imageView;
    }
    
    
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	// Removes the view that instantiateItem returned as this page's key object.
    	container.removeView((View) object);
    }
}
