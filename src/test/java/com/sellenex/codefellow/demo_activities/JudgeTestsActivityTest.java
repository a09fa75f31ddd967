/*
 * Drives JudgeTestsActivity's two buttons against servers started once per class and checks what
 * it logs under JudgeTestsActivity.TAG. Sending code is awaited until a line starting with token :
 * appears. The read is then expected to fail and log both onError and responseError.
 */
package com.sellenex.codefellow.demo_activities;

import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.MainThread;
import testsupport.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class JudgeTestsActivityTest {
    @BeforeClass
    public static void servers() throws IOException {
        StandInServers.start();
    }

    private static boolean logged(String text) {
        // This matches the whole message, unlike the prefix check used for the token.
        return ShadowLog.getLogsForTag(JudgeTestsActivity.TAG).stream().anyMatch(log -> log.msg.equals(text));
    }

    @Test
    public void buttonsSendTheirRequestsAndLogTheAnswers() {
        JudgeTestsActivity activity = Robolectric.buildActivity(JudgeTestsActivity.class).setup().get();
        activity.sendCodeButton.performClick();
        MainThread.runUntil("the token", () -> ShadowLog.getLogsForTag(JudgeTestsActivity.TAG).stream().anyMatch(log -> log.msg.startsWith("token : ")));
        // the read button asks for a fixed token from another judge, which this one doesn't hold
        activity.redDataButton.performClick();
        // responseError is checked only after onError appears, so it must be logged no later than
        // onError.
        MainThread.runUntil("the read answer", () -> logged("onError"));
        assertTrue(logged("responseError"));
    }
}
