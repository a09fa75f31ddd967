// Stand-in for the HMS secure network library's SecureSSLSocketFactory (not served): TLS over the platform's trust.
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

public final class SecureSSLSocketFactory {
    /** Checks the certificate's names against the host, as HTTPS does by default. */
    public static final HostnameVerifier STRICT_HOSTNAME_VERIFIER = OkHostnameVerifier.INSTANCE;

    private SecureSSLSocketFactory() {
    }

    /** A TLS socket factory trusting what the platform trusts (through {@link SecureX509TrustManager}). */
    public static SSLSocketFactory getInstance(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {new SecureX509TrustManager(context)}, null);
        return sslContext.getSocketFactory();
    }
}
