/*
 * Does the real application startup that the Tinker loader forwards to it. Attaching the base
 * context installs MultiDex and then Tinker. onCreate starts ShareSDK, starts the Alibaba trade
 * SDK asynchronously, applies the locale from LocaleUtil and registers the parallax swipe-back
 * activity callbacks. A configuration change puts the LocaleUtil locale back onto the new
 * configuration, so the app keeps that locale. Both the Application kept in a field and the one
 * from getApplication() are used.
 */
package com.evdatix.shopping;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.common.adapter.ut.AlibcUserTracker;
import com.evdatix.shopping.library.parallaxbacklayout.ParallaxBackCallbacksProvider;
import com.evdatix.shopping.util.LocaleUtil;
import com.evdatix.shopping.util.Logger;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.ut.mini.internal.UTTeamWork;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyTinkerApplication extends DefaultApplicationLike {

	/**
	 * Log tag used by every Logger call in this class.
	 */
	private static final String TAG = "MyTinkerApplication";
	private android.app.Application application;
	public MyTinkerApplication(android.app.Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
							   long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
		super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
		// Kept for AlibcTradeSDK.asyncInit; the other calls use getApplication().
		this.application = application;
		Logger.logInfo(TAG, "============= MyTinkerApplication: " + application);
	}
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onBaseContextAttached(Context base) {
		super.onBaseContextAttached(base);
		// MultiDex has to be installed while the base context is being attached, before code
		// touches classes in secondary dex files; Tinker is installed right after it.
		MultiDex.install(base);
		TinkerInstaller.install(this);
		Logger.logInfo(TAG, "============= onBaseContextAttached " + base);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final Context context = getApplication();
		// When LocaleUtil gives null, the incoming configuration is left as it is.
		Locale newLocale = LocaleUtil.getLocale(context);
		if (newLocale != null) {
			Locale.setDefault(newLocale);
			// The configuration is copied so newConfig itself is not changed. setLocale is used
			// from API 17, and the public locale field is used below that.
			final Configuration config = new Configuration(newConfig);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				config.setLocale(newLocale);
			} else {
				config.locale = newLocale;
			}
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
		android.app.Application app = getApplication();
		ShareSDK.initSDK(app);
		// Init runs off the calling thread. A failure is only logged. Success turns on real-time
		// debug upload and sends an init DAU hit.
		AlibcTradeSDK.asyncInit(this.application, new AlibcTradeInitCallback() {
			@Override
			public void onFailure(int code, String msg) {
				Logger.logInfo(TAG, "初始化失败,错误码=" + code + " / 错误消息=" + msg);
			}

			@Override
			public void onSuccess() {
				//开启实时调试日志
				Map<String, String> debugMap = new HashMap<String, String>();
				debugMap.put("debug_api_url", "http://muvp.alibaba-inc.com/online/UploadRecords.do");
				debugMap.put("debug_key", "baichuan_sdk_utDetection");
				UTTeamWork.getInstance().turnOnRealTimeDebug(debugMap);

				//上报初始化 DAU
				AlibcUserTracker.getInstance().sendInitHit4DAU("19", "3.1.1.100");
			}
		});

		//init the locale information
		LocaleUtil.updateLocale(app, LocaleUtil.getLocale(app));
		//注册侧滑返回的生命周期回调
		registerActivityLifecycleCallbacks(ParallaxBackCallbacksProvider.getInstance());
	}
	/**
	 * Forwards to the real Application because this delegate is not itself an Application.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void registerActivityLifecycleCallbacks(android.app.Application.ActivityLifecycleCallbacks callbacks) {
		getApplication().registerActivityLifecycleCallbacks(callbacks);
	}
}
