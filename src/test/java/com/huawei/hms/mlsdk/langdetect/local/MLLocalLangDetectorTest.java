/*
 * Tests the on-device language detector: first-best detection of English, French and German,
 * stop() while another detection is waiting on the engine, probability lists sorted and cut by the
 * trusted threshold, and the checks on input text and threshold. detector() initializes the ML
 * application each time and builds a detector with the given threshold.
 */
package com.huawei.hms.mlsdk.langdetect.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.langdetect.MLDetectedLang;
import com.huawei.hms.mlsdk.langdetect.rest.LangDetectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import tasks.Task;
import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class MLLocalLangDetectorTest {
    /**
     * Public so that the cloud detector test can check the same sentences; each row holds the
     * expected code and then the text.
     */
    public static final String[][] SENTENCES = {
            {"en", "The weather is lovely today and we are going for a long walk in the park."},
            {"fr", "Le temps est magnifique aujourd'hui et nous allons faire une longue promenade."},
            {"de", "Das Wetter ist heute wunderschön und wir machen einen langen Spaziergang im Park."}};

    private static MLLocalLangDetector detector(float threshold) {
        return MLLocalLangDetector.getInstance(MLApplication.initialize(RuntimeEnvironment.getApplication()),
                new MLLocalLangDetectorSetting.Factory().setTrustedThreshold(threshold).create());
    }

    @Test
    public void firstBestDetectFindsEnglishFrenchAndGerman() {
        for (String[] sentence : SENTENCES) {
            Task<String> task = detector(0.5f).firstBestDetect(sentence[1]);
            MainThread.runUntil("detection", task::isComplete);
            assertEquals(sentence[0], task.getResult());
        }
    }

    @Test
    public void stopLeavesTheEngineToADetectionStillUnderWay() throws MLException {
        MLLocalLangDetector detector = detector(0.5f);
        Task<String> background;
        // Holding the engine's lock keeps the background detection waiting at the engine while a
        // second detection on the same detector finishes and stop() is called.
        synchronized (LangDetectManager.getInstance()) {
            background = detector.firstBestDetect(SENTENCES[1][1]);
            // The synchronous call runs on the test thread, which already holds the engine's lock,
            // so reentry lets it finish while the background detection keeps waiting.
            assertEquals("en", detector.syncFirstBestDetect(SENTENCES[0][1]));
            detector.stop();
        }
        // After the block releases the lock, the background detection goes on and still returns
        // fr, so stop() did not cancel it.
        MainThread.runUntil("detection", background::isComplete);
        assertEquals("fr", background.getResult());
    }

    @Test
    public void probabilitiesAreSortedAndFilteredByTheThreshold() throws MLException {
        List<MLDetectedLang> all = detector(0f).syncProbabilityDetect("casa");
        assertTrue(all.size() > 1);
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).getProbability() >= all.get(i).getProbability());
        }
        // Just above the second-best probability, so only the best entry stays: with 0.7 and 0.2
        // the threshold is 0.201, which keeps only 0.7.
        float threshold = all.get(1).getProbability() + 0.001f;
        List<MLDetectedLang> kept = detector(threshold).syncProbabilityDetect("casa");
        assertEquals(1, kept.size());
        assertEquals(all.get(0).getLangCode(), kept.get(0).getLangCode());
    }

    @Test
    public void checksFailWithCodeFiveAndDigitsAloneGiveEnglish() throws MLException {
        // 5001 characters, a length the detector rejects.
        char[] longText = new char[5001];
        Arrays.fill(longText, 'a');
        // Rejected cases are empty text, the 5001-character text, and thresholds 1.5 and -0.1;
        // each must raise an MLException with error code 5.
        Object[][] failing = {{0.5f, ""}, {0.5f, new String(longText)}, {1.5f, "hello"}, {-0.1f, "hello"}};
        for (Object[] c : failing) {
            try {
                detector((Float) c[0]).syncFirstBestDetect((String) c[1]);
                fail("accepted " + c[0]);
            } catch (MLException e) {
                assertEquals(5, e.getErrCode());
            }
        }
        // Text made only of digits, spaces and punctuation comes back as en.
        assertEquals("en", detector(0.5f).syncFirstBestDetect("12 345, 678!"));
        List<MLDetectedLang> digits = detector(0.5f).syncProbabilityDetect("2024");
        assertEquals("en", digits.get(0).getLangCode());
        // For digits alone the top entry is en with probability exactly 1.0, since the delta is 0.
        assertEquals(1.0f, digits.get(0).getProbability(), 0f);
    }
}
