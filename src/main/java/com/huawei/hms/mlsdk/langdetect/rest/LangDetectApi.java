package com.huawei.hms.mlsdk.langdetect.rest;

import java.util.Map;

import r6.b_2;
import t6.a_2;
import t6.j_2;
import t6.o_2;
import t6.y_2;

/**
 * Language detection API interface used to send requests to the cloud.
 */
public interface LangDetectApi {

    /**
     * Posts a request body with the given headers to the given url.
     *
     * @param packageName url of the request
     * @param headerMap HttpHeader map of the current API call
     * @param bodyJson HttpBody of the current API call
     * @return call of the request
     */
    @o_2
    b_2<String> detect(@y_2 String packageName,
                                      @j_2 Map<String, String> headerMap,
                                      @a_2 String bodyJson);
}
