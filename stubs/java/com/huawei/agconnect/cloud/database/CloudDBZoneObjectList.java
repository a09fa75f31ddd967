// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: a snapshot's objects.
package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.util.List;

public class CloudDBZoneObjectList<T extends CloudDBZoneObject> {
    private final List<T> objects;
    private int position;

    CloudDBZoneObjectList(List<T> objects) {
        this.objects = objects;
    }

    public boolean hasNext() throws AGConnectCloudDBException {
        return position < objects.size();
    }

    public T next() throws AGConnectCloudDBException {
        return get(position++);
    }

    public int size() {
        return objects.size();
    }

    public T get(int index) throws AGConnectCloudDBException {
        if (index < 0 || index >= objects.size()) {
            throw new AGConnectCloudDBException("No object at " + index, 1);
        }
        return objects.get(index);
    }
}
