// Stand-in for ML Kit's cloud reply (HMS ML SDK, not served): {"retCode", "retMsg", "data"}.
package com.huawei.hms.mlsdk.langdetect.cloud.bo;

public class RemoteDetectResults {
    private String retCode;
    private String retMsg;
    private RemoteDetectData data;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public RemoteDetectData getData() {
        return data;
    }
}
