/*
 * A QQ login test screen built on the Tencent SDK. onCreate creates the Tencent instance and one
 * BaseUiListener, and the button starts a login only when no valid session exists. The login
 * outcome reaches the listener through onActivityResult. The listener then stores the token and
 * openid on the Tencent instance and requests the user's info, passing itself again as the
 * callback. BaseApiListener logs completion, I/O, URL and JSON failures and leaves the other
 * request callbacks empty; its constructor ignores both arguments.
 */
package com.evdatix.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evdatix.shopping.R;
import com.evdatix.shopping.util.Logger;
import com.tencent.connect.UserInfo;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

// QQ quick login test page
public class TestFastLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to every Logger call in this class.
     */
    private final String TAG = "TestFastLoginActivity";

    /**
     * Created in onCreate and shared by login, onActivityResult forwarding and the user-info
     * request, so every SDK callback lands in the same object.
     */
    private BaseUiListener listener = null;
    /**
     * Holds the session state that isSessionValid reads and that initOpenidAndToken writes through
     * setAccessToken and setOpenId.
     */
    private Tencent tencent = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK delivers the login screen's outcome to listener through this call, so
        // onComplete, onError or onCancel fire from here.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.test_fast_login:
                // With a session that is still valid, the click skips login and only logs the
                // openId the instance already holds.
                if (!tencent.isSessionValid()) {
                    tencent.login(TestFastLoginActivity.this, "all", listener);
                }
                Logger.logInfo(TAG, "============ openId: " + tencent.getOpenId());
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_fast_login);
        findViewById(R.id.test_fast_login).setOnClickListener(this);

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // Must exist before any click, since both login and onActivityResult hand it to the SDK.
        listener = new BaseUiListener();
    }

    /**
     * This one listener gets both the login result and the user-info response requested in initOpenidAndToken.
     * getString throws when a key is missing, and the catch below logs it.
     */
    private class BaseUiListener implements IUiListener {

        /**
         * Stores the session only when all three values are non-empty. A response lacking any of
         * the three keys makes getString throw, which is logged, and no further request is made.
         */
        protected void initOpenidAndToken(JSONObject values) {
            try {
                String token = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openId = values.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    // The token must be set before getQQToken is read below, or the UserInfo
                    // request would go out without the new credentials.
                    tencent.setAccessToken(token, expires);
                    tencent.setOpenId(openId);

                    //============= get user's info ====================
                    UserInfo info = new UserInfo(TestFastLoginActivity.this, tencent.getQQToken());
                    // Passing the same listener routes the user-info reply back through onComplete
                    // and into this method again.
                    info.getUserInfo(listener);
                }
            } catch (Exception e) {
                Logger.logInfo(TAG, "=========== error: " + e.getMessage());
            }
        }

        @Override
        public void onComplete(Object obj) {
            Logger.logInfo(TAG, "========= onComplete");
            // The cast sits outside the try block, so a non-JSONObject result would throw here
            // rather than be logged.
            initOpenidAndToken((JSONObject) obj);
        }

        @Override
        public void onError(UiError error) {
            Logger.logInfo(TAG, "======== onError code:" + error.errorCode + ", msg:" + error.errorMessage + ", detail:" + error.errorDetail);
        }

        @Override
        public void onCancel() {
            Logger.logInfo(TAG, "============ onCancel");
        }
    }

    /**
     * Request listener whose callbacks only write to the log; five of its exception callbacks do
     * nothing.
     */
    private class BaseApiListener implements IRequestListener {


        public BaseApiListener(String s, boolean b) {

        }

        @Override
        public void onComplete(JSONObject jsonObject) {
            Logger.logInfo(TAG, "====== IRequestListener.onComplete: " + jsonObject.toString());
        }

        @Override
        public void onIOException(IOException e) {
            Logger.logInfo(TAG, "====== IRequestListener.onIOException:" + e.getMessage());
        }

        @Override
        public void onMalformedURLException(MalformedURLException e) {
            Logger.logInfo(TAG, "====== IRequestListener.onMalformedURLException" + e.toString());
        }

        @Override
        public void onHttpStatusException(HttpUtils.HttpStatusException e) {

        }

        @Override
        public void onConnectTimeoutException(ConnectTimeoutException e) {

        }

        @Override
        public void onSocketTimeoutException(SocketTimeoutException e) {

        }

        @Override
        public void onUnknowException(Exception e) {

        }

        @Override
        public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {

        }

        @Override
        public void onJSONException(JSONException e) {
            Logger.logInfo(TAG, "====== IRequestListener.onJSONException:" + e.getMessage());
        }

    }
}
