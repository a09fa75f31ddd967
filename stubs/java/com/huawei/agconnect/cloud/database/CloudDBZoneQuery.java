// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: a query on one object type.
package com.huawei.agconnect.cloud.database;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class CloudDBZoneQuery<T extends CloudDBZoneObject> {
    public enum CloudDBZoneQueryPolicy {
        POLICY_QUERY_FROM_CLOUD_ONLY
    }

    private final Class<T> objectType;
    private final Map<String, Object> equalities = new LinkedHashMap<>();

    private CloudDBZoneQuery(Class<T> objectType) {
        this.objectType = objectType;
    }

    public static <T extends CloudDBZoneObject> CloudDBZoneQuery<T> where(Class<T> objectType) {
        return new CloudDBZoneQuery<>(objectType);
    }

    /**
     * Only equality on String and boolean values exists here, unlike the real query, which also
     * takes other value types and conditions such as ranges and ordering.
     */
    public CloudDBZoneQuery<T> equalTo(String fieldName, String value) {
        return addEquality(fieldName, value);
    }

    public CloudDBZoneQuery<T> equalTo(String fieldName, boolean value) {
        return addEquality(fieldName, value);
    }

    private CloudDBZoneQuery<T> addEquality(String fieldName, Object value) {
        CloudDBZoneObjectSchema.getFieldByName(fieldName, objectType);
        equalities.put(fieldName, value);
        return this;
    }

    Class<T> getObjectType() {
        return objectType;
    }

    boolean matches(Map<String, Object> fields) {
        for (Map.Entry<String, Object> equality : equalities.entrySet()) {
            if (!Objects.equals(fields.get(equality.getKey()), equality.getValue())) {
                return false;
            }
        }
        return true;
    }
}
