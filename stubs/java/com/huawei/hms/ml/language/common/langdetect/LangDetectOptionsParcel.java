// Stand-in for ML Kit's LangDetectOptionsParcel (HMS ML SDK, not served): the engine's options.
package com.huawei.hms.ml.language.common.langdetect;

import android.os.Bundle;

public class LangDetectOptionsParcel {
    /** Languages below this probability are left out. */
    public final float trustedThreshold;
    public final Bundle appInfo;

    public LangDetectOptionsParcel(float trustedThreshold, Bundle appInfo) {
        this.trustedThreshold = trustedThreshold;
        this.appInfo = appInfo;
    }
}
