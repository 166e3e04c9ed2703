/*
 * Base for fragments that load when shown: setUserVisibleHint records visibility in
 * isVisibleToUser, then calls lazyLoad through onVisible, or calls onInvisible when hidden. It may
 * run before the view exists, so subclasses must check readiness themselves.
 */
package com.evdatix.shopping.fragment;

import android.support.v4.app.Fragment;

public abstract class LazyFragment extends Fragment {
    protected boolean isVisibleToUser;

    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            onVisible();
        } else {
            this.isVisibleToUser = false;
            onInvisible();
        }
    }
}
