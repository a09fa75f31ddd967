// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: argument checks and field helpers.
package com.huawei.agconnect.cloud.database;

import java.lang.reflect.Field;

final class ValidationUtils {
    private ValidationUtils() {
    }

    static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** Maps a field's generic type name, such as "class java.lang.Integer", to its field type. */
    static FieldType getFieldType(String genericType) {
        switch (genericType) {
            case "class java.lang.String":
                return FieldType.OBJECT_FIELD_TYPE_STRING;
            case "class java.lang.Integer":
            case "int":
                return FieldType.OBJECT_FIELD_TYPE_INT;
            case "class java.lang.Short":
            case "short":
                return FieldType.OBJECT_FIELD_TYPE_SHORT;
            case "class java.lang.Long":
            case "long":
                return FieldType.OBJECT_FIELD_TYPE_LONG;
            default:
                return FieldType.OBJECT_FIELD_TYPE_OTHER;
        }
    }

    static void makeAccessible(Field field) {
        field.setAccessible(true);
    }

    static int compare(int first, int second) {
        return Integer.compare(first, second);
    }

    static int compare(long first, long second) {
        return Long.compare(first, second);
    }
}
