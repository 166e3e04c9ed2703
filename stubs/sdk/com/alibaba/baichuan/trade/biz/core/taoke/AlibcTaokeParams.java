// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK): affiliate (taoke) ids passed to
// AlibcTrade.show; the stand-in ignores them.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }
}
