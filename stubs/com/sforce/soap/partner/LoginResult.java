// Stand-in for the Salesforce partner API client: a session and where its services live.
package com.sforce.soap.partner;

public class LoginResult {
    private String sessionId;
    private String serverUrl;
    private String metadataServerUrl;
    /**
     * This stub has no getter for userInfo, unlike the real class's getUserInfo.
     */
    private GetUserInfoResult userInfo;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getMetadataServerUrl() {
        return metadataServerUrl;
    }

    public void setMetadataServerUrl(String metadataServerUrl) {
        this.metadataServerUrl = metadataServerUrl;
    }

    public void setUserInfo(GetUserInfoResult userInfo) {
        this.userInfo = userInfo;
    }
}
