// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK): asyncInit contacts no service
// and reports onSuccess on the main thread; destory() only logs.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public final class AlibcTradeSDK {

    private static final String TAG = "AlibcTradeSDK";

    private AlibcTradeSDK() {
    }

    /**
     * application is ignored in this stub, and onFailure is never called, unlike the real SDK,
     * which reports a failed initialisation there.
     */
    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "trade SDK stand-in initialised");
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static void destory() {
        Log.i(TAG, "trade SDK stand-in shut down");
    }
}
