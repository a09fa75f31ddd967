// Stand-in for AGConnect core's options builder (not served): picks the route and reads the settings.
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectOptionsBuilder {
    private AGCRoutePolicy routePolicy;

    public AGConnectOptionsBuilder setRoutePolicy(AGCRoutePolicy routePolicy) {
        this.routePolicy = routePolicy;
        return this;
    }

    public AGConnectOptions build(Context context) {
        Context app = context.getApplicationContext();
        return new AGConnectOptions(app != null ? app : context, routePolicy);
    }
}
