// Stand-in for ML Kit's cloud request item (HMS ML SDK, not served): one text to detect, with its id.
package com.huawei.hms.mlsdk.langdetect.cloud.bo;

public class RemoteLangDetectReqContent {
    private final String id;
    private final String text;

    public RemoteLangDetectReqContent(String id, String text) {
        this.id = id;
        this.text = text;
    }
}
