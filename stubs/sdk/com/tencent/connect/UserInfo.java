// Stand-in for the Tencent QQ SDK (not the real SDK). No QQ service is contacted: getUserInfo
// answers on the main thread with a JSON object whose nickname is made from the session's openid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        // The answer holds only nickname in this stub, while the QQ user-info response also
        // carries fields such as gender and the avatar addresses.
        final JSONObject info = new JSONObject();
        try {
            String openId = token == null ? null : token.openId();
            info.put("nickname", "QQ user " + (openId == null ? "" : openId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(info);
                }
            }
        });
    }
}
