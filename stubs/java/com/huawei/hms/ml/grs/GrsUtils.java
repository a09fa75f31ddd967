// Stand-in for ML Kit's GrsUtils (HMS ML SDK, not served): ML service URLs from the app's setting.
package com.huawei.hms.ml.grs;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLApplicationSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GrsUtils {
    /** Points the ML service elsewhere (read on every call). */
    private static final String URL_PROPERTY = "codefellow.ml.url";

    private GrsUtils() {
    }

    /** The system property's URL if set, else agconnect-services.json's; the flag is kept for the callers' signature. */
    public static List<String> getUrls(Context context, boolean refresh) {
        String override = System.getProperty(URL_PROPERTY);
        if (override != null && !override.isEmpty()) {
            return Collections.singletonList(override);
        }
        return MLApplicationSetting.fromResource(context).getMLServiceUrls();
    }

    /** Prefixes https:// to each URL that has no scheme. */
    public static List<String> addHttpsHeaders(List<String> urls) {
        if (urls == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (String url : urls) {
            result.add(url.contains("://") ? url : "https://" + url);
        }
        return result;
    }
}
