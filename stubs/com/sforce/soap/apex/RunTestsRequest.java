// Stand-in for the Salesforce apex API client: the tests to run: all of the org's, or the named classes.
package com.sforce.soap.apex;

public class RunTestsRequest {
    boolean allTests;
    String namespace;
    String[] classes = new String[0];

    public void setAllTests(boolean allTests) {
        this.allTests = allTests;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setClasses(String[] classes) {
        this.classes = classes;
    }
}
