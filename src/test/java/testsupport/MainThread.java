/*
 * Polls a condition every 10 ms for up to 20 seconds, idling Robolectric's paused main looper
 * between polls so posted callbacks run. The test fails on timeout or interrupt.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds, while background threads do their work. */
public final class MainThread {
    private MainThread() {
    }

    public static void runUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
        // One more idle after the condition holds runs any work posted along with the result
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
