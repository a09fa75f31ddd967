package com.huawei.hms.networkkit.embedded;

public final class R {

    public static final class array {

        public static final int huawei_module_network_services = 2130903041;

        private array() {
        }
    }

    public static final class string {

        public static final int aimodule_exclude_domain = 2131820646;
        public static final int networkkit_httpdns_domain = 2131820757;
        public static final int spec_ip_0 = 2131820774;
        public static final int spec_ip_1 = 2131820775;
        public static final int spec_ip_2 = 2131820776;

        private string() {
        }
    }

    private R() {
    }
}
