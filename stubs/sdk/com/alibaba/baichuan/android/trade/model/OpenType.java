// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK): how a trade page is opened.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto
}
