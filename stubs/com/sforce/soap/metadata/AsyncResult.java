// Stand-in for the Salesforce metadata API client: an asynchronous request: its id and state.
package com.sforce.soap.metadata;

public class AsyncResult implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    String id;
    boolean done;
    AsyncRequestState state;
    String statusCode;
    String message;

    public String getId() {
        return id;
    }

    public boolean isDone() {
        return done;
    }

    public AsyncRequestState getState() {
        return state;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
