// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: its error.
package com.huawei.agconnect.cloud.database.exceptions;

public class AGConnectCloudDBException extends Exception {
    private final int code;

    public AGConnectCloudDBException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
