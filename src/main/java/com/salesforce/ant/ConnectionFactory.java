/*
 * Builds the partner, metadata and Apex SOAP connections from a ConnectorConfig the caller has
 * already filled in with endpoint, session, tracing and proxy settings. Each method then attaches
 * that API's own CallOptions header, which carries the client identifier from Configuration, so
 * that every request identifies this tool to the server.
 */
package com.salesforce.ant;

import com.sforce.soap.apex.SoapConnection;
import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.soap.partner.CallOptions_element;
import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

/**
 * Creates the connections with the salesforce server
 *
 */
public class ConnectionFactory {

    PartnerConnection createPartnerConnection(ConnectorConfig config) throws ConnectionException {
        PartnerConnection rval = Connector.newConnection(config);
        CallOptions_element c = new CallOptions_element();
        c.setClient(Configuration.API_CLIENT_ID);
        rval.__setCallOptions(c);
        return rval;
    }

    MetadataConnection createMetadataConnection(ConnectorConfig config) throws ConnectionException {
        // Each API package has its own Connector and CallOptions_element classes, so the metadata
        // and Apex methods name them with full package paths to keep them apart from the partner
        // imports.
        MetadataConnection rval = com.sforce.soap.metadata.Connector.newConnection(config);
        com.sforce.soap.metadata.CallOptions_element c = new com.sforce.soap.metadata.CallOptions_element();
        c.setClient(Configuration.API_CLIENT_ID);
        rval.__setCallOptions(c);
        return rval;
    }
    
    SoapConnection createApexConnection(ConnectorConfig config) throws ConnectionException {
        SoapConnection rval = com.sforce.soap.apex.Connector.newConnection(config);
        com.sforce.soap.apex.CallOptions_element c = new com.sforce.soap.apex.CallOptions_element();
        c.setClient(Configuration.API_CLIENT_ID);
        rval.__setCallOptions(c);
        return rval;
    }

}
