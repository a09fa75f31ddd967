// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: the base of object types.
package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.annotations.DefaultValue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An object's fields become a data map held under a handle (the real client keeps it natively)
 * until releaseNativeObject frees it.
 */
public abstract class CloudDBZoneObject {
    private static final Map<Long, Map<String, Object>> DATA_MAPS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private final Class<? extends CloudDBZoneObject> objectType;
    private long objectSize;

    protected CloudDBZoneObject(Class<? extends CloudDBZoneObject> objectType) {
        this.objectType = objectType;
    }

    public String getObjectTypeName() {
        return objectType.getSimpleName();
    }

    /** Copies the object's fields into a new data map and measures the object's size in bytes. */
    public long generateDataMap(CloudDBZoneObject object) {
        Map<String, Object> dataMap = fields(object);
        long size = 0;
        for (Object value : dataMap.values()) {
            size += sizeOf(value);
        }
        objectSize = size;
        long handle = NEXT_HANDLE.getAndIncrement();
        DATA_MAPS.put(handle, dataMap);
        return handle;
    }

    public static void releaseNativeObject(long handle) {
        DATA_MAPS.remove(handle);
    }

    public long getObjectSize() {
        return objectSize;
    }

    static Map<String, Object> fields(CloudDBZoneObject object) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(object);
                DefaultValue defaultValue = field.getAnnotation(DefaultValue.class);
                values.put(field.getName(), value == null && defaultValue != null ? defaultValue.booleanValue() : value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    /** A new object of the same type holding the given field values. */
    @SuppressWarnings("unchecked")
    static <T extends CloudDBZoneObject> T fromFields(Class<T> type, Map<String, Object> values) {
        try {
            T copy = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Field field = type.getDeclaredField(entry.getKey());
                field.setAccessible(true);
                field.set(copy, entry.getValue());
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long sizeOf(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof String || value instanceof Text) {
            return value.toString().getBytes(StandardCharsets.UTF_8).length;
        }
        if (value instanceof Long || value instanceof Double) {
            return 8;
        }
        if (value instanceof Integer || value instanceof Float) {
            return 4;
        }
        if (value instanceof Short) {
            return 2;
        }
        return 1;
    }
}
