/*
 * Runs one asynchronous metadata request for an Ant task from submission to completion. It either
 * submits a new request through the task or resumes one whose ID is given in an Ant property, then
 * polls until the returned status reports done. The task supplies each server step (submit, status
 * check, status logging, failure check, response handling), while this runner fixes their order
 * and the retry and timeout rules. Connection failures during submission or final handling become
 * BuildExceptions. Polling failures are logged and retried, except an invalid cross-reference
 * fault.
 */
package com.salesforce.ant;

import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.SoapFaultException;

import javax.xml.namespace.QName;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.util.StringUtils;

/**
 * Executes the {@link SFDCMDAPIAntTask}.
 *
 */
public class SFDCMDAPIAntTaskRunner {
    /**
     * Ant property that carries a request ID between runs. When it is defined the submit step is
     * skipped, and the timeout message tells the user to pass it with -D to resume.
     */
    private static final String requestIdProperty = "sf.asyncRequestId";

    public static void runTask(SFDCMDAPIAntTask task) throws BuildException {
        MetadataConnection port = task.getMetadataConnection();

        SFDCMDAPIAntTask.StatusResult result = null;
        // Null when the property is undefined, which selects the submit branch below.
        String asyncRequestId = task.getProject().getProperty(requestIdProperty);

        // submit a request
        try {
            if (asyncRequestId == null) {
                asyncRequestId = task.submitMessage(port);
                if (asyncRequestId == null) {
                    // NOTE: if submit request results in exception then this line is not reached
                    throw new BuildException("Unknown Error: Failed to submit request successully. Retry later.");
                }

                // Used only for log text; any task name without "retrieve" is reported as a
                // deploy.
                String refetchTask = task.getTaskName().contains("retrieve") ? "retrieve" :
                    "deploy";
                task.log("Request for a " + refetchTask + " submitted successfully.");
                task.log("Request ID for the current " + refetchTask + " task: " +  asyncRequestId);
            } else {
                // Only the length is checked, so an ID of any other length fails here before any
                // status call.
                if (asyncRequestId.length() != 15 && asyncRequestId.length() != 18) {
                    throw new BuildException("Invalid ID specified for " + requestIdProperty + ": " + asyncRequestId);
                }
                task.log("Checking the results from server for request ID=" + asyncRequestId);
            }
        } catch (ConnectionException sfe) {
            String msg = buildString("Failed to submit request to ", port.getConfig().getServiceEndpoint(), " for user ",
                task.getUsername(), ".", StringUtils.LINE_SEP, "Error: ", task.getErrorMessage(sfe));
            throw new BuildException(msg, sfe);
        }

        // check the status of a submitted request
        task.log("Waiting for server to finish processing the request...");
        int poll = 0;
        do {
            // The post-increment check runs before each status call, so at most maxPoll calls
            // happen. With maxPoll 3 the calls see poll 0, 1 and 2 and the fourth pass throws;
            // maxPoll 0 fails with no call at all. The reported time is whole seconds, e.g. 20
            // polls of 10000 ms gives 200.
            if (poll++ >= task.getMaxPoll()) {
                String msg = buildString("Failed to obtain result from server within specified time of ",
                                String.valueOf(task.getMaxPoll() * task.getPollWaitMillis()/1000), "sec.",
                                StringUtils.LINE_SEP,
                                "Execute following command to obtain the results later: ant ", task
                                        .getOwningTarget().getName() + " -D", requestIdProperty, "=", asyncRequestId);

                throw new BuildException(msg);
            }
            try {
                result = task.checkTaskStatus(port, asyncRequestId);
                task.logCurrentStatus(result);
            } catch (ConnectionException ce) {
                // A failed call keeps the previous result and still uses one poll; only an
                // INVALID_CROSS_REFERENCE_KEY fault ends polling at once.
                if (ce instanceof SoapFaultException) {
                    QName faultCode = ((SoapFaultException) ce).getFaultCode();
                    if (faultCode != null && faultCode.getLocalPart() != null &&
                            faultCode.getLocalPart().contains("INVALID_CROSS_REFERENCE_KEY")) {
                        throw new BuildException("Failed to check the status for request ID=" + asyncRequestId +
                                ". Please provide the correct ID or check the status online.");
                    }
                }
                String msg = buildString("Failed to check the status for request ID=", asyncRequestId, ". Error: ",
                            task.getErrorMessage(ce), ". Retrying...");
                task.log(msg, Project.MSG_WARN);
            }

            try {
                // Skipping the wait once done lets the loop exit with no final delay; an
                // interrupted wait is only logged and polling goes on.
                if (result == null || !result.isDone()) {
                    Thread.sleep(task.getPollWaitMillis());
                }
            } catch (InterruptedException ie) {
                task.log("Failed to wait before next poll. Error: " + ie.getMessage(), Project.MSG_WARN);
            }
        } while (result == null || !result.isDone());

        // Failed outcomes raise here, so handleResponse only receives results that pass this
        // check.
        task.throwExceptionForFailedRequests(result);

        try {
            task.handleResponse(port, result);
            task.log("Finished request " + asyncRequestId + " successfully.");
        } catch (ConnectionException ce) {
            throw new BuildException(task.getErrorMessage(ce), ce);
        }
    }
    
    /**
     * Joins the parts in order; a null part appends the text null.
     */
    private static String buildString(String... strings) {
    	StringBuilder msg = new StringBuilder();
    	for (String str: strings) {
    		msg.append(str);
    	}
    	return msg.toString();
    }
}
