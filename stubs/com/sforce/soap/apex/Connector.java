// Stand-in for the Salesforce apex API client: opens a connection to the stand-in org.
package com.sforce.soap.apex;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

public class Connector {
    public static SoapConnection newConnection(ConnectorConfig config) throws ConnectionException {
        return new SoapConnection(config);
    }
}
