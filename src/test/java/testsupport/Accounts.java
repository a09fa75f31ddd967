/*
 * Test helpers that sign up an email account through AGConnectAuth. They read the verify code from
 * Robolectric's captured log and wait on the main looper for each asynchronous step to take
 * effect.
 */
package testsupport;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.EmailUser;
import com.huawei.agconnect.auth.VerifyCodeSettings;

import org.robolectric.shadows.ShadowLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the verify codes the auth stand-in mails (logs), and registers email accounts with them. */
public final class Accounts {
    private Accounts() {
    }

    public static String codeMailedTo(String email) {
        // Pattern.quote makes the dots in the email literal; group 1 is the six digits after
        // "verify code".
        Pattern mail = Pattern.compile("mail to " + Pattern.quote(email) + " .*verify code (\\d{6})");
        String code = null;
        // Every log line under the tag is scanned and the last match kept, so a newer request's
        // code replaces an older one.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AGConnectAuth")) {
            Matcher matcher = mail.matcher(item.msg);
            if (matcher.find()) {
                code = matcher.group(1);
            }
        }
        return code;
    }

    /** Registers the account, which leaves it signed in. */
    public static void register(String email, String password) {
        AGConnectAuth auth = AGConnectAuth.getInstance();
        // The returned tasks aren't awaited; waiting for their visible effects keeps the request,
        // the account creation and the sign-in in order.
        auth.requestVerifyCode(email, VerifyCodeSettings.newBuilder().action(1001).sendInterval(120).build());
        MainThread.runUntil("the mail", () -> codeMailedTo(email) != null);
        auth.createUser(new EmailUser.Builder().setEmail(email).setPassword(password).setVerifyCode(codeMailedTo(email)).build());
        MainThread.runUntil("the new user", () -> auth.getCurrentUser() != null && email.equals(auth.getCurrentUser().getEmail()));
    }
}
