/*
 * Returns an ApiService built by RestServiceFactory, so each call creates a new adapter, cookie
 * client and error handler, and serviceType rewrites the shared server address before the service
 * is returned.
 */
package com.evdatix.shopping.util.net;

import android.content.Context;

/**
 * 对ApiService进行封装,方便调用
 */
public class ApiServiceFactory {

    public static ApiService createApiService(Context context, int serviceType) {
        return RestServiceFactory.createService(ApiService.class, context, serviceType);
    }

}
