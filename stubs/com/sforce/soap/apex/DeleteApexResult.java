// Stand-in for the Salesforce apex API client: whether a class or trigger was deleted.
package com.sforce.soap.apex;

public class DeleteApexResult {
    boolean success;
    String problem;

    public boolean isSuccess() {
        return success;
    }

    public String getProblem() {
        return problem;
    }
}
