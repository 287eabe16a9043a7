// Stand-in for the Salesforce Web Service Connector: the settings of one connection.
package com.sforce.ws;

/**
 * Holds settings only; proxy, manual login and pretty-print values are stored with no getter,
 * while the real class exposes them and applies the proxy to connections.
 */
public class ConnectorConfig {
    private String authEndpoint;
    private String serviceEndpoint;
    private String sessionId;
    private boolean manualLogin;
    private boolean traceMessage;
    private boolean prettyPrintXml;
    private String proxyHost;
    private int proxyPort;
    private String proxyUsername;
    private String proxyPassword;

    public String getAuthEndpoint() {
        return authEndpoint;
    }

    public void setAuthEndpoint(String authEndpoint) {
        this.authEndpoint = authEndpoint;
    }

    public String getServiceEndpoint() {
        return serviceEndpoint;
    }

    public void setServiceEndpoint(String serviceEndpoint) {
        this.serviceEndpoint = serviceEndpoint;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setManualLogin(boolean manualLogin) {
        this.manualLogin = manualLogin;
    }

    public boolean isTraceMessage() {
        return traceMessage;
    }

    public void setTraceMessage(boolean traceMessage) {
        this.traceMessage = traceMessage;
    }

    public void setPrettyPrintXml(boolean prettyPrintXml) {
        this.prettyPrintXml = prettyPrintXml;
    }

    public void setProxy(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }
}
