// Stand-in for ML Kit's ErrorMessage (HMS ML SDK, not served): messages of cloud failures.
package com.huawei.hms.ml.language.common.utils;

public final class ErrorMessage {
    public static final String ERROR_MESSAGE_MAXIMUM = "The text exceeds the maximum length the service accepts.";
    public static final String ERROR_MESSAGE_QUOTA_UP = "The service quota has been used up.";
    public static final String ERROR_MESSAGE_QUOTA_UP_ON = "The free quota has been used up and paid service is not enabled.";
    public static final String ERROR_MESSAGE_CLOUD_EMPTY = "The cloud service returned no usable result.";

    private ErrorMessage() {
    }
}
