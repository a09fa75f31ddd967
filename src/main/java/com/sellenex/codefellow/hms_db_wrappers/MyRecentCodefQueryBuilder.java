package com.sellenex.codefellow.hms_db_wrappers;

import com.huawei.agconnect.cloud.database.CloudDBZoneQuery;
import com.sellenex.codefellow.hms_models.MyRecentCodef;

/**
 * Builds the query for one user's MyRecentCodef: its id field holds the user's uid.
 */
public class MyRecentCodefQueryBuilder {
    public String userId;

    public CloudDBZoneQuery<MyRecentCodef> build() {
        return CloudDBZoneQuery.where(MyRecentCodef.class).equalTo(MyRecentCodefFields.idField, userId);
    }
}
