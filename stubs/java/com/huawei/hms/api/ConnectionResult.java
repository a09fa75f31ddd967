// Stand-in for HMS Core's availability check (the device's HMS Core, not served): its result codes.
package com.huawei.hms.api;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
