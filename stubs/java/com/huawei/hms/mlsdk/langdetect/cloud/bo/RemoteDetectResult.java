// Stand-in for ML Kit's cloud result (HMS ML SDK, not served): {"languages": [...]} of one content.
package com.huawei.hms.mlsdk.langdetect.cloud.bo;

import java.util.List;

public class RemoteDetectResult {
    private List<Language> languages;

    public List<Language> getLanguages() {
        return languages;
    }
}
