package com.mibetra.helps.ad.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Ad switches of the helper app.
 */
public class AD {

    /**
     * The lucky-draw icon shows from the day Constants.YMD (dd/MM/yyyy) on.
     */
    public static boolean isShowGoldLayout() {
        try {
            Date from = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(Constants.YMD);
            return !new Date().before(from);
        } catch (ParseException e) {
            return false;
        }
    }
}
