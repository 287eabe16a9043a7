package com.salesforce.ant;

import com.sforce.soap.apex.SoapConnection;
import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.soap.partner.CallOptions_element;
import com.sforce.soap.partner.Connector;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

public class ConnectionFactory {
    PartnerConnection createPartnerConnection(ConnectorConfig config) throws ConnectionException {
        PartnerConnection partnerConnection = Connector.newConnection(config);
        CallOptions_element callOptions = new CallOptions_element();
        callOptions.setClient(Configuration.API_CLIENT_ID);
        partnerConnection.__setCallOptions(callOptions);

        return partnerConnection;
    }

    MetadataConnection createMetadataConnection(ConnectorConfig config) throws ConnectionException {
        MetadataConnection metadataConnection = com.sforce.soap.metadata.Connector.newConnection(config);
        com.sforce.soap.metadata.CallOptions_element callOptions =
                new com.sforce.soap.metadata.CallOptions_element();
        callOptions.setClient(Configuration.API_CLIENT_ID);
        metadataConnection.__setCallOptions(callOptions);

        return metadataConnection;
    }

    SoapConnection createApexConnection(ConnectorConfig config) throws ConnectionException {
        SoapConnection apexConnection = com.sforce.soap.apex.Connector.newConnection(config);
        com.sforce.soap.apex.CallOptions_element callOptions =
                new com.sforce.soap.apex.CallOptions_element();
        callOptions.setClient(Configuration.API_CLIENT_ID);
        apexConnection.__setCallOptions(callOptions);

        return apexConnection;
    }

}
