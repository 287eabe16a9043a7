package com.salesforce.ant;

import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.ws.ConnectionException;

import org.apache.tools.ant.BuildException;

/**
 * This base class encapsulates all the common features of a SFDC Metadata API based ANT Task:
 * 1) Login through connection 2) Check its progress 3) Fetch its result.
 * 
 * 
 */
public abstract class SFDCMDAPIAntTask extends SFDCAntTask {

    /**
     * Minimal view of an asynchronous status: whether it has finished and which request id it
     * belongs to.
     */
    interface StatusResult {
        boolean isDone();
    	String  getId();
    }

    // Returns the message string that needs to be submitted which is metadata request in this context.
    public abstract String submitMessage(MetadataConnection port) throws ConnectionException;

    public abstract void handleResponse(com.sforce.soap.metadata.MetadataConnection m, StatusResult response)
            throws com.sforce.ws.ConnectionException, BuildException;

    // Default poll times, can be configured to lower or higher value
    int maxPoll = 200;

    /**
     * With the defaults, 200 checks spaced 10 s apart span about 2,000 s, roughly 33 minutes.
     */
    public int getMaxPoll() {
        return this.maxPoll;
    }

    public void setMaxPoll(int maxPoll) {
        this.maxPoll = maxPoll;
    }

    // Time to wait between consecutive checking status. Default value is 10s
    int pollWaitMillis = 10 * 1000;

    public int getPollWaitMillis() {
        return pollWaitMillis;
    }

    public void setPollWaitMillis(int pollWaitMillis) {
        this.pollWaitMillis = pollWaitMillis;
    }

    public abstract void logCurrentStatus(StatusResult res);

    public abstract void throwExceptionForFailedRequests(StatusResult res);

    protected void validateAttributes() {
        // Common task attributes are checked first, then the polling settings below.
        super.validateAttributes();

        validateAttribute("maxPoll", getMaxPoll(), false);
        // Only values of 1 or more pass, since zero would allow no status checks at all.
        if (getMaxPoll() <= 0) {
            throw new BuildException("Invalid value specified for maxPoll. It should always be a positive integer.");
        }

        validateAttribute("pollWaitMillis", getPollWaitMillis(), false);
        // Zero and negative waits are rejected, so the interval between checks is always at least
        // 1 ms.
        if (getPollWaitMillis() <= 0) {
            throw new BuildException("Invalid value specified for pollWaitMillis. It should always be a positive " + "integer.");
        }
    }

    /**
     * Checks the status for the given taskId
     */
    public abstract StatusResult checkTaskStatus(MetadataConnection port, String taskId) throws ConnectionException;
}
