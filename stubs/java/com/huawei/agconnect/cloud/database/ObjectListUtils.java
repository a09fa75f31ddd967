// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: checks on object lists.
package com.huawei.agconnect.cloud.database;

import java.util.List;

final class ObjectListUtils {
    private ObjectListUtils() {
    }

    static boolean isSingleObjectType(List<? extends CloudDBZoneObject> objects) {
        for (CloudDBZoneObject object : objects) {
            if (object.getClass() != objects.get(0).getClass()) {
                return false;
            }
        }
        return true;
    }
}
