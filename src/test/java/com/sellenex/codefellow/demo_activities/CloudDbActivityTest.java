/*
 * Checks that CloudDbActivity stores its text field's code in Cloud DB by reading the code back
 * outside the activity. storedCode opens the same zone directly with AGConnectCloudDB, builds a
 * MyRecentCodefQueryBuilder for the current user's uid, and queries the cloud only. The test signs
 * out and never signs in itself, so storedCode's getCurrentUser() depends on the activity having
 * signed a user in.
 */
package com.sellenex.codefellow.demo_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.cloud.database.AGConnectCloudDB;
import com.huawei.agconnect.cloud.database.CloudDBZone;
import com.huawei.agconnect.cloud.database.CloudDBZoneConfig;
import com.huawei.agconnect.cloud.database.CloudDBZoneQuery;
import com.huawei.agconnect.cloud.database.CloudDBZoneSnapshot;
import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;
import com.sellenex.codefellow.hms_db_wrappers.MyRecentCodefQueryBuilder;
import com.sellenex.codefellow.hms_models.MyRecentCodef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import constants.ApiEndpoints;
import tasks.Task;
import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class CloudDbActivityTest {
    private static String storedCode() throws AGConnectCloudDBException {
        Task<CloudDBZone> open = AGConnectCloudDB.getInstance().openCloudDBZone2(new CloudDBZoneConfig(ApiEndpoints.RECENT_FELLOW_DB_ZONE,
                CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_CLOUD_CACHE,
                CloudDBZoneConfig.CloudDBZoneAccessProperty.CLOUDDBZONE_PUBLIC), true);
        // The zone task is polled with isComplete, and getResult() is read only after it
        // completes.
        MainThread.runUntil("the zone", open::isComplete);
        MyRecentCodefQueryBuilder builder = new MyRecentCodefQueryBuilder();
        builder.userId = AGConnectAuth.getInstance().getCurrentUser().getUid();
        CloudDBZoneSnapshot<MyRecentCodef> snapshot = open.getResult()
                .executeQuery(builder.build(), CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY).getResult();
        // next() takes the first object and assumes there is one; an empty snapshot fails the test
        // here.
        return snapshot.getSnapshotObjects().next().getCode().toString();
    }

    @Test
    public void typingAndSubmitStoreTheCode() throws Exception {
        AGConnectAuth.getInstance().signOut();
        CloudDbActivity activity = Robolectric.buildActivity(CloudDbActivity.class).setup().get();
        MainThread.runUntil("the zone to open", () -> ShadowLog.getLogsForTag("RecentCodefWrapperHms").stream()
                .anyMatch(log -> log.msg.equals("open cloudDBZone success")));

        // Typing alone triggers a save, before any submit.
        activity.tempCodeEdt.setText("print('typed')");
        MainThread.runUntil("the save", () -> true);
        assertEquals("print('typed')", storedCode());

        activity.tempCodeEdt.setText("print('submitted')");
        activity.submitButt.performClick();
        MainThread.runUntil("the save", () -> true);
        // Submit clears the field, yet the stored code is still the submitted text, so clearing
        // does not save an empty code over it.
        assertTrue(activity.tempCodeEdt.getText().toString().isEmpty());
        assertEquals("print('submitted')", storedCode());
    }
}
