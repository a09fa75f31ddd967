/*
 * Tests JudgeClient end to end against servers started once for the class by StandInServers:
 * submitted code comes back as its output, the error output is returned when there is no stdout,
 * and failures reach the error callback. The test class is itself the JudgeCallback, and its
 * fields keep the last token, result and error. run() clears result and error, makes the call and
 * pumps the main thread until one of them is set.
 */
package app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callbacks.JudgeCallback;
import testsupport.MainThread;
import testsupport.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class JudgeClientTest implements JudgeCallback {
    /**
     * Set by onTokenReceived and not cleared by run(), so it keeps its value between calls.
     */
    private String token;
    private String result;
    private String error;

    @BeforeClass
    public static void servers() throws IOException {
        StandInServers.start();
    }

    @Override
    public void onTokenReceived(String token) {
        this.token = token;
    }

    @Override
    public void onExecutionResultsReceived(String result, String id) {
        // The id argument is ignored; only the output text is checked.
        this.result = result;
    }

    @Override
    public void onExecutionResultsError(String message) {
        error = message;
    }

    private void run(Runnable call) {
        // Clearing both first means the wait ends only on this call's callback, not on one left
        // over from an earlier call.
        result = null;
        error = null;
        call.run();
        MainThread.runUntil("the judge's answer", () -> result != null || error != null);
    }

    @Test
    public void pythonProgramComesBackAsItsOutput() {
        // the key server named in the code can't be reached here, which leads on to the submission
        run(() -> new JudgeClient(RuntimeEnvironment.getApplication(), this).getKeyAndSubmitCodeForExecution("print('hello')\nprint(input())", 71));
        assertEquals("hello\nJudge0\n", result);
        assertNotNull(token);
    }

    @Test
    public void withoutStdoutTheErrorOutputComesBack() {
        JudgeClient client = new JudgeClient(RuntimeEnvironment.getApplication(), this);
        run(() -> client.getKeyAndSubmitCodeForExecution("int main() { return 0 }", 50));
        assertTrue(result, result.contains("main.c:1:") && result.contains("error"));
        run(() -> client.getKeyAndSubmitCodeForExecution("raise SystemExit('no input')", 71));
        // SystemExit with a string writes that string to stderr and exits, so with empty stdout
        // the result is "no input\n".
        assertEquals("no input\n", result);
    }

    @Test
    public void unknownTokenAndUnreachableJudgeReachTheErrorCallback() throws IOException {
        JudgeClient client = new JudgeClient(RuntimeEnvironment.getApplication(), this);
        run(() -> client.getJudgeResults("no-such-token"));
        // An unknown token is reported to the error callback as the status text HTTP 404.
        assertEquals("HTTP 404", error);
        // While the judge is stopped the connection fails, so the error names a ConnectException
        // and result stays null.
        StandInServers.withJudgeStopped(() -> run(() -> client.getKeyAndSubmitCodeForExecution("print(1)", 71)));
        assertTrue(error, error.contains("ConnectException"));
        assertNull(result);
    }
}
