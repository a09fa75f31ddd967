// Stand-in for ML Kit's cloud request (HMS ML SDK, not served): {"contents": [{"id", "text"}...]}.
package com.huawei.hms.mlsdk.langdetect.cloud.bo;

import java.util.List;

public class RemoteLangDetectRequest {
    private List<RemoteLangDetectReqContent> contents;

    public void setContents(List<RemoteLangDetectReqContent> contents) {
        this.contents = contents;
    }
}
