/*
 * Builds Retrofit-based RestClient objects that send and receive string bodies over an OkHttp
 * client. That client uses the secure SSL socket factory and trust manager, strict hostname checks
 * and 20-second timeouts. appInfo, built from the MLApplication in the constructor, supplies both
 * the fallback service URL and the Android context for the SSL setup. createRestClient first
 * resolves the base URL, then gets its HTTP client from buildHttpClient.
 */
package com.huawei.hms.mlsdk.langdetect.rest;

import android.content.Context;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class AbstractRestClientProvider implements RestClientProvider {

    public AppInfoProvider appInfo;

    public AbstractRestClientProvider(MLApplication mlApplication) {
        this.appInfo = new AppInfoProvider(mlApplication);
    }

    public RestClient createRestClient(String url) {
        try {
            String serviceUrl = url;
            // fall back to the first configured service url
            if (serviceUrl == null || "".equals(serviceUrl)) {
                MLApplicationSetting setting = appInfo.getAppSetting();
                if (setting != null) {
                    List<String> mlServiceUrls = setting.getMLServiceUrls();
                    if (mlServiceUrls != null && !mlServiceUrls.isEmpty()) {
                        serviceUrl = mlServiceUrls.get(0);
                    } else {
                        // Without configured URLs the base URL becomes the literal "Unkonwn".
                        // Retrofit's baseUrl throws IllegalArgumentException for a string that is
                        // not an HTTP URL, and that exception leaves through the RuntimeException
                        // branch.
                        serviceUrl = "Unkonwn";
                    }
                } else {
                    serviceUrl = "Unkonwn";
                }
            }
            // The scalars converter lets LangDetectApi send and receive its bodies as plain
            // String.
            retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(serviceUrl)
                    .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                    .client(buildHttpClient())
                    .build();
            return new RestClient(retrofit);
        } catch (RuntimeException e) {
            // Unchecked exceptions reach the caller. Checked ones are only logged, and the method
            // then returns null, so callers must handle a null client.
            throw e;
        } catch (Exception e) {
            SmartLog.e("AbstractRestClientProvider", "Failure to get rest client", e);
        }
        return null;
    }

    private OkHttpClient buildHttpClient() {
        Context context = appInfo.getContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // set secure socket factory and trust manager
        try {
            // Each listed failure is only logged, and building continues without this factory,
            // leaving OkHttp's default TLS setup in place.
            builder.sslSocketFactory(SecureSSLSocketFactory.getInstance(context), new SecureX509TrustManager(context));
        } catch (IOException e) {
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        } catch (CertificateException e) {
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        } catch (KeyStoreException e) {
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        } catch (IllegalAccessException e) {
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        } catch (KeyManagementException e) {
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        }
        // Applied whether or not the SSL setup above succeeded.
        builder.hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER).connectTimeout(20L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS);
        return builder.build();
    }

}
