/*
 * Receives results from the Alibaba Baichuan trade SDK and shows them to the user. A success of
 * the cart type shows a short add-to-cart toast, one of the pay type shows the paid order numbers,
 * and any other type only writes a log line. Failures are logged with their code and message, with
 * no toast. The context given at construction is used for every toast.
 */
package com.evdatix.shopping.listener;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.evdatix.shopping.util.Logger;

public class StarAliTradeCallback implements AlibcTradeCallback {
	
	private final String TAG = "StarAliTradeCallback";		// 日志标记

	private Context context = null;
	
	public StarAliTradeCallback (Context context) {
		this.context = context;
	}
	
    //若百川处理成功会回调此接口，会带上支付单号
    @Override
    public void onTradeSuccess(AlibcTradeResult tradeResult) {
    	Logger.logInfo (TAG, "============ retrofit onTradeSuccess");
        // resultType is compared by equals against the SDK constants; a type matching neither
        // branch falls through without a toast.
        if(tradeResult.resultType.equals(AlibcResultType.TYPECART)){//加购成功回调
            Toast.makeText(context, "加购成功", Toast.LENGTH_SHORT).show();
        }else if (tradeResult.resultType.equals(AlibcResultType.TYPEPAY)){
            // paySuccessOrders is joined straight into the text, so it appears in whatever string
            // form that object gives.
            Toast.makeText(context, "支付成功,成功订单号为" + tradeResult.payResult.paySuccessOrders, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
    	Logger.logInfo (TAG, "电商SDK出错,错误码=" + errCode + " / 错误消息=" + errMsg);
    }
}
