/*
 * Receives trade results from the Alibc SDK. Failures are only logged with their code and message.
 * Cart and pay successes are confirmed to the user with a short toast built on the stored context.
 */
package com.evdatix.shopping.listener;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.evdatix.shopping.util.Logger;

/***
 * 商城SDK交易Callback
 */
public class BxdAliTradeCallback implements AlibcTradeCallback {

    private final String TAG = "BxdAliTradeCallback";
    private Context context;

    public BxdAliTradeCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(int code, String msg) {
        Logger.logInfo(TAG, "电商SDK出错,错误码=" + code + " / 错误消息=" + msg);
    }

    @Override
    public void onTradeSuccess(AlibcTradeResult result) {
        // resultType must be non-null, since equals is called on it. Result types other than cart
        // and pay fall through with no feedback to the user.
        if (result.resultType.equals(AlibcResultType.TYPECART)) {
            Toast.makeText(context, "加购成功", Toast.LENGTH_SHORT).show();
        } else if (result.resultType.equals(AlibcResultType.TYPEPAY)) {
            Toast.makeText(context, "支付成功,成功订单号为" + result.payResult.paySuccessOrders, Toast.LENGTH_SHORT).show();
        }
    }
}
