// Stand-in for the Salesforce metadata API client: the debug log of the last call.
package com.sforce.soap.metadata;

public class DebuggingInfo_element {
    final String debugLog;

    DebuggingInfo_element(String debugLog) {
        this.debugLog = debugLog;
    }

    public String getDebugLog() {
        return debugLog;
    }
}
