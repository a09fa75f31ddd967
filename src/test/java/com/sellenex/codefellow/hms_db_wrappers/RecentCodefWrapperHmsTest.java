/*
 * Exercises RecentCodefWrapperHms directly, with a callback that records every outcome. Ready and
 * error events go into events in order, and the latest list goes into received. openWrapper clears
 * both, builds a wrapper, and waits for the first event, so a wrapper is used only after its zone
 * has opened or failed. One test writes twice and reads back through a second wrapper that queries
 * on open. The other test hands the wrapper a context whose assets cannot supply its settings and
 * expects an error.
 */
package com.sellenex.codefellow.hms_db_wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.sellenex.codefellow.hms_models.MyRecentCodef;
import com.sellenex.codefellow.models.RecentCodef;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import callbacks.RecentCodefCallback;
import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class RecentCodefWrapperHmsTest {
    private final List<String> events = new ArrayList<>();
    /**
     * This stays null until a list arrives. openWrapper resets it, so each wait sees only a list
     * delivered after that reset.
     */
    private ArrayList<MyRecentCodef> received;

    private final RecentCodefCallback callback = new RecentCodefCallback() {
        @Override
        public void onRecentCodefsListReceived(ArrayList<MyRecentCodef> recentCodefs) {
            received = recentCodefs;
        }

        @Override
        public void onRecentCodefListError(String error) {
            events.add("list error " + error);
        }

        @Override
        public void onRecentCCloudDBReadyToGo(String message) {
            events.add("ready");
        }

        @Override
        public void onRecentCCloudCodefDBError(String error) {
            events.add("error " + error);
        }
    };

    @Before
    public void signOut() {
        AGConnectAuth.getInstance().signOut();
    }

    private RecentCodefWrapperHms openWrapper(Context context, boolean queryOnOpen) {
        events.clear();
        received = null;
        RecentCodefWrapperHms wrapper = new RecentCodefWrapperHms(context, callback, queryOnOpen);
        // Only ready or an error ends the wait; a list goes to received and does not count.
        MainThread.runUntil("the zone to open", () -> !events.isEmpty());
        return wrapper;
    }

    private static RecentCodef codef(String code) {
        RecentCodef codef = new RecentCodef();
        // Every codef gets the id temporary, yet the record read back is expected to carry the
        // user's uid instead.
        codef.setId("temporary");
        codef.setCode(code);
        codef.setJudgeid(71);
        codef.setLanguagename("Python");
        return codef;
    }

    @Test
    public void savesOneRecentCodefPerUserAndQueriesItBack() {
        RecentCodefWrapperHms writer = openWrapper(RuntimeEnvironment.getApplication(), false);
        // The wrapper reports ready with no error, and because queryOnOpen is false, no list is
        // delivered.
        assertEquals("[ready]", events.toString());
        String uid = AGConnectAuth.getInstance().getCurrentUser().getUid();
        // The before-step signed out, so a current user here must come from opening the wrapper.
        assertNotNull("signed in anonymously", uid);

        writer.saveRecentCodef(codef("print('first')"));
        // The first save is seen through the wrapper's subscription, which delivers a snapshot to
        // the list callback.
        MainThread.runUntil("the subscription's snapshot", () -> received != null);

        writer.saveRecentCodef(codef("print('second')"));
        // openWrapper resets received before this second wrapper queries on open.
        openWrapper(RuntimeEnvironment.getApplication(), true);
        MainThread.runUntil("the query", () -> received != null);
        // Two saves leave one record, so the second save replaced the first for the same user.
        assertEquals(1, received.size());
        assertEquals(uid, received.get(0).getId());
        assertEquals("print('second')", received.get(0).getCode().toString());
        // getShadowflag returns a Boolean, and comparing it with Boolean.TRUE makes a null fail as
        // well.
        assertEquals(Boolean.TRUE, received.get(0).getShadowflag());
        writer.closeZone();
    }

    @Test
    public void aZoneThatCannotOpenReportsTheError() {
        // An app context without AGConnect settings gives no gateway to open the zone with.
        Context noSettings = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                // Returning itself keeps the wrapper from reaching the real application context
                // and its settings.
                return this;
            }

            @Override
            public AssetManager getAssets() {
                // System assets hold only framework resources, so no AGConnect settings file can
                // be read from them.
                return Resources.getSystem().getAssets();
            }
        };
        RecentCodefWrapperHms wrapper = openWrapper(noSettings, true);
        // Exactly one event is expected: the failure, with no ready before it.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("error "));
        // with no zone and no subscription, closing has nothing to close
        wrapper.closeZone();
    }
}
