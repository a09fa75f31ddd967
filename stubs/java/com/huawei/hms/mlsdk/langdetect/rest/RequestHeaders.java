// Stand-in for ML Kit's RequestHeaders (HMS ML SDK, not served): the cloud call's headers from the app's setting.
package com.huawei.hms.mlsdk.langdetect.rest;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {
    private final Map<String, String> headers;

    private RequestHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class RequestHeadersBuilder {
        public RequestHeaders build() {
            MLApplicationSetting setting = MLApplication.getInstance().getAppSetting();
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("appId", setting.getAppId());
            headers.put("Authorization", "Bearer " + setting.getApiKey());
            headers.put("X-Package-Name", setting.getPackageName());
            return new RequestHeaders(headers);
        }
    }
}
