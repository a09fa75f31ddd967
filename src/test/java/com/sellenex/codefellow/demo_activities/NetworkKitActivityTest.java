/*
 * Checks that NetworkKitActivity's button click leaves work on the main looper. After the click
 * the paused looper is not idle, and idle() runs that work until none is left.
 */
package com.sellenex.codefellow.demo_activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkKitActivityTest {
    @Test
    public void buttonClickPostsToTheMainHandler() {
        NetworkKitActivity activity = Robolectric.buildActivity(NetworkKitActivity.class).setup().get();
        // The activity's handler must already exist after setup for the click to post to it.
        assertNotNull(NetworkKitActivity.getHandler(activity));
        assertTrue(activity.sendRequestButton.performClick());
        // Robolectric's paused main looper holds posted messages until idle() runs them, so a
        // looper that is not idle shows the click posted something.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
