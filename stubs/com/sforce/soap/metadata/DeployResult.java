// Stand-in for the Salesforce metadata API client: the outcome of a deploy.
package com.sforce.soap.metadata;

public class DeployResult implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    boolean success;
    DeployMessage[] messages = new DeployMessage[0];
    RunTestsResult runTestResult = new RunTestsResult();

    public boolean isSuccess() {
        return success;
    }

    public DeployMessage[] getMessages() {
        return messages;
    }

    public RunTestsResult getRunTestResult() {
        return runTestResult;
    }
}
