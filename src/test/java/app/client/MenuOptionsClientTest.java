/*
 * Tests MenuOptionsClient, which posts code to an endpoint and hands the reply's result to either
 * a code callback or a text callback. The test class is the MenuOptionsCallback, and each callback
 * writes a tagged string into answer, so one assertion checks both which callback fired and what
 * it received. ask() clears answer, runs the call and pumps the main thread until a callback fills
 * it in.
 */
package app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callbacks.MenuOptionsCallback;
import constants.ApiEndpoints;
import testsupport.MainThread;
import testsupport.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class MenuOptionsClientTest implements MenuOptionsCallback {
    private String answer;

    @BeforeClass
    public static void servers() throws IOException {
        StandInServers.start();
    }

    @Override
    public void onCodeOutputReceivedFromUpcode(String codeOutput) {
        answer = "code: " + codeOutput;
    }

    @Override
    public void onCodeOutputFromUpcodeError(String message) {
        answer = "code error: " + message;
    }

    @Override
    public void onTextOutputReceivedFromUpcode(String textOutput) {
        answer = "text: " + textOutput;
    }

    @Override
    public void onTextOutputFromUpcodeError(String message) {
        answer = "text error: " + message;
    }

    private String ask(Runnable call) {
        // Reset first, so the wait can't end on the previous call's answer.
        answer = null;
        call.run();
        MainThread.runUntil("the server's answer", () -> answer != null);
        return answer;
    }

    @Test
    public void eachOptionDeliversTheServersResult() {
        MenuOptionsClient client = new MenuOptionsClient(RuntimeEnvironment.getApplication(), this);
        // Each endpoint gets an input shaped to show its effect: completion closes "print((1" to
        // "print((1))", and fix-bugs closes both the string and the parenthesis.
        assertEquals("code: print((1))", ask(() -> client.sendCodeForProcessingAndGetCode("print((1", ApiEndpoints.CODEFELLOW_COMPLETION_URL)));
        assertEquals("code: print(\"hi\")", ask(() -> client.sendCodeForProcessingAndGetCode("print(\"hi", ApiEndpoints.CODEFELLOW_FIX_BUGS_URL)));
        // Shortening drops the comment line, the blank line and the trailing comment, leaving "x =
        // 1"; the faster variant turns range(0, n) into range(n) and s = s + i into s += i.
        assertEquals("code: x = 1", ask(() -> client.sendCodeForProcessingAndGetCode("# one\n\nx = 1  # set", ApiEndpoints.CODEFELLOW_MAKE_CODE_SHORTER_URL)));
        assertEquals("code: for i in range(n):\n    s += i", ask(() -> client.sendCodeForProcessingAndGetCode("for i in range(0, n):\n    s = s + i", ApiEndpoints.CODEFELLOW_CODE_FASTER_URL)));
        // The explanation goes through sendCodeForProcessingAndGetText, so the "text: " prefix
        // shows the text callback fired.
        assertEquals("text: 2 lines of code. Functions: f. No classes. It prints x.",
                ask(() -> client.sendCodeForProcessingAndGetText("def f(x):\n    print(x)", ApiEndpoints.CODEFELLOW_EXPLANATION_URL)));
    }

    @Test
    public void aReplyWithoutResultReachesTheErrorCallbacks() {
        // the judge takes the post as a submission without a language and answers a JSON error, no "result"
        MenuOptionsClient client = new MenuOptionsClient(RuntimeEnvironment.getApplication(), this);
        // On the code path the error carries only the status.
        assertEquals("code error: HTTP 422", ask(() -> client.sendCodeForProcessingAndGetCode("x", ApiEndpoints.JUDGE_SUBMIT_URL)));
        String text = ask(() -> client.sendCodeForProcessingAndGetText("x", ApiEndpoints.JUDGE_SUBMIT_URL));
        // On the text path the error starts with the status and also carries the reply body, which
        // names the language_id field.
        assertTrue(text, text.startsWith("text error: HTTP 422") && text.contains("language_id"));
    }
}
