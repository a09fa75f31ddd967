// Stand-in for AGConnect core's options (not served): settings read from assets/agconnect-services.json.
package com.huawei.agconnect;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectOptions {
    private static final String TAG = "AGConnectOptions";
    private static final String SETTINGS_FILE = "agconnect-services.json";

    private final Context context;
    private final JSONObject settings;
    private final AGCRoutePolicy routePolicy;

    AGConnectOptions(Context context, AGCRoutePolicy routePolicy) {
        this.context = context;
        this.settings = read(context);
        // Without a chosen route, the file's "region" picks it.
        this.routePolicy = routePolicy != null ? routePolicy : routeOf(settings.optString("region"));
    }

    private static JSONObject read(Context context) {
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read " + SETTINGS_FILE + ": " + e.getMessage());
            return new JSONObject();
        }
    }

    private static AGCRoutePolicy routeOf(String region) {
        for (AGCRoutePolicy policy : AGCRoutePolicy.values()) {
            if (policy.getRouteName().equals(region)) {
                return policy;
            }
        }
        return AGCRoutePolicy.UNKNOWN;
    }

    Context getContext() {
        return context;
    }

    public AGCRoutePolicy getRoutePolicy() {
        return routePolicy;
    }

    /** The value at a "/"-separated path such as "client/app_id", or null when there is none. */
    public String getString(String path) {
        String[] keys = path.split("/");
        JSONObject node = settings;
        for (int i = 0; i < keys.length - 1 && node != null; i++) {
            node = node.optJSONObject(keys[i]);
        }
        String key = keys[keys.length - 1];
        return node != null && node.has(key) ? node.optString(key) : null;
    }
}
