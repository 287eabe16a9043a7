// Stand-in for the Salesforce apex API client: the classes and triggers to compile and delete, and the tests to run.
package com.sforce.soap.apex;

public class CompileAndTestRequest {
    boolean checkOnly;
    String[] classes = new String[0];
    String[] triggers = new String[0];
    String[] deleteClasses = new String[0];
    String[] deleteTriggers = new String[0];
    RunTestsRequest runTestsRequest;

    public void setCheckOnly(boolean checkOnly) {
        this.checkOnly = checkOnly;
    }

    public String[] getClasses() {
        return classes;
    }

    public void setClasses(String[] classes) {
        this.classes = classes;
    }

    public String[] getTriggers() {
        return triggers;
    }

    public void setTriggers(String[] triggers) {
        this.triggers = triggers;
    }

    public String[] getDeleteClasses() {
        return deleteClasses;
    }

    public void setDeleteClasses(String[] deleteClasses) {
        this.deleteClasses = deleteClasses;
    }

    public String[] getDeleteTriggers() {
        return deleteTriggers;
    }

    public void setDeleteTriggers(String[] deleteTriggers) {
        this.deleteTriggers = deleteTriggers;
    }

    public void setRunTestsRequest(RunTestsRequest runTestsRequest) {
        this.runTestsRequest = runTestsRequest;
    }
}
