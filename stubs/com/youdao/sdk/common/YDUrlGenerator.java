/*
 * Replacement for the Youdao SDK (com.youdao.sdk.common): the request's common parameters.
 */
package com.youdao.sdk.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class YDUrlGenerator {

    private String appKey;

    public YDUrlGenerator(Context context) {
    }

    public YDUrlGenerator withAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    /**
     * A new map the caller adds its own parameters to.
     */
    public Map<String, String> generateUrlMap() {
        Map<String, String> map = new HashMap<>();
        map.put("appKey", appKey);
        return map;
    }
}
