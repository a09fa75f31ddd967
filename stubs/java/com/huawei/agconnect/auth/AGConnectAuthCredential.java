// Stand-in for AGConnect Auth's credential (sign-in service, not served): an email with its password or code.
package com.huawei.agconnect.auth;

public class AGConnectAuthCredential {
    final String email;
    final String password;
    final String verifyCode;

    AGConnectAuthCredential(String email, String password, String verifyCode) {
        this.email = email;
        this.password = password;
        this.verifyCode = verifyCode;
    }
}
