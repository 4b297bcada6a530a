package com.mibetra.helps.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Screen size, unit and version helpers of the helper app.
 */
public class Tool {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The package's version name as settings shows it, e.g. "V1.5".
     */
    public static String getVersionName(Context context) {
        try {
            return "V" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
