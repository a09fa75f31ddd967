/*
 * Wraps a Huawei Cloud DB zone that stores recent codef entries and reports everything through a
 * RecentCodefCallback. The constructor checks HMS availability, then either opens the zone
 * directly or signs in anonymously first and opens it once sign-in succeeds. When the zone opens,
 * its handle is stored, an optional one-time query runs, the callback is told the zone is ready,
 * and a snapshot subscription starts pushing the full matching list on each change.
 * saveRecentCodef turns a plain RecentCodef into the Cloud DB object and upserts it, and closeZone
 * removes the subscription and closes the zone. Saving, querying and subscribing only log while
 * the zone handle is still null, because opening finishes asynchronously.
 */
package com.sellenex.codefellow.hms_db_wrappers;

import static utils.Logger.printd;

import android.content.Context;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.agconnect.cloud.database.AGConnectCloudDB;
import com.huawei.agconnect.cloud.database.CloudDBZone;
import com.huawei.agconnect.cloud.database.CloudDBZoneConfig;
import com.huawei.agconnect.cloud.database.CloudDBZoneObjectList;
import com.huawei.agconnect.cloud.database.CloudDBZoneQuery;
import com.huawei.agconnect.cloud.database.CloudDBZoneSnapshot;
import com.huawei.agconnect.cloud.database.ListenerHandler;
import com.huawei.agconnect.cloud.database.OnSnapshotListener;
import com.huawei.agconnect.cloud.database.Text;
import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.sellenex.codefellow.hms_models.CloudDBObjectTypes;
import com.sellenex.codefellow.hms_models.MyRecentCodef;
import com.sellenex.codefellow.models.RecentCodef;

import java.util.ArrayList;

import constants.ApiEndpoints;

import callbacks.RecentCodefCallback;

import tasks.OnFailureCallback;

import tasks.OnSuccessCallback;

public class RecentCodefWrapperHms {

    private static String TAG = "RecentCodefWrapperHms";

    /**
     * Stored only when HMS is available; query results, readiness and errors all go through it.
     */
    private RecentCodefCallback callback;
    /**
     * Decided once in the constructor; upserts return early when it is false.
     */
    private boolean hmsAvailable = false;
    /**
     * Stays null when HMS is unavailable, since initialization is skipped.
     */
    private AGConnectCloudDB cloudDB;
    /**
     * Assigned only in the open-success handler, so it is null until the asynchronous open
     * completes; the query, subscribe and upsert paths check it before use.
     */
    private CloudDBZone cloudDBZone;
    private String userId;
    /**
     * Kept so closeZone can remove the subscription; null if subscribing never succeeded.
     */
    private ListenerHandler listenerHandler;
    private Context context;

    // whether the recent codefs have to be queried once the zone is opened
    // set in the constructor
    private boolean queryOnOpen = false;

    /**
     * Without HMS nothing else is set up, so the callback is never stored and never called. With
     * HMS, an already signed-in user goes straight to opening the zone; otherwise anonymous
     * sign-in runs first and opens the zone on success.
     */
    public RecentCodefWrapperHms(Context context, RecentCodefCallback callback, boolean queryOnOpen) {

        this.context = context;

        hmsAvailable = isHmsAvailable(context);

        this.queryOnOpen = queryOnOpen;

        // check if HMS is available
        if (hmsAvailable) {

            // initialize has to run before getInstance so that a Cloud DB instance exists to
            // fetch.
            AGConnectCloudDB.initialize(context);

            cloudDB = AGConnectCloudDB.getInstance();

            this.callback = callback;

            if (AGConnectAuth.getInstance().getCurrentUser() != null) {

                openCloudDBZone();

            } else {

                signIn();
            }

        } else {

            printd(TAG, "hms is not avalaible QuestionCloudDBZoneWrapper()");

        }
    }

    /**
     * Copies each field into a new MyRecentCodef, wrapping the code string in Cloud DB's Text
     * type. shadowflag keeps its default of true, which is the value the snapshot subscription
     * filters on. The id copied here is replaced by the user's uid inside upsertRecentCodef.
     */
    public void saveRecentCodef(RecentCodef recentCodef) {

        MyRecentCodef myRecentCodef = new MyRecentCodef();

        Text codeText = new Text(recentCodef.getCode());

        myRecentCodef.setId(recentCodef.getId());
        myRecentCodef.setCode(codeText);
        myRecentCodef.setJudgeid(recentCodef.getJudgeid());
        myRecentCodef.setLanguagename(recentCodef.getLanguagename());
        myRecentCodef.setDropdownposition(recentCodef.getDropdownposition());
        myRecentCodef.setFilename(recentCodef.getFilename());
        myRecentCodef.setFilepath(recentCodef.getFilepath());
        myRecentCodef.setTimestamp(recentCodef.getTimestamp());
        upsertRecentCodef(myRecentCodef);
    }

    /**
     * Subscribes to every object whose shadowflag is true, read from the cloud only, so each
     * change hands the whole matching list to snapshotListener. It is called from the open-success
     * handler after the zone handle has been stored.
     */
    public void subscribeToChanges() {

        // check if cloudDBZone is opened
        if (cloudDBZone != null) {

            // query
            CloudDBZoneQuery query = CloudDBZoneQuery.where(MyRecentCodef.class)
                    .equalTo(MyRecentCodefFields.shadowflagField, true);

            try {

                // subscribe
                listenerHandler = cloudDBZone.subscribeSnapshot(query,
                        CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY,
                        snapshotListener);

            } catch (AGConnectCloudDBException e) {

                printd(TAG, "subscribeSnapshot: " + e.getMessage());
            }

        } else {

            printd(TAG, "CloudDBZone is null, try re-open it");
        }
    }

    /**
     * On an error the snapshot is dropped and the callback hears nothing. Otherwise the objects
     * are copied into a list that is passed on even when empty; an exception partway through keeps
     * the items read so far, and the snapshot is released in the finally block before the callback
     * runs.
     */
    private OnSnapshotListener<MyRecentCodef> snapshotListener = new OnSnapshotListener<MyRecentCodef>() {
        @Override
        public void onSnapshot(CloudDBZoneSnapshot<MyRecentCodef> snapshot, AGConnectCloudDBException e) {

            if (e != null) {

                printd(TAG, "onSnapshot: " + e.getMessage());

                return;
            }

            CloudDBZoneObjectList<MyRecentCodef> recentCodefList = snapshot.getSnapshotObjects();
            ArrayList<MyRecentCodef> recentCodeList = new ArrayList<>();

            try {

                if (recentCodefList != null) {

                    try {

                        while (recentCodefList.hasNext()) {

                            MyRecentCodef myRecentCodef = recentCodefList.next();

                            recentCodeList.add(myRecentCodef);
                        }

                    } catch (AGConnectCloudDBException snapshotException) {

                        printd(TAG, "onSnapshot:(getObject) " + snapshotException.getMessage());
                    }
                }

            } finally {

                snapshot.release();
            }

            callback.onRecentCodefsListReceived(recentCodeList);
        }
    };

    // check if huawei mobile services are available
    public boolean isHmsAvailable(Context context) {

        boolean state = false;

        if (context != null) {

            HuaweiApiAvailability ha = HuaweiApiAvailability.getInstance();

            if (ha.isHuaweiMobileServicesAvailable(context) == ConnectionResult.SUCCESS) {

                state = true;
            }
        }

        printd(TAG, "isHmsAvailable: " + state);

        return state;
    }

    // remove the snapshot listener and close the zone
    public void closeZone() {

        // Either may still be unset: without HMS, before the zone opens, or after a failed
        // subscription. The listener is removed before the zone is closed.
        try {

            if (listenerHandler != null) {

                listenerHandler.remove();
            }

            if (cloudDBZone != null) {

                // cloudDB is set whenever a zone exists, because a zone can only be opened through
                // it.
                cloudDB.closeCloudDBZone(cloudDBZone);
            }

        } catch (AGConnectCloudDBException e) {

            printd(TAG, "closeCloudDBZone: " + e.getMessage());
        }
    }

    // open cloudDB
    private void openCloudDBZone() {

        // Builds an AGConnect instance with the China route policy before any zone work starts.
        AGConnectInstance.buildInstance(new AGConnectOptionsBuilder().setRoutePolicy(AGCRoutePolicy.CHINA).build(context));

        // The zone uses cloud sync with a local cache and public access, with persistence enabled
        // for that cache.
        CloudDBZoneConfig mConfig = new CloudDBZoneConfig(ApiEndpoints.RECENT_FELLOW_DB_ZONE,
                CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_CLOUD_CACHE, CloudDBZoneConfig.CloudDBZoneAccessProperty.CLOUDDBZONE_PUBLIC);

        mConfig.setPersistenceEnabled(true);

        try {

            // Object types must be registered before the zone opens; a failure here is only logged
            // and opening still goes ahead.
            cloudDB.createObjectType(CloudDBObjectTypes.getObjectTypeInfo());

        } catch (AGConnectCloudDBException e) {

            e.printStackTrace();

            printd(TAG, "mCloudDB error : " + e.getMessage());
        }

        // The true argument allows the zone to be created if it does not exist yet. Opening is
        // asynchronous, so the outcome arrives through the listeners below.
        cloudDB.openCloudDBZone2(mConfig, true).addOnSuccessListener(new OnSuccessCallback<CloudDBZone>() {
            @Override
            public void onSuccess(CloudDBZone cloudDBZone) {

                printd(TAG, "open cloudDBZone success");

                // Stored first because queryRecentCodefs and subscribeToChanges both return early
                // while the zone is null.
                RecentCodefWrapperHms.this.cloudDBZone = cloudDBZone;

                // queryRecentCodefs clears queryOnOpen, so the flag triggers a single query.
                if (queryOnOpen) {

                    queryRecentCodefs();
                }

                // call back here
                callback.onRecentCCloudDBReadyToGo("RCCloudDbReadToGo");

                subscribeToChanges();

            }
        }).addOnFailureListener(new OnFailureCallback() {
            @Override
            public void onFailure(Exception e) {

                // The zone stays null, so later saves, queries and subscriptions only log.
                callback.onRecentCCloudCodefDBError(e.getMessage());

                printd(TAG, "open cloudDBZone failed for " + e.getMessage());

            }
        });
    }

    // sign in
    private void signIn() {

        // Anonymous sign-in provides the uid that upserts use as the object id; the zone opens
        // only after it succeeds.
        AGConnectAuth.getInstance().signInAnonymously().addOnSuccessListener(new OnSuccessCallback<SignInResult>() {
            @Override
            public void onSuccess(SignInResult signInResult) {

                AGConnectUser user = signInResult.getUser();

                userId = user.getUid();

                printd(TAG, "in user :: " + user);
                printd(TAG, "in (uid) :: " + user.getUid());
                printd(TAG, "in (diplayName) :: " + user.getDisplayName());

                openCloudDBZone();

            }
        }).addOnFailureListener(new OnFailureCallback() {
            @Override
            public void onFailure(Exception e) {

                // The zone is never opened; the callback is told as for a zone that fails to open.
                callback.onRecentCCloudCodefDBError(e.getMessage());

                printd(TAG, "onFail() : " + e.getMessage());
            }
        });

    }

    /**
     * Drains the cursor into a list, releases the snapshot in finally, then hands the list,
     * possibly partial or empty, to the callback.
     */
    private void processQueryResult(CloudDBZoneSnapshot<MyRecentCodef> snapshot) {

        CloudDBZoneObjectList<MyRecentCodef> recentCodefCursor = snapshot.getSnapshotObjects();

        ArrayList<MyRecentCodef> recentCodefs = new ArrayList<>();

        try {
            while (recentCodefCursor.hasNext()) {

                MyRecentCodef myRecentCodef = recentCodefCursor.next();

                recentCodefs.add(myRecentCodef);
            }
        } catch (AGConnectCloudDBException e) {

            printd(TAG, "processQueryResult: " + e.getMessage());
        } finally {

            snapshot.release();
        }

        printd(TAG, "data received here Jordan Sample");

        callback.onRecentCodefsListReceived(recentCodefs);
    }

    // queryRecentCodefs using query builder
    public void queryRecentCodefs() {

        // check if cloudDBZone is opened
        if (cloudDBZone != null) {

            // The query is scoped to this user's uid through MyRecentCodefQueryBuilder.
            AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

            if (user.getUid() == null) {

                printd(TAG, "user is null queryHmsRecentCodefsUsingId()");

                return;
            }

            // Clearing the flag marks the open-time query as done.
            if (queryOnOpen) {

                queryOnOpen = false;
            }

            MyRecentCodefQueryBuilder queryBuilder = new MyRecentCodefQueryBuilder();

            queryBuilder.userId = user.getUid();

            CloudDBZoneQuery query = queryBuilder.build();

            // Reads from the cloud only, not from the local cache.
            cloudDBZone.executeQuery(query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY)
                    .addOnSuccessListener(new OnSuccessCallback<CloudDBZoneSnapshot<MyRecentCodef>>() {
                @Override
                public void onSuccess(CloudDBZoneSnapshot<MyRecentCodef> snapshot) {

                    processQueryResult(snapshot);
                }

            }).addOnFailureListener(new OnFailureCallback() {

                // The callback gets the failure in place of a list.
                public void onFailure(Exception e) {
                    printd(TAG, "Query failed Alex");
                    callback.onRecentCodefListError(e.getMessage());
                }
            });

        } else {

            printd(TAG, "CloudDBZone is null, try re-open it");
        }
    }

    // upsert recent codefs
    private void upsertRecentCodef(MyRecentCodef myRecentCodef) {

        // check if hms is avalaible
        if (!hmsAvailable) {

            printd(TAG, "hms is not avalaible upsertMyRecentCodef()");
            return;
        }

        // check if cloudDBZone is opened
        if (cloudDBZone != null) {

            // Upserts need a signed-in user, because the uid becomes the object's key.
            AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();

            if (user == null) {

                printd(TAG, "user is null upsertMyRecentCodefHms");

                return;
            }

            printd(TAG, "upsert init ici");

            // Overwrites whatever id the entry carried with the user's uid. Since id is the
            // primary key, each user has a single row and every save replaces the previous one;
            // for example, two saves by one user leave one object holding the second save's
            // fields.
            myRecentCodef.setId(user.getUid());

            // Success and failure are only logged, and the callback is not notified from here.
            cloudDBZone.executeUpsert(myRecentCodef).addOnSuccessListener(new OnSuccessCallback<Integer>() {
                @Override
                public void onSuccess(Integer cloudDBZoneResult) {

                    printd(TAG, "Upsert " + cloudDBZoneResult + " records");
                }
            }).addOnFailureListener(new OnFailureCallback() {
                @Override
                public void onFailure(Exception e) {

                    printd(TAG, "upsertTask() failed : " + e.getMessage());
                }
            });

        } else {

            printd(TAG, "CloudDBZone is null, try re-open it");

        }
    }

}
