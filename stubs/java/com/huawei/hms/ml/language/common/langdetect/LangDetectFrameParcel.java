// Stand-in for ML Kit's LangDetectFrameParcel (HMS ML SDK, not served): the text handed to the engine.
package com.huawei.hms.ml.language.common.langdetect;

public class LangDetectFrameParcel {
    public final String content;
    /** How many languages the engine reports at most. */
    public final int maxResults;

    public LangDetectFrameParcel(String content, int maxResults) {
        this.content = content;
        this.maxResults = maxResults;
    }
}
