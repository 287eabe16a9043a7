// Stand-in for the Salesforce apex API client: the outcome of a compileAndTest, each part in the order of the request.
package com.sforce.soap.apex;

public class CompileAndTestResult {
    boolean success;
    CompileClassResult[] classes = new CompileClassResult[0];
    CompileTriggerResult[] triggers = new CompileTriggerResult[0];
    DeleteApexResult[] deleteClasses = new DeleteApexResult[0];
    DeleteApexResult[] deleteTriggers = new DeleteApexResult[0];
    /**
     * Preset here; the generated class starts it null.
     */
    RunTestsResult runTestsResult = new RunTestsResult();

    public boolean isSuccess() {
        return success;
    }

    public CompileClassResult[] getClasses() {
        return classes;
    }

    public CompileTriggerResult[] getTriggers() {
        return triggers;
    }

    public DeleteApexResult[] getDeleteClasses() {
        return deleteClasses;
    }

    public DeleteApexResult[] getDeleteTriggers() {
        return deleteTriggers;
    }

    public RunTestsResult getRunTestsResult() {
        return runTestsResult;
    }
}
