package com.huawei.agconnect.cloud.database;

import android.util.Log;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import tasks.Task;
import tasks.TaskUtils;

/**
 * The transaction for AGConnectCloudDB operation.
 */
public class Transaction {
    private static final String TAG = "Transaction";
    /**
     * Capacity of new transactionList
     */
    private static final int INITIAL_CAPACITY = 2;

    /**
     * Each entry pairs an operation code with the native data map handles of one batch; release()
     * frees these handles.
     */
    public List<AbstractMap.SimpleEntry<Integer, long[]>> transactionList = new ArrayList<>(INITIAL_CAPACITY);

    /**
     * Running total of object sizes over all added batches, reset only by release().
     */
    private long mTransactionObjectsSize = 0L;

    private List<CloudDBZoneObject> needVerifyObjects = new ArrayList<>();

    // key: object type name,  value: list of cloudDBZoneObject which need to verify overwritten.
    private Map<String, List<CloudDBZoneObject>> needVerifyObjectsMap = new TreeMap<>();

    /**
     * The CloudDBZone
     */
    private final CloudDBZone mCloudDBZone;

    /**
     * Constructor.
     *
     * @param cloudDBZone CloudDBZone
     */
    public Transaction(CloudDBZone cloudDBZone) {
        this.mCloudDBZone = cloudDBZone;
    }

    /**
     * An empty list adds nothing, so every stored batch has at least one handle. Mixed object
     * types in one batch are rejected.
     */
    private Transaction executeTransactionInternal(OperationType type,
        List<? extends CloudDBZoneObject> objects) {
        ValidationUtils.checkNotNull(objects, "The object list must not be null.");

        int objectListSize = objects.size();
        if (objectListSize <= 0) {
            return this;
        }

        if (!ObjectListUtils.isSingleObjectType(objects)) {
            throw new IllegalArgumentException("Only one object type is supported for batch operations.");
        }

        long[] dataMaps = new long[objectListSize];
        for (int i = 0; i < objectListSize; i++) {
            CloudDBZoneObject object = objects.get(i);
            long dataMap = object.generateDataMap(object);
            dataMaps[i] = dataMap;
            mTransactionObjectsSize += object.getObjectSize();
        }
        transactionList.add(new AbstractMap.SimpleEntry<>(OperationType.getCode(type), dataMaps));
        return this;
    }

    /**
     * The first list for a type name is stored as is, and later lists are added to it, so the
     * stored list is changed by later queries.
     */
    private void updateNeedVerifyObjectsMap(List<CloudDBZoneObject> objects) {
        if (objects.isEmpty()) {
            return;
        }
        String objectTypeName = objects.get(0).getObjectTypeName();
        if (!needVerifyObjectsMap.containsKey(objectTypeName)) {
            needVerifyObjectsMap.put(objectTypeName, objects);
        } else {
            List<CloudDBZoneObject> tmpList = needVerifyObjectsMap.get(objectTypeName);
            if (tmpList != null) {
                tmpList.addAll(objects);
            }
        }
    }

    /**
     * Compare two cloudDBZoneObjects, compare rule is primaryKeys one by one.
     *
     * @param primaryKeys primaryKey of cloudDB object primaryKeys in the same list.
     * @param firstObject first cloudDB object to be compared.
     * @param secondObject second cloudDB object to be compared.
     * @return positive:firstObject bigger than secondObject; 0:equals; negative:firstObject smaller than secondObject
     */
    public int compareCloudDBZoneObject(final List<String> primaryKeys, CloudDBZoneObject firstObject,
        CloudDBZoneObject secondObject) {
        // Primary keys are compared in order; the first key that differs decides.
        for (String key : primaryKeys) {
            int result = getComparisonResult(firstObject, secondObject, key);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Execute queries of same type in AGConnectCloudDB.
     *
     * @param query Query expression
     * @param <T> Object type
     * @return List of results
     * @throws AGConnectCloudDBException Store server exception
     */
    public <T extends CloudDBZoneObject> List<T> executeQuery(CloudDBZoneQuery<T> query) throws
        AGConnectCloudDBException {
        ValidationUtils.checkNotNull(query, "CloudDBZoneQuery must not be null.");
        // Queries are allowed only before any non-empty write batch has been added.
        if (!transactionList.isEmpty()) {
            throw new IllegalStateException("All transaction read need before all transaction write.");
        }
        Task<CloudDBZoneSnapshot<T>> task =
            mCloudDBZone.executeQuery(query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY);

        try {
            TaskUtils.waitForTask(task);
        } catch (InterruptedException interruptedException) {
            throw new IllegalStateException("Await for query task fail.");
        } catch (ExecutionException execution) {
            Log.w(TAG, "executeQuery: query task failed, execution exception occurred.");
        }

        if (!task.isSuccessful()) {
            Log.e(TAG, "executeQuery: query task is failed.");
            Exception exception = task.getException();
            if (exception == null) {
                throw new IllegalStateException();
            } else if (exception instanceof AGConnectCloudDBException) {
                throw (AGConnectCloudDBException) exception;
            } else if (exception instanceof IllegalArgumentException) {
                throw (IllegalArgumentException) exception;
            } else {
                throw new IllegalStateException(exception);
            }
        }

        CloudDBZoneSnapshot<T> snapshot = task.getResult();
        List<T> resultSet = new ArrayList<>();

        CloudDBZoneObjectList<T> snapshotObjects = snapshot.getSnapshotObjects();
        int size = snapshotObjects.size();

        // resultSet used for returning, needVerifyObjects used for verify primaryKeys overwritten.
        List<CloudDBZoneObject> needVerifyObjects = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            resultSet.add(snapshotObjects.get(i));
            needVerifyObjects.add(snapshotObjects.get(i));
        }

        updateNeedVerifyObjectsMap(needVerifyObjects);
        // The snapshot is released only after its objects have been copied into both lists.
        snapshot.release();
        return resultSet;
    }

    /**
     * Compare the value of key field in two cloudDBZoneObjects.
     *
     * @param firstObject first cloudDB object to be compared.
     * @param secondObject second cloudDB object to be compared.
     * @param key primary key
     * @return int positive:firstObject bigger than secondObject; 0:equals; negative:firstObject smaller than
     *     secondObject
     */
    public int getComparisonResult(CloudDBZoneObject firstObject, CloudDBZoneObject secondObject, String key) {
        // 1.get the key string or integer value from both object.
        Field field = CloudDBZoneObjectSchema.getFieldByName(key, firstObject.getClass());

        String fieldType = field.getGenericType().toString();
        FieldType keyFieldType = ValidationUtils.getFieldType(fieldType);
        ValidationUtils.makeAccessible(field);
        try {
            Object firstValue = field.get(firstObject);
            Object secondValue = field.get(secondObject);

            // A null on either side counts as equal, as do field types other than string and
            // integer types.
            if (firstValue == null || secondValue == null) {
                Log.w(TAG, "Object field is null.");
                return 0;
            }
            switch (keyFieldType) {
                case OBJECT_FIELD_TYPE_STRING:
                    String firstString = String.valueOf(firstValue);
                    String secondString = String.valueOf(secondValue);
                    return firstString.compareTo(secondString);

                case OBJECT_FIELD_TYPE_INT:
                case OBJECT_FIELD_TYPE_SHORT:
                    // Short values are widened through their string form, so both share the int
                    // comparison.
                    int sortInt1 = Integer.parseInt(firstValue.toString());
                    int sortInt2 = Integer.parseInt(secondValue.toString());
                    return ValidationUtils.compare(sortInt1, sortInt2);

                case OBJECT_FIELD_TYPE_LONG:
                    long sortLong1 = Long.parseLong(firstValue.toString());
                    long sortLong2 = Long.parseLong(secondValue.toString());
                    return ValidationUtils.compare(sortLong1, sortLong2);

                default:
                    break;
            }
        } catch (IllegalAccessException illegalAccessException) {
            Log.w(TAG, "getComparisonResult: " + illegalAccessException.getMessage());
        }
        return 0;
    }

    public long getNeedVerifyObjectsSize() {
        long result = 0;
        for (CloudDBZoneObject cloudDBZoneObject : needVerifyObjects) {
            // Each data map is freed right after it is created, so no handle outlives this call.
            long dataMap = cloudDBZoneObject.generateDataMap(cloudDBZoneObject);
            CloudDBZoneObject.releaseNativeObject(dataMap);
            result += cloudDBZoneObject.getObjectSize();
        }
        return result;
    }

    /**
     * True when there are no batches or every batch holds zero handles.
     */
    public boolean isTransactionEmpty() {
        boolean transactionListEmpty = true;
        for (AbstractMap.SimpleEntry<Integer, long[]> transactionItem : transactionList) {
            if (transactionItem.getValue().length != 0) {
                transactionListEmpty = false;
                break;
            }
        }
        return transactionListEmpty;
    }

    /**
     * Frees every native handle before clearing the lists and resets the size total. A second call
     * finds nothing left to free.
     */
    public void release() {
        for (AbstractMap.SimpleEntry<Integer, long[]> transactionItem : transactionList) {
            long[] dataMaps = transactionItem.getValue();
            for (long dataMap : dataMaps) {
                CloudDBZoneObject.releaseNativeObject(dataMap);
            }
        }
        transactionList.clear();
        needVerifyObjects.clear();
        needVerifyObjectsMap.clear();
        mTransactionObjectsSize = 0L;
    }

    /**
     * The TreeMap gives type names in ascending order and each group is sorted by primary keys, so
     * the resulting order is stable. Each call appends to needVerifyObjects without clearing it
     * first.
     */
    public void sortNeedVerifyObjects() {
        List<CloudDBZoneObject> tmpList = new ArrayList<>();
        for (Map.Entry<String, List<CloudDBZoneObject>> entry : needVerifyObjectsMap.entrySet()) {
            List<CloudDBZoneObject> objects = entry.getValue();
            if (objects == null || objects.isEmpty()) {
                continue;
            }
            final List<String> primaryKeys = ObjectSchemaUtils.getPrimaryKeys(objects.get(0).getClass());

            Collections.sort(objects, new Comparator<CloudDBZoneObject>() {
                @Override
                public int compare(CloudDBZoneObject firstObject, CloudDBZoneObject secondObject) {
                    return compareCloudDBZoneObject(primaryKeys, firstObject, secondObject);
                }
            });

            tmpList.addAll(objects);
        }
        needVerifyObjects.addAll(tmpList);
    }

    /**
     * The function that user specified to execute operations by transaction.
     */
    public interface Function {
        /**
         * Execute the transaction operations.
         *
         * @param transaction The transaction
         * @return true if the transaction should be committed, otherwise false.
         */
        boolean apply(Transaction transaction);
    }

    /**
     * Types of operations currently supported
     */
    public enum OperationType {
        /**
         * The operation type that is not set.
         */
        NONE(0),

        /**
         * Insert the given objects if the object does not already exist; otherwise, update the object.
         */
        UPSERT(1),

        /**
         * Delete the given object.
         */
        DELETE(2),

        /**
         * Query
         */
        QUERY(3);

        private final int value;

        /**
         * Constructor.
         *
         * @param value The operation type value.
         */
        OperationType(int value) {
            this.value = value;
        }

        /**
         * Get the operation type value.
         *
         * @param type the operation type.
         * @return int
         */
        public static int getCode(OperationType type) {
            // This code, not the ordinal, is what gets stored in transactionList.
            return type.value;
        }

        /**
         * Get the value of current operation type.
         *
         * @return int
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Add a batch deletion of objects to the transaction.
     *
     * @param objects  List of objects
     * @return this transaction
     */
    public Transaction executeDelete(List<? extends CloudDBZoneObject> objects) {
        return executeTransactionInternal(OperationType.DELETE, objects);
    }

    /**
     * Add a batch upsert of objects to the transaction.
     *
     * @param objects  List of objects
     * @return this transaction
     */
    public Transaction executeUpsert(List<? extends CloudDBZoneObject> objects) {
        return executeTransactionInternal(OperationType.UPSERT, objects);
    }

    /**
     * The objects need to verify overwritten.
     *
     * @return object List need to verify overwritten
     */
    public List<CloudDBZoneObject> getNeedVerifyObjects() {
        return needVerifyObjects;
    }

    /**
     * Get the size of objects in transaction.
     *
     * @return the objects size in transaction.
     */
    public long getTransactionObjectsSize() {
        return mTransactionObjectsSize;
    }
}
