// Stand-in for the Salesforce metadata API client: the outcome of a retrieve: the zip and its warnings.
package com.sforce.soap.metadata;

public class RetrieveResult implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    byte[] zipFile;
    RetrieveMessage[] messages = new RetrieveMessage[0];

    public byte[] getZipFile() {
        return zipFile;
    }

    public RetrieveMessage[] getMessages() {
        return messages;
    }
}
