// Stand-in for the Salesforce apex API client: the name of the client that calls.
package com.sforce.soap.apex;

public class CallOptions_element {
    String client;

    public void setClient(String client) {
        this.client = client;
    }
}
