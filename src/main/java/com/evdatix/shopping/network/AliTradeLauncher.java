/*
 * Opens a goods detail page or a shop page through AlibcTrade from one shared launcher, then hands
 * a browse record to StatsReporter. getInstance fills the static show and trade params the first
 * time it runs and rebinds the context on every call, so callers go through it before using either
 * show method. showGoodsDetail picks a goods URL, builds a detail page with taoke params, and
 * reports the browse with the current login token and device id. showShop opens a plain page with
 * no taoke params and reports through the shop path.
 */
package com.evdatix.shopping.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.evdatix.shopping.listener.StarAliTradeCallback;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.model.RecommendInfoModel;
import com.evdatix.shopping.util.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过阿里百川打开商品详情页和店铺页，并上报浏览统计
 */
public class AliTradeLauncher {

    /**
     * Replaced on each getInstance call, so both show methods use the context passed by the most
     * recent caller.
     */
    private Context context;

    public AliTradeLauncher(Context context) {
        this.context = context;
    }

    private static AliTradeLauncher instance;
    private static Map<String, String> tradeParams;
    private static AlibcShowParams showParams;
    //淘客参数
    private static AlibcTaokeParams taokeParams = null;


    /**
     * Read by showGoodsDetail to choose between building fresh taoke params and setting the shared
     * field to null.
     */
    private Boolean taokeEnabled = true;


    /**
     * The first call fills the shared show and trade params; every call returns the same instance,
     * which then opens pages on the context that call passes.
     */
    public synchronized static AliTradeLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new AliTradeLauncher(context);
            showParams = new AlibcShowParams(OpenType.Auto, false);
            tradeParams = new HashMap<>();
            tradeParams.put("isv_code", "appisvcode");
            tradeParams.put("alibaba", "star");
        }
        instance.context = context;
        return instance;
    }

    public void showGoodsDetail(final HomeGoodsModel.GoodsInfo goodsInfo, Integer fromWhere) {
        // The asin value wins; the commodity URL is used only when the asin is null or empty.
        String url = goodsInfo.getAsin();
        if(TextUtils.isEmpty(url)){
            url = goodsInfo.getCommorityUrl();
        }
        AlibcDetailPage detailPage;
        // An empty or null URL is passed through untrimmed, since calling trim on a null would
        // throw.
        if (TextUtils.isEmpty(url)) {
            detailPage = new AlibcDetailPage(url);
        } else {
            detailPage = new AlibcDetailPage(url.trim());
        }
        if (taokeEnabled) {
            // Rebuilt on every goods call and stored in the static field, so the latest goods call
            // decides what the field holds.
            taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", "YOUR_UNION_ID", "");
        } else {
            taokeParams = null;
        }
        // context is cast to Activity, so getInstance must have been passed an Activity.
        AlibcTrade.show((Activity) context, detailPage, showParams, taokeParams, tradeParams, new StarAliTradeCallback(context));

        // A logged-out user is still reported, with an empty token and shop id 0.
        String tokenId = "";
        if (LoginAction.getInstance().isLoginValid(context, null)) {
            tokenId = LoginAction.getInstance().getToken(context);
        }
        String imeiAndroidId = PhoneUtil.getDeviceIdOrAndroidId(context);
        StatsReporter.getInstance().reportGoodsBrowse(context, goodsInfo.getId(), 0, fromWhere, tokenId, imeiAndroidId, System.currentTimeMillis());
    }

    public void showShop(final RecommendInfoModel.RecommendInfo shopInfo, Integer fromWhere) {
        String url = shopInfo.getShopUrl();
        // These null checks matter only when showShop runs on a launcher that getInstance did not
        // set up; the trade params built here carry a different isv_code value from the one
        // getInstance uses.
        if (showParams == null) {
            showParams = new AlibcShowParams(OpenType.Auto, false);
        }

        if (tradeParams == null) {
            tradeParams = new HashMap<>();
            tradeParams.put("isv_code", "2.0");
            tradeParams.put("alibaba", "star");
        }

        // With no shop URL the user sees a toast, and nothing is opened or reported.
        if(TextUtils.isEmpty(url)){
            Toast.makeText(context,"URL为空",Toast.LENGTH_SHORT).show();
        }else {

            AlibcTrade.show((Activity) context, new AlibcPage(url), showParams, null, tradeParams, new StarAliTradeCallback(context));
            StatsReporter.getInstance().reportShopBrowse(context,shopInfo.getId(),fromWhere);
        }
    }
}
