/*
 * Lists the object classes a Cloud DB zone may hold; only MyRecentCodef is registered.
 */
package com.sellenex.codefellow.hms_models;

import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.ObjectTypeInfo;

import java.util.Collections;
import java.util.List;

/**
 * The app's Cloud DB object types, registered before a zone opens.
 */
public final class CloudDBObjectTypes {
    private CloudDBObjectTypes() {
    }

    /**
     * Wraps a one-element immutable list in a new ObjectTypeInfo on each call, so adding a type
     * means adding it to that list.
     */
    public static ObjectTypeInfo getObjectTypeInfo() {
        List<Class<? extends CloudDBZoneObject>> objectTypes = Collections.singletonList(MyRecentCodef.class);
        ObjectTypeInfo objectTypeInfo = new ObjectTypeInfo();
        objectTypeInfo.setObjectTypes(objectTypes);
        return objectTypeInfo;
    }
}
