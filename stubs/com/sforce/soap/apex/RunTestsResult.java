// Stand-in for the Salesforce apex API client: the tests that ran.
package com.sforce.soap.apex;

public class RunTestsResult {
    RunTestFailure[] failures = new RunTestFailure[0];
    CodeCoverageWarning[] codeCoverageWarnings = new CodeCoverageWarning[0];

    public RunTestFailure[] getFailures() {
        return failures;
    }

    public CodeCoverageWarning[] getCodeCoverageWarnings() {
        return codeCoverageWarnings;
    }
}
