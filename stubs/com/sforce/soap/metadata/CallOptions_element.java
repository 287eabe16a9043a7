// Stand-in for the Salesforce metadata API client: the name of the client that calls.
package com.sforce.soap.metadata;

public class CallOptions_element {
    String client;

    public void setClient(String client) {
        this.client = client;
    }
}
