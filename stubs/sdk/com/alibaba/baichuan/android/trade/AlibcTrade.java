// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK). Shopping and payment are not
// rebuilt: show() opens the page's address in the device's browser (when it has one) and then
// tells the callback onFailure that no trade was made. It never reports onTradeSuccess.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public final class AlibcTrade {

    private static final String TAG = "AlibcTrade";
    private static final int NO_TRADE = -1;

    private AlibcTrade() {
    }

    /**
     * showParams, taokeParams and trackParams are ignored in this stub, while the Baichuan SDK
     * uses them to choose how the page opens and to attach affiliate and tracking ids.
     */
    public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                            AlibcTaokeParams taokeParams, Map<String, String> trackParams,
                            AlibcTradeCallback callback) {
        String url = page == null ? null : page.url();
        String message;
        if (activity == null || TextUtils.isEmpty(url) || Uri.parse(url).getScheme() == null) {
            message = "No trade was made: the trade SDK stand-in has no page address to open ("
                    + url + ")";
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                message = "No trade was made: the trade SDK stand-in only opened " + url + " in a browser";
            } catch (ActivityNotFoundException e) {
                message = "No trade was made: no app can open " + url;
            }
        }
        Log.i(TAG, message);
        if (callback != null) {
            callback.onFailure(NO_TRADE, message);
        }
    }
}
