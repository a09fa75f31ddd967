/*
 * Drives HmsLanguageDetector through three sentences and an empty string. Each call must report
 * the detected language code through the success callback, or for empty text the error message.
 * Both callbacks write the shared reported field, which each case resets and then waits on.
 */
package app.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callbacks.LanguageDetectionCallback;
import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class HmsLanguageDetectorTest {
    /**
     * Written by whichever callback fires; null means no answer yet.
     */
    private String reported;

    @Test
    public void reportsTheLanguageCodeOrTheError() {
        HmsLanguageDetector detector = new HmsLanguageDetector(RuntimeEnvironment.getApplication(),
                new LanguageDetectionCallback() {
                    @Override
                    public void onMLCompLangReceived(String langCode) {
                        reported = langCode;
                    }

                    @Override
                    public void onMLCompLangError(String message) {
                        reported = "error: " + message;
                    }
                });
        // Each row holds the expected report and then the input; the error row expects the
        // detector's message behind the "error: " prefix the callback adds.
        String[][] cases = {
                {"en", "The weather is lovely today and we are going for a long walk in the park."},
                {"fr", "Le temps est magnifique aujourd'hui et nous allons faire une longue promenade."},
                {"de", "Das Wetter ist heute wunderschön und wir machen einen langen Spaziergang im Park."},
                {"error: firstBestDetect text is empty", ""}};
        for (String[] c : cases) {
            // Reset before each call, so the wait below can't end on the previous case's answer.
            reported = null;
            detector.getTheSourceLanguage(c[1]);
            MainThread.runUntil("the callback", () -> reported != null);
            assertEquals(c[0], reported);
        }
    }
}
