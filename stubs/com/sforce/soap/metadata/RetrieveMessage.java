// Stand-in for the Salesforce metadata API client: a component that a retrieve could not bring.
package com.sforce.soap.metadata;

public class RetrieveMessage implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    final String fileName;
    final String problem;

    RetrieveMessage(String fileName, String problem) {
        this.fileName = fileName;
        this.problem = problem;
    }

    public String getFileName() {
        return fileName;
    }

    public String getProblem() {
        return problem;
    }
}
