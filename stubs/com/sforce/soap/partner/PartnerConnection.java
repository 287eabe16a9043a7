// Stand-in for the Salesforce partner API client. Sign-in is not rebuilt: any username and
// password log in, and any session id is taken as given.
package com.sforce.soap.partner;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.util.UUID;

/**
 * Logs in with no server: the session id is a random UUID and both URLs come from the auth
 * endpoint, not the org.
 */
public class PartnerConnection {
    private final ConnectorConfig config;
    private CallOptions_element callOptions;
    private String userName;

    PartnerConnection(ConnectorConfig config) {
        this.config = config;
    }

    public void __setCallOptions(CallOptions_element callOptions) {
        this.callOptions = callOptions;
    }

    public LoginResult login(String username, String password) throws ConnectionException {
        trace("login");
        userName = username;
        LoginResult result = new LoginResult();
        result.setSessionId(UUID.randomUUID().toString());
        result.setServerUrl(config.getAuthEndpoint());
        result.setMetadataServerUrl(config.getAuthEndpoint().replaceFirst("/u/", "/m/"));
        result.setUserInfo(new GetUserInfoResult(username));
        return result;
    }

    public GetUserInfoResult getUserInfo() throws ConnectionException {
        trace("getUserInfo");
        return new GetUserInfoResult(userName);
    }

    private void trace(String call) {
        if (config.isTraceMessage()) {
            System.out.println("[partner] " + call + " " + config.getAuthEndpoint());
        }
    }
}
