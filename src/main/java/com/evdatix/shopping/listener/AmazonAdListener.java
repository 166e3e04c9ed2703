/*
 * Forwards Amazon ad callbacks to an Android Handler as numbered messages. A load sends 203, a
 * failed load sends 403 with a text description in obj, and a dismissal sends 603, but only for
 * interstitial ads. Collapse and expand events are only logged. The handler and ad type are fixed
 * at construction, so each listener reports for one ad of one type.
 */
package com.evdatix.shopping.listener;

import android.os.Handler;
import android.os.Message;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;
import com.evdatix.shopping.contant.AmazonType;
import com.evdatix.shopping.util.Logger;

public class AmazonAdListener extends DefaultAdListener {
	private final String tag = "MyAmazonAdListener";
	
	private Handler handler = null;
	/**
	 * Only read in onAdDismissed, where it decides whether a dismissal is reported at all.
	 */
	private AmazonType amazonType;

	public AmazonAdListener (Handler handler, AmazonType amazonType) {
		this.handler = handler;
		this.amazonType = amazonType;
	}

	@Override
	public void onAdCollapsed(Ad ad) {
		Logger.logInfo(tag, "============== onAdCollapsed!");
	}

	@Override
	public void onAdDismissed(Ad ad) {
		Logger.logInfo(tag, "============== onAdDismissed!");
		if (amazonType == AmazonType.AMAZON_AD_INTERSTITIAL) {
			handler.sendEmptyMessage(603);
		}
	}

	@Override
	public void onAdExpanded(Ad ad) {
		Logger.logInfo(tag, "============== onAdExpanded!");
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
		Logger.logInfo(tag, "============== onAdFailedToLoad, code: " + error.getCode() + " / msg: " + error.getMessage());

		// A full Message is built here, not an empty one, so obj can carry the error code and text
		// along with what=403.
		Message message = new Message ();
		message.obj = "load ads failure, The error msg is code: " + error.getCode() + ", msg: " + error.getMessage();
		message.what = 403;
		handler.sendMessage (message);
	}

	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
		Logger.logInfo(tag, "============== onAdLoaded!");
		handler.sendEmptyMessage(203);
	}
}
