// Stand-in for ShareSDK (not the real SDK). No sign-in service is contacted: authorize() grants
// at once an account made up from the platform name (PlatformDb) and reports onComplete on the
// main thread; removeAccount() forgets the account.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    private static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private volatile PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Grants the account now and tells the listener (the one set at this call) on the main thread.
     * The granted data is captured here: if removeAccount() runs before the callback, this
     * authorization still completes with its own data, which is put back in the db before
     * onComplete, as when a sign-in finishes after the old account was removed.
     */
    public void authorize() {
        final PlatformActionListener target = listener;
        final Platform platform = this;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (!ShareSDK.isRunning()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.onError(platform, ACTION_AUTHORIZING,
                                new IllegalStateException("ShareSDK is not initialised (initSDK not called or stopSDK called)"));
                    }
                }
            });
            return;
        }
        final PlatformDb granted = PlatformDb.grantedFor(name);
        db.copyFrom(granted);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                db.copyFrom(granted);
                if (target != null) {
                    HashMap<String, Object> res = new HashMap<String, Object>();
                    res.put("userID", granted.getUserId());
                    res.put("token", granted.getToken());
                    target.onComplete(platform, ACTION_AUTHORIZING, res);
                }
            }
        });
    }

    /**
     * removeCookie is ignored in this stub, which only clears the stored account; ShareSDK also
     * clears the sign-in cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }
}
