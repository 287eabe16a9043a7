// Stand-in for the Salesforce metadata API client: the base of the metadata types; it has no fields of its own.
package com.sforce.soap.metadata;

public abstract class Metadata {
    protected void writeFields(com.sforce.ws.parser.XmlOutputStream __out,
            com.sforce.ws.bind.TypeMapper __typeMapper) throws java.io.IOException {
    }

    protected void loadFields(com.sforce.ws.parser.XmlInputStream __in,
            com.sforce.ws.bind.TypeMapper __typeMapper)
            throws java.io.IOException, com.sforce.ws.ConnectionException {
    }

    public String toString() {
        return "[Metadata]";
    }
}
