/*
 * Wraps the account endpoints of the shopping API: password and third-party login, registration,
 * verification codes, password, phone, e-mail and profile updates, and token resubmission. Each
 * request builds a service with ApiServiceFactory.createApiService(context, 4) and reports
 * asynchronously. Most methods post a Message to the caller's Handler, with one what code when the
 * server returns code 500 and a paired failure code otherwise. The third-party flow reports
 * through LoginCallback instead. Server codes are turned into localized text by StringUtil before
 * they are handed back. getInstance lazily creates a shared instance, and thirdPartyLogin stores
 * the last valid platform user id and token in it.
 */
package com.evdatix.shopping.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;

import com.evdatix.shopping.listener.LoginCallback;
import com.evdatix.shopping.model.CommResultModel;
import com.evdatix.shopping.model.FastLoginModel;
import com.evdatix.shopping.model.LoginReqModel;
import com.evdatix.shopping.model.LoginRespModel;
import com.evdatix.shopping.model.UserInfoModel;
import com.evdatix.shopping.model.UserInfoRespModel;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.PasswordUtil;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.SharedPrefsUtil;
import com.evdatix.shopping.util.StringUtil;
import com.evdatix.shopping.util.net.ApiServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginAction {

    private final String tag = "LoginAction";
    /**
     * Created on first getInstance call. The constructor is public, so other instances can still
     * be made directly.
     */
    private static LoginAction instance = null;

    /**
     * Set by thirdPartyLogin from an authorization the platform still holds as valid; empty until
     * then.
     */
    private String userId = "";
    private String accessToken = "";
    /**
     * Synchronized on the class, so two threads calling at once cannot both create an instance.
     */
    public synchronized static LoginAction getInstance() {
        if (instance == null) {
            instance = new LoginAction();
        }
        return instance;
    }

    public LoginAction() {

    }

    /**
     * 用第三方平台的授权信息登录
     */
    private void fastLogin(final Context context, FastLoginModel param, final String platform,
                           final LoginCallback callback) {
        // Device identifier sent with the request: the device or Android id, falling back to the
        // IMEI when that is empty.
        String imei = PhoneUtil.getDeviceIdOrAndroidId(context);
        if (TextUtils.isEmpty(imei)) {
            imei = PhoneUtil.getImei(context);
        }
        if (null == param) {
            callback.failure(StringUtil.getLocalizedString(context, 1000));
        }
        Logger.logInfo(tag, "=========== UserID: " + param.getUserID());

        // Posts the profile parsed from the platform export. The outcome goes to LoginCallback,
        // and only server code 500 counts as success.
        ApiServiceFactory.createApiService(context, 4)
                .fastLogin(param, imei, platform, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleLoginResponse((LoginRespModel) o, response);
                    }

                    // On any code other than 500, the caller gets the localized text for 1000, not
                    // the message just set on the result. For example, code 402 leads to
                    // failure(text for 1000).
                    private void handleLoginResponse(LoginRespModel loginResult, Response response) {
                        if (null != loginResult) {
                            loginResult.setMsg(StringUtil.getLocalizedString(context, loginResult.getCode()));
                            int error = loginResult.getCode();
                            if (error == 500) {
                                callback.success(loginResult);
                            } else {
                                callback.failure(StringUtil.getLocalizedString(context, 1000));
                            }
                        } else {
                            // A null body is reported with a fixed English text naming the
                            // platform.
                            callback.failure("platform: " + platform + ", login error!");
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        callback.failure(StringUtil.getLocalizedString(context, 1000));
                    }
                });
    }
    /**
     * 同步获取Login token
     *
     * @param context
     */
    public String getToken(Context context) {
        // The persisted user map must hold a token entry. Its text is returned, or null when
        // nothing is saved.
        Object obj = SharedPrefsUtil.readUserObject(context);
        if (obj != null) {
            return ((Map) obj).get("token").toString();
        }
        return null;
    }

    /**
     * 根据UserInfoModel，更新用户信息
     *
     * @param userInfoModel
     */
    public void updateUserInfo(final Context context, final UserInfoModel userInfoModel, final Handler handler) {
        // One Message is shared by the guard branches and the async callbacks. Each path that ends
        // the call sends it once.
        final Message message = new Message();

        //1. 判断model是否支持更新
        if (userInfoModel == null) {
            // Guard failures send 413 with a fixed English text at once, and no request is made.
            message.obj = "update user info fail!";
            message.what = 413;
            handler.sendMessage(message);
            return;
        }

        //2. 判断是否经过登录
        if (TextUtils.isEmpty(userInfoModel.getToken())) {
            message.obj = "user token invalid, update user info fail!";
            message.what = 413;
            handler.sendMessage(message);
            return;
        }

        //3. 更新用户信息
        ApiServiceFactory.createApiService(context, 4)
                .modifyUserInfo(userInfoModel, userInfoModel.getToken(), new Callback() {
                    // A body cast to UserInfoRespModel is assumed; the service call defines the
                    // converted type.
                    @Override
                    public void success(Object o, Response response) {
                        handleUserInfoResponse((UserInfoRespModel) o, response);
                    }

                    // Server code 500 sends what 213 with the whole UserInfoRespModel as obj. Any
                    // other code sends 413 with the localized message text, and a null body sends
                    // 413 with StringUtil's default string. Callers must check what before casting
                    // obj.
                    private void handleUserInfoResponse(UserInfoRespModel userInfoResult, Response response) {
                        if (userInfoResult != null) {
                            userInfoResult.setMsg(StringUtil.getLocalizedString(context, userInfoResult.getCode()));
                            if (userInfoResult.getCode() == 500) {
                                message.obj = userInfoResult;
                                message.what = 213;
                            } else {
                                message.obj = userInfoResult.getMsg();
                                message.what = 413;
                            }
                        } else {
                            message.obj = StringUtil.getDefaultString(context);
                            message.what = 413;
                        }
                        handler.sendMessage(message);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Network and conversion errors also map to 413 and carry the
                        // RetrofitError message.
                        message.obj = retrofitError.getMessage();
                        message.what = 413;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Uses the same guards and 213/413 replies as updateUserInfo, plus a third guard that a
     * verification code was entered. The code goes to modifyPhone with the model and its token.
     */
    public void updateUserPhone(final Context context, final UserInfoModel userInfoModel, String code, final Handler handler) {
        final Message message = new Message();

        //1. 判断model是否支持更新
        if (userInfoModel == null) {
            message.obj = "update user phone fail!";
            message.what = 413;
            handler.sendMessage(message);
            return;
        }

        //2. 判断是否经过登录
        if (TextUtils.isEmpty(userInfoModel.getToken())) {
            message.obj = "user token invalid, update user phone fail!";
            message.what = 413;
            handler.sendMessage(message);
            return;
        }

        //3. 判断code 是否存在
        if (TextUtils.isEmpty(code)) {
            // An empty or null code stops here with 413, before any request.
            message.obj = "Please enter code!";
            message.what = 413;
            handler.sendMessage(message);
            return;
        }

        //4. 更新用户信息
        ApiServiceFactory.createApiService(context, 4)
                .modifyPhone(userInfoModel, userInfoModel.getToken(), code, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleUserInfoResponse((UserInfoRespModel) o, response);
                    }

                    private void handleUserInfoResponse(UserInfoRespModel userInfoResult, Response response) {
                        if (userInfoResult != null) {
                            userInfoResult.setMsg(StringUtil.getLocalizedString(context, userInfoResult.getCode()));
                            if (userInfoResult.getCode() == 500) {
                                message.obj = userInfoResult;
                                message.what = 213;
                            } else {
                                message.obj = userInfoResult.getMsg();
                                message.what = 413;
                            }
                        } else {
                            message.obj = StringUtil.getDefaultString(context);
                            message.what = 413;
                        }
                        handler.sendMessage(message);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        message.obj = retrofitError.getMessage();
                        message.what = 413;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 提交token
     *
     * @param context
     * @param token
     * @param handler
     */
    public synchronized void submitWithToken(final Context context, String token, final Handler handler) {
        // The lock covers only starting the request. The reply arrives later through the callback,
        // outside the lock. The device id falls back to the IMEI, as in login.
        String androidId = PhoneUtil.getDeviceIdOrAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = PhoneUtil.getImei(context);
        }

        ApiServiceFactory.createApiService(context, 4)
                .submitToken(token, androidId, new Callback() {

                    @Override
                    public void success(Object o, Response response) {
                        handleCommResponse((CommResultModel) o, response);

                    }

                    // Server code 500 replies 501, anything else 502, and obj is the localized
                    // text in both cases. A null handler is allowed and the reply is then dropped.
                    private void handleCommResponse(CommResultModel commResult, Response response) {
                        Message message = new Message();
                        if (commResult != null) {
                            commResult.setMsg(StringUtil.getLocalizedString(context, commResult.getCode()));
                            int status = commResult.getCode();
                            if (status == 500) {
                                message.obj = commResult.getMsg();
                                message.what = 501;
                            } else {
                                message.obj = commResult.getMsg();
                                message.what = 502;
                            }
                        } else {
                            message.obj = StringUtil.getDefaultString(context);
                            message.what = 502;
                        }
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // The error text is logged before it is forwarded, so it shows up in the
                        // log even with no handler.
                        Logger.logInfo(tag, retrofitError.getMessage());
                        Message message = new Message();
                        message.obj = retrofitError.getMessage();
                        message.what = 502;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    }
                });
    }
    /**
     * 第三方登录
     *
     * @param context
     * @param name
     * @param callback
     */
    public synchronized void thirdPartyLogin(final Context context, final String name, final LoginCallback callback) {

        // ShareSDK looks the platform up by name. An unknown name makes the method return without
        // any callback, not even preLogin.
        Platform platform = ShareSDK.getPlatform(name);
        if (null != platform) {
            // preLogin is called here and again in onComplete, so a successful authorization
            // triggers it twice.
            callback.preLogin();
            // If the platform still holds a valid authorization, its user id and token are copied
            // into the shared fields; only the id is logged.
            if (platform.isAuthValid()) {
                userId = platform.getDb().getUserId();
                accessToken = platform.getDb().getToken();
                if (null != userId) {
                    Logger.logInfo(tag, "========== uid: " + userId);
                }
            }
            // The listener has to be in place before authorize runs, because the outcome is
            // reported through it.
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    throwable.printStackTrace();
                    Logger.logInfo(tag, "onError ============ get info error: " + throwable.getMessage());
                    Logger.logInfo(tag, "onError ============ get info error: " + platform.getDb().exportData());
                    // On error, and on cancel below, the platform's exported data JSON is passed
                    // as the failure text.
                    callback.failure(platform.getDb().exportData());
                }

                @Override
                public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {

                    Logger.logInfo(tag, "onComplete ============ get info: " + platform.getDb().exportData());
                    callback.preLogin();

                    // The export is read on the listener's thread, and parsing and the request
                    // start on a new worker thread. Callback methods called from run() therefore
                    // come from that worker thread.
                    final String exported = platform.getDb().exportData();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FastLoginModel param = null;
                            try {
                                // icon, nickname, userID and token must all be present. A missing
                                // key throws JSONException, which reports the localized 1000 text
                                // and returns without calling fastLogin.
                                JSONObject json = new JSONObject(exported);
                                param = new FastLoginModel();
                                param.setIcon(json.getString("icon"));
                                param.setNickname(json.getString("nickname"));
                                // gender is not read for Instagram, so a missing gender key only
                                // fails the other platforms.
                                if (!name.equals(Instagram.NAME)) {
                                    param.setGender(json.getString("gender"));
                                }
                                param.setUserID(json.getString("userID"));
                                param.setToken(json.getString("token"));
                            } catch (JSONException e) {
                                callback.failure(StringUtil.getLocalizedString(context, 1000));
                                return;
                            }
                            // Reached only when every required field parsed; fastLogin then
                            // reports through the same callback.
                            fastLogin(context, param, name, callback);
                        }
                    }).start();
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    Logger.logInfo(tag, "onCancel ============ cancel get info: " + platform.getDb().exportData());
                    callback.failure(platform.getDb().exportData());
                }
            });
            // Starts the authorization whose result reaches the listener above.
            // removeAccount(true) is called as soon as authorize returns.
            platform.authorize();
            platform.removeAccount(true);
        }
    }

    /**
     * 验证，发送验证码
     *
     * @param context
     * @param email
     * @param lang
     * @param handler
     */
    public void verifyCode(final Context context, String email, String lang, final Handler handler) {

        // Asks the server to send an e-mail verification code in the given language. Server code
        // 500 replies 217 and anything else 417, and obj is always the message text.
        ApiServiceFactory.createApiService(context, 4)
                .requestEmailVerification(email, lang, new Callback() {

                    @Override
                    public void success(Object o, Response response) {
                        handleCommResponse((CommResultModel) o, response);
                    }

                    private void handleCommResponse(CommResultModel commResult, Response response) {
                        Message message = new Message();
                        if (commResult != null) {
                            commResult.setMsg(StringUtil.getLocalizedString(context, commResult.getCode()));
                            int status = commResult.getCode();
                            if (status == 500) {
                                message.what = 217;
                                message.obj = commResult.getMsg();
                            } else {
                                message.what = 417;
                                message.obj = commResult.getMsg();
                            }
                        } else {
                            message.obj = StringUtil.getDefaultString(context);
                            message.what = 417;
                        }
                        // The handler is used without a null check here, so callers must pass one.
                        handler.sendMessage(message);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Failures are logged and then sent as 417 with the RetrofitError message.
                        Logger.logInfo(tag, "=========== error: " + retrofitError.getMessage());
                        Message message = new Message();
                        message.obj = retrofitError.getMessage();
                        message.what = 417;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 提交validateCode结果
     * 获取提交的code
     *
     * @param context
     * @param internationalCode
     * @param phone
     * @param lang
     * @param handler
     */
    public void submitCode(final Context context, String internationalCode, String phone, String lang, final Handler handler) {

        // Calls requestVerificationCode with the international prefix, phone and language. Server
        // code 500 replies 216 and anything else 416, with the message text as obj.
        ApiServiceFactory.createApiService(context, 4)
                .requestVerificationCode(internationalCode, phone, lang, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleCommResponse((CommResultModel) o, response);
                    }

                    private void handleCommResponse(CommResultModel commResult, Response response) {
                        Message message = new Message();
                        if (commResult != null) {
                            commResult.setMsg(StringUtil.getLocalizedString(context, commResult.getCode()));
                            int status = commResult.getCode();
                            if (status == 500) {
                                message.what = 216;
                                message.obj = commResult.getMsg();
                            } else {
                                message.what = 416;
                                message.obj = commResult.getMsg();
                            }
                        } else {
                            message.obj = StringUtil.getDefaultString(context);
                            message.what = 416;
                        }
                        // The handler must be non-null; it is used unchecked on both paths.
                        handler.sendMessage(message);
                    }
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Logger.logInfo(tag, "=========== error: " + retrofitError.getMessage());
                        Message message = new Message();
                        message.obj = retrofitError.getMessage();
                        message.what = 416;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 注册
     *
     * @param context
     * @param internation
     * @param registerText
     * @param code
     * @param pwd
     * @param registerType
     * @param handler
     */
    public void registerByEmailOrPhone(final Context context, String internation, String registerText, String code,
                                       String pwd, int registerType, final Handler handler) {
        // registerType 1 fills phone and international code from the arguments. Any other value
        // treats registerText as an e-mail. The same type is also sent to the server.
        LoginReqModel param = new LoginReqModel();
        if (registerType == 1) {
            param.setPhone(registerText);
            param.setInternationCode(internation);
        } else {
            param.setEmail(registerText);
        }
        // The password passes through PasswordUtil.encrypt before it is placed in the request
        // model.
        param.setPassword(PasswordUtil.encrypt(pwd));
        ApiServiceFactory.createApiService(context, 4)
                .registerAccount(param, registerType, code, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleLoginResponse((LoginRespModel) o, response);
                    }

                    // Server code 500 sends 507 with the LoginRespModel as obj, and any other code
                    // sends 407 with text. For example, code 500 gives what 507 with the model,
                    // and code 401 gives what 407 with the localized text for 401.
                    private void handleLoginResponse(LoginRespModel loginResult, Response response) {
                        Logger.logInfo(tag, "================ retrofit register success str: " + loginResult);
                        Message message = new Message();
                        if (loginResult != null) {
                            loginResult.setMsg(StringUtil.getLocalizedString(context, loginResult.getCode()));
                            int error = loginResult.getCode();
                            if (error == 500) {
                                message.obj = loginResult;
                                message.what = 507;
                            } else {
                                message.obj = loginResult.getMsg();
                                message.what = 407;
                            }
                        } else {
                            message.obj = StringUtil.getDefaultString(context);
                            message.what = 407;
                        }
                        handler.sendMessage(message);
                    }

                    // Transport and conversion errors also map to 407.
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Logger.logInfo(tag, "================ retrofit register failure" + retrofitError.getMessage());
                        Message message = new Message();
                        message.obj = retrofitError.getMessage();
                        message.what = 407;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 通过手机修改密码
     *
     * @param context
     * @param internation
     * @param phone
     * @param pwd
     * @param code
     * @param handler
     */
    public void modifyPasswordByPhone(final Context context, String internation, String phone, String pwd, String code,
                                final Handler handler) {
        // Sets the encrypted password for the phone and international code. Replies 508 or 408, and
        // obj is always a message string, even on success.
        LoginReqModel param = new LoginReqModel();
        param.setInternationCode(internation);
        param.setPhone(phone);
        param.setPassword(PasswordUtil.encrypt(pwd));
        // The verification code goes as a separate argument next to the model holding prefix,
        // phone and encrypted password.
        ApiServiceFactory.createApiService(context, 4)
                .modifyPassword(param, code, new Callback() {

                    @Override
                    public void success(Object o, Response response) {
                        handleCommResponse((CommResultModel) o, response);
                    }

                    private void handleCommResponse(CommResultModel commResult, Response response) {
                        Message message = new Message();
                        if (commResult != null) {
                            commResult.setMsg(StringUtil.getLocalizedString(context, commResult.getCode()));
                            int error = commResult.getCode();
                            if (error == 500) {
                                message.obj = commResult.getMsg();
                                message.what = 508;
                            } else {
                                message.obj = commResult.getMsg();
                                message.what = 408;
                            }
                        } else {
                            message.obj = StringUtil.getDefaultString(context);
                            message.what = 408;
                        }
                        // On this path the reply is sent only when a handler was given.
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    }

                    // Failures map to 408 with the RetrofitError message.
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Logger.logInfo(tag, "================ retrofit register failure" + retrofitError.getMessage());
                        Message message = new Message();
                        message.obj = retrofitError.getMessage();
                        message.what = 408;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 登录
     *
     * @param context
     * @param account
     * @param pwd
     * @param loginByEmail
     * @param handler
     */
    public synchronized void loginByPassword(final Context context, String account, String pwd, final int loginByEmail,
                                             final Handler handler) {
        // loginByEmail 2 puts the account into the e-mail field. Any other value puts it into the
        // phone field, and the flag is also sent to the server.
        LoginReqModel param = new LoginReqModel();
        param.setPassword(PasswordUtil.encrypt(pwd));
        if (loginByEmail == 2) {
            param.setEmail(account);
        } else {
            param.setPhone(account);
        }
        // Same device-id choice as the other login calls: device or Android id, else IMEI.
        String imei = PhoneUtil.getDeviceIdOrAndroidId(context);
        if (TextUtils.isEmpty(imei)) {
            imei = PhoneUtil.getImei(context);
        }

        // Synchronized like submitWithToken; the lock ends once the request is queued, not when
        // the reply comes.
        ApiServiceFactory.createApiService(context, 4)
                .login(param, imei, loginByEmail, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleLoginResponse((LoginRespModel) o, response);
                    }

                    // Here the what codes match the server code: 500 carries the LoginRespModel,
                    // and 400 carries the localized text or StringUtil's default string.
                    private void handleLoginResponse(LoginRespModel loginResult, Response response) {
                        Message message = new Message();
                        if (loginResult != null) {
                            // The code is read before setMsg so the same value picks both the text
                            // and the branch.
                            int error = loginResult.getCode();
                            loginResult.setMsg(StringUtil.getLocalizedString(context, error));
                            if (error == 500) {
                                message.obj = loginResult;
                                message.what = 500;
                            } else {
                                message.obj = loginResult.getMsg();
                                message.what = 400;
                            }
                        } else {
                            message.obj = StringUtil.getDefaultString(context);
                            message.what = 400;
                        }
                        handler.sendMessage(message);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Logger.logInfo(tag, retrofitError.getMessage());
                        Message message = new Message();
                        message.obj = retrofitError.getMessage();
                        message.what = 400;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 登录的时候，检查token是否有效
     */
    public boolean isLoginValid(Context context, final Handler handler) {
        // Returns true only when a saved login exists and is less than seven days old. With a null
        // context or no saved data, the result is false.
        boolean valid = false;
        if (context != null) {
            Object obj = SharedPrefsUtil.readUserObject(context);
            if (obj != null) {
                // The saved map must hold token and login_time entries, with login_time as
                // epoch-millisecond text.
                final String token = ((Map) obj).get("token").toString();
                long savedLoginTime = Long.parseLong(((Map) obj).get("login_time").toString());
                // 1000 * 3600 * 24 * 7 = 604,800,000 ms, which fits in an int, so this int product
                // does not overflow before widening.
                long loginExpireInerval = 1000 * 3600 * 24 * 7;//设置7天后过期
                long currentTime = System.currentTimeMillis();
                // Example: login saved at t and checked at t + 604,800,001 ms counts as expired.
                // The saved user file is deleted and the old token resubmitted, and the 501/502
                // reply reaches the handler later; this call still returns false.
                if (savedLoginTime + loginExpireInerval < currentTime) {//如果登录时间超过7天，重新提交token信息生成新的
                    // The file is removed before resubmitting, so a second check in the meantime
                    // finds no saved login and returns false without another request.
                    SharedPrefsUtil.deleteUserFile(context);
                    submitWithToken(context, token, handler);
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * 更新用户邮箱
     * @param context
     * @param userInfoModel
     * @param code
     * @param handler
     */
    public void updateUserEmail(final Context context, final UserInfoModel userInfoModel, String code, final Handler handler){
        // Uses the same checks and 213/413 codes as updateUserPhone, but calls the e-mail endpoint.
        final Message message = new Message();

        //1. 判断model是否支持更新
        if (userInfoModel == null) {
            message.obj = "update user phone fail!";
            message.what = 413;
            handler.sendMessage(message);
            return;
        }

        //2. 判断是否经过登录
        if (TextUtils.isEmpty(userInfoModel.getToken())) {
            message.obj = "user token invalid, update user phone fail!";
            message.what = 413;
            handler.sendMessage(message);
            return;
        }

        //3. 判断code 是否存在
        if (TextUtils.isEmpty(code)) {
            message.obj = "Please enter code!";
            message.what = 413;
            handler.sendMessage(message);
            return;
        }

        //4. 更新用户信息
        ApiServiceFactory.createApiService(context, 4)
                .modifyEmail(userInfoModel, userInfoModel.getToken(), code, new Callback() {
                    // The shared Message is sent by exactly one of the guards, this success path
                    // or failure.
                    @Override
                    public void success(Object o, Response response) {
                        handleUserInfoResponse((UserInfoRespModel) o, response);
                    }

                    // Server code 500 sends what 213 with the UserInfoRespModel. Any other code,
                    // or a null body, sends 413 with text.
                    private void handleUserInfoResponse(UserInfoRespModel userInfoResult, Response response) {
                        if (userInfoResult != null) {
                            userInfoResult.setMsg(StringUtil.getLocalizedString(context, userInfoResult.getCode()));
                            if (userInfoResult.getCode() == 500) {
                                message.obj = userInfoResult;
                                message.what = 213;
                            } else {
                                message.obj = userInfoResult.getMsg();
                                message.what = 413;
                            }
                        } else {
                            message.obj = StringUtil.getDefaultString(context);
                            message.what = 413;
                        }
                        handler.sendMessage(message);
                    }

                    // Errors from the e-mail request also map to 413 with the RetrofitError
                    // message.
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        message.obj = retrofitError.getMessage();
                        message.what = 413;
                        handler.sendMessage(message);
                    }
                });
    }


    //获取用户个人信息
    public void getUserInfo(final Context context, String token, final Handler handler) {
        // No token or null check is made here. The token goes to the server as given, and the
        // reply is 213 with the model or 413 with a message.
        ApiServiceFactory.createApiService(context, 4)
                .loadMemberInfo(token, new Callback() {
                    // There are no guard branches here, so each reply builds its own Message.
                    @Override
                    public void success(Object o, Response response) {
                        handleUserInfoResponse((UserInfoRespModel) o, response);
                    }

                    // 213 carries the UserInfoRespModel, and 413 carries the localized text or
                    // StringUtil's default string when the body is null.
                    private void handleUserInfoResponse(UserInfoRespModel userInfoResult, Response response) {
                        Message message = new Message();
                        if (userInfoResult != null) {
                            userInfoResult.setMsg(StringUtil.getLocalizedString(context, userInfoResult.getCode()));
                            if (userInfoResult.getCode() == 500) {
                                message.obj = userInfoResult;
                                message.what = 213;
                            } else {
                                message.obj = userInfoResult.getMsg();
                                message.what = 413;
                            }
                        } else {
                            message.obj = StringUtil.getDefaultString(context);
                            message.what = 413;
                        }
                        handler.sendMessage(message);
                    }

                    // Transport and conversion failures send 413 with the RetrofitError message.
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Message message = new Message();
                        message.obj = retrofitError.getMessage();
                        message.what = 413;
                        handler.sendMessage(message);
                    }
                });
    }
}
