// Stand-in for the Salesforce metadata API client: a test that failed.
package com.sforce.soap.metadata;

public class RunTestFailure implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    String namespace;
    String name;
    String methodName;
    String message;
    String stackTrace;

    /**
     * namespace, methodName and stackTrace stay null here; real failures carry them.
     */
    RunTestFailure(String name, String message) {
        this.name = name;
        this.message = message;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
