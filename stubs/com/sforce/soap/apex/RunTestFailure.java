// Stand-in for the Salesforce apex API client: a test that failed.
package com.sforce.soap.apex;

public class RunTestFailure {
    String name;
    String methodName;
    String message;
    String stackTrace;

    RunTestFailure(String name, String message) {
        this.name = name;
        this.message = message;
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
