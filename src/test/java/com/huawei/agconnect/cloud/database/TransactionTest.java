/*
 * Exercises Transaction over a cloud database zone opened for each test. codef() builds
 * MyRecentCodef rows, and openZone() initializes the database, registers the object types and
 * opens a named zone, waiting on the main thread for it. The first test covers how writes are
 * queued and sized, and that no read may follow a write. The second reads stored rows and checks
 * their ordering and sizes for verification.
 */
package com.huawei.agconnect.cloud.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sellenex.codefellow.hms_models.CloudDBObjectTypes;
import com.sellenex.codefellow.hms_models.MyRecentCodef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class TransactionTest {
    private static MyRecentCodef codef(String id, String code) {
        MyRecentCodef codef = new MyRecentCodef();
        codef.setId(id);
        codef.setCode(new Text(code));
        // The judge id is the same for every row, so rows differ only in id and code; its 4 bytes
        // count in each size below.
        codef.setJudgeid(71);
        return codef;
    }

    private static CloudDBZone openZone() throws Exception {
        AGConnectCloudDB.initialize(RuntimeEnvironment.getApplication());
        AGConnectCloudDB.getInstance().createObjectType(CloudDBObjectTypes.getObjectTypeInfo());
        tasks.Task<CloudDBZone> task = AGConnectCloudDB.getInstance().openCloudDBZone2(
                new CloudDBZoneConfig("TransactionTestZone", CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_CLOUD_CACHE,
                        CloudDBZoneConfig.CloudDBZoneAccessProperty.CLOUDDBZONE_PUBLIC), true);
        // openCloudDBZone2 returns a task, so the main thread is pumped until it completes before
        // its result is taken.
        MainThread.runUntil("the zone", task::isComplete);
        return task.getResult();
    }

    @Test
    public void writesCountSizesAndMustComeAfterReads() throws Exception {
        Transaction transaction = new Transaction(openZone());
        assertTrue(transaction.isTransactionEmpty());
        // An empty upsert queues nothing, so the transaction stays empty.
        transaction.executeUpsert(Collections.emptyList());
        assertTrue(transaction.isTransactionEmpty());

        // id (2 bytes) + code (3) + judgeid (4) + the shadowflag default (1)
        transaction.executeUpsert(Arrays.asList(codef("u1", "abc"), codef("u2", "abc")))
                .executeDelete(Collections.singletonList(codef("u3", "abc")));
        // Three rows at 2 + 3 + 4 + 1 = 10 bytes each give 30; the deleted row counts as much as
        // the two upserted ones.
        assertEquals(30, transaction.getTransactionObjectsSize());
        // The upsert call and the delete call make one entry each, so both upserted rows share the
        // first entry, whose key is its operation type.
        assertEquals(2, transaction.transactionList.size());
        assertEquals(Transaction.OperationType.UPSERT.getValue(), (int) transaction.transactionList.get(0).getKey());
        assertFalse(transaction.isTransactionEmpty());
        // Once a write is queued, a query throws IllegalStateException.
        try {
            transaction.executeQuery(CloudDBZoneQuery.where(MyRecentCodef.class));
            fail("a read after a write");
        } catch (IllegalStateException expected) {
        }
        // release drops the queued writes and brings the size back to 0.
        transaction.release();
        assertTrue(transaction.isTransactionEmpty());
        assertEquals(0, transaction.getTransactionObjectsSize());
    }

    @Test
    public void readObjectsAreSortedByPrimaryKeyForVerification() throws Exception {
        CloudDBZone zone = openZone();
        // Stored in the order c, a, b, so the sort below has to reorder them.
        for (String id : new String[] {"c", "a", "b"}) {
            zone.executeUpsert(codef(id, id + id));
        }
        Transaction transaction = new Transaction(zone);
        List<MyRecentCodef> read = transaction.executeQuery(CloudDBZoneQuery.where(MyRecentCodef.class));
        assertEquals(3, read.size());
        // Sorts the rows this transaction read by primary key, giving a, b, c.
        transaction.sortNeedVerifyObjects();
        List<CloudDBZoneObject> sorted = transaction.getNeedVerifyObjects();
        assertEquals("a", ((MyRecentCodef) sorted.get(0)).getId());
        assertEquals("c", ((MyRecentCodef) sorted.get(2)).getId());
        // Each row read counts 1 + 2 + 4 + 1 = 8 bytes (one-character id, two-character code,
        // judge id, shadow flag), so three rows give 24.
        assertEquals(3 * (1 + 2 + 4 + 1), transaction.getNeedVerifyObjectsSize());
        // Both rows have judge id 71, so comparing on that field alone gives 0.
        assertTrue(transaction.compareCloudDBZoneObject(Collections.singletonList("judgeid"), sorted.get(0), sorted.get(1)) == 0);
    }
}
