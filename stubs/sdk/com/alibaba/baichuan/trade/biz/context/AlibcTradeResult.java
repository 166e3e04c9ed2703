// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK): a successful trade's result.
// The stand-in never makes one, since it makes no trade.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {

    public AlibcResultType resultType;
    public AlibcPayResult payResult;
}
