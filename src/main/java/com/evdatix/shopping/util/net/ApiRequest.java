/*
 * Sends a goods request through Retrofit to the host given for each call and hands the parsed
 * GoodsDetailModel to a callback; each call builds its own RestAdapter with that host as endpoint
 * and a RetrofitErrorHandler for the context.
 */
package com.evdatix.shopping.util.net;

import android.content.Context;

import com.evdatix.shopping.contant.AppConfig;
import com.evdatix.shopping.model.GoodsDetailModel;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Requests of the goods API at the host a screen names (its "ga"): the path, the encrypted payload
 * and its signature, with the plain fields beside them.
 */
public class ApiRequest {

    private interface GoodsApi {
        /**
         * encode = false keeps any slashes in the path as they are, so "a/b" stays two segments.
         */
        @GET("/{path}")
        void request(@Path(value = "path", encode = false) String path, @Query("data") String data,
                @Query("main_image") String mainImage, @Query("sign") String sign, @Query("ga") String ga,
                @Query("os") String os, @Query("source_id") String sourceId, @Query("version") String version,
                Callback<GoodsDetailModel> callback);
    }

    private final Context context;

    private ApiRequest(Context context) {
        this.context = context;
    }

    public static ApiRequest create(Context context) {
        return new ApiRequest(context);
    }

    /** The path starts with "/", e.g. "/goods"; the reply comes to the callback on the main thread. */
    public void request(String path, String data, String mainImage, String sign, String ga, String os,
            String sourceId, String versionCode, Callback<GoodsDetailModel> callback) {
        // substring(1) drops the path's leading "/" because the template adds one: "/goods"
        // becomes "goods" and the URL is ga + "/goods"; an empty path throws here.
        new RestAdapter.Builder().setEndpoint(ga).setLogLevel(AppConfig.logLevel)
                .setErrorHandler(new RetrofitErrorHandler(context)).build().create(GoodsApi.class)
                .request(path.substring(1), data, mainImage, sign, ga, os, sourceId, versionCode, callback);
    }
}
