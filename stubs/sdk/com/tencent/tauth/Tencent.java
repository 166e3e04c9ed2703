// Stand-in for the Tencent QQ SDK (not the real SDK). No QQ sign-in is made: login() answers on
// the main thread with openid, access_token and expires_in made from the app id. The session set
// with setAccessToken/setOpenId is kept here and is valid until it expires.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final String EXPIRES_IN_SECONDS = "3600";

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAtMillis;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** login() answers its listener directly, so there is never a result here to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public synchronized boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && System.currentTimeMillis() < expiresAtMillis;
    }

    /**
     * activity and scope are ignored in this stub, whereas Tencent's login uses the activity to
     * open the QQ sign-in and asks for the given scope.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject values = new JSONObject();
        try {
            values.put("openid", appId + "_openid");
            values.put("access_token", appId + "_token");
            values.put("expires_in", EXPIRES_IN_SECONDS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(values);
                }
            }
        });
    }

    public synchronized String getOpenId() {
        return openId;
    }

    /** expiresIn is the lifetime in seconds; a value that is not a number ends the session now. */
    public synchronized void setAccessToken(String token, String expiresIn) {
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        accessToken = token;
        expiresAtMillis = System.currentTimeMillis() + seconds * 1000L;
    }

    public synchronized void setOpenId(String openId) {
        this.openId = openId;
    }

    public synchronized QQToken getQQToken() {
        return new QQToken(openId, accessToken);
    }
}
