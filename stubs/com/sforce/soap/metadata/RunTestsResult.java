// Stand-in for the Salesforce metadata API client: the tests that a deploy ran.
package com.sforce.soap.metadata;

public class RunTestsResult implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    RunTestFailure[] failures = new RunTestFailure[0];
    CodeCoverageWarning[] codeCoverageWarnings = new CodeCoverageWarning[0];

    public RunTestFailure[] getFailures() {
        return failures;
    }

    public CodeCoverageWarning[] getCodeCoverageWarnings() {
        return codeCoverageWarnings;
    }
}
