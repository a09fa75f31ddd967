package com.huawei.hms.mlsdk.langdetect.rest;

/**
 * Rest client which creates service interfaces from a retrofit instance.
 */
public class RestClient {

    private retrofit2.Retrofit retrofit;

    public RestClient(retrofit2.Retrofit retrofitClient) {
        retrofit = retrofitClient;
    }

    /**
     * Get the service reference
     *
     * @param type service interface to be created
     * @param <T> the service interface type
     * @return T object
     */
    public <T> T create(final Class<T> type) {
        // Every service is created from the instance given to the constructor, which is not
        // checked for null.
        return retrofit.create(type);
    }
}
