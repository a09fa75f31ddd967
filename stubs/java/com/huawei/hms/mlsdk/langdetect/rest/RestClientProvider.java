// Stand-in for ML Kit's RestClientProvider (HMS ML SDK, not served): makes REST clients for a base URL.
package com.huawei.hms.mlsdk.langdetect.rest;

public interface RestClientProvider {
    RestClient createRestClient(String url);
}
