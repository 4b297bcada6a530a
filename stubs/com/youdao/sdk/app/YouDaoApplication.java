/*
 * Replacement for the Youdao SDK (com.youdao.sdk.app): the app's key.
 */
package com.youdao.sdk.app;

public class YouDaoApplication {

    /**
     * The app key sent with and signed into every request (a setting; a placeholder to be set
     * before release).
     */
    public static String mAppKey = "YOUR_YOUDAO_APP_KEY";
}
