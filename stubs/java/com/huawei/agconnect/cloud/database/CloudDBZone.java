// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: an open zone; zones of one name share a store.
package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import tasks.Task;
import tasks.TaskExecutors;

/**
 * Data lives only in static in-process maps keyed by zone name, so it is lost when the process
 * ends, whereas the real service keeps it in the cloud.
 */
public class CloudDBZone {
    /** Zone name, then object type, then primary key values, to the stored fields. */
    private static final Map<String, Map<Class<?>, Map<List<Object>, Map<String, Object>>>> STORES = new HashMap<>();
    private static final Map<String, List<Runnable>> SUBSCRIBERS = new HashMap<>();

    private final String name;
    private final Set<Class<? extends CloudDBZoneObject>> objectTypes;
    private volatile boolean open = true;

    CloudDBZone(String name, Set<Class<? extends CloudDBZoneObject>> objectTypes) {
        this.name = name;
        this.objectTypes = objectTypes;
        synchronized (STORES) {
            STORES.computeIfAbsent(name, zone -> new HashMap<>());
            SUBSCRIBERS.computeIfAbsent(name, zone -> new CopyOnWriteArrayList<>());
        }
    }

    /** Inserts the object, or replaces the stored one with the same primary key; the task gives the count written. */
    public <T extends CloudDBZoneObject> Task<Integer> executeUpsert(T object) {
        // The task is already complete when returned and subscribers run synchronously on the
        // calling thread, whereas the real client completes the upsert asynchronously after the
        // cloud write.
        Task<Integer> task = new Task<>();
        try {
            checkUsable(object.getClass());
            Map<String, Object> fields = CloudDBZoneObject.fields(object);
            List<Object> key = new ArrayList<>();
            for (String primaryKey : ObjectSchemaUtils.getPrimaryKeys(object.getClass())) {
                key.add(fields.get(primaryKey));
            }
            synchronized (STORES) {
                STORES.get(name).computeIfAbsent(object.getClass(), type -> new LinkedHashMap<>()).put(key, fields);
            }
            task.setResult(1);
            for (Runnable subscriber : SUBSCRIBERS.get(name)) {
                subscriber.run();
            }
        } catch (AGConnectCloudDBException e) {
            task.setException(e);
        }
        return task;
    }

    public <T extends CloudDBZoneObject> Task<CloudDBZoneSnapshot<T>> executeQuery(CloudDBZoneQuery<T> query,
            CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        Task<CloudDBZoneSnapshot<T>> task = new Task<>();
        try {
            checkUsable(query.getObjectType());
            // The policy is ignored: the in-memory store is read, where the real client asks the
            // cloud.
            task.setResult(new CloudDBZoneSnapshot<>(select(query)));
        } catch (AGConnectCloudDBException e) {
            task.setException(e);
        }
        return task;
    }

    /** After each change in the zone, the listener gets a fresh snapshot of the query on the main thread. */
    public <T extends CloudDBZoneObject> ListenerHandler subscribeSnapshot(CloudDBZoneQuery<T> query,
            CloudDBZoneQuery.CloudDBZoneQueryPolicy policy, OnSnapshotListener<T> listener) throws AGConnectCloudDBException {
        checkUsable(query.getObjectType());
        Runnable subscriber = () -> {
            CloudDBZoneSnapshot<T> snapshot = new CloudDBZoneSnapshot<>(select(query));
            TaskExecutors.uiThread().execute(() -> listener.onSnapshot(snapshot, null));
        };
        List<Runnable> subscribers = SUBSCRIBERS.get(name);
        subscribers.add(subscriber);
        return new ListenerHandler(() -> subscribers.remove(subscriber));
    }

    void close() {
        open = false;
    }

    private <T extends CloudDBZoneObject> List<T> select(CloudDBZoneQuery<T> query) {
        List<T> result = new ArrayList<>();
        synchronized (STORES) {
            Map<List<Object>, Map<String, Object>> rows = STORES.get(name).get(query.getObjectType());
            if (rows != null) {
                for (Map<String, Object> fields : rows.values()) {
                    if (query.matches(fields)) {
                        result.add(CloudDBZoneObject.fromFields(query.getObjectType(), fields));
                    }
                }
            }
        }
        return result;
    }

    private void checkUsable(Class<?> objectType) throws AGConnectCloudDBException {
        if (!open) {
            throw new AGConnectCloudDBException("The zone " + name + " is closed.", 2);
        }
        if (!objectTypes.contains(objectType)) {
            throw new AGConnectCloudDBException(objectType.getSimpleName() + " is not a registered object type.", 3);
        }
    }
}
