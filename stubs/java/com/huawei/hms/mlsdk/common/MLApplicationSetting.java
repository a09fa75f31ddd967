// Stand-in for ML Kit's MLApplicationSetting (HMS ML SDK, not served): the app's ML settings from agconnect-services.json.
package com.huawei.hms.mlsdk.common;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MLApplicationSetting {
    private final String appId;
    private final String apiKey;
    private final String packageName;
    private final List<String> mlServiceUrls = new ArrayList<>();

    private MLApplicationSetting(JsonObject json) {
        JsonObject client = json.getAsJsonObject("client");
        appId = client.get("app_id").getAsString();
        apiKey = client.get("api_key").getAsString();
        packageName = client.get("package_name").getAsString();
        String urls = json.getAsJsonObject("service").getAsJsonObject("ml").get("mlservice_url").getAsString();
        for (String url : urls.split(",")) {
            if (!url.trim().isEmpty()) {
                mlServiceUrls.add(url.trim());
            }
        }
    }

    /** Reads src/main/assets/agconnect-services.json. */
    public static MLApplicationSetting fromResource(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("agconnect-services.json"),
                StandardCharsets.UTF_8)) {
            return new MLApplicationSetting(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("agconnect-services.json is missing or lacks the ML settings", e);
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getMLServiceUrls() {
        return mlServiceUrls;
    }
}
