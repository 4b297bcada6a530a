/*
 * Builds the query for an OCR request. A Builder collects an optional timeout and package name,
 * and the getters replace missing values with defaults. generateParams adds a signed parameter set
 * to the SDK's base map, and buildQuery URL-encodes it into one string. Each call draws a new salt
 * and timestamp, so the signature differs on every call.
 */
package com.youdao.ocr.question;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.youdao.sdk.app.YouDaoApplication;
import com.youdao.sdk.common.YDUrlGenerator;
import com.youdao.sdk.ydtranslate.TranslateSdk;

import java.util.Map;
import java.util.Random;

public final class OCRParameters {

    public static String DEFAULT_PACKAGE_NAME = "com.youdao";

    public static String TYPE_TEXT = "10011";
    public static String TYPE_LINE = "10012";

    private final int timeout;
    private final String packageName;

    public OCRParameters(Builder builder) {
        this.timeout = builder.timeout;
        this.packageName = builder.packageName;
    }

    public final String getAppKey() {
        return YouDaoApplication.mAppKey;
    }

    public final int getTimeout() {
        // Values below 1 read as 10000; an unset builder gives 0, so the result is 10000.
        return timeout < 1 ? 10000 : timeout;
    }

    public final String getPackageName() {
        // Null or empty falls back to DEFAULT_PACKAGE_NAME.
        return TextUtils.isEmpty(packageName) ? DEFAULT_PACKAGE_NAME : packageName;
    }

    Map<String, String> generateParams(Context context, String q) {
        String appKey = getAppKey();
        YDUrlGenerator urlGenerator = new YDUrlGenerator(context);
        urlGenerator.withAppKey(appKey);
        Map<String, String> params = urlGenerator.generateUrlMap();
        // Salt is 0 to 999. The same salt and curtime strings go into both signNew and the map, so
        // they must stay identical for the sign to match.
        int salt = new Random().nextInt(1000);
        String curtime = String.valueOf(System.currentTimeMillis());
        String sign = new TranslateSdk().signNew(context, appKey, q, String.valueOf(salt), curtime, "v2");
        params.put("q", q);
        params.put("appKey", appKey);
        params.put("salt", String.valueOf(salt));
        params.put("curtime", curtime);
        params.put("sign", sign);
        params.put("type", "1");
        params.put("signType", "v2");
        params.put("pkn", getPackageName());
        params.put("docType", "json");
        params.put("osType", "android");
        // Checks the raw field, not getTimeout(), so an unset timeout leaves the key out instead
        // of sending 10000.
        if (timeout > 0) {
            params.put("timeout", String.valueOf(timeout));
        }
        return params;
    }

    /**
     * Appends key=encoded-value& for each non-empty value, in the map's iteration order; keys are
     * not encoded. A non-empty result ends with "&", e.g. q "ab c" yields "q=ab%20c&" among the
     * pairs.
     */
    public String buildQuery(Context context, String q) {
        Map<String, String> params = generateParams(context, q);
        StringBuilder builder = new StringBuilder("");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                builder.append(key);
                builder.append("=");
                builder.append(Uri.encode(value));
                builder.append("&");
            }
        }
        return builder.toString();
    }

    /**
     * Fields default to 0 and null, which the getters turn into 10000 and DEFAULT_PACKAGE_NAME.
     */
    public static final class Builder {
        private int timeout;
        private String packageName;

        public final Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public final Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public final OCRParameters build() {
            return new OCRParameters(this);
        }
    }
}
