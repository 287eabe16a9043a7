// Stand-in for the Salesforce apex API client: a class whose tests cover too little. The stand-in measures no coverage.
package com.sforce.soap.apex;

public class CodeCoverageWarning {
    String name;
    String message;

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
