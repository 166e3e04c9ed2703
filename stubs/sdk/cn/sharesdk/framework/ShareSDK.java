// Stand-in for ShareSDK (not the real SDK). initSDK keeps the application Context and makes one
// Platform per supported network; stopSDK has nothing to release, so the platforms stay usable.
// While the SDK is not initialised, getPlatform returns null and getPlatformList an empty array.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.vkontakte.VKontakte;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ShareSDK {

    private static final String TAG = "ShareSDK";

    private static final String[] PLATFORM_NAMES = {
            QQ.NAME, SinaWeibo.NAME, Wechat.NAME, Facebook.NAME,
            Twitter.NAME, LinkedIn.NAME, Instagram.NAME, VKontakte.NAME
    };

    private static Context appContext;
    private static final Map<String, Platform> platforms = new LinkedHashMap<String, Platform>();

    private ShareSDK() {
    }

    public static synchronized void initSDK(Context context) {
        if (context == null) {
            Log.w(TAG, "initSDK called without a Context; the SDK stays uninitialised");
            return;
        }
        Context application = context.getApplicationContext();
        appContext = application != null ? application : context;
        if (platforms.isEmpty()) {
            for (String name : PLATFORM_NAMES) {
                platforms.put(name, new Platform(name));
            }
        }
    }

    public static synchronized void stopSDK(Context context) {
        Log.i(TAG, "share SDK stand-in: nothing to release");
    }

    public static synchronized Platform getPlatform(String name) {
        if (appContext == null) {
            Log.w(TAG, "getPlatform(" + name + "): ShareSDK.initSDK has not been called");
            return null;
        }
        return platforms.get(name);
    }

    public static synchronized Platform[] getPlatformList(Context context) {
        if (appContext == null) {
            Log.w(TAG, "getPlatformList: ShareSDK.initSDK has not been called");
            return new Platform[0];
        }
        return platforms.values().toArray(new Platform[0]);
    }

    static synchronized boolean isRunning() {
        return appContext != null;
    }
}
