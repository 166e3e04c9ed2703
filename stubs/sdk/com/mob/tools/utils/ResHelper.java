// Stand-in for ShareSDK's com.mob.tools (not the real SDK): screen size from the display metrics
// and drawable ids looked up by name in the app's resources.
package com.mob.tools.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ResHelper {

    private ResHelper() {
    }

    /** Returns {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    /** Returns the id of the drawable with this name in the app's package, or 0 if there is none. */
    public static int getBitmapRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
