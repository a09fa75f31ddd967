// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: its long-text field type.
package com.huawei.agconnect.cloud.database;

public final class Text {
    private final String value;

    public Text(String value) {
        this.value = value;
    }

    public String get() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
