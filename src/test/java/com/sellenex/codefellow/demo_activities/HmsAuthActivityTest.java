/*
 * Tests HmsAuthActivity's email registration and its dialog. Each test starts signed out, with an
 * empty log and a fresh activity. The verification code is parsed from the AGConnectAuth log line
 * that carries the email. A differing code is tried first, so the failure path runs before the
 * success.
 */
package com.sellenex.codefellow.demo_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.sellenex.codefellow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class HmsAuthActivityTest {
    private HmsAuthActivity activity;

    @Before
    public void setUp() {
        AGConnectAuth.getInstance().signOut();
        ShadowLog.clear();
        activity = Robolectric.buildActivity(HmsAuthActivity.class).setup().get();
    }

    private static Stream<String> logOf(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg);
    }

    @Test
    public void theMailedCodeRegistersTheUserAndOthersDoNot() {
        String email = "new.user@mail.example";
        activity.emailEdt.setText(email);
        activity.passwordEdt.setText("secret-1");
        // With no code, this click is expected to do nothing. The later count of exactly one
        // onFailure Register shows it made no failing request.
        activity.registerButt.performClick(); // empty code: nothing is sent

        activity.sendCodeButt.performClick();
        MainThread.runUntil("mailed code", () -> logOf("AGConnectAuth").anyMatch(m -> m.contains(email)));
        // findFirst takes the first AGConnectAuth line, so this relies on the mail line being the
        // first one logged under that tag.
        Matcher mail = Pattern.compile("verify code (\\d{6})").matcher(logOf("AGConnectAuth").findFirst().get());
        assertTrue(mail.find());
        String code = mail.group(1);

        // The wrong code is any six digits other than the mailed ones: 111111 if the mail holds
        // 000000, otherwise 000000.
        activity.codeEdt.setText(code.equals("000000") ? "111111" : "000000");
        activity.registerButt.performClick();
        MainThread.runUntil("wrong code failure", () -> logOf(HmsAuthActivity.TAG).anyMatch(m -> m.contains("message:")));
        assertNull(AGConnectAuth.getInstance().getCurrentUser());

        activity.codeEdt.setText(code);
        activity.registerButt.performClick();
        MainThread.runUntil("registered user", () -> AGConnectAuth.getInstance().getCurrentUser() != null);
        assertEquals(email, AGConnectAuth.getInstance().getCurrentUser().getEmail());
        // Only the wrong code produced a failure.
        assertEquals(1, logOf(HmsAuthActivity.TAG).filter("onFailure Register"::equals).count());
    }

    @Test
    public void eachDialogButtonClosesTheDialog() {
        // Each pass reopens the dialog, since the click in the previous pass closed it.
        for (int button : new int[] {R.id.guest_butt_id, R.id.create_account_id}) {
            activity.openDialogButt.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // performClick returns true only when a click listener is set, so this also checks
            // that the button has one.
            assertTrue(dialog.findViewById(button).performClick());
            assertFalse(dialog.isShowing());
        }
    }
}
