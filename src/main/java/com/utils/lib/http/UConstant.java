/*
 * Process-wide mutable settings read by the ad request and the splash screen. Apps fill them
 * through initConstant and initSplash before UBaseSplashActivity is shown; until then the
 * credentials and URL are empty strings and the colors are zero.
 */
package com.utils.lib.http;

import android.util.Log;

public class UConstant {
    public static String AD_F = "adsense";//接口分类
    public static String AD_H = "getAdInfo";//后台开屏广告
    public static String AD_V = "1";//版本
    public static String MARKET = "ali";//渠道

    public static String APP_KEY = "";//AppKey
    public static String APP_SIGN = "";//AppSign
    public static String POSITION_ID = "";//开屏广告id
    public static String APP_ID = "";//广点通AppId
    public static String BASE_URL = "";

    //设置开屏
    public static String APP_NAME = "";//应用名
    public static int APP_THEME_COLOR = 0;//应用底部栏颜色
    public static int LAYOUT_COLOR = 0;//弹窗颜色
    public static int TEXT_COLOR = 0;//弹窗选中字体色
    public static int TEXT_LAYOUT_COLOR = 0;//弹窗底部栏颜色


    /**
     * Full form: also replaces the request category, action and version, which otherwise keep the
     * defaults above.
     */
    public static void initConstant(String f, String h, String v, String market, String appKey, String appSign, String positionId, String appId, String baseURl) {
        AD_F = f;
        AD_H = h;
        AD_V = v;
        MARKET = market;
        APP_KEY = appKey;
        APP_SIGN = appSign;
        POSITION_ID = positionId;
        APP_ID = appId;
        BASE_URL = baseURl;
    }

    /**
     * Short form for when the default category, action and version suffice; its arguments match
     * the tail of the nine-argument overload in order.
     */
    public static void initConstant(String market, String appKey, String appSign, String postionId, String appId, String baseURl) {
        MARKET = market;
        APP_KEY = appKey;
        APP_SIGN = appSign;
        POSITION_ID = postionId;
        APP_ID = appId;
        BASE_URL = baseURl;
    }


    /**
     * Values consumed by the privacy widget in the splash screen's initView, passed there in the
     * order name, layout color, text color, theme color, text-layout color.
     */
    public static void initSplash(String app_name, int app_theme_color, int layout_color, int text_color, int text_layout_color) {
        Log.d("---------", "11111");
        APP_NAME = app_name;//应用名
        APP_THEME_COLOR = app_theme_color;//应用底部栏颜色
        LAYOUT_COLOR = layout_color;//弹窗颜色
        TEXT_COLOR = text_color;//弹窗选中字体色
        TEXT_LAYOUT_COLOR = text_layout_color;//弹窗底部栏颜色
    }

}
