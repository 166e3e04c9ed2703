/*
 * Builds and posts download-status notifications for an ad through one lazily created instance: a
 * preparing notice, a progress notice drawn with a custom RemoteViews layout, and a completion
 * notice. Each show method configures a NotificationCompat builder in the same way and attaches
 * broadcasts to NotificationBroadcastReceiver carrying the ad id. It posts only when showNotify is
 * true. The NotificationManager lives in a static field, filled from whichever Context first
 * reaches a show or cancel call and reused after that. All three show methods post under the same
 * tag and id for a given ad, so calling them in turn replaces the earlier notice.
 */
package com.evdatix.shopping.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.evdatix.shopping.NotificationBroadcastReceiver;
import com.evdatix.shopping.R;

import java.text.DecimalFormat;

public class NotificationHelper {
	/**
	 * Shared by every call and never reset, so it keeps the manager from the first Context that
	 * needed one.
	 */
	private static NotificationManager notificationManager = null;
	private static NotificationHelper instance = null;
	
	/**
	 * Synchronized so that concurrent first calls create a single instance; the class has no
	 * instance fields, and all shared state is the static manager.
	 */
	public static synchronized NotificationHelper getInstance() {
		if (instance == null)
			instance = new NotificationHelper();
		
		return instance;
	}
	
	/**
	 * Fetches the shared manager on first use, then cancels by this numeric id with no tag.
	 */
	public void cancelNotification(Context context, int notifyId) {
    	if (notificationManager == null) {
    		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	}
    	
    	notificationManager.cancel(notifyId);
    }
	
	/**
	 * Posts a title-and-text notice for an ad. Tapping it sends the click broadcast and dismissing
	 * it sends the cancel broadcast, both carrying ad_id. With showNotify false, the builder and
	 * both PendingIntents are still created but nothing is posted.
	 */
	public void showPrepareNotification(Context context, Integer adId, String adTitle, boolean showNotify) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.mipmap.icon_star_app_launcher)
				.setContentTitle(adTitle)
				.setContentText("准备下载");
		
		builder.setTicker(adTitle);
		builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		// The post time is stamped now, and setShowWhen below makes it visible in the
		// notification.
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setOnlyAlertOnce(true);
		builder.setShowWhen(true);
		
		// 点击事件：BroadcastReceiver
		Intent sourceIntent = new Intent(context, NotificationBroadcastReceiver.class);
		sourceIntent.setAction("com.evdatix.shopping.notification.click");
		// adId must not be null, because the getBroadcast calls below unbox it to an int request
		// code.
		sourceIntent.putExtra("ad_id", adId);
		// The click and cancel broadcasts both use the ad id as request code, so each ad has its own
		// PendingIntents with its own extras. Click and cancel remain distinct because their actions
		// differ, and FLAG_ONE_SHOT lets each fire only once.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, adId, sourceIntent, PendingIntent.FLAG_ONE_SHOT);
		
		Intent cancelIntent = new Intent(context, NotificationBroadcastReceiver.class);
		cancelIntent.setAction("com.evdatix.shopping.notification.cancel");
		cancelIntent.putExtra("ad_id", adId);
		PendingIntent pendingIntentCancelIntent = PendingIntent.getBroadcast(context, adId, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
		
		builder.setContentIntent(pendingIntent);
		builder.setDeleteIntent(pendingIntentCancelIntent);
		// Stays null when showNotify is false, which skips posting entirely.
		Notification noti = null;
		if (showNotify) {
			noti = builder.build();
			noti.flags |= Notification.FLAG_AUTO_CANCEL; 
			// Adds the default LED behaviour on top of the flags set through the builder.
			noti.defaults |= Notification.DEFAULT_LIGHTS;
			
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			
			// The tag is the ad id as a string and the id is fixed at 0, so notices for one ad
			// occupy a single slot while different ads stay separate.
			notificationManager.notify(adId + "", 0, noti);
		}
	}
	
	/**
	 * Rebuilds the whole notification on every call with a layout that shows the title, a bar, the
	 * percent and downloaded/total megabytes. progress is read as a percent against a fixed
	 * maximum of 100 and is unboxed, so it must be non-null. Only a delete broadcast is attached;
	 * the progress notice gets no content intent.
	 */
	public void showDownloadProgress(Context context, Integer adId, String adTitle, boolean showNotify, long fileSize, Integer progress, float downloadedMb) {
		cancelNotification(context, adId);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.mipmap.icon_star_app_launcher);

		builder.setTicker(adTitle);
		builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setOnlyAlertOnce(true);
		builder.setShowWhen(true);
		
		// fileSize is first divided by 1024 as a long, which drops the remainder, and then by
		// 1024.00 in floating point. For example, 5,500,000 bytes gives 5371, then about 5.245 MB.
		float totalMb = (float) (fileSize / 1024 / 1024.00);
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_download_apk);
        views.setTextViewText(R.id.notify_download_title, adTitle);
        // The bar is determinate with a maximum of 100, so a progress of 40 fills it to 40%.
        views.setProgressBar(R.id.notify_download_progress, 100, progress, false);
        views.setTextViewText(R.id.notify_download_precent, progress + "%");
        // Always prints two decimals and at least one integer digit; 0.5 prints as "0.50" and
        // 5.2451 as "5.25".
        DecimalFormat df = new DecimalFormat("##0.00");
        // Produces text such as "1.20M/5.25M".
        views.setTextViewText(R.id.notify_download_size, df.format(downloadedMb) + "M/" + df.format(totalMb) + "M");
        builder.setContent(views);
		
		Intent cancelIntent = new Intent(context, NotificationBroadcastReceiver.class);
		cancelIntent.setAction("com.evdatix.shopping.notification.cancel");
		cancelIntent.putExtra("ad_id", adId);
		PendingIntent pendingIntentCancelIntent = PendingIntent.getBroadcast(context, adId, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
		
		builder.setDeleteIntent(pendingIntentCancelIntent);
		Notification noti = null;
		if (showNotify) {
			noti = builder.build();
			noti.flags |= Notification.FLAG_AUTO_CANCEL; 
			noti.defaults |= Notification.DEFAULT_LIGHTS;
			// On API 10 and older, the layout is also assigned straight to contentView after
			// build.
			if (views != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				noti.contentView = views;
			}
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			
			// Uses the same tag and id as the prepare and complete notices, so each progress
			// update replaces the current notice for this ad.
			notificationManager.notify(adId + "", 0, noti);
		}
	}
	
	/**
	 * Same setup as showPrepareNotification except for the content text. Posting under the same
	 * tag and id replaces the progress notice for this ad.
	 */
	public void showDownloadComplete(Context context, Integer adId, String adTitle, boolean showNotify) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.mipmap.icon_star_app_launcher)
				.setContentTitle(adTitle)
				.setContentText("下载完毕");
		
		builder.setTicker(adTitle);
		builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setOnlyAlertOnce(true);
		builder.setShowWhen(true);
		
		// 点击事件：BroadcastReceiver
		Intent sourceIntent = new Intent(context, NotificationBroadcastReceiver.class);
		sourceIntent.setAction("com.evdatix.shopping.notification.click");
		sourceIntent.putExtra("ad_id", adId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, adId, sourceIntent, PendingIntent.FLAG_ONE_SHOT);
		
		Intent cancelIntent = new Intent(context, NotificationBroadcastReceiver.class);
		cancelIntent.setAction("com.evdatix.shopping.notification.cancel");
		cancelIntent.putExtra("ad_id", adId);
		PendingIntent pendingIntentCancelIntent = PendingIntent.getBroadcast(context, adId, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
		
		builder.setContentIntent(pendingIntent);
		builder.setDeleteIntent(pendingIntentCancelIntent);
		Notification noti = null;
		if (showNotify) {
			noti = builder.build();
			noti.flags |= Notification.FLAG_AUTO_CANCEL; 
			noti.defaults |= Notification.DEFAULT_LIGHTS;
			
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			
			notificationManager.notify(adId + "", 0, noti);
		}
	}
	
}
