// Stand-in for the obfuscated secure-socket helper c3.d_2 (HMS secure network library, not served): TLS over the platform's trust.
package c3;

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

public final class d_2 {
    /** Checks the certificate's names against the host, as HTTPS does by default. */
    public static final HostnameVerifier j = OkHostnameVerifier.INSTANCE;

    private d_2() {
    }

    /** A TLS socket factory trusting what the platform trusts (through {@link g_2}). */
    public static SSLSocketFactory b(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {new g_2(context)}, null);
        return sslContext.getSocketFactory();
    }
}
