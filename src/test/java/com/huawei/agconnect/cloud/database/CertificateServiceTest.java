/*
 * Checks CertificateService, which gathers the app's ids, gateway hosts and client token from an
 * AGConnectInstance, the user's id and tokens from AGConnectAuth, and the folder holding the
 * gateway root certificate. setUp signs out and initializes the default instance, so each test
 * starts with no signed-in user and with the app's configured settings. The asserted values are
 * the ones those settings hold.
 */
package com.huawei.agconnect.cloud.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.agconnect.auth.AGConnectAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class CertificateServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AGConnectAuth.getInstance().signOut();
        AGConnectInstance.initialize(app);
    }

    @Test
    public void appInfoCarriesTheIdsGatewaysAndClientToken() {
        // The app, client and product ids and the main gateway host and port are read from the
        // configured settings.
        AppInfo info = new CertificateService(AGConnectInstance.getInstance(), AGConnectAuth.getInstance()).getAppInfo();
        assertEquals("104000001", info.getAppId());
        assertEquals("200000001", info.getClientId());
        assertEquals("300000001", info.getProductId());
        assertEquals("agcgw.example", info.getDomainURL());
        assertEquals(8443, info.getHttpsPort());
        // the settings give no route-specific backup, so it comes from the general gateway section
        assertEquals("agcgw-back.example", info.getBackDomainURL());
        assertEquals(443, info.getBackHttpsPort());
        assertFalse(info.getClientToken().isEmpty());

        // An instance built with the UNKNOWN route policy finds no gateway entries, so the gateway
        // array is empty and the domain URL is null rather than an exception.
        AGConnectInstance unknownRoute = AGConnectInstance.buildInstance(
                new AGConnectOptionsBuilder().setRoutePolicy(AGCRoutePolicy.UNKNOWN).build(app));
        CertificateService noRoute = new CertificateService(unknownRoute, AGConnectAuth.getInstance());
        assertEquals(0, noRoute.getAgcgwFromAGConnectOptions().length);
        assertNull(noRoute.getAppInfo().getDomainURL());
    }

    @Test
    public void userInfoAndCertificates() {
        CertificateService service = new CertificateService(AGConnectInstance.getInstance(), AGConnectAuth.getInstance());
        // While signed out, the user info has no user id.
        assertNull(service.getUserInfo().getUserId());

        AGConnectAuth.getInstance().signInAnonymously();
        // Sign-in completes asynchronously, so the main thread is pumped until a current user
        // exists.
        MainThread.runUntil("sign-in", () -> AGConnectAuth.getInstance().getCurrentUser() != null);
        UserInfo user = service.getUserInfo();
        assertEquals(AGConnectAuth.getInstance().getCurrentUser().getUid(), user.getUserId());
        // After anonymous sign-in the info counts as a logged-in user and carries a non-empty
        // access token.
        assertTrue(user.isLoginUser());
        assertFalse(user.getAccessToken().isEmpty());

        String certPath = service.getCertPath();
        // Appending the separator to both sides makes the comparison ignore a trailing separator
        // on certPath, so the path must be the app's files directory.
        assertEquals(app.getFilesDir().getAbsolutePath() + File.separator, new File(certPath).getAbsolutePath() + File.separator);
        // The root certificate file must exist in that folder and must not be empty.
        assertTrue(new File(certPath, "agcgw_root.pem").length() > 0);
    }
}
