// Stand-in for ML Kit's MLDetectedLang (HMS ML SDK, not served): a language code and its probability.
package com.huawei.hms.mlsdk.langdetect;

public class MLDetectedLang {
    private final float probability;
    private final String langCode;

    public MLDetectedLang(float probability, String langCode) {
        this.probability = probability;
        this.langCode = langCode;
    }

    public float getProbability() {
        return probability;
    }

    public String getLangCode() {
        return langCode;
    }
}
