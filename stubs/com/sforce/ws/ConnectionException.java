// Stand-in for the Salesforce Web Service Connector (no org can be reached here): a failed call.
package com.sforce.ws;

public class ConnectionException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
