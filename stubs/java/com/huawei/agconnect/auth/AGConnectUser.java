// Stand-in for AGConnect Auth's user (sign-in service, not served): an in-process account.
package com.huawei.agconnect.auth;

import java.util.UUID;

import tasks.Task;
import tasks.TaskUtils;

public class AGConnectUser {
    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private String email;
    private String password;
    private String accessToken;

    AGConnectUser(String email, String password) {
        setEmail(email, password);
    }

    synchronized void setEmail(String email, String password) {
        this.email = email;
        this.password = password;
    }

    synchronized boolean hasPassword(String candidate) {
        return password != null && password.equals(candidate);
    }

    public String getUid() {
        return uid;
    }

    /** Null for an anonymous user until an email is linked. */
    public synchronized String getEmail() {
        return email;
    }

    /** Null: this sign-in service has no phone accounts. */
    public String getPhone() {
        return null;
    }

    /** Null: no account here carries a display name. */
    public String getDisplayName() {
        return null;
    }

    /** The user's access token, issued on first use and reissued when forceRefresh is true. */
    public Task<TokenResult> getToken(boolean forceRefresh) {
        return TaskUtils.callInBackground(() -> {
            synchronized (this) {
                if (forceRefresh || accessToken == null) {
                    accessToken = uid + "." + UUID.randomUUID();
                }
                return new TokenResult(accessToken);
            }
        });
    }

    /** Gives this user the credential's email and password; needs the code mailed to that email. */
    public Task<SignInResult> link(AGConnectAuthCredential credential) {
        return AGConnectAuth.getInstance().link(this, credential);
    }
}
