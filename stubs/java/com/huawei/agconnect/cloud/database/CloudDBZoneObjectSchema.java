// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: field lookup on object types.
package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;

final class CloudDBZoneObjectSchema {
    private CloudDBZoneObjectSchema() {
    }

    static Field getFieldByName(String name, Class<?> type) {
        try {
            return type.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field " + name + " in " + type.getSimpleName());
        }
    }
}
