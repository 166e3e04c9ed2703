/*
 * Reads the build's channel from the manifest and uses it with the local database. It can look up
 * the channel's record and check whether the current time of day falls in its sales window. It
 * also tops up a module's list of ads from stored ads without repeating an ad id, then trims the
 * list to a requested length.
 */
package com.evdatix.shopping.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evdatix.shopping.model.AdInfoModel;
import com.evdatix.shopping.model.ChannelInfoModel;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.util.database.DatabaseManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChannelUtils {
	
	/**
	 * Only hours, minutes and seconds are parsed, so every parsed value lands on the same day and
	 * can be compared by time alone.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	public static String getChannel(Context inCtx) {
		// Returns the empty string when the package can't be found.
		String channel = "";
        try {
              PackageManager packageManager = inCtx.getPackageManager();
              ApplicationInfo applicationInfo = packageManager.getApplicationInfo(inCtx.getPackageName(), PackageManager.GET_META_DATA);
              channel = applicationInfo.metaData.getString("STAR_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
               Logger.logInfo("ChannelUtil", "Could not read STAR_CHANNEL meta-data from AndroidManifest.xml.");
        }
        return channel;
	}
	
	/**
	 * Ads are only added when the list is shorter than size. New ads continue after the last shown
	 * ad: first those whose _id is greater than its _id, then those whose _id is smaller, wrapping
	 * around the list. An ad with the same _id as the last ad is never added, and any ad whose
	 * adId is already present is skipped.
	 */
	public static void fillAdList(Context ctx, List<AdInfoModel> ads, LinkedList<LocalAdInfoModel> localAds, int size, int moduleId) {
		LinkedList<LocalAdInfoModel> temp = new LinkedList<LocalAdInfoModel>();
		if(localAds.size() < size){
    		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    		DatabaseManager.getInstance(ctx).hideAdsByModule(moduleId);
			List<LocalAdInfoModel> list = DatabaseManager.getInstance(ctx).getDisplayAds(ads, moduleId, 0);
			// Put displayed ads to map for checking ads duplication
    		for (LocalAdInfoModel ad : localAds) {
   				map.put(ad.getAdId(), ad.getAdId());
			}
    		LocalAdInfoModel lastAd = localAds.size() > 0 ? localAds.getLast() : null;
    		// A null list returns here, before the trim below, so an over-long list is left as it
    		// is.
    		if(list == null) return;
    		
    		if(lastAd != null) {
    			for (int i=0; i < list.size(); i++) {
    				LocalAdInfoModel m = list.get(i);
    				int id = m.get_id();
    				if (lastAd.get_id() < id && map.get(m.getAdId()) == null) {
    					localAds.add(m);
    					map.put(m.getAdId(), m.getAdId());
    				}
    			}
    			for (int i=0; i < list.size(); i++) {
    				LocalAdInfoModel m = list.get(i);
    				int id = m.get_id();
    				if (lastAd.get_id() > id && map.get(m.getAdId()) == null) {
    					localAds.add(m);
    					map.put(m.getAdId(), m.getAdId());
    				}
    			}
    		} else {
    			for (int i=0; i < list.size(); i++) {
    				LocalAdInfoModel m = list.get(i);
    				if(map.get(m.getAdId()) == null) {
    					localAds.add(m);
    					map.put(m.getAdId(), m.getAdId());
    				}
    			}
    		}
    	}
		
		// Trim the ad list to the requested size
		temp.addAll(localAds);
		for (int i=size; i < temp.size(); i++) {
			localAds.remove(temp.get(i));
		}
    }
	
	public static boolean isChannelInSalesTime(Context ctx){
		boolean result = false;
		try {
			ChannelInfoModel info = DatabaseManager.getInstance(ctx).getChannelById(getChannel(ctx));
			// Only a channel whose status is 1 is checked; otherwise the result stays false.
			if(info != null && info.getStatus() == 1){
				Date date = timeFormat.parse(timeFormat.format(new Date()));
                Date start = timeFormat.parse(info.getStartTime());
                Date end = timeFormat.parse(info.getEndTime());              
                // Converts each time to milliseconds since midnight. For example, 09:30:00 gives
                // 9*3600000 + 30*60000 = 34,200,000.
                long dateInMillis = date.getHours() * 60 * 60 * 1000 + date.getMinutes() * 60 * 1000 + date.getSeconds() * 1000;
                long startInMillis = start.getHours() * 60 * 60 * 1000 + start.getMinutes() * 60 * 1000 + start.getSeconds() * 1000;
                long endInMillis = end.getHours() * 60 * 60 * 1000 + end.getMinutes() * 60 * 1000 + end.getSeconds() * 1000;
                
                Logger.logInfo("ChannelUtil", "======== date: " + dateInMillis + " / start: " + info.getStartTime() + " / end: " + info.getEndTime());
                Logger.logInfo("ChannelUtil", "======== date: " + dateInMillis + " / start: " + startInMillis + " / end: " + endInMillis);
                // Both ends are exclusive. If the start is later than the end, every time gives
                // false.
                if(dateInMillis > startInMillis && dateInMillis < endInMillis){
                	result = true;
                }
			}
		} catch (ParseException e) {
			Logger.logInfo("ChannelUtil", e.getMessage());
		}
		return result;
	}

	public static ChannelInfoModel getChannelInfo(Context ctx) {
		return DatabaseManager.getInstance(ctx).getChannelById(getChannel(ctx));
	}
}
