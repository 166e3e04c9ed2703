// Stand-in for ShareSDK (not the real SDK): the account data a Platform holds after authorize(),
// exported as a JSON object with the keys icon, nickname, gender, userID and token.
package cn.sharesdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformDb {

    private String userId;
    private String token;
    private String nickname;
    private String icon;
    private String gender;

    PlatformDb() {
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getToken() {
        return token;
    }

    /**
     * Returns the stored account as JSON. Fields that are not set are left out, so an account that
     * was never authorised (or was removed) exports "{}".
     */
    public synchronized String exportData() {
        JSONObject json = new JSONObject();
        try {
            putIfSet(json, "icon", icon);
            putIfSet(json, "nickname", nickname);
            putIfSet(json, "gender", gender);
            putIfSet(json, "userID", userId);
            putIfSet(json, "token", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Account data made up from the platform name, standing in for a real sign-in. */
    static PlatformDb grantedFor(String platformName) {
        PlatformDb db = new PlatformDb();
        db.userId = platformName + "_user";
        db.token = platformName + "_token";
        db.nickname = platformName + " user";
        db.icon = "";
        db.gender = "";
        return db;
    }

    synchronized void copyFrom(PlatformDb other) {
        synchronized (other) {
            userId = other.userId;
            token = other.token;
            nickname = other.nickname;
            icon = other.icon;
            gender = other.gender;
        }
    }

    synchronized void clear() {
        userId = null;
        token = null;
        nickname = null;
        icon = null;
        gender = null;
    }

    synchronized boolean isValid() {
        return userId != null && userId.length() > 0 && token != null && token.length() > 0;
    }

    private static void putIfSet(JSONObject json, String key, String value) throws JSONException {
        if (value != null) {
            json.put(key, value);
        }
    }
}
