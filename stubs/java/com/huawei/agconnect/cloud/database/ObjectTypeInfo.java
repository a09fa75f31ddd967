// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: the object types an app registers.
package com.huawei.agconnect.cloud.database;

import java.util.List;

public class ObjectTypeInfo {
    private List<Class<? extends CloudDBZoneObject>> objectTypes;

    public List<Class<? extends CloudDBZoneObject>> getObjectTypes() {
        return objectTypes;
    }

    public void setObjectTypes(List<Class<? extends CloudDBZoneObject>> objectTypes) {
        this.objectTypes = objectTypes;
    }
}
