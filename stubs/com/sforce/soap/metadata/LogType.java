// Stand-in for the Salesforce metadata API client: how much the debug log tells; any level but None asks for one.
package com.sforce.soap.metadata;

public enum LogType {
    None, Debugonly, Db, Profiling, Callout, Detail
}
