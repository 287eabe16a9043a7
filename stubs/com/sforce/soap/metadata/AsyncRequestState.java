// Stand-in for the Salesforce metadata API client: the state of an asynchronous request.
package com.sforce.soap.metadata;

public enum AsyncRequestState {
    Queued, InProgress, Completed, Error
}
