/*
 * Walks RegisterActivity from mailing a verification code to registering. The status view shows
 * the sent message, and registering without a code is refused with a toast. With the code that
 * Accounts.codeMailedTo reports, the activity starts HomeActivity and the new user becomes
 * current.
 */
package com.sellenex.codefellow.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.sellenex.codefellow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Test
    public void sendsTheCodeAndRegisters() {
        AGConnectAuth.getInstance().signOut();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_edt_id)).setText("linus@mail.example");
        // Sending needs only the email. The wait is on the status text, which stays empty until
        // the service answers.
        activity.findViewById(R.id.send_code_butt_id).performClick();
        TextView status = activity.findViewById(R.id.status_text_id);
        MainThread.runUntil("the mail", () -> status.length() > 0);
        assertEquals(activity.getString(R.string.email_sent_message), status.getText().toString());

        ((EditText) activity.findViewById(R.id.password_edt)).setText("password1");
        // The password is filled in before the first register click, so the toast is about the
        // missing code alone.
        activity.findViewById(R.id.register_relative_id).performClick();
        assertEquals("a verification code is required", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.code_edt_id)).setText(Accounts.codeMailedTo("linus@mail.example"));
        activity.findViewById(R.id.register_relative_id).performClick();
        MainThread.runUntil("the editor", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("linus@mail.example", AGConnectAuth.getInstance().getCurrentUser().getEmail());
    }
}
