// Stand-in for AGConnect Auth's code request result (sign-in service, not served): the code was sent.
package com.huawei.agconnect.auth;

public class VerifyCodeResult {
    VerifyCodeResult() {
    }
}
