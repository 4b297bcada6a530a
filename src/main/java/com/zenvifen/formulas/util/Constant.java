/*
 * Holds the app's shared constants: string keys, integer type codes, storage paths, market package
 * names, ad identifiers and the limits and delays for ads and the rate prompt. The final fields
 * are compile-time constants. The non-final statics (IsTablet, FavoriteFile, FirstRun,
 * LanguageCode, LanguagePackUrl) serve as process-wide mutable state that any class can read or
 * overwrite, with no synchronization.
 */
package com.zenvifen.formulas.util;

public class Constant {
    /**
     * Static final strings, ints and booleans with constant initializers are inlined into the
     * classes that use them, so a changed value only takes effect once those classes are
     * recompiled.
     */
    public static final String APP_NAME = "MathsFormulas";
    public static final String CONTENT_SEND_INTENT = "content_send_intent";
    public static final boolean FULL_MODE = false;
    public static final String ACCESS_EXTERNAL_STORAGE_PERMISSION_GRANTED = "ACCESS_EXTERNAL_STORAGE_PERMISSION_GRANTED";
    public static final String LogTag = "mapp";

    /**
     * Being a mutable static, a value stored here stays visible to every class until the process
     * ends, so -1 can mark that the check has not yet been made.
     */
    public static int IsTablet = -1;// -1: Not query, 1: tablet mode, 0: normal mode

    // PHOTO Param
    public static final String PHOTO_STORAGE_NAME = "MathStorage";

    /**
     * Both parts are constants, so the concatenation happens at compile time and gives
     * "/mnt/sdcard//MathsFormulas".
     */
    public static final String DOWNLOAD_STORAGE = "/mnt/sdcard//" + APP_NAME;

    // Data File
    public static String FavoriteFile = "data/data/com.zenvifen.formulas/files/favorite.html";

    //Sql data
    public static final String FIRST_RUN = "first_run";
    /**
     * This flag starts as true and is separate from the FIRST_RUN key string above, so it has to
     * be updated on its own.
     */
    public static boolean FirstRun = true;
    /**
     * With the default code, the pack address built as LanguagePackUrl + code + ".zip" ends in
     * "en.zip".
     */
    public static String LanguageCode = "en";
    public static final String LANGUAGE_CODE = "language_code";
    /**
     * Address of the language-pack server; a pack is fetched as LanguagePackUrl + code + ".zip".
     */
    public static String LanguagePackUrl = "https://files.example/language-packs/";

    // Get picture
    public static final String TYPE_GET_PHOTO = "type_get_photo";
    /**
     * The type codes 1 to 5 are all distinct, so a single int is enough to tell the request types
     * apart.
     */
    public static final int TYPE_GET_PHOTO_CAMERA = 1;
    public static final int TYPE_GET_PHOTO_LIBRARY = 2;
    public static final int TYPE_ADD_NOTE = 3;// Add note type (take new photo or existing one)
    public static final int TYPE_EDIT_PHOTO = 4;// Edit note with android photo app
    public static final int TYPE_EDIT_NOTE = 5;// Edit note with draw photo app

    //Share app
    public static final String TITLE_SEND_INTENT = "title_send_intent";
    public static final String IMAGE_PATH_SEND_INTENT = "image_path_send_intent";

    // Images path
    public static final String IMAGE_FUN_DIR = "images";
    public static final String FORMULA_DATA_FILE = "formulas.json";

    // Market
    public static final String STORE_NAME = "market://details?id=";
    /**
     * Both store flags are false, so a test on either one always takes its false branch.
     */
    public static final boolean SS_STORE = false;
    public static final boolean TSTORE = false;

    public static final String TSTORE_PID = "http://tsto.re/0000000000";
    public static final String PACKAGE_FREE = "com.zenvifen.mathformulas.lite";
    public static final String PACKAGE_FULL = "com.zenvifen.mf";

    //AD
    public static final String ADMOD_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String ADMOD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String MF_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final int MAX_WEEK_DISMISS_BANNER_ADVIEW = 6;
    /**
     * 3000 * 10 evaluates to 30000.
     */
    public static final int DELAY_SHOW_ADMOD = 3000 * 10;
    public static final boolean IS_SHOW_INTERSTITIAL_AD = true;
    public static final int TIME_REFRESH_BANNER_AD = 30;
    public static final int MAX_CLICK_BANNER_ADVIEW = 2;

    public static final String ADMOD_OPTION1 = "admod_option1";

    public static final String ADMOD_OPTION2 = "admod_option2";
    public static final int ADMOD_OPTION_VALUE = 1;
    public static final String ADMOD_CLICK_TIMES = "admod_click_times";

    public static final String SHOW_RATE_APP = "show_rate_app";

    public static final int LOOP_RATE_APP = 3000;
    /**
     * Derived from LOOP_RATE_APP: 3000 * 100 = 300000, so changing the loop value also scales this
     * delay.
     */
    public static final int DELAY_SHOW_RATE_APP = LOOP_RATE_APP * 100;
    public static final int MAX_WEEK_DISMISS_INTERSTITIAL_AD = 6;
    public static final String OPEN_INTERSTITIAL_AD_COUNT = "click_add_count";
    public static final boolean IS_SHOW_RATE_APP = false;

    public static final int MAX_OPEN_INTERSTITIAL_AD = 3;
    public static final String NEXT_TIME_SHOW_INTERSTITIAL_AD = "next_time_show_ad";
    public static final String IS_FIRST_OPEN_APP = "IS_FIRST_OPEN_APP";
    public static final String IS_CHANGED_LANGUAGE = "IS_CHANGED_LANGUAGE";
    public static final String RATE_APP_OPTION1 = "rate_app_option1";
    public static final String RATE_APP_OPTION2 = "rate_app_option2";
    public static final int RATE_APP_OPTION1_VALUE = 400;
    public static final int RATE_APP_OPTION2_VALUE = 1000;

    /**
     * This has the same value, 400, as RATE_APP_OPTION1_VALUE but is a separate constant, so each
     * can change without the other.
     */
    public static final int REMIND_LATER = 400;
    public static final String NO_THANKS = "no_thanks";
    public static final String REMIND_DATE = "remind_date";
    public static final boolean GO_LAST_STEP = true;

    // Ad RatingBanner
    public static final String NEXT_TIME_SHOW_BANNER_ADVIEW = "NEXT_TIME_SHOW_BANNER_ADVIEW";
    public static final String CLICK_BANNER_ADVIEW_COUNT = "CLICK_BANNER_ADVIEW_COUNT";
    public static final String CLICK_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT = "CLICK_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT";
    /**
     * Counts reaching 20 are measured against this limit; it is stored as a compile-time int.
     */
    public static final int MAX_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT = 20;
}
