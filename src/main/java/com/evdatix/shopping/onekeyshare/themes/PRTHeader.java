/*
 * Builds the header row of a pull-to-refresh list in code. It is a vertical layout holding one
 * centred horizontal row: a rotatable arrow, a progress spinner that starts hidden, and a green
 * title. Sizes scale by the screen's shorter side relative to 720px. The fields keep the three
 * children so that other code can swap the arrow and spinner and set the title.
 */
package com.evdatix.shopping.onekeyshare.themes;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mob.tools.utils.ResHelper;

/** 下拉刷新列表的头部 */
public class PRTHeader extends LinearLayout {

	private RotateImageView rotateImage;
	private ProgressBar progressBar;
	private TextView titleView;

	public PRTHeader(Context context) {
		super(context);
		int[] screen = ResHelper.getScreenSize(context);
		// Scale factor from the shorter screen side, e.g. 1080x1920 gives 1080/720 = 1.5.
		float density = (screen[0] < screen[1] ? screen[0] : screen[1])
				/ 720f;
		setOrientation(LinearLayout.VERTICAL);

		LinearLayout ll = new LinearLayout(context);
		LinearLayout.LayoutParams lpLl = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpLl.gravity = Gravity.CENTER_HORIZONTAL;
		addView(ll, lpLl);

		int resId;

		rotateImage = new RotateImageView(context);
		resId = ResHelper.getBitmapRes(context, "ssdk_oks_ptr_ptr");
		// The arrow image is only set when the resource id resolves to a positive value.
		if (resId > 0) {
			rotateImage.setImageResource(resId);
		}
		// The arrow is a square of 64 * density px, which is 96px at density 1.5, with 24 *
		// density px above and below it.
		int size = (int) (64 * density);
		LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(size,
				size);
		lpIv.gravity = Gravity.CENTER_VERTICAL;
		lpIv.topMargin = lpIv.bottomMargin = (int) (24 * density);
		ll.addView(this.rotateImage, lpIv);

		progressBar = new ProgressBar(context);
		resId = ResHelper.getBitmapRes(context,
				"ssdk_oks_classic_progressbar");
		progressBar.setIndeterminateDrawable(
				context.getResources().getDrawable(resId));
		// The spinner reuses lpIv, so it takes the arrow's size and margins and stands in the same
		// slot when it is shown in the arrow's place.
		ll.addView(progressBar, lpIv);
		progressBar.setVisibility(View.GONE);

		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int px24 = (int) (24 * density);
		titleView.setPadding(px24, 0, px24, 0);
		titleView.setTextColor(0xff09bb07);
		LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpTv.gravity = Gravity.CENTER_VERTICAL;
		ll.addView(titleView, lpTv);
	}
}
