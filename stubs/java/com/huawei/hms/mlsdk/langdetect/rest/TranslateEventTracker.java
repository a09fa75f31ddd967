// Stand-in for ML Kit's analytics tracker (HMS ML SDK, not served): only logs the events.
package com.huawei.hms.mlsdk.langdetect.rest;

import android.os.Bundle;

import com.huawei.hms.ml.common.utils.SmartLog;

public final class TranslateEventTracker {
    private static final String TAG = "TranslateEventTracker";
    private static final TranslateEventTracker INSTANCE = new TranslateEventTracker();

    public static TranslateEventTracker getInstance() {
        return INSTANCE;
    }

    public void beginEvent(String event) {
        SmartLog.d(TAG, "begin " + event);
    }

    public void reportEvent(String event, int type, Bundle params) {
        SmartLog.d(TAG, event + " " + type + " " + params);
    }

    public void endEvent(String event) {
        SmartLog.d(TAG, "end " + event);
    }
}
