/*
 * Thin wrappers over BitmapFactory that decode at full size with default options; each returns
 * null when the data cannot be decoded.
 */
package com.mibetra.helps.ui.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads images into bitmaps.
 */
public class ImageUtils {

    /**
     * Decodes the drawable resId.
     */
    public static Bitmap readBitmapFromResource(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    public static Bitmap readBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
