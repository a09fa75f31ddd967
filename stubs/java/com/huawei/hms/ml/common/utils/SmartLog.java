// Stand-in for ML Kit's SmartLog (HMS ML SDK, not served): logs through android.util.Log.
package com.huawei.hms.ml.common.utils;

import android.util.Log;

public final class SmartLog {
    private SmartLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** A sensitive message is logged without its text. */
    public static void i(String tag, String msg, boolean sensitive) {
        Log.i(tag, sensitive ? "(hidden)" : msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable error) {
        Log.e(tag, msg, error);
    }
}
