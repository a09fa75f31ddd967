// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: a query's result at one moment.
package com.huawei.agconnect.cloud.database;

import java.util.ArrayList;
import java.util.List;

public class CloudDBZoneSnapshot<T extends CloudDBZoneObject> {
    private final List<T> objects;

    CloudDBZoneSnapshot(List<T> objects) {
        this.objects = new ArrayList<>(objects);
    }

    public CloudDBZoneObjectList<T> getSnapshotObjects() {
        return new CloudDBZoneObjectList<>(objects);
    }

    /** Frees the snapshot's objects; its object lists are empty afterwards. */
    public void release() {
        objects.clear();
    }
}
