/*
 * Extends Retrofit's HttpURLConnection client so that every request gets fixed timeouts and, once
 * cookies have been persisted, a Cookie header rebuilt from PrefsCookieManager's preferences file.
 */
package com.evdatix.shopping.util.net;

import android.content.Context;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;

import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

public class CookieClient extends UrlConnectionClient {

    private Context context;
    private PrefsCookieManager cookieManager;

    public CookieClient(Context context, PrefsCookieManager cookieManager) {
        super();
        this.context = context;
        this.cookieManager = cookieManager;
        // Accepting all cookies and installing the manager as the process-wide CookieHandler lets
        // HttpURLConnection pass response headers to PrefsCookieManager.put, which persists them;
        // each new client replaces the previous default handler.
        this.cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(this.cookieManager);
    }

    @Override
    protected HttpURLConnection openConnection(Request request) throws IOException {
        HttpURLConnection connection = super.openConnection(request);
        connection.setConnectTimeout(15000); // 15s
        connection.setReadTimeout(30000); // 30s
        
        // The check looks for the preferences XML on disk, so requests sent before any cookie has
        // been saved carry no Cookie header.
        if(cookieManager.hasCookieFile()){
            connection.setRequestProperty("Cookie", cookieManager.getCookieHeader());
        }

        return connection;
    }

}
