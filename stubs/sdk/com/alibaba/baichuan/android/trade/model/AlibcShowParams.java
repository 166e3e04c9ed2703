// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK): display options passed to
// AlibcTrade.show; the stand-in ignores them.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    public AlibcShowParams(OpenType openType, boolean option) {
    }
}
