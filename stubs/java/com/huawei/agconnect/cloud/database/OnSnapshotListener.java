// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: told each fresh snapshot.
package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

public interface OnSnapshotListener<T extends CloudDBZoneObject> {
    void onSnapshot(CloudDBZoneSnapshot<T> snapshot, AGConnectCloudDBException exception);
}
