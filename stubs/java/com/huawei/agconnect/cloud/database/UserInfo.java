// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: the signed-in user for a zone.
package com.huawei.agconnect.cloud.database;

public class UserInfo {
    private String userId;
    private boolean isLoginUser;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isLoginUser() {
        return isLoginUser;
    }

    public void setIsLoginUser(boolean isLoginUser) {
        this.isLoginUser = isLoginUser;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
