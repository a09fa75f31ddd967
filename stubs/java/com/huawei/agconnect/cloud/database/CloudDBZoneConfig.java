// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: how a zone is opened.
package com.huawei.agconnect.cloud.database;

public class CloudDBZoneConfig {
    public enum CloudDBZoneSyncProperty {
        CLOUDDBZONE_CLOUD_CACHE
    }

    public enum CloudDBZoneAccessProperty {
        CLOUDDBZONE_PUBLIC
    }

    private final String cloudDBZoneName;
    private final CloudDBZoneSyncProperty syncProperty;
    private final CloudDBZoneAccessProperty accessProperty;
    private boolean persistenceEnabled;

    public CloudDBZoneConfig(String cloudDBZoneName, CloudDBZoneSyncProperty syncProperty,
            CloudDBZoneAccessProperty accessProperty) {
        this.cloudDBZoneName = cloudDBZoneName;
        this.syncProperty = syncProperty;
        this.accessProperty = accessProperty;
    }

    public String getCloudDBZoneName() {
        return cloudDBZoneName;
    }

    /**
     * Nothing reads this flag; unlike the real client, no zone data is ever persisted on the
     * device.
     */
    public void setPersistenceEnabled(boolean persistenceEnabled) {
        this.persistenceEnabled = persistenceEnabled;
    }
}
