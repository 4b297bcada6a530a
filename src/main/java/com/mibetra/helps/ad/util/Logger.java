/*
 * Logs at error level whenever isDebug is true; the field is private and never reassigned, so
 * every call logs, whatever BuildConfig.DEBUG says.
 */
package com.mibetra.helps.ad.util;

import android.util.Log;

public class Logger {
    private static boolean isDebug = true;

    public static void outPut(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

}
