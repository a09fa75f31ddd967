// Stand-in for ML Kit's RestErrorResponse (HMS ML SDK, not served): the cloud's error body.
package com.huawei.hms.ml.language.common.base;

public class RestErrorResponse {
    private String retCode;

    public String getRetCode() {
        return retCode;
    }
}
