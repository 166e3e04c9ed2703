/*
 * Runs an endlessly looping pager of video ads. As long as the list has ads, getCount reports
 * Integer.MAX_VALUE, and each pager position is folded to a list index with a remainder. Each page
 * is inflated fresh, with the cover image loaded through a GlideImageTarget that gets the ad id,
 * token, device id and source, plus the title and a play icon. Tapping the play icon passes the
 * folded list index and the ad to the ItemClickListener. The token and device id are captured
 * once, in the constructor.
 */
package com.evdatix.shopping.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.listener.ItemClickListener;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.widget.GlideImageTarget;

import java.util.LinkedList;

public class VideoAdAdapter extends PagerAdapter {
	private final String tag = "VideoAdAdapter";
	private Context context;
	private LinkedList<LocalAdInfoModel> adList = new LinkedList<LocalAdInfoModel>();
	/**
	 * Raw type, so onItemClick receives the ad without a generic check.
	 */
	private ItemClickListener itemClickListener = null;
	private Integer fromType; // 来自哪里
	/**
	 * Set only if the login is valid at construction; a later login does not update it.
	 */
	private String token = "";
	private String deviceId = "";

	public VideoAdAdapter(Context context, LinkedList<LocalAdInfoModel> adList,
                          Integer from) {
		this.context = context;
		this.adList = adList;
		this.fromType = from;

		this.deviceId = PhoneUtil.getDeviceIdOrAndroidId(context);
		if (LoginAction.getInstance().isLoginValid(context, null)) {
			this.token = LoginAction.getInstance().getToken(context);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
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
		// The huge count allows unlimited swiping; instantiateItem folds positions back onto the
		// list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A new view is inflated for every page; views are not recycled.
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.video_ad_vp_item, null);
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewHolder holder = new ViewHolder(convertView);

		int idx = position;
		if (adList.size() > 0) {
			// E.g. with 3 ads, pager position 7 becomes 7 % 3 = 1.
			idx %= adList.size();
		}
		
		// Moves a negative remainder into range, e.g. -2 with 3 ads becomes 1. This relies on
		// getCount returning 0 for an empty list, so that get is never reached with no ads.
		if (idx < 0) {
			idx += adList.size();
		}

		final LocalAdInfoModel adInfo = adList.get(idx);

		GlideImageTarget target = new GlideImageTarget(context, holder.coverView,adInfo.getAdId(),token,deviceId,fromType);
		Glide.with(context).load(adInfo.getImageUrl())
				.placeholder(R.drawable.icon_default_banner)
				.error(R.drawable.icon_default_banner).into(target);
		holder.titleView.setText(adInfo.getAdTitle());
		Logger.logInfo(tag, "=========== ad title: " + adInfo.getAdTitle());

		// The list index, not the pager position, is reported on a click, e.g. 1 for pager
		// position 7 with 3 ads.
		final int adIndex = idx;
		
		holder.playIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, the play icon does nothing.
				if(itemClickListener != null)
					itemClickListener.onItemClick(adIndex,adInfo);	
			}
		});
		
		
		// Detaches the view from any existing parent first, since addView fails for a view that
		// already has one.
		ViewParent vpCover = convertView.getParent();
		if (vpCover != null) {
			ViewGroup parent = (ViewGroup) vpCover;
			parent.removeView(convertView);
		}
		container.addView(convertView);
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem returned as the key object.
		container.removeView((View) object);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	private class ViewHolder {
		ImageView coverView;
		ImageView playIconView;
		TextView titleView;

		public ViewHolder(View view) {
			coverView = (ImageView) view.findViewById(R.id.video_ad_icon);
			playIconView = (ImageView) view.findViewById(R.id.play_video_icon);
			titleView = (TextView) view.findViewById(R.id.video_ad_title_tv);
		}
	}

}
