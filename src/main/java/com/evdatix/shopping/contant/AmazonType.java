/*
 * Two ad kinds, interstitial and banner, handed to the ad listener.
 */
package com.evdatix.shopping.contant;

/**
 * Amazon广告类型常量
 */
public enum AmazonType {
    AMAZON_AD_INTERSTITIAL,
    AMAZON_AD_BANNER
}
