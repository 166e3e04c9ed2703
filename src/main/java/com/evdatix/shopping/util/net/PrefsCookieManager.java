/*
 * Keeps HTTP cookies across app restarts by mirroring the in-memory cookie store into a private
 * SharedPreferences file. When a response carries Set-Cookie, put lets the base CookieManager
 * update its store, then flattens the whole store to name=value strings and writes them as one
 * string set. CookieClient later calls hasCookieFile and getCookieHeader to rebuild a Cookie
 * header for each request. Only names and values are kept, so domain, path and expiry are lost on
 * reload.
 */
package com.evdatix.shopping.util.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 采用SharedPreferences管理Cookie
 *
 */
public class PrefsCookieManager extends CookieManager {
    
    /**
     * Cookie文件名
     */
    public static String prefsFileName = "CookiePrefsFile";
    
    private Context context;
    private final String className = getClass().getName();
    
    private SharedPreferences prefs = null;
    private File cookieFile;

    public PrefsCookieManager(Context context) {
        this.context = context;
    }

    /**
     * 解析保存的cookie，返回cookie字符串，格式为name=value;name1=value1;
     */
    public String getCookieHeader() {
        StringBuffer cookieHeader = null;
        if(hasCookieFile()){
            prefs = this.context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
            Set<String> cookieSet = prefs.getStringSet("cookie", null);
            if (cookieSet != null) {
                cookieHeader = new StringBuffer();
                // Each stored string already has the form name=value, so {sid=abc, lang=en}
                // becomes "sid=abc;lang=en;", with a trailing separator and in the set's
                // unspecified order.
                for (String s : cookieSet) {
                    cookieHeader.append(s + ";");
                }
            }
        }
        
        return cookieHeader.toString();
    }

    /**
     * 保存cookie列表
     */
    public void saveCookies(Map<String, Object> cookies) {
        prefs = this.context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // The new set replaces the whole stored set rather than merging into it, so a cookie that
        // is missing from the map is dropped from the file.
        Set<String> data = new HashSet<String>();
        for (Map.Entry<String, Object> eachCookieEntry : cookies.entrySet()) {
            // The value goes through string concatenation, so key sid with value abc is stored as
            // "sid=abc".
            data.add(eachCookieEntry.getKey() + "=" + eachCookieEntry.getValue());
        }

        editor.putStringSet("cookie", data);
        // commit writes synchronously on the calling thread, so the file exists for hasCookieFile
        // as soon as this returns.
        editor.commit();
    }
    
    /**
     * 查看本地有没有cookie文件
     */
    public boolean hasCookieFile() {
        // The path matches where SharedPreferences stores a file named prefsFileName, so the check
        // depends on that layout and on prefsFileName staying the same name that saveCookies uses.
        cookieFile = new File(context.getApplicationInfo().dataDir + "/shared_prefs", prefsFileName + ".xml");
        
        return cookieFile.exists();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        // super.put runs first so that the store already holds this response's cookies when it is
        // read below; the Set-Cookie lookup that follows matches that exact key spelling.
        super.put(uri, responseHeaders);

        // new a preference xml file for cookie storage
        if (responseHeaders != null && responseHeaders.get("Set-Cookie") != null) {
            // The whole store is read, not only this response's cookies, so cookies of every host
            // are saved. Two cookies with the same name from different hosts collapse into one
            // entry, and the one iterated last wins.
            List<HttpCookie> cookies = getCookieStore().getCookies();
            
            Map<String, Object> cookieMap = new HashMap<String, Object>();
            for (HttpCookie eachCookie : cookies) {
                cookieMap.put(eachCookie.getName(), eachCookie.getValue());
            }

            // An empty map is never written, so if the store holds no cookies after this response,
            // the previous file stays untouched.
            if (cookieMap.size() > 0) {
                saveCookies(cookieMap);
            }
        }
    }
}
