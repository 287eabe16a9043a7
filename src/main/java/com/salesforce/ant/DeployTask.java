/*
 * Deploys Salesforce metadata through the Metadata API, from either a directory that is zipped
 * here or an existing zip file. Attribute setters write either into a shared DeployOptions object
 * or into fields that execute copies in. execute then fills zipBytes and hands the task to
 * SFDCMDAPIAntTaskRunner.runTask. The overrides send zipBytes with a debug header and return the
 * async id, wrap the status check in RetrieveTask.RetrieveStatusResult, and reject any state other
 * than Completed. handleResponse fetches the DeployResult and turns failed messages, test failures
 * and coverage issues into a BuildException; on success it logs only warnings.
 */
package com.salesforce.ant;

import com.sforce.soap.metadata.AsyncRequestState;
import com.sforce.soap.metadata.AsyncResult;
import com.sforce.soap.metadata.CodeCoverageWarning;
import com.sforce.soap.metadata.DebuggingHeader_element;
import com.sforce.soap.metadata.DeployMessage;
import com.sforce.soap.metadata.DeployOptions;
import com.sforce.soap.metadata.DeployProblemType;
import com.sforce.soap.metadata.DeployResult;
import com.sforce.soap.metadata.LogType;
import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.soap.metadata.RunTestFailure;
import com.sforce.soap.metadata.RunTestsResult;
import com.sforce.ws.ConnectionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;

public class DeployTask extends SFDCMDAPIAntTask {
	
	String deployRoot;
	String zipFile;
	boolean checkOnly;
	
	/**
	 * Attribute setters such as setRollbackOnError write into this object at once. execute later
	 * overwrites runTests, runAllTests, singlePackage and checkOnly from the task's own fields.
	 */
	DeployOptions deployOptions = null;
	byte[] zipBytes = null;
	List<CodeNameElement> runTests = new ArrayList<CodeNameElement>();
	boolean runAllTests = false;
	String logType;

	/**
	 * Sets the defaults before Ant applies attributes: roll back on error, single package, and do
	 * not ignore warnings.
	 */
	public DeployTask() {
          	deployOptions = new DeployOptions();
          	deployOptions.setRollbackOnError(true);
          	deployOptions.setSinglePackage(true);
          	deployOptions.setIgnoreWarnings(false);
    }
	
	public void execute() throws BuildException {
		validateAttributes();
		
		// Exactly one source is allowed; with both deployRoot and zipFile set, count is 2 and the
		// build fails.
		int count = (deployRoot != null ? 1 : 0) + (zipFile != null ? 1 : 0);
		if (count == 0) {
			throw new BuildException("Missing both 'deployRoot' and 'zipFile'. At least one is required.");
		} else if (count > 1) {
			throw new BuildException("More than 1 resource specified for deploy. Only 1 of 'deployRoot' and 'zipFile' should be specified.");
		}
		
		try {
			File deployDir = getFileForPath(deployRoot);
			File zipFile = getFileForPath(this.zipFile);
			
			// A path that exists but has the wrong kind (for example, deployRoot naming a file)
			// falls through to the error below.
			if (deployDir != null && deployDir.exists() && deployDir.isDirectory()) {
				zipBytes = ZipUtil.zipRoot(deployDir);
			} else if (zipFile != null && zipFile.exists() && zipFile.isFile()) {
				zipBytes = ZipUtil.readZip(zipFile);
			} else {
				throw new BuildException("Should provide a valid directory 'deployRoot' or a zip file 'zipFile'.");
			}
			
			deployOptions.setRunTests(getRunTests());
			deployOptions.setRunAllTests(getRunAllTests());
			// singlePackage defaults to true in its field, so this keeps the constructor's default
			// unless the attribute was set.
			deployOptions.setSinglePackage(getSinglePackage());
			deployOptions.setCheckOnly(checkOnly);
			
			SFDCMDAPIAntTaskRunner.runTask(this);
		} catch (IOException ioe) {
			throw new BuildException(ioe);
		}
	}
		
	public static class CodeNameElement {
		private String text = "";

		public void addText(String text) {
		    this.text += text;
		}

		public String getText() {
		   return text;
		}
	}
	
    @Override
    public void handleResponse(MetadataConnection metadataConnection, StatusResult response) throws ConnectionException {
        DebuggingHeader_element debugHeader = new DebuggingHeader_element();
        // The debug level comes from logType, and this header is set on the connection before the
        // status call so the debug log can be returned.
        debugHeader.setDebugLevel(readLogType());
        metadataConnection.__setDebuggingHeader(debugHeader);

        DeployResult result = metadataConnection.checkDeployStatus(response.getId());
        // When no debugging info comes back, the empty string skips logging.
        String debug = (metadataConnection.getDebuggingInfo() != null) ? metadataConnection.getDebuggingInfo().getDebugLog() : "";
        if (debug != null && debug.length() > 0) {
            log("Debugging Information:\n" + debug);
        }

        if (!result.isSuccess()) {
            DeployMessage[] messages = result.getMessages();
            
            StringBuilder failuresLog = new StringBuilder("FAILURES:\n");
            // Only messages that report no success go into the failure log.
            for(DeployMessage message : messages) {
                if (!message.isSuccess()) {
                    appendDeployProblemLog(message, failuresLog);
                }
            }
            RunTestsResult rtr = result.getRunTestResult();
            // The failures and coverage arrays are null-checked before iterating.
            if(rtr.getFailures() != null) {
                for(RunTestFailure failure : rtr.getFailures()) {
                    // The class name gets a namespace prefix only when one is present; namespace
                    // "ns", class "T" and method "m" give "ns.T.m".
                    String n = (failure.getNamespace() == null ? "" : failure.getNamespace() + ".") + failure.getName();
                    failuresLog.append("Test failure, method: " + n + "." + failure.getMethodName() + " -- "
                        + failure.getMessage() + " stack " + failure.getStackTrace() + "\n\n"); 
                }
            }
            if(rtr.getCodeCoverageWarnings() != null) {
                for(CodeCoverageWarning ccw : rtr.getCodeCoverageWarnings()) {
                    failuresLog.append("Code coverage issue");
                    if(ccw.getName() != null) {
                        String n = (ccw.getNamespace() == null ? "" : ccw.getNamespace() + ".") + ccw.getName();
                        failuresLog.append(", class: " + n);
                    }
                    failuresLog.append(" -- " + ccw.getMessage() + "\n"); 
                }
            }
            throw new BuildException(failuresLog.toString());
        } else { 
            DeployMessage[] messages = result.getMessages();
            StringBuilder warningsLog = new StringBuilder();
            for(DeployMessage message : messages) {
                // On success, only messages whose problem type is Warning are logged.
                if(message.getProblemType() == DeployProblemType.Warning) {
                    appendDeployProblemLog(message, warningsLog);
                }
            }
            if (warningsLog.length() > 0) {
                log("MESSAGES:\n" + warningsLog.toString());
            }
        }
    }
    
    private void appendDeployProblemLog(DeployMessage deployMessage, StringBuilder log) {
        log.append(deployMessage.getProblemType() + ": ");
        String loc = 
            (deployMessage.getLineNumber() == 0 ? 
            "" : "(" + deployMessage.getLineNumber() + "," +
                deployMessage.getColumnNumber() + ")");
        if (loc.length() == 0
            && !deployMessage.getFileName().equals(deployMessage.getFullName())) {
            loc = "(" + deployMessage.getFullName() + ")";
        }
        log.append(deployMessage.getFileName() + loc + ":" + deployMessage.getProblem()).append('\n');
    }

    @Override
    public String submitMessage(MetadataConnection connection) throws ConnectionException {
        DebuggingHeader_element debugHeader = new DebuggingHeader_element();
        debugHeader.setDebugLevel(readLogType());
        connection.__setDebuggingHeader(debugHeader);

        // Returns only the async request id; later status calls use it.
        return connection.deploy(zipBytes, deployOptions).getId();
    }

    @Override
    public StatusResult checkTaskStatus(MetadataConnection port, String asyncRequestId) throws ConnectionException {
        // Asks about a one-element id array and wraps the first status in the shared
        // RetrieveStatusResult type.
        return new RetrieveTask.RetrieveStatusResult(port.checkStatus(new String[] { asyncRequestId })[0]);
    }

    @Override
    public void logCurrentStatus(StatusResult res) {
        if (res != null) {
            // The cast expects the wrapper produced by checkTaskStatus.
            log("Request Status: " + ((RetrieveTask.RetrieveStatusResult)res).result.getState());
        }
    }

    @Override
    public void throwExceptionForFailedRequests(StatusResult res) {
        AsyncResult asyncResult = ((RetrieveTask.RetrieveStatusResult)res).result;
        // Any state other than Completed fails the build with the server's status code and
        // message.
        if (asyncResult.getState() != AsyncRequestState.Completed) {
            throw new BuildException("Failed to process the request successfully." + " Cause("
                    + asyncResult.getStatusCode() + "): " + asyncResult.getMessage());
        }
    }

    /**
     * Returns the text of each runTest element in the order they were added.
     */
    public String[] getRunTests() {
    	List<String> l = new ArrayList<String>();
    	for (CodeNameElement cne : runTests) {
    		l.add(cne.getText());
    	}
        return l.toArray(new String[l.size()]);
    }
    
    public void addRunTest(CodeNameElement runTest) {
        runTests.add(runTest);
    }

    public boolean getRunAllTests() {
        return runAllTests;
    }
    
    public void setRunAllTests(boolean allTests) {
        runAllTests = allTests;
    }
    
    /**
     * getSinglePackage and isSinglePackage read the same field; execute copies it into
     * deployOptions.
     */
    private boolean singlePackage = true;
    public boolean getSinglePackage() {
    	return this.singlePackage;
    }
    public boolean isSinglePackage() {
    	return singlePackage;
    }
    public void setSinglePackage(boolean singlePackage) {
    	this.singlePackage = singlePackage;
    }
    
    /**
     * These setters change deployOptions directly, so execute does not touch them.
     */
    public void setAllowMissingFiles(boolean allow) {
    	deployOptions.setAllowMissingFiles(allow);
    }
    public void setAutoUpdatePackage(boolean allowUpdate) {
        deployOptions.setAutoUpdatePackage(allowUpdate);
    }    
    public void setRollbackOnError(boolean rollBack) {
        deployOptions.setRollbackOnError(rollBack);
    }
    public void setIgnoreWarnings(boolean ignoreWarnings) {
        deployOptions.setIgnoreWarnings(ignoreWarnings);
    } 

    
    public void setCheckonly(boolean checkOnly) {
    	this.checkOnly = checkOnly;
    }

    public void setDeployRoot(String deployRoot ) {
    	this.deployRoot = deployRoot;
    }

    public String getLogType() {
        return logType;
    }
    
    public void setLogType(String logType) {
        this.logType = logType;
    }
    
    /**
     * A null logType means LogType.None. Otherwise the text must exactly match an enum constant
     * name, because Enum.valueOf throws IllegalArgumentException for any other value.
     */
    private LogType readLogType() {
        if(logType == null) {
            return LogType.None;
        }
        
        return LogType.valueOf(logType);
    }

	public String getZipFile() {
		return zipFile;
	}

	public void setZipFile(String zipFile) {
		this.zipFile = zipFile;
	}
}
