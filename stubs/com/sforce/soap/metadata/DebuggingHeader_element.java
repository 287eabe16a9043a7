// Stand-in for the Salesforce metadata API client: the debug level that the caller asks for.
package com.sforce.soap.metadata;

public class DebuggingHeader_element {
    LogType debugLevel;

    public void setDebugLevel(LogType debugLevel) {
        this.debugLevel = debugLevel;
    }
}
