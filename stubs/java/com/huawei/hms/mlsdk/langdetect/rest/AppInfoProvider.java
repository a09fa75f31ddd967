// Stand-in for ML Kit's AppInfoProvider (HMS ML SDK, not served): the app's context and ML settings.
package com.huawei.hms.mlsdk.langdetect.rest;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;

public class AppInfoProvider {
    private final MLApplication application;

    public AppInfoProvider(MLApplication application) {
        this.application = application;
    }

    public MLApplicationSetting getAppSetting() {
        return application.getAppSetting();
    }

    public Context getContext() {
        return application.getAppContext();
    }
}
