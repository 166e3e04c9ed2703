// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK): usage statistics. Nothing is
// recorded or sent; the call is only logged.
package com.alibaba.baichuan.trade.common.adapter.ut;

import android.util.Log;

public final class AlibcUserTracker {

    private static final String TAG = "AlibcUserTracker";
    private static final AlibcUserTracker INSTANCE = new AlibcUserTracker();

    private AlibcUserTracker() {
    }

    public static AlibcUserTracker getInstance() {
        return INSTANCE;
    }

    public void sendInitHit4DAU(String type, String version) {
        Log.i(TAG, "init hit not sent (stand-in): " + type + " / " + version);
    }
}
