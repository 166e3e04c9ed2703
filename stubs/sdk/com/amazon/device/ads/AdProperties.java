// Stand-in for the Amazon Mobile Ads SDK (not the real SDK): properties of a loaded ad. The
// stand-in never loads one.
package com.amazon.device.ads;

public class AdProperties {
}
