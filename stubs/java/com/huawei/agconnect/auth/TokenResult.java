// Stand-in for AGConnect Auth's user token result (sign-in service, not served).
package com.huawei.agconnect.auth;

public class TokenResult {
    private final String token;

    TokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
