// Stand-in for ML Kit's LangDetectParcel (HMS ML SDK, not served): one language the engine found.
package com.huawei.hms.ml.language.common.langdetect;

public class LangDetectParcel {
    public final String languageCode;
    public final float prob;

    public LangDetectParcel(String languageCode, float prob) {
        this.languageCode = languageCode;
        this.prob = prob;
    }
}
