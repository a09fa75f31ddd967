// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: an object type's schema.
package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

import java.util.Arrays;
import java.util.List;

final class ObjectSchemaUtils {
    private ObjectSchemaUtils() {
    }

    static List<String> getPrimaryKeys(Class<?> type) {
        PrimaryKeys keys = type.getAnnotation(PrimaryKeys.class);
        if (keys == null) {
            throw new IllegalArgumentException(type.getSimpleName() + " has no primary keys.");
        }
        return Arrays.asList(keys.value());
    }
}
