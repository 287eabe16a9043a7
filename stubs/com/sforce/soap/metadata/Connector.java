// Stand-in for the Salesforce metadata API client: opens a connection to the stand-in org.
package com.sforce.soap.metadata;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

public class Connector {
    public static MetadataConnection newConnection(ConnectorConfig config) throws ConnectionException {
        return new MetadataConnection(config);
    }
}
