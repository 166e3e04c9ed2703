/*
 * Builds browse, ad, device and access-log records from device, channel and login data and posts
 * each one asynchronously through the service returned by
 * ApiServiceFactory.createApiService(context, 4). A single lazily created instance serves all
 * callers and holds no state of its own. Shop browses are funnelled into the goods-browse call,
 * and the two ad reports send the same payload shape. Only the device upload reports its outcome
 * back, as message 101 or 102 on the caller's Handler; the other reports give the caller no
 * result.
 */
package com.evdatix.shopping.network;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.evdatix.shopping.model.AccessLogModel;
import com.evdatix.shopping.model.BannerAdClickModel;
import com.evdatix.shopping.model.CommResultModel;
import com.evdatix.shopping.model.GoodsBrowseInfo;
import com.evdatix.shopping.util.ChannelUtils;
import com.evdatix.shopping.util.NetworkUtils;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.net.ApiServiceFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 统计上报工具类
 */
public class StatsReporter {
    private static StatsReporter instance;

    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * instance.
     */
    public synchronized static StatsReporter getInstance() {
        if (instance == null) {
            instance = new StatsReporter();
        }
        return instance;
    }
    /**
     * 商品浏览统计上报
     */
    public void reportGoodsBrowse(Context context, int commodityId, int shopId, Integer fromWhere, String tokenId, String imeiAndroidId, long browseStartTime) {
        // A null context ends the report before anything is built or sent; the other report
        // methods make no such check.
        if (null == context) {
            return;
        }
        GoodsBrowseInfo goodsInfo = new GoodsBrowseInfo();
        goodsInfo.setCommodityId(commodityId);
        goodsInfo.setShopId(shopId);
        goodsInfo.setFromWhere(fromWhere);
        // createTime is the caller's start time and endTime is now; from showGoodsDetail the start
        // is taken right after the page is shown, so the two differ by only milliseconds.
        goodsInfo.setCreateTime(browseStartTime);
        goodsInfo.setEndTime(System.currentTimeMillis());

        // The channel, token and device id travel as separate call arguments rather than as fields
        // on the record.
        String channelName = ChannelUtils.getChannel(context);
        // The callback runs when the response arrives; success forwards to onResult and failure
        // returns, so nothing is retried and the caller never learns the outcome.
        ApiServiceFactory.createApiService(context, 4).addBrowseRecord(goodsInfo,tokenId, imeiAndroidId, channelName, new Callback<CommResultModel>() {
            @Override
            public void success(CommResultModel commResultModel, Response response) {
                onResult(commResultModel,response);
            }

            private void onResult(CommResultModel commResultModel, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * 店铺浏览统计上报
     *
     * @param shopId 店铺ID
     * @param fromWhere 来源
     */
    public void reportShopBrowse(Context context, int shopId, Integer fromWhere) {
        // 登录情况
        String accessToken = "";
        // Only a valid login supplies a token; otherwise the empty string is sent.
        if (LoginAction.getInstance().isLoginValid(context, null)) {
            accessToken = LoginAction.getInstance().getToken(context);
        }
        String imeiAndroidId = PhoneUtil.getDeviceIdOrAndroidId(context);// 设备号
        long browseStartTime = System.currentTimeMillis();
       // Shop browses reuse the goods-browse report with commodity id 0 and this shop's id.
       // The start time is taken just above, so create and end time differ by only
       // a few milliseconds.
       getInstance().reportGoodsBrowse(context, 0,shopId,fromWhere, accessToken, imeiAndroidId, browseStartTime);

    }

    /**
     * 广告统计上报
     */
    public void reportAdShow(Context context, int adId, String tokenId, String imeiAndroidId, Integer fromWhere, long browseStartTime) {
        // Same payload as reportAdClick; only the service method differs.
        BannerAdClickModel bannerAdClickInfo = new BannerAdClickModel();
        bannerAdClickInfo.setAdId(adId);
        // The span runs from the caller's start to this moment; for example, a start of 1000 ms
        // and a report at 1250 ms give a 250 ms span.
        bannerAdClickInfo.setCreateTime(browseStartTime);
        bannerAdClickInfo.setEndTime(System.currentTimeMillis());
        bannerAdClickInfo.setFromWhere(fromWhere);

        String channelName = ChannelUtils.getChannel(context);
        ApiServiceFactory.createApiService(context, 4).reportAdShow(bannerAdClickInfo,tokenId, imeiAndroidId, channelName, new Callback<CommResultModel>() {
            @Override
            public void success(CommResultModel commResultModel, Response response) {
                onResult(commResultModel, response);
            }

            private void onResult(CommResultModel commResultModel, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * 上报设备信息
     */
    public void reportDeviceInfo(Context context, final Handler handler){
        final String imeiAndroidId = PhoneUtil.getDeviceIdOrAndroidId(context);// 设备号
        String deviceBrand = Build.BRAND;
        String deviceModel = Build.MODEL;
        String osName = "android"; // 平台
        String osVersion = Build.VERSION.RELEASE;
        String androidId = PhoneUtil.getAndroidId(context);
        String deviceId = PhoneUtil.getImei(context);
        String macAddress = PhoneUtil.getMacAddress(context);
        // Flags use 1 for yes and 2 for no rather than 1 and 0, so a rooted device sends isRooted
        // 1 and an unrooted one sends 2.
        int isRooted = PhoneUtil.isRooted() ? 1 : 2;
        // Tests whether the package com.android.vending is installed, again encoded as 1 or 2.
        int isInstallVending = PhoneUtil.isPackageInstalled(context, "com.android.vending") ? 1 : 2;
        String versionName = PhoneUtil.getVersionName(context);
        int installType = PhoneUtil.getAppInstallType(context);// 安装类型
        String channelName = ChannelUtils.getChannel(context);
        // Thirteen values go as call arguments; osVersion is passed before osName, an order that
        // differs from the one in which the locals are declared.
        ApiServiceFactory.createApiService(context, 4).uploadDeviceInfo(channelName,imeiAndroidId, deviceBrand, deviceModel, osVersion,osName,
                androidId, deviceId, macAddress, isRooted, isInstallVending, versionName, installType, new Callback<CommResultModel>() {
                    @Override
                    public void success(CommResultModel commResultModel, Response response) {
                        onResult(commResultModel, response);
                    }

                    private void onResult(CommResultModel commResultModel, Response response) {
                        // A body whose code is 500 sends 101; any other code, a null body, or a
                        // transport failure sends 102, so each completed call sends exactly one of
                        // the two messages.
                        if(commResultModel!=null){
                            if(commResultModel.getCode()== 500){
                                handler.sendEmptyMessage(101);
                            }else{
                                handler.sendEmptyMessage(102);
                            }
                        }else{
                            handler.sendEmptyMessage(102);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        handler.sendEmptyMessage(102);
                    }
                });
    }

    /**
     * 访问日志
     */
    public void reportAccessLog(Context context,Integer fromWhere){
        AccessLogModel logInfo=new AccessLogModel();

        // Unlike the browse reports, this reads the token without checking login validity first.
        String token = LoginAction.getInstance().getToken(context);
        String imeiAndroidId = PhoneUtil.getDeviceIdOrAndroidId(context);// 设备号
        String channelName = ChannelUtils.getChannel(context);
        int versionCode = PhoneUtil.getVersionCode(context);
        String versionName = PhoneUtil.getVersionName(context);
        String networkType = NetworkUtils.getNetworkTypeName(context);//网络类型

        // Only version, network type, client time and source are set on the record; token, device
        // id and channel go as call arguments.
        logInfo.setClientVersionCode(versionCode);
        logInfo.setClientVersion(versionName);
        logInfo.setNetworkType(networkType);
        // A single timestamp taken when the log is sent, not a start and end span as in the browse
        // and ad records.
        logInfo.setClientTime(System.currentTimeMillis());
        logInfo.setFromWhere(fromWhere);

        ApiServiceFactory.createApiService(context, 4).uploadAccessLog(logInfo,token,imeiAndroidId,channelName,new Callback<CommResultModel>() {

            @Override
            public void success(CommResultModel commResultModel, Response response) {
                onResult(commResultModel,response);
            }
            private void onResult(CommResultModel commResultModel, Response response) {
            }
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * 广告统计上报
     */
    public void reportAdClick(Context context, int adId, String tokenId, String imeiAndroidId, Integer fromWhere, long browseStartTime) {
        // Same payload as reportAdShow, sent through a different service method.
        BannerAdClickModel bannerAdClickInfo = new BannerAdClickModel();
        bannerAdClickInfo.setAdId(adId);
        bannerAdClickInfo.setCreateTime(browseStartTime);
        // endTime is stamped here, so the span runs from the caller's browseStartTime to the
        // moment the click is reported.
        bannerAdClickInfo.setEndTime(System.currentTimeMillis());
        bannerAdClickInfo.setFromWhere(fromWhere);

        String channelName = ChannelUtils.getChannel(context);
        // The response is handled as in reportAdShow: success forwards to onResult, failure
        // returns, and the caller gets no result.
        ApiServiceFactory.createApiService(context, 4).reportAdClick(bannerAdClickInfo,tokenId, imeiAndroidId, channelName, new Callback<CommResultModel>() {
            @Override
            public void success(CommResultModel commResultModel, Response response) {
                onResult(commResultModel, response);
            }

            private void onResult(CommResultModel commResultModel, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
