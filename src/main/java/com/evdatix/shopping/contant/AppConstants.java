/*
 * Shared static settings: the server base addresses, with serverUrl starting at the primary one,
 * and a run of boxed integer codes TYPE_0 to TYPE_28. Named aliases for access-log pages and
 * sources follow. Two tables then map server response codes to user messages, one in English and
 * one in Chinese. Each alias repeats a value from the TYPE run, so a code can be written either
 * way. Everything is static and built when the class loads.
 */
package com.evdatix.shopping.contant;

import java.util.HashMap;
import java.util.Map;

public class AppConstants {
    /**
     * 服务器地址
     */
    public static String serverUrlPrimary = "http://api.shop.example:8088/BHope_app";     //主服务器
    public static String serverUrlBackup = "http://203.0.113.10:8088/BHope_app";     //备服务器
    /**
     * Not final: it holds the primary address at load, and each reader gets its current value, so
     * the backup address can be assigned here at run time.
     */
    public static String serverUrl = serverUrlPrimary;       //默认主服务器

    /**
     * 数值类型常量
     */
    public static final Integer TYPE_0 = 0;
    /**
     * Boxed Integers: compare them with equals or by unboxing, since == on Integer objects
     * compares references.
     */
    public static final Integer TYPE_1 = 1;
    public static final Integer TYPE_2 = 2;
    public static final Integer TYPE_3 = 3;
    public static final Integer TYPE_4 = 4;
    public static final Integer TYPE_5 = 5;
    public static final Integer TYPE_6 = 6;
    public static final Integer TYPE_7 = 7;
    public static final Integer TYPE_8 = 8;
    public static final Integer TYPE_9 = 9;
    public static final Integer TYPE_10 = 10;
    public static final Integer TYPE_11 = 11;
    public static final Integer TYPE_12 = 12;
    public static final Integer TYPE_13 = 13;
    public static final Integer TYPE_14 = 14;
    public static final Integer TYPE_15 = 15;
    public static final Integer TYPE_16 = 16;
    public static final Integer TYPE_17 = 17;
    public static final Integer TYPE_18 = 18;
    public static final Integer TYPE_19 = 19;
    public static final Integer TYPE_20 = 20;
    public static final Integer TYPE_21 = 21;
    public static final Integer TYPE_22 = 22;
    public static final Integer TYPE_23 = 23;
    public static final Integer TYPE_24 = 24;
    public static final Integer TYPE_25 = 25;
    public static final Integer TYPE_26 = 26;
    public static final Integer TYPE_27 = 27;
    public static final Integer TYPE_28 = 28;

    /**
     * The ad type of image ads, and the access-log page and source of the recommend tab.
     */
    public static final Integer AD_TYPE_IMAGE = 1;
    /**
     * AD_TYPE_IMAGE equals TYPE_1 and FROM_TYPE_RECOMMEND equals TYPE_2, so a comparison against
     * either name matches the same value.
     */
    public static final Integer FROM_TYPE_RECOMMEND = 2;

    /**
     * Access-log page id of the results' price tab (the sales tab reports TYPE_14).
     */
    public static final Integer PAGE_CATEGORY_PRICE = 15;

    /**
     * Access-log pages (fromWhere) of the register and reset-password screens, after login (TYPE_17).
     */
    public static final Integer PAGE_PHONE_REGISTER = 18;
    public static final Integer PAGE_EMAIL_REGISTER = 19;
    public static final Integer MODIFY_PWD_PAGE = 20;

    /**
     * Access-log page and source of the home tab (recommend 2, category 3).
     */
    public static final Integer FROM_TYPE_HOME = 1;

    //响应代码与消息对应表（英文）
    public static final Map<Integer, String> MESSAGES_EN = new HashMap<Integer, String>(){
        {
            // Double-brace initialization: an anonymous HashMap subclass whose instance
            // initializer runs these puts once at class load; final fixes only the reference, and
            // entries can still change at run time.
            put(100, "It's up to date!");
            // In this table 500 is the success code, while 100 reports that the app is up to date.
            put(500, "success");
            put(501, "Missing login_type");
            put(502, "Missing password");
            put(503, "Missing phone");
            put(504, "Missing email");
            put(505, "Missing login_token");
            put(506, "No account or Token Invalid!");
            put(507, "wrong password");
            put(508, "No binding information was found");
            put(509, "Invalid token");
            put(510, "The goods have been collected, please refresh the page");
            put(512, "The goods has been cancelled, please refresh the page");
            // Insertion order is irrelevant, as lookup is by code; a code not listed in this
            // table, such as 515, gives null.
            put(511, "Missing accountType  err");               //注册类型错误
            put(513, "The phone number has been registered");
            put(514, "The email number has been registered");
            put(516, "The account has been posted on this cell phone!");
            put(517, "Verify code error!");
            put(518, "This account has been locked. Please contact the relevant person to unlock it!");
            put(301, "No commodity data found!");
            put(401, "No data was found for this user or this device!");
            put(402, "Device already exists!");
            put(403, "Device information does not exist!");
            put(404, "Channel number does not exist!");
            put(405, "No advertising data!");
            put(499, "Registration parameter exception");
            put(999, "No more data was obtained");
            put(1000, "Login failure");
            put(1001, "Upload data failure");
            put(1002, "App version is too low, please update");
        }
    };

    //响应代码与消息对应表（中文）
    public static final Map<Integer, String> MESSAGES_ZH = new HashMap<Integer, String>(){
        {
            // Keyed by the same 30 codes as MESSAGES_EN; entries 501 and 505 carry the same
            // English text as there.
            put(100, "当前已是最新版本!");
            put(500, "成功");
            put(501, "Missing login_type");
            put(502, "密码不能为空！");
            put(503, "手机号不能为空！");
            put(504, "邮箱不能为空！");
            put(505, "Missing login_token");
            put(506, "没有此账号或Token已失效！");
            put(507, "密码错误");
            put(508, "未找到绑定信息。");
            put(509, "登录信息已失效");
            put(510, "已收藏此商品,请刷新页面");
            put(512, "此商品已被取消收藏,请刷新页面");
            put(511, "账号注册类型异常！");
            put(513, "此手机号已被注册！");
            put(514, "此邮箱已被注册！");
            put(516, "退出成功");
            put(517, "验证码错误");
            put(518, "此帐户已被锁定。请联系客户解锁!");
            put(301, "未找到商品数据!");
            put(401, "未找到此账户或设备信息!");
            put(402, "此设备信息已存在!");
            put(403, "此设备信息不存在t!");
            put(404, "渠道不存在!");
            put(405, "无广告数据");
            put(499, "注册异常，请检查");
            put(999, "未获取到更多数据");
            put(1000, "登录失败");
            put(1001, "上传数据异常");
            put(1002, "App版本过低，请更新");
        }
    };

}
