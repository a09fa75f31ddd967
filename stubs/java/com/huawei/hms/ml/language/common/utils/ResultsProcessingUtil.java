// Stand-in for ML Kit's ResultsProcessingUtil (HMS ML SDK, not served): the message of a cloud reply.
package com.huawei.hms.ml.language.common.utils;

public final class ResultsProcessingUtil {
    private ResultsProcessingUtil() {
    }

    /** The server's message, or a generic one when it sent none. */
    public static String getMessage(String retMsg) {
        return retMsg == null || retMsg.isEmpty() ? ErrorMessage.ERROR_MESSAGE_CLOUD_EMPTY : retMsg;
    }
}
