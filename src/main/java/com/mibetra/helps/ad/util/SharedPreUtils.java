package com.mibetra.helps.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The helper app's stored flags, kept in one preferences file; init runs once per process from the
 * application class.
 */
public class SharedPreUtils {

    private static SharedPreUtils instance;
    private final SharedPreferences mPreferences;

    private SharedPreUtils(Context context) {
        mPreferences = context.getSharedPreferences("helps", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SharedPreUtils(context.getApplicationContext());
    }

    public static SharedPreUtils getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
