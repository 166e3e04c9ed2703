/*
 * Declares the server's HTTP endpoints as a Retrofit interface. Each annotation gives the HTTP
 * method and path, @Query parameters become URL query pairs, @Body objects are serialized by the
 * adapter's converter, and the trailing Callback receives the parsed model. Every method returns
 * void, so every call is asynchronous and its result or error reaches only the callback.
 * Implementations come from RestServiceFactory.createService, which resolves each path against
 * AppConstants.serverUrl when the request is sent and adds the common device headers, so no method
 * here declares them.
 */
package com.evdatix.shopping.util.net;

import com.evdatix.shopping.model.AccessLogModel;
import com.evdatix.shopping.model.AdResponseModel;
import com.evdatix.shopping.model.AppUpdateInfoModel;
import com.evdatix.shopping.model.BannerAdClickModel;
import com.evdatix.shopping.model.BannerDetailCommentsModel;
import com.evdatix.shopping.model.BannerDetailRespModel;
import com.evdatix.shopping.model.ChannelRespModel;
import com.evdatix.shopping.model.CollectionCountModel;
import com.evdatix.shopping.model.CommResultModel;
import com.evdatix.shopping.model.FastLoginModel;
import com.evdatix.shopping.model.GoodsBrowseInfo;
import com.evdatix.shopping.model.GoodsClassModel;
import com.evdatix.shopping.model.HomeGoodsModel;
import com.evdatix.shopping.model.LoginReqModel;
import com.evdatix.shopping.model.LoginRespModel;
import com.evdatix.shopping.model.RecommendInfoModel;
import com.evdatix.shopping.model.SearchHotWordModel;
import com.evdatix.shopping.model.UserAgreementModel;
import com.evdatix.shopping.model.UserInfoModel;
import com.evdatix.shopping.model.UserInfoRespModel;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ApiService {

    /**
     * 上传设备信息
     */
    @GET("/device/upload")
    public void uploadDeviceInfo(@Query("channel_id") String channel_id,
            @Query("device_id") String device_id, @Query("vender") String vender,
            @Query("model") String model, @Query("os_version") String os_version,
            @Query("platform") String platform, @Query("android_id") String android_id,
            @Query("src") String src, @Query("mac") String mac, @Query("is_root") int is_root,
            @Query("gp") int gp, @Query("app_version") String app_version,
            @Query("install_path") int install_path, Callback<CommResultModel> callback);
    
    /**
     * 检查应用更新
     */
    @GET("/appUpdate/update")
    public void checkAppUpdate(@Query("package_name") String package_name, @Query("code") int code,
            @Query("version_name") String version_name, @Query("channel_id") String channel_id,
            Callback<AppUpdateInfoModel> callback);
    
    /**
     * 加载广告信息
     * 
     * @param adType 广告类型
     * @param position 广告位置
     */
    @GET("/ad/getAds")
    public void getAds(@Query("adType") int adType,
            @Query("position") int position, 
            @Query("channel_id") String channel_id,
            @Query("lang") String lang,
            Callback<AdResponseModel> callback);
    
    /**
     * 添加访问记录
     */
    @POST("/log/accessLog")
    public void uploadAccessLog(@Body AccessLogModel model,
                @Query("token") String token,
                @Query("device_id") String device_id, 
                @Query("channel_id") String channel_id,
                Callback<CommResultModel> callback);
    /**
     * 上报广告展示次数
     */
    @POST("/ad/adShow")
    public void reportAdShow(@Body BannerAdClickModel model,
                @Query("token") String token,
                @Query("device_id") String device_id, 
                @Query("channel_id") String channel_id,
                Callback<CommResultModel> callback);
    
    /**
     * 发送手机验证码
     */
    @GET("/member/getCode")
    public void requestVerificationCode(@Query("internation_code") String internation_code,
            @Query("phone") String phone, @Query("lang") String Lang,
            Callback<CommResultModel> callback);
    
    /**
     * 发送验证邮箱函数
     */
    @GET("/member/emailVerification")
    public void requestEmailVerification(@Query("email") String email,
            @Query("lang") String lang, Callback<CommResultModel> callback);

    /**
     * 快速登录
     */
    @POST("/member/fastLogin")
    public void fastLogin(@Body FastLoginModel model,
            @Query("device_id") String device_id,
            @Query("platform") String platform,
            Callback<LoginRespModel> callback);   
    
    /**
     * 登录
     */
    @POST("/member/login")
    public void login(@Body LoginReqModel model,
            @Query("device_id") String device_id,
            @Query("login_type") int loginType,
            Callback<LoginRespModel> callback);

    /**
     * 注册
     */
    @POST("/member/register")
    public void registerAccount(@Body LoginReqModel model,
            @Query("reqister_type") int reqister_type, @Query("code") String code,
            Callback<LoginRespModel> callback);
    
    /**
     * 修改用户密码
     */
    @POST("/member/modifyPwd")
    public void modifyPassword(@Body LoginReqModel model,
            @Query("code") String code,
            Callback<CommResultModel> callback);
    
    /**
     * 登出
     */
    @GET("/member/logout")
    public void logout(@Query("token") String token,
            @Query("device_id") String device_id,
            Callback<CommResultModel> callback);

    /**
     * 提交token
     */
    @GET("/member/submitToken")
    public void submitToken(@Query("token") String token,
            @Query("device_id") String device_id,
            Callback<CommResultModel> callback);

    /**
     * 修改用户信息
     */
    @POST("/member/modifyUserInfo")
    public void modifyUserInfo(@Body UserInfoModel model,
            @Query("token")String token,
            Callback<UserInfoRespModel> callback);
    
    
    /**
     * 验证修改手机号
     */
    @POST("/member/modifyPhone")
    public void modifyPhone(@Body UserInfoModel model,
            @Query("token")String token,
            @Query("code")String code,
            Callback<UserInfoRespModel> callback);
    /**
     * 获取商铺列表
     */
    @GET("/shop/shopInfo")
    public void loadShopInfo(@Query("token") String token,
            @Query("page") int page, @Query("offset") int offset,
            @Query("keyword") String keyword, @Query("lang") String lang,
            Callback<RecommendInfoModel> callback);

    /**
     * 获取热门推荐
     */
    @GET("/recommend/hotRecommend")
    public void loadHotRecommendations(@Query("lang") String lang,
            Callback<RecommendInfoModel> callback);
    

    /**
     * 加载分类商品列表
     */
    @GET("/goods/goodsClass")
    public void loadGoodsClasses(@Query("lang") String lang, @Query("position") int position,
            @Query("page") int page, @Query("offset") int offset,
            Callback<GoodsClassModel> callback);

    /**
     * 加载推荐商品列表
     */
    @GET("/goods/recommondGoods")
    public void loadRecommendedGoods(@Query("token") String token,
            @Query("device_id") String device_id, @Query("page") int page,
            @Query("offset") int offset, @Query("lang") String lang,
            Callback<HomeGoodsModel> callback);
    
    /**
     * 加载商品列表
     */
    @GET("/goods/loadGoods")
    public void loadGoods(@Query("token") String token, @Query("device_id") String device_id,
            @Query("page") int page, @Query("offset") int offset, @Query("lang") String lang,
            Callback<HomeGoodsModel> callback);
    
    /**
     * 加载带Tag商品列表
     */
    @GET("/goods/loadTagGoods")
    public void loadTagGoods(@Query("token") String token, @Query("shop_id") int shop_id,
            @Query("page") int page, @Query("offset") int offset, @Query("lang") String lang,
            Callback<HomeGoodsModel> callback);
    
    /**
     * 根据关键词搜索商品列表
     */
    @GET("/goods/searchGoods")
    public void searchGoods(@Query("keyWord") String keyWord, @Query("classId") int classId,
            @Query("token") String token, @Query("page") int page, @Query("offset") int offset,
            @Query("sort") int sort,@Query("lang") String lang, Callback<HomeGoodsModel> callback);

    /**
     * 添加搜索词
     */
    @GET("/search/addSearchKey")
    public void addSearchKeyword(@Query("keyword") String keyword, @Query("token") String token,
            @Query("device_id") String device_id,
            @Query("lang") String lang, Callback<CommResultModel> callback);
    
    /**
     * 获取热门搜索词 
     */
    @GET("/search/hotWords")
    public void loadHotSearchWords(@Query("lang") String lang,
            Callback<SearchHotWordModel> callback);
    
    /**
     * 收藏商品或店铺
     */
    @GET("/collection/collect")
    public void collectGoods(@Query("commodity_id") int commodity_id,
            @Query("shop_id") int shopId, @Query("token") String token,
            @Query("device_id") String device_id, @Query("channel_id") String channel_id,
            Callback<CommResultModel> callback);
    
    /**
     * 取消收藏
     */
    @GET("/collection/cancelCollect")
    public void cancelCollectGoods(@Query("commodity_id") int commodity_id,
            @Query("shop_id") int shopId, @Query("token") String token,
            Callback<CommResultModel> callback);

    /**
     * 上传浏览信息 
     */
    @POST("/goods/addBrowseRecod")
    public void addBrowseRecord(@Body GoodsBrowseInfo model,
            @Query("token") String token,
            @Query("device_id") String device_id, 
            @Query("channel_id") String channel_id,
            Callback<CommResultModel> callback);
    
    /**
     * 请求用户信息
     */
    @GET("/member/memberInfo")
    public void loadMemberInfo(@Query("token")String token,
            Callback<UserInfoRespModel> callback);
    
    /**
     * 请求渠道信息
     */
    @GET("/channel/info")
    public void getChannelInfo(@Query("channel_id")String channel_id,
            Callback<ChannelRespModel> callback);
    
    /**
     * 获取收藏总数 
     */
    @GET("/collection/collectCount")
    public void loadCollectionCount(@Query("token")String token,
            Callback<CollectionCountModel> callback);
    
    /**
     * 获取收藏的商品列表
     */
    @GET("/collection/getGoodsCollect")
    public void loadCollectedGoods(@Query("token") String token, @Query("page") int page,
            @Query("offset") int offset, @Query("lang") String lang,
            Callback<HomeGoodsModel> callback);
    
    /**
     * 获取收藏的商铺列表
     */
    @GET("/collection/getShopCollect")
    public void loadCollectedShops(@Query("token") String token, @Query("page") int page,
            @Query("offset") int offset, @Query("lang") String lang,
            Callback<RecommendInfoModel> callback);
    
    /**
     * 点击广告统计  
     */
    @POST("/ad/adClick")
    public void reportAdClick(@Body BannerAdClickModel model,
                @Query("token") String token,
                @Query("device_id") String device_id, 
                @Query("channel_id") String channel_id,
                Callback<CommResultModel> callback);
    
    /**
     * 修改邮箱  
     */
    @POST("/member/modifyEmail")
    public void modifyEmail(@Body UserInfoModel model,
            @Query("token")String token,
            @Query("code")String code,
            Callback<UserInfoRespModel> callback);
    /**
     * 用户协议 
     */
    @GET("/userAgreement/agreement")
    public void getUserAgreement(Callback<UserAgreementModel> callback);

    /**
     * 专题详情: the topic API, whose calls (ga) name their path. The first twelve parameters are
     * the client's and go with both topic calls.
     */
    @GET("/topic/view")
    public void loadTopicDetail(@Query("uid") String uid, @Query("token") String token,
            @Query("source") String source, @Query("source_id") String source_id,
            @Query("imei") String imei, @Query("model") String model, @Query("mac") String mac,
            @Query("version_code") String version_code, @Query("os_version") String os_version,
            @Query("screen") String screen, @Query("version") String version,
            @Query("platform") String platform, @Query("width") int width, @Query("ga") String ga,
            @Query("twm") int twm, @Query("topic_id") String topic_id,
            Callback<BannerDetailRespModel> callback);

    /**
     * 专题评论: the comments on the item of a type (e.g. "topic") and id.
     */
    @GET("/comment/comments0")
    public void loadTopicComments(@Query("uid") String uid, @Query("token") String token,
            @Query("source") String source, @Query("source_id") String source_id,
            @Query("imei") String imei, @Query("model") String model, @Query("mac") String mac,
            @Query("version_code") String version_code, @Query("os_version") String os_version,
            @Query("screen") String screen, @Query("version") String version,
            @Query("platform") String platform, @Query("asc") int asc, @Query("flag") String flag,
            @Query("rtf") int rtf, @Query("ga") String ga, @Query("id") String id,
            @Query("type") String type, Callback<BannerDetailCommentsModel> callback);
}
