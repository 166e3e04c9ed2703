// Stand-in for the Amazon Mobile Ads SDK (not the real SDK): an AdListener that ignores every
// event; subclasses override the ones they need.
package com.amazon.device.ads;

public class DefaultAdListener implements AdListener {

    public DefaultAdListener() {
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
    }

    @Override
    public void onAdExpanded(Ad ad) {
    }

    @Override
    public void onAdCollapsed(Ad ad) {
    }

    @Override
    public void onAdDismissed(Ad ad) {
    }
}
