// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK): kind of a successful trade.
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {
    TYPECART,
    TYPEPAY
}
