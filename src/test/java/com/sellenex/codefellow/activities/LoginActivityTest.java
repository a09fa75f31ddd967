/*
 * Checks LoginActivity's input checks and both of its sign-in outcomes. CloudDbActivity serves as
 * the writer: once its zone logs that it is open, setting tempCodeEdt's text upserts the signed-in
 * user's code. After a login, LoginActivity starts HomeActivity with that record as a parcelable
 * extra, or with no extras when the user has none. The waits poll the status view, the
 * started-activity queue, or exact log messages.
 */
package com.sellenex.codefellow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amrdeveloper.codeview.CodeView;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.sellenex.codefellow.R;
import com.sellenex.codefellow.demo_activities.CloudDbActivity;
import com.sellenex.codefellow.models.RecentCodef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import constants.ApiEndpoints;
import testsupport.Accounts;
import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    private void logIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.login_email_edt_id)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password_edt)).setText(password);
        // The login button is a LinearLayout, clicked directly.
        activity.findViewById(R.id.login_Linear_id).performClick();
    }

    @Test
    public void eachCheckShowsItsMessageAndAFailureShowsTheServiceMessage() {
        AGConnectAuth.getInstance().signOut();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case fails one check in turn: blank email, blank password, then " short ", which is
        // seven characters even with its spaces and so is below the minimum of 8.
        String[][] cases = {{"", "password1", "an email is required"}, {"ada@mail.example", "", "a password is required"},
                {"ada@mail.example", " short ", "password must have at least 8 chars"}};
        for (String[] c : cases) {
            logIn(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the failed checks starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        logIn("nobody@mail.example", "password1");
        TextView status = activity.findViewById(R.id.status_text_id);
        // The status text stays empty until the service answers, so its length is the wait
        // condition.
        MainThread.runUntil("the failure", () -> status.length() > 0);
        assertEquals("no user has this email", status.getText().toString());
    }

    @Test
    public void aRegisteredUserOpensTheEditorWithTheirSavedCode() {
        Accounts.register("grace@mail.example", "password1");
        CloudDbActivity cloudDemo = Robolectric.buildActivity(CloudDbActivity.class).setup().get();
        MainThread.runUntil("the zone", () -> ShadowLog.getLogsForTag("RecentCodefWrapperHms").stream()
                .anyMatch(item -> item.msg.equals("open cloudDBZone success")));
        cloudDemo.tempCodeEdt.setText("int main() { return 0; }");
        MainThread.runUntil("the save", () -> ShadowLog.getLogsForTag("RecentCodefWrapperHms").stream()
                .anyMatch(item -> item.msg.equals("Upsert 1 records")));
        // Signing out after the save means the login below is what signs the user in again.
        AGConnectAuth.getInstance().signOut();

        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn("grace@mail.example", "password1");
        // peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
        MainThread.runUntil("the editor", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent toHome = shadowOf(activity).getNextStartedActivity();
        RecentCodef received = toHome.getParcelableExtra(ApiEndpoints.RECENT_CODEF_INTENT_KEY);
        assertEquals("int main() { return 0; }", received.getCode());

        // Starting HomeActivity with the very intent LoginActivity built shows the extra survives
        // the hand-over into the editor.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        assertEquals("int main() { return 0; }", ((CodeView) home.findViewById(R.id.codeView)).getText().toString());
    }

    @Test
    public void aUserWithoutSavedCodeOpensTheEditorOnceAndALaterSaveOpensNothing() {
        Accounts.register("hopper@mail.example", "password1");
        AGConnectAuth.getInstance().signOut();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn("hopper@mail.example", "password1");
        MainThread.runUntil("the editor", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // A user with no saved code gets an editor started with no extras at all, not an empty
        // record.
        assertNull(shadowOf(activity).getNextStartedActivity().getExtras());

        CloudDbActivity cloudDemo = Robolectric.buildActivity(CloudDbActivity.class).setup().get();
        MainThread.runUntil("the zone", () -> ShadowLog.getLogsForTag("RecentCodefWrapperHms").stream()
                .filter(item -> item.msg.equals("open cloudDBZone success")).count() == 2);
        cloudDemo.tempCodeEdt.setText("print(1)");
        MainThread.runUntil("the snapshot", () -> ShadowLog.getLogsForTag("CloudDbActivity").stream()
                .anyMatch(item -> item.msg.equals("code : print(1)")));
        // The save is awaited through CloudDbActivity's snapshot log, and LoginActivity must start
        // nothing more after it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
