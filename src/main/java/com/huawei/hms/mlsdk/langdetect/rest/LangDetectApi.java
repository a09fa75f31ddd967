package com.huawei.hms.mlsdk.langdetect.rest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Language detection API interface used to send requests to the cloud.
 */
public interface LangDetectApi {

    /**
     * Posts a request body with the given headers to the given url.
     *
     * @param url url of the request
     * @param headerMap HttpHeader map of the current API call
     * @param bodyJson HttpBody of the current API call
     * @return call of the request
     */
    @POST
    Call<String> detect(@Url String url,
                                      @HeaderMap Map<String, String> headerMap,
                                      @Body String bodyJson);
}
