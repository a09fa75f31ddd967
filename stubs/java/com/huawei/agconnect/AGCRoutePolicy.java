// Stand-in for AGConnect core's route policy (not served): the region whose gateway entries apply.
package com.huawei.agconnect;

public enum AGCRoutePolicy {
    UNKNOWN("UNKNOWN"),
    CHINA("CN");

    private final String routeName;

    AGCRoutePolicy(String routeName) {
        this.routeName = routeName;
    }

    /** The key suffix of this route's gateway entries under "agcgw_all". */
    public String getRouteName() {
        return routeName;
    }
}
