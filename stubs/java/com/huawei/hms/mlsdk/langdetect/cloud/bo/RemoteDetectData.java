// Stand-in for ML Kit's cloud reply data (HMS ML SDK, not served): {"results": [...]}, one per content.
package com.huawei.hms.mlsdk.langdetect.cloud.bo;

import java.util.List;

public class RemoteDetectData {
    private List<RemoteDetectResult> results;

    public List<RemoteDetectResult> getResults() {
        return results;
    }
}
