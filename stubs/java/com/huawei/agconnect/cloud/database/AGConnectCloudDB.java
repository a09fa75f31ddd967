// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: the entry point.
package com.huawei.agconnect.cloud.database;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import tasks.Task;
import tasks.TaskUtils;

public final class AGConnectCloudDB {
    private static AGConnectCloudDB instance;

    private final Set<Class<? extends CloudDBZoneObject>> objectTypes = ConcurrentHashMap.newKeySet();

    private AGConnectCloudDB() {
    }

    /** Also sets up AGConnect's default instance, whose options the zones open with. */
    public static synchronized void initialize(Context context) {
        AGConnectInstance.initialize(context);
        if (instance == null) {
            instance = new AGConnectCloudDB();
        }
    }

    public static synchronized AGConnectCloudDB getInstance() {
        return instance;
    }

    /** Registers the object types; each needs primary keys. */
    public void createObjectType(ObjectTypeInfo objectTypeInfo) throws AGConnectCloudDBException {
        if (objectTypeInfo == null || objectTypeInfo.getObjectTypes() == null || objectTypeInfo.getObjectTypes().isEmpty()) {
            throw new AGConnectCloudDBException("The object type info is empty.", 1);
        }
        for (Class<? extends CloudDBZoneObject> type : objectTypeInfo.getObjectTypes()) {
            try {
                ObjectSchemaUtils.getPrimaryKeys(type);
            } catch (IllegalArgumentException e) {
                throw new AGConnectCloudDBException(e.getMessage(), 1);
            }
        }
        objectTypes.addAll(objectTypeInfo.getObjectTypes());
    }

    /**
     * Opens the zone in the background: like the real client, it first reads the gateway and the
     * signed-in user through CertificateService, and fails when the options give no gateway.
     */
    public Task<CloudDBZone> openCloudDBZone2(CloudDBZoneConfig config, boolean isAllowToCreate) {
        return TaskUtils.callInBackground(() -> {
            CertificateService certificates = new CertificateService(AGConnectInstance.getInstance(), AGConnectAuth.getInstance());
            AppInfo appInfo = certificates.getAppInfo();
            if (ValidationUtils.isEmpty(appInfo.getDomainURL())) {
                throw new AGConnectCloudDBException("No Cloud DB gateway in the AGConnect options.", 4);
            }
            certificates.getUserInfo();
            return new CloudDBZone(config.getCloudDBZoneName(), objectTypes);
        });
    }

    public void closeCloudDBZone(CloudDBZone zone) throws AGConnectCloudDBException {
        if (zone == null) {
            throw new AGConnectCloudDBException("The zone is null.", 1);
        }
        zone.close();
    }
}
