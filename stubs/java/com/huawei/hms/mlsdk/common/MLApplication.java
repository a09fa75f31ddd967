// Stand-in for ML Kit's MLApplication (HMS ML SDK, not served): the app's context and ML settings.
package com.huawei.hms.mlsdk.common;

import android.content.Context;
import android.os.Bundle;

public class MLApplication {
    private static MLApplication instance;

    private final Context appContext;
    private final MLApplicationSetting setting;

    private MLApplication(Context appContext) {
        this.appContext = appContext;
        this.setting = MLApplicationSetting.fromResource(appContext);
    }

    /** Sets up the instance for the context's application (again when the application changed). */
    public static synchronized MLApplication initialize(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new MLApplication(appContext);
        }
        return instance;
    }

    public static synchronized MLApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MLApplication is not initialized: call MLApplication.initialize(context)");
        }
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public MLApplicationSetting getAppSetting() {
        return setting;
    }

    public String getAppName() {
        return setting.getPackageName();
    }

    public String getUniqueKey() {
        return getAppName() + "_" + setting.getAppId();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("appId", setting.getAppId());
        bundle.putString("appName", getAppName());
        bundle.putString("packageName", setting.getPackageName());
        return bundle;
    }
}
