// Stand-in for the Alibaba Baichuan trade SDK (not the real SDK): result of AlibcTrade.show. The
// stand-in only ever calls onFailure, since it makes no trade.
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {

    void onTradeSuccess(AlibcTradeResult result);

    void onFailure(int code, String msg);
}
