/*
 * Shared static values for ad setup: app and slot IDs, the two ad switch flags written at launch,
 * the first-start preference key, and the ad display order.
 */
package com.mibetra.helps.ad.util;

public class Constants {
    public static String YMD = "25/11/2020";
    public static final String APPID = "YOUR_AD_APP_ID";

    public static final String Tencent_SCREEN_ID = "0";
    public static final String Tencent_VIDEO_ID = "2011602438335534";
    public static final String Tencent_COOPEN_ID = "1021003458937501";
    public static final String Tencent_Banner_ID = "4051606438436508";

    public static final String JRTT_APP_ID = "YOUR_JRTT_APP_ID";
    public static String JRTT_SCREEN_ID = "0";
    public static String JRTT_VIDEO_ID = "945095554";
    public static String JRTT_COOPEN_ID = "887308444";
    public static String JRTT_BANNER_ID = "945095555";

    public static final String TencentAppId = "YOUR_TENCENT_APP_ID";
    /**
     * Joins fourteen values with "-" in fixed order: the Tencent app ID and its six slot IDs, then
     * the JRTT app ID and its six slot IDs. Changing the order changes the string ADHelper.init
     * receives. The fields declared below are static, so they are set before any call.
     */
    public static String getID()
    {
        return TencentAppId + "-" + Tencent_COOPEN_ID + "-" + Tencent_Banner_ID + "-" + Tencent_SCREEN_ID + "-" + Tencent_VIDEO_ID
                + "-" + Tencent_INFO_FLOW_ID + "-" + Tencent_INFO_FLOW_LEFT_ID + "-"
                + JRTT_APP_ID + "-" + JRTT_COOPEN_ID + "-" + JRTT_BANNER_ID + "-" + JRTT_SCREEN_ID + "-" + JRTT_VIDEO_ID
                + "-" + JRTT_INFO_FLOW_ID + "-" + JRTT_INFO_FLOW_LEFT_ID;
    }
    public static String Tencent_INFO_FLOW_ID = "7051504428838596";
    public static final String Tencent_INFO_FLOW_LEFT_ID = "8051301428231529";
    public static String JRTT_INFO_FLOW_ID = "945095550";
    public static String JRTT_INFO_FLOW_LEFT_ID = "945095557";

    /**
     * Both flags start true and are overwritten only by successful switch responses in
     * LaunchActivity.
     */
    public static boolean AD_JRTT_OFF = true;
    public static boolean AD_Tencent_OFF = true;
    /**
     * Preference key read with a default of false to decide whether the policy dialog appears.
     */
    public static String IS_FIRST_START = "IS_FIRST_START";
    public static final String Url_User_XieYi = "http://agreement.example/user";
    public static final String Url_YinSi = "https://privacy.example/policy";
    public static final String Url_TUIA = "https://engine.raisinsta.com/index/activity?appKey=YOUR_TUIA_APP_KEY&adslotId=260820";
    //广告展示顺序，默认1
    public static int AD_SHOW_ORDER = 1;
}
