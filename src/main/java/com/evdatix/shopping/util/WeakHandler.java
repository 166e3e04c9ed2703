/*
 * Delivers messages on the main thread only while a weakly held owner is alive and, if it is a
 * fragment, attached; the status int is plain storage that callers read and write between
 * messages.
 */
package com.evdatix.shopping.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly and drops messages once the owner is gone
 * (collected, or a fragment no longer attached to an activity). It also keeps an int status for
 * its owner, such as the current page of a banner carousel.
 */
public class WeakHandler extends Handler {

    private final WeakReference<?> owner;

    private int status;

    public WeakHandler(WeakReference<?> owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The check runs on every dispatch, so a message queued before the owner was collected or
        // detached is silently dropped.
        Object o = owner.get();
        if (o == null || (o instanceof Fragment && ((Fragment) o).getActivity() == null)) {
            return;
        }
        super.dispatchMessage(msg);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
