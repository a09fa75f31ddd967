// Stand-in for Huawei Cloud DB (client and server, not served), replaced in-process: the app's ids, gateway and client token.
package com.huawei.agconnect.cloud.database;

public class AppInfo {
    private String appId;
    private String clientId;
    private String productId;
    private String domainURL;
    private int httpsPort;
    private String backDomainURL;
    private int backHttpsPort;
    private String clientToken;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDomainURL() {
        return domainURL;
    }

    public void setDomainURL(String domainURL) {
        this.domainURL = domainURL;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }

    public String getBackDomainURL() {
        return backDomainURL;
    }

    public void setBackDomainURL(String backDomainURL) {
        this.backDomainURL = backDomainURL;
    }

    public int getBackHttpsPort() {
        return backHttpsPort;
    }

    public void setBackHttpsPort(int backHttpsPort) {
        this.backHttpsPort = backHttpsPort;
    }

    public String getClientToken() {
        return clientToken;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }
}
