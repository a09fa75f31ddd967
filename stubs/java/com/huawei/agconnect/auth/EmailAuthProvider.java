// Stand-in for AGConnect Auth's email provider (sign-in service, not served): makes email credentials.
package com.huawei.agconnect.auth;

public final class EmailAuthProvider {
    private EmailAuthProvider() {
    }

    public static AGConnectAuthCredential credentialWithPassword(String email, String password) {
        return new AGConnectAuthCredential(email, password, null);
    }

    public static AGConnectAuthCredential credentialWithVerifyCode(String email, String password, String verifyCode) {
        return new AGConnectAuthCredential(email, password, verifyCode);
    }
}
