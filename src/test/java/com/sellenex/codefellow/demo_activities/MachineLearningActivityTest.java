/*
 * Checks MachineLearningActivity with no user and with an anonymous user. Typed French text is
 * awaited until the activity's langCode field is set, and with no user no toast appears. With a
 * signed-in user, starting the activity tries to link an email, and a toast reports the outcome.
 */
package com.sellenex.codefellow.demo_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.agconnect.auth.AGConnectAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class MachineLearningActivityTest {
    @Before
    public void signOut() {
        AGConnectAuth.getInstance().signOut();
    }

    @Test
    public void typedTextKeepsItsLanguageCode() {
        MachineLearningActivity activity = Robolectric.buildActivity(MachineLearningActivity.class).setup().get();
        // A full sentence gives detection enough text; the result expected is the two-letter code
        // fr.
        activity.dataInput.setText("Le temps est magnifique aujourd'hui et nous allons faire une longue promenade.");
        MainThread.runUntil("the language code", () -> activity.langCode != null);
        assertEquals("fr", activity.langCode);
        assertNull("no user, no link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startLinksTheEmailOfASignedInUser() {
        AGConnectAuth.getInstance().signInAnonymously();
        // The user must exist before setup(), because the link is attempted when the activity
        // starts.
        MainThread.runUntil("sign-in", () -> AGConnectAuth.getInstance().getCurrentUser() != null);
        Robolectric.buildActivity(MachineLearningActivity.class).setup();
        // Any toast ends the wait; its text is passed to assertTrue, so an unexpected message
        // shows up in the failure.
        MainThread.runUntil("the link's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // The demo's credential carries a placeholder verify code, which the auth service refuses.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Link Email fail:"));
    }
}
