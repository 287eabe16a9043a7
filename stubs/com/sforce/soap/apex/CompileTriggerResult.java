// Stand-in for the Salesforce apex API client: whether a trigger compiled, and where it went wrong.
package com.sforce.soap.apex;

public class CompileTriggerResult {
    boolean success;
    int line;
    int column;
    String problem;

    public boolean isSuccess() {
        return success;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public String getProblem() {
        return problem;
    }
}
