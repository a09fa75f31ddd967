// Stand-in for ML Kit's cloud language entry (HMS ML SDK, not served): {"langCode", "probability"}.
package com.huawei.hms.mlsdk.langdetect.cloud.bo;

public class Language {
    private String langCode;
    private float probability;

    public String getLangCode() {
        return langCode;
    }

    public float getProbability() {
        return probability;
    }
}
