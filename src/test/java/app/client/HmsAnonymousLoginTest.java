/*
 * Checks that HmsAnonymousLogin signs in anonymously and passes the new user's uid to its success
 * callback. Whichever callback fires is recorded in an AtomicReference; the main thread is pumped
 * until it is set, and the value is compared with AGConnectAuth's current user.
 */
package app.client;

import static org.junit.Assert.assertEquals;

import com.huawei.agconnect.auth.AGConnectAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import callbacks.AnonymousLoginCallback;
import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class HmsAnonymousLoginTest {
    @Test
    public void anonymousLoginHandsTheNewUsersUidToTheCallback() {
        // Signing out first means the login creates a new user, so the uid compared below belongs
        // to this login.
        AGConnectAuth.getInstance().signOut();
        AtomicReference<String> uid = new AtomicReference<>();
        new HmsAnonymousLogin(RuntimeEnvironment.getApplication(), "test", new AnonymousLoginCallback() {
            @Override
            public void onAnonymousLoginSuccess(String message) {
                uid.set(message);
            }

            @Override
            public void onAnonymousLoginError(String error) {
                // The error is stored with a prefix, so the wait still ends and the equality check
                // fails with the message visible.
                uid.set("error " + error);
            }
        }).perfomAnonymousLogin();
        MainThread.runUntil("anonymous login callback", () -> uid.get() != null);
        assertEquals(AGConnectAuth.getInstance().getCurrentUser().getUid(), uid.get());
    }
}
