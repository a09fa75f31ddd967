// Stand-in for ML Kit's ExceptionUtils (HMS ML SDK, not served): turns any failure into an MLException.
package com.huawei.hms.ml.language.common.utils;

import com.huawei.hms.mlsdk.common.MLException;

public final class ExceptionUtils {
    /** Code of failures that carry none of their own. */
    private static final int INNER = 2;

    private ExceptionUtils() {
    }

    public static MLException getMlException(Exception e) {
        if (e instanceof MLException) {
            return (MLException) e;
        }
        return new MLException(e.getMessage() == null ? e.toString() : e.getMessage(), INNER);
    }
}
