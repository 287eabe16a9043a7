// Stand-in for the Salesforce metadata API client: what a deploy did with one component, or why it could not.
package com.sforce.soap.metadata;

public class DeployMessage implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    boolean success;
    DeployProblemType problemType;
    String problem;
    String fileName;
    String fullName;
    int lineNumber;
    int columnNumber;
    boolean deleted;

    DeployMessage(String fileName, String fullName, DeployProblemType problemType, String problem) {
        // Here success follows from the problem type; the real client reads it from the server's
        // response.
        this.success = problemType != DeployProblemType.Error;
        this.fileName = fileName;
        this.fullName = fullName;
        this.problemType = problemType;
        this.problem = problem;
    }

    public boolean isSuccess() {
        return success;
    }

    public DeployProblemType getProblemType() {
        return problemType;
    }

    public String getProblem() {
        return problem;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFullName() {
        return fullName;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getColumnNumber() {
        return columnNumber;
    }
}
