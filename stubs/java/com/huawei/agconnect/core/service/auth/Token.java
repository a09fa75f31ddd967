// Stand-in for AGConnect core's client token (not served).
package com.huawei.agconnect.core.service.auth;

public interface Token {
    String getTokenString();
}
