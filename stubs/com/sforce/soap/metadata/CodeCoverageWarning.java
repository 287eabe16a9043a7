// Stand-in for the Salesforce metadata API client: a class whose tests cover too little. The stand-in measures no coverage.
package com.sforce.soap.metadata;

public class CodeCoverageWarning implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    String namespace;
    String name;
    String message;

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
