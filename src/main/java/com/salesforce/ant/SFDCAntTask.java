package com.salesforce.ant;

import com.sforce.soap.apex.SoapConnection;
import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.soap.partner.fault.LoginFault;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;
import com.sforce.ws.SoapFaultException;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * A base class for SFDC ANT tasks. It implements the login process which is
 * common to all the tasks.
 * 
 * 
 */
public abstract class SFDCAntTask extends Task {
    
    private static final String HTTP_PREFIX      = "http://";
    private static final String HTTPS_PREFIX     = "https://";
    public  static final String INVALID_URL_ERROR_MSG = 
        "Must not connect to web server (e.g. login, www, test, or prerellogin) if providing a session id. " +
        "'serverurl' attribute should be a specific app server instance (e.g. na1, na2).";

    // To create connections
    private final ConnectionFactory connectionFactory = new ConnectionFactory();

    // attributes
    private String password;
    private String username;
    private String sessionId;
    private double apiversion  = Configuration.WSDL_VERSION;
    /**
     * Default endpoint for username/password logins. A sessionId login must point at an instance
     * server instead, see validateAttributes.
     */
    private String server      = "https://login.salesforce.com";
    private boolean trace;

    // Throws an exception if any required attribute is missing. Default
    // implementation validates serverURL and apiVersion which are common for all tasks All
    // derived classes should get their attributes validated by calling this.
    protected void validateAttributes() {
        //Validate basic login required attributes
        validateAttribute("serverURL", getServerURL(), false);
        validateAttribute("apiVersion", getApiVersion(), false);

        // login using username/password or sessionId must be provided.
        if (getSessionId() == null) {
            validateAttribute("username", getUsername(), false);
            validateAttribute("password", getPassword(), false);

        } else {
            // If sessionId is provided it takes precedence over username/password attributes
            validateAttribute("sessionId", getSessionId(), true);
            // Giving both kinds of credentials is rejected rather than preferring one.
            if (getUsername() != null || getPassword() != null) {
                throw new BuildException("Specify either sessionId OR username and password. Do not provide both.");
            }

            // Before logging in we should do minimal validation on server URL.
            if (getServerURL().contains("login") || getServerURL().contains("www")
                    || getServerURL().contains("test.salesforce.com")) {
                // These are plain substring checks, so any URL containing login or www anywhere is
                // refused when a session id is given.
                throw new BuildException(SFDCAntTask.INVALID_URL_ERROR_MSG);
            }
        }
    }

    public void setPassword(String value) {
        // Values are trimmed, so whitespace around attribute values is dropped. A sessionId of
        // only spaces then fails validation as empty.
        this.password = value.trim();
    }

    public void setServerURL(String value) {
        this.server = value.trim();
    }

    public void setUsername(String value) {
        this.username = value.trim();
    }

    /*
     * Enables the use of sessionId to login to salesforce instead of
     * username/password credentials.
     */
    public void setSessionId(String value) {
        this.sessionId = value.trim();
    }

    /**
     * Switch on/off SOAP message tracing
     */
    public void setTrace(boolean value) {
        this.trace = value;
    }

    public String getPassword() {
        return password;
    }

    public String getServerURL() {
        return server;
    }

    public String getUsername() {
        return username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public double getApiVersion() {
        return apiversion;
    }

    public void setApiVersion(double version) {
        this.apiversion = version;
    }

    /**
     * 
     * @return a friendly string describing why the exception happened
     */
    public String getErrorMessage(Throwable t) {
        // Returns an empty string when the throwable carries no message.
        String errorMsg = "";

        if (t instanceof ApiFault) {
            ApiFault fault = ((ApiFault) t);
            errorMsg = fault.getExceptionCode() + " - " + fault.getExceptionMessage();

        } else if (t instanceof SoapFaultException) {
            SoapFaultException fault = ((SoapFaultException) t);
            errorMsg = fault.getFaultCode() + " - " + fault.getMessage();

        } else if (t.getMessage() != null) {
            errorMsg = t.getMessage();
        } 
        return errorMsg;
    }

    // Throws an BuildException exception if the attribute is not set.
    protected static void validateAttribute(String attributeName, Object attrValue, boolean allowNull) throws BuildException {
        // Null passes only when allowNull is set. An empty string always fails, while values of
        // other types are checked only for null.
        if (attrValue == null) {
            if (!allowNull) {
                throw new BuildException("Attribute '" + attributeName + "' is required.");
            }
            return;
        }

        if (attrValue instanceof String && ((String) attrValue).length() == 0) {
            throw new BuildException("Attribute '" + attributeName + "' cannot be an empty string");
        }
    }

    /**
     * Tracing also turns on pretty-printed XML.
     */
    private void configureTracing(ConnectorConfig cc) {
        cc.setTraceMessage(trace);
        cc.setPrettyPrintXml(trace);
    }

    //Configure proxy for the connection
    private void configureProxy(ConnectorConfig cc) {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");

        if (proxyHost != null) {
            if (proxyHost.startsWith(SFDCAntTask.HTTP_PREFIX)) {
                throw new BuildException("proxyHost should not start with: " + SFDCAntTask.HTTP_PREFIX);
            }
            // The port defaults to 80. A non-numeric http.proxyPort makes parseInt throw
            // NumberFormatException.
            int port = 80;
            if (proxyPort != null)
                port = Integer.parseInt(proxyPort);
            cc.setProxy(proxyHost, port);
            String proxyUser = System.getProperty("http.proxyUser");
            cc.setProxyUsername(proxyUser);
            String proxyPassword = System.getProperty("http.proxyPassword");
            cc.setProxyPassword(proxyPassword);

            log("Using proxy: " + proxyHost + ":" + port + (proxyUser != null ? (" user " + proxyUser) : ""));
        }
    }

    /**
     * Gives this ANT task a chance to work on file paths. It interprets the path as relative path to the project base dir. This is really similar to the
     * Java spec where implementations may choose to interpret the file paths differently e.g. as relative to the current directory when running java.
     */
    protected File getFileForPath(String filePath) {
        File file = null;
        // The path is tried relative to the project base dir first. If nothing exists there, the
        // path is used as given, either absolute or relative to the working directory. A null path
        // gives null.
        if (filePath != null) {
            file = new File(getProject().getBaseDir(), filePath);
            if (!file.exists()) {
                file = new File(filePath);
            }
        }
        return file;
    }

    private static final String SOAP_API_BASE_URL = "/services/Soap/u/";

    final LoginResult doLogin() {
        ConnectorConfig config = new ConnectorConfig();
        configureTracing(config);
        configureProxy(config);

        // Creating server url
        String serverEndpoint = server;
        if ( ! serverEndpoint.startsWith(HTTP_PREFIX) && ! serverEndpoint.startsWith(HTTPS_PREFIX)) {
            serverEndpoint = HTTPS_PREFIX + serverEndpoint;
        }
        
        // Ensure URL points to endpoint for current default api version
        if (!serverEndpoint.contains(SOAP_API_BASE_URL)) {
            if (!serverEndpoint.endsWith("/")) {
                serverEndpoint += "/";
            }
            serverEndpoint = serverEndpoint + "services/Soap/u/" + Configuration.WSDL_VERSION;
        } else if (!serverEndpoint.endsWith(String.valueOf(Configuration.WSDL_VERSION))) {
            // A URL that already contains the SOAP path must end with the same version text. The
            // version is a double, so it prints with a decimal point, e.g.
            // ".../services/Soap/u/41.0".
            throw new BuildException("Server URL should point to API Version: " + Configuration.WSDL_VERSION);
        }
        config.setAuthEndpoint(serverEndpoint);
        config.setServiceEndpoint(serverEndpoint);
        if (sessionId != null) {
            config.setSessionId(sessionId);
        } else {
            // Manual login stops the connection from logging in when it is created, so login is
            // called explicitly below.
            config.setManualLogin(true);
        }

        // Creating connection to partner endpoint
        PartnerConnection partnerConnection;
        try {
            partnerConnection = connectionFactory.createPartnerConnection(config);
            // Here sessionId != null implies the attempt is to login using sessionId
            if (sessionId != null) {
                // A session id needs no login call, so the LoginResult is built locally. The
                // metadata URL swaps the first "/u/" for "/m/", e.g. ".../Soap/u/41.0" becomes
                // ".../Soap/m/41.0". getUserInfo makes a call with the session, so an invalid
                // session fails here.
                LoginResult lResult = new LoginResult();
                lResult.setSessionId(sessionId);
                lResult.setServerUrl(serverEndpoint);
                lResult.setMetadataServerUrl(serverEndpoint.replaceFirst("/u/", "/m/"));
                lResult.setUserInfo(partnerConnection.getUserInfo());
                return lResult;
            }
            // Login now
            return partnerConnection.login(username, password);
        } catch (LoginFault lf) {
            throw new BuildException(lf.getExceptionMessage(), lf);
        } catch (ConnectionException ce) {
            log("Note: use ant -verbose to get more information on the failure");
            throw new BuildException("Failed to login: " + getErrorMessage(ce), ce);
        }
    }

    public final SoapConnection getApexConnection() {
        // Each connection getter logs in again, because no session is cached.
        LoginResult lResult = doLogin();
        
        ConnectorConfig config = new ConnectorConfig();
        configureTracing(config);
        configureProxy(config);
        
        config.setSessionId(lResult.getSessionId());
        
        String endpoint = lResult.getServerUrl();
        int baseUrl = endpoint.indexOf("/services/Soap/u");
        String serviceUrl = endpoint.substring(0, baseUrl);
        config.setServiceEndpoint(serviceUrl + "/services/Soap/s/" + Configuration.WSDL_VERSION);
        
        SoapConnection apexConnection;
        try {
            apexConnection = connectionFactory.createApexConnection(config);
        } catch (ConnectionException ce) {
            log("note: use ant -verbose to get more information on the failure");
            throw new BuildException("Failed to obtain apex connection: " + getErrorMessage(ce), ce);
        }
        return apexConnection;
    }

    public final MetadataConnection getMetadataConnection() {
        LoginResult lResult = doLogin();

        ConnectorConfig config = new ConnectorConfig();
        configureTracing(config);
        configureProxy(config);

        config.setSessionId(lResult.getSessionId());
        config.setServiceEndpoint(lResult.getMetadataServerUrl());

        MetadataConnection metadataConnection;
        try {
            metadataConnection = connectionFactory.createMetadataConnection(config);
        } catch (ConnectionException ce) {
            log("note: use ant -verbose to get more information on the failure");
            throw new BuildException("Failed to obtain metadata connection: " + getErrorMessage(ce), ce);
        }
        return metadataConnection;
    }
   
}
