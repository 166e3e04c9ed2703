/*
 * Glide target that puts the loaded ad image into its ImageView and then sends an ad-show report
 * with the ad id, token, device id, from value and the current time in milliseconds.
 */
package com.evdatix.shopping.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.evdatix.shopping.network.StatsReporter;

/**
 * Shows an ad image and reports each time the ad's own image (not a placeholder) is shown.
 */
public class GlideImageTarget extends GlideDrawableImageViewTarget {

    private final Context context;
    private final int adId;
    private final String token;
    private final String deviceId;
    private final Integer from;

    public GlideImageTarget(Context context, ImageView view, int adId, String token, String deviceId, Integer from) {
        super(view);
        this.context = context;
        this.adId = adId;
        this.token = token;
        this.deviceId = deviceId;
        this.from = from;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        // super runs first so the image is on screen before the report; a report goes out on every
        // onResourceReady, one per completed load into this target.
        super.onResourceReady(resource, animation);
        StatsReporter.getInstance().reportAdShow(context, adId, token, deviceId, from, System.currentTimeMillis());
    }
}
