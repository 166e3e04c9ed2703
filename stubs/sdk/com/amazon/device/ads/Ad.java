// Stand-in for the Amazon Mobile Ads SDK (not the real SDK): an ad that AdListener events are about.
package com.amazon.device.ads;

public interface Ad {
}
