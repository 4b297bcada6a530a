/*
 * Replacement for the Youdao SDK (com.youdao.sdk.ydtranslate): the request signature.
 */
package com.youdao.sdk.ydtranslate;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TranslateSdk {

    /**
     * The "v2" signature: SHA-256 in hex of appKey + input + salt + curtime, where input is q, or
     * for a q longer than 20 characters its first 10, its length and its last 10.
     */
    public String signNew(Context context, String appKey, String q, String salt, String curtime, String signType) {
        String input = q.length() <= 20 ? q : q.substring(0, 10) + q.length() + q.substring(q.length() - 10);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((appKey + input + salt + curtime).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
