// Stand-in for ML Kit's ApiClientFactory (HMS ML SDK, not served): the REST client provider, one client per base URL.
package com.huawei.hms.mlsdk.langdetect.rest;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiClientFactory extends AbstractRestClientProvider {
    private static ApiClientFactory instance;

    private final Map<String, RestClient> clients = new ConcurrentHashMap<>();

    private ApiClientFactory(MLApplication application) {
        super(application);
    }

    public static synchronized ApiClientFactory getInstance() {
        if (instance == null) {
            instance = new ApiClientFactory(MLApplication.getInstance());
        }
        return instance;
    }

    public RestClient getClient(String url) {
        return clients.computeIfAbsent(url, this::createRestClient);
    }
}
