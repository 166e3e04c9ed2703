// Stand-in for the Alibaba UT analytics SDK (not the real SDK): real-time debugging would upload
// records to the given debug URL; the stand-in does no network and only logs the request.
package com.ut.mini.internal;

import android.util.Log;

import java.util.Map;

public final class UTTeamWork {

    private static final String TAG = "UTTeamWork";
    private static final UTTeamWork INSTANCE = new UTTeamWork();

    private UTTeamWork() {
    }

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public void turnOnRealTimeDebug(Map<String, String> params) {
        Log.i(TAG, "real-time debug not turned on (stand-in, no network): " + params);
    }
}
