/*
 * Builds Retrofit service implementations that share one mutable server address. createService
 * first writes AppConstants.serverUrl according to serviceType, then wires a cookie-aware client,
 * a header-adding interceptor and the status-mapping error handler into a new RestAdapter. On the
 * first call only, a background thread checks whether the address is reachable and switches to
 * AppConstants.serverUrlBackup if it is not. The endpoint waits for that thread and reads
 * serverUrl at each request, so later changes to the address, including those made by another
 * createService call, also affect services already created.
 */
package com.evdatix.shopping.util.net;

import android.content.Context;

import com.evdatix.shopping.contant.AppConfig;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.util.ChannelUtils;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.NetworkUtils;
import com.evdatix.shopping.util.PhoneUtil;

import java.util.Locale;

import retrofit.Endpoint;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * 用来创建服务的应用程序接口和包装常见的初始化操作。
 * 设置一个自定义的 UrlConnectionClient。   
 * 生成一个RestAdapter给定一个应用程序启动上下文。   
 */
public class RestServiceFactory {


    public static String locale = Locale.getDefault().toString();
    
    
    /**
     * Flipped to false under the class lock, so only the first createService call in the process
     * starts the reachability check; every later adapter waits on that same thread.
     */
    private static boolean needsEndpointCheck = true;
    /** 服务器地址检查线程，请求在其结束后才读取地址 */
    private static Thread endpointCheck;

    /**
     * 创建请求接口
     */
    public static <T> T createService(Class<T> service, final Context context, int serviceType) {

        // For example, serviceType 1 sets the oauth host, 4 leaves whatever an earlier call or the
        // backup switch set, and 0 or any unlisted value selects the default host.
        switch (serviceType) {
            case 1:
                AppConstants.serverUrl ="http://oauth.shopping-service.example";
                break;
            case 2:
                if(PhoneUtil.isChineseLanguage(context)){
                    Logger.logInfo("RestServiceFactory", "============ Chinese");
                    AppConstants.serverUrl ="http://gw.api.taobao.com";
                }else{
                    Logger.logInfo("RestServiceFactory", "============ other language");
                    AppConstants.serverUrl ="http://gw.api.taobao.com";
                }
                break;
            case 3:
                AppConstants.serverUrl ="http://webservices.amazon.com";
                break;
            case 4:
                // 保留当前的服务器地址
                break;
            default:
                AppConstants.serverUrl = "http://api-v2.shopping-service.example";
                break;
        }

        // A new error handler, cookie manager and client are made on each call, and constructing
        // the client makes its manager the process-wide CookieHandler.
        RetrofitErrorHandler errorHandler = new RetrofitErrorHandler(context);
        
        // Normal cookie client
        final PrefsCookieManager cookieManager = new PrefsCookieManager(context);
        CookieClient cookieClient = new CookieClient(context, cookieManager);
        
        synchronized (RestServiceFactory.class) {
            if(needsEndpointCheck) {
                needsEndpointCheck = false;
                // Start a new async thread
                endpointCheck = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 服务器不可达时切换到备用地址
                        if (!NetworkUtils.isUrlReachable(AppConstants.serverUrl)){
                            // The backup address replaces the shared value for every adapter, but
                            // a later createService call with a serviceType other than 4 writes a
                            // primary address back.
                            AppConstants.serverUrl = AppConstants.serverUrlBackup;
                        }
                    }
                }
                        );
                // The thread starts at once; requests do not wait here but inside the endpoint's
                // getUrl.
                endpointCheck.start();
            }
        }
        
        // 生成RestAdapter
        final RestAdapter restAdapter = new RestAdapter.Builder().setClient(cookieClient).setLogLevel(AppConfig.logLevel)
                .setEndpoint(new Endpoint() {
                    // 每次请求时读取地址，等检查线程选好主/备服务器之后
                    @Override
                    public String getUrl() {
                        try {
                            // join blocks the requesting thread until the reachability check has
                            // finished and returns immediately once it has ended.
                            endpointCheck.join();
                        } catch (InterruptedException e) {
                            // On interruption the interrupt flag is restored and the current
                            // address is returned without waiting for the check.
                            Thread.currentThread().interrupt();
                        }
                        return AppConstants.serverUrl;
                    }

                    @Override
                    public String getName() {
                        return "default";
                    }
                }).setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Add the request header param
                        request.addHeader("pkName", context.getPackageName()); // package name
                        // The interceptor runs for every request, so client_time is the send time
                        // in milliseconds and the version and channel values are read fresh each
                        // time.
                        request.addHeader("AppCode", PhoneUtil.getVersionCode(context) + ""); // version code
                        request.addHeader("AppVersion", PhoneUtil.getVersionName(context)); // version name
                        request.addHeader("device_id", PhoneUtil.getDeviceIdOrAndroidId(context)); // device id
                        request.addHeader("channel_id", ChannelUtils.getChannel(context));
                        request.addHeader("client_time", System.currentTimeMillis() + "");

                    }
                }).setErrorHandler(errorHandler).build();
        // create returns a proxy whose methods perform the annotated calls, so the same factory
        // serves any interface that uses Retrofit annotations.
        return restAdapter.create(service);
    }
}
