// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: the field types of object types.
package com.huawei.agconnect.cloud.database;

public enum FieldType {
    OBJECT_FIELD_TYPE_STRING,
    OBJECT_FIELD_TYPE_INT,
    OBJECT_FIELD_TYPE_SHORT,
    OBJECT_FIELD_TYPE_LONG,
    OBJECT_FIELD_TYPE_OTHER
}
