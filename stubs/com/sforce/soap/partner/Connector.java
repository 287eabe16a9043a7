// Stand-in for the Salesforce partner API client: opens a connection to the stand-in org.
package com.sforce.soap.partner;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

public class Connector {
    public static PartnerConnection newConnection(ConnectorConfig config) throws ConnectionException {
        return new PartnerConnection(config);
    }
}
