/*
 * Lets a caller set these three labels on a header, a footer or both at once, through
 * getLoadingLayoutProxy.
 */
package com.evdatix.shopping.library;

/**
 * The labels a pull-to-refresh header or footer shows while it is pulled, once it is pulled far
 * enough to refresh on release, and while it refreshes.
 */
public interface ILoadingLayout {

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

}
