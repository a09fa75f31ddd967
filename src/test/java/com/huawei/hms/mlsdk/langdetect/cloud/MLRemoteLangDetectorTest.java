/*
 * Tests the cloud language detector against an HTTP service whose URL comes from the
 * codefellow.ml.url system property. The first test reuses the on-device test's sentences and
 * checks that probability lists are sorted and cut by the trusted threshold. The second points the
 * property at a local HttpServer that replies with a chosen status and body, and checks how each
 * retCode becomes an MLException.
 */
package com.huawei.hms.mlsdk.langdetect.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.hms.ml.language.common.utils.ErrorMessage;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.langdetect.MLDetectedLang;
import com.huawei.hms.mlsdk.langdetect.local.MLLocalLangDetectorTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standins.MlCloudServer;
import tasks.Task;
import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class MLRemoteLangDetectorTest {
    private static final String ML_URL = "codefellow.ml.url";

    @Before
    public void setUp() throws IOException {
        MLApplication.initialize(RuntimeEnvironment.getApplication());
        // A server is started only when the property is unset, so a URL given from outside is kept
        // and later tests reuse the first server.
        if (System.getProperty(ML_URL) == null) {
            System.setProperty(ML_URL, MlCloudServer.start());
        }
    }

    /**
     * A threshold of 0 keeps every candidate language.
     */
    private static MLRemoteLangDetector detector(float threshold) {
        return MLRemoteLangDetector.getInstance(MLApplication.getInstance(),
                new MLRemoteLangDetectorSetting.Factory().setTrustedThreshold(threshold).create());
    }

    @Test
    public void cloudFindsLanguagesSortedAndFiltered() throws MLException {
        for (String[] sentence : MLLocalLangDetectorTest.SENTENCES) {
            // firstBestDetect runs asynchronously, so the main thread is pumped until the task
            // completes.
            Task<String> task = detector(0f).firstBestDetect(sentence[1]);
            MainThread.runUntil("cloud detection", task::isComplete);
            assertEquals(sentence[0], task.getResult());
        }
        List<MLDetectedLang> all = detector(0f).syncProbabilityDetect("casa");
        assertTrue(all.size() > 1);
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).getProbability() >= all.get(i).getProbability());
        }
        // A threshold just above the second-best probability keeps only the best one: with 0.6 and
        // 0.3, the threshold 0.301 leaves 0.6, which must be the same language as before.
        List<MLDetectedLang> kept = detector(all.get(1).getProbability() + 0.001f).syncProbabilityDetect("casa");
        assertEquals(1, kept.size());
        assertEquals(all.get(0).getLangCode(), kept.get(0).getLangCode());
    }

    @Test
    public void errorRepliesMapAsTheCodeSays() throws IOException {
        // Status and body of the next reply, which the handler reads on each request; the loop
        // sets both before each call.
        String[] reply = new String[2];
        // Port 0 picks a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The earlier URL is restored in the finally block, so later detector calls reach the
        // usual server again.
        String saved = System.getProperty(ML_URL);
        System.setProperty(ML_URL, "http://127.0.0.1:" + server.getAddress().getPort());
        // Each row holds the HTTP status, the reply body, the expected error code (or null when it
        // isn't checked) and the expected message. The two 401 rows differ only in retCode, which
        // selects code 19 or 15. The three quota retCodes all give code 9, each with its own
        // message, and retCode 2002 passes its retMsg through as the message.
        Object[][] cases = {
                {"401", "{\"retCode\":\"001001\"}", 19, "Token is invalid or expired."},
                {"401", "{\"retCode\":\"001002\"}", 15, "Identity authentication required."},
                {"200", "{\"retCode\":\"4003\"}", 9, ErrorMessage.ERROR_MESSAGE_MAXIMUM},
                {"200", "{\"retCode\":\"4005\"}", 9, ErrorMessage.ERROR_MESSAGE_QUOTA_UP},
                {"200", "{\"retCode\":\"4007\"}", 9, ErrorMessage.ERROR_MESSAGE_QUOTA_UP_ON},
                {"200", "{\"retCode\":\"2002\",\"retMsg\":\"Text field missing\"}", null, "Text field missing"}};
        try {
            for (Object[] c : cases) {
                reply[0] = (String) c[0];
                reply[1] = (String) c[1];
                try {
                    detector(0f).syncFirstBestDetect("hello");
                    fail("no error for " + c[1]);
                } catch (MLException e) {
                    assertEquals(c[3], e.getMessage());
                    // The error code is compared only where the row gives one.
                    if (c[2] != null) {
                        assertEquals(c[2], e.getErrCode());
                    }
                }
            }
        } finally {
            System.setProperty(ML_URL, saved);
            server.stop(0);
        }
    }
}
