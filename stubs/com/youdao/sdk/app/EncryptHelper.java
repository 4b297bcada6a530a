/*
 * Replacement for the Youdao SDK (com.youdao.sdk.app): encoding helper.
 */
package com.youdao.sdk.app;

import android.util.Base64;

public class EncryptHelper {

    /**
     * Standard base64 on one line.
     */
    public static String getBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
