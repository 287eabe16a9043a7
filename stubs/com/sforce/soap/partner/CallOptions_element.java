// Stand-in for the Salesforce partner API client: the name of the client that calls.
package com.sforce.soap.partner;

public class CallOptions_element {
    private String client;

    public void setClient(String client) {
        this.client = client;
    }
}
