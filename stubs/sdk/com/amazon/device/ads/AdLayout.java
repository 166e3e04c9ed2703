// Stand-in for the Amazon Mobile Ads SDK (not the real SDK). An empty banner view that can sit in
// an XML layout. No ad service is contacted: loadAd() tells the listener, on the main thread,
// that no ad was loaded (AdError NO_FILL).
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

    private volatile AdListener listener;

    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true: the request was taken. Its answer (always "no ad") goes to the listener set
     * at this call.
     */
    public boolean loadAd() {
        final AdListener target = listener;
        final Ad ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onAdFailedToLoad(ad, new AdError(AdError.ErrorCode.NO_FILL,
                            "No ad was loaded: ad service stand-in"));
                }
            }
        });
        return true;
    }
}
