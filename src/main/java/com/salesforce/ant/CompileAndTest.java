/*
 * Builds one Apex compileAndTest request and sends it over the Apex SOAP connection. The request
 * carries the class and trigger sources found under basedir, the class and trigger names to
 * delete, and an optional set of tests. The result either becomes one Ant BuildException that
 * lists every problem, or produces logged code coverage warnings. The deleteClass, deleteTrigger
 * and runTests nested elements gather CodeNameElement text, which getNames flattens into string
 * arrays. readCodeFiles and readFiles keep file order, so each result index maps back to a file
 * name.
 */
package com.salesforce.ant;

import com.sforce.soap.apex.CodeCoverageWarning;
import com.sforce.soap.apex.CompileAndTestRequest;
import com.sforce.soap.apex.CompileAndTestResult;
import com.sforce.soap.apex.CompileClassResult;
import com.sforce.soap.apex.CompileTriggerResult;
import com.sforce.soap.apex.DeleteApexResult;
import com.sforce.soap.apex.RunTestFailure;
import com.sforce.soap.apex.RunTestsRequest;
import com.sforce.soap.apex.RunTestsResult;
import com.sforce.soap.apex.SoapConnection;
import com.sforce.ws.ConnectionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;

public class CompileAndTest extends SFDCAntTask {
	private String basedir;
	private boolean checkonly;
	/**
	 * Filled by addDeleteTrigger; the names are sent in the order the elements were added.
	 */
	private List<CodeNameElement> deleteTriggers = new ArrayList<CodeNameElement>();
	private List<CodeNameElement> deleteClasses = new ArrayList<CodeNameElement>();
	/**
	 * Set once by addRunTests; while it is null, the request still carries an empty
	 * RunTestsRequest.
	 */
	private RunTestsElement runTestsElement;
	
	public void execute() throws BuildException {

		validateAttributes();
		validateAttribute("basedir", basedir, true);
		
		try {
			CompileAndTestRequest catr = new CompileAndTestRequest();
			catr.setCheckOnly(checkonly);
			// The File arrays are kept because failure messages name each compile result by its
			// position in these arrays.
			File[] classFiles = readCodeFiles(false);
			File[] triggerFiles = readCodeFiles(true);
			catr.setClasses(readFiles(classFiles));
			catr.setTriggers(readFiles(triggerFiles));
			catr.setDeleteClasses(getNames(deleteClasses));
			catr.setDeleteTriggers(getNames(deleteTriggers));
			
			// The test request is always attached; without a runTests element its fields are left
			// at their defaults.
			RunTestsRequest runTests = new RunTestsRequest();
			if (runTestsElement != null) {
				runTests.setAllTests(runTestsElement.getAlltests());
				runTests.setNamespace(runTestsElement.getNamespace());
				runTests.setClasses(runTestsElement.getClasses());	
			}
			catr.setRunTestsRequest(runTests);
			
			log("compileAndTest on " + getServerURL() + ", compiling " +
				catr.getClasses().length + " classes and " + catr.getTriggers().length +
				" triggers, deleting " + catr.getDeleteClasses().length + " classes and " +
				catr.getDeleteTriggers().length + " triggers");
			SoapConnection sc = getApexConnection();
			
			CompileAndTestResult res = sc.compileAndTest(catr);
			// With checkonly, a successful result is only logged, because nothing was saved.
			if (checkonly && res.isSuccess()) {
				log("Success, but because checkOnly=true, was not saved");
			}
			if (!res.isSuccess()) {
				StringBuilder msgs = new StringBuilder();
				// The class results are read as parallel to classFiles, so the result at index i
				// is reported under classFiles[i]'s name.
				for (int i=0; i<res.getClasses().length; i++) {
					CompileClassResult ccr = res.getClasses()[i];
					if (!ccr.isSuccess()) {
						String cname = classFiles[i].getName();
						msgs.append(cname + " line " + ccr.getLine() + " col " + ccr.getColumn() + ": " + ccr.getProblem() + "\n");
					}					
				}
				for (int i=0; i<res.getTriggers().length; i++) {
					CompileTriggerResult ctr = res.getTriggers()[i];
					if (!ctr.isSuccess()) {
						String tname = triggerFiles[i].getName();
						msgs.append(tname + " line " + ctr.getLine() + " col " + ctr.getColumn() + ": " + ctr.getProblem() + "\n");
					}
				}
				for (int i=0; i<res.getDeleteClasses().length; i++) {
					DeleteApexResult dar = res.getDeleteClasses()[i];
					if (!dar.isSuccess()) {
						// Delete results are named from the request's own name array at the same
						// index.
						String cname = catr.getDeleteClasses()[i];
						msgs.append("Failed to delete class " + cname + ": " + dar.getProblem() + "\n");
					}
				}
				for (int i=0; i<res.getDeleteTriggers().length; i++) {
					DeleteApexResult dar = res.getDeleteTriggers()[i];
					if (!dar.isSuccess()) {
						String tname = catr.getDeleteTriggers()[i];
						msgs.append("Failed to delete trigger " + tname + ": " + dar.getProblem() + "\n");
					}
				}
				// The stack trace is appended only when the server returned one.
				for (RunTestFailure rtf : res.getRunTestsResult().getFailures()) {
					msgs.append( "testcase in class '" + rtf.getName() +
							     "' method '" + rtf.getMethodName() + "' failure:" + rtf.getMessage() + "\n");
					if (rtf.getStackTrace() != null) {
						msgs.append("stack-trace:\n" + rtf.getStackTrace() + "\n\n");
					}
				}
				// Coverage warnings are labelled "error" inside a failure message but "warning" on
				// the success path below.
				msgs.append(getCodeCoverageWarnings(res.getRunTestsResult(), "error"));
					
				throw new BuildException("Failed:\n" + msgs);
			}
			String msgs = getCodeCoverageWarnings(res.getRunTestsResult(), "warning");
			if (msgs.length() > 0) 
				log(msgs);
			
		} catch (ConnectionException ce) {
			log("note: use ant -verbose to get more information on the failure");
			throw new BuildException("CompileAndTest failed:" + ce.getMessage(), ce);
		}
	}
	

	/**
	 * setUserid and setServer let the task use userid and server attributes by passing them to the
	 * superclass setters.
	 */
	public void setUserid(String userId) {
		super.setUsername(userId);
	}
	public void setServer(String server) {
		super.setServerURL(server);
	}

	public void setCheckonly(boolean checkonly) {
		this.checkonly = checkonly;
	}

	public void setBasedir(String basedir) {
		this.basedir = basedir;
	}

	/**
	 * Holds the text of a nested element; addText appends, so several text chunks join into one
	 * name, and an element with no text yields an empty string.
	 */
	public static class CodeNameElement {
		private String text = "";

		public void addText(String text) {
		    this.text += text;
		}

		public String getText() {
		   return text;
		}
	}
	
	public void addDeleteClass(CodeNameElement fne) {
		deleteClasses.add(fne);
	}
	public void addDeleteTrigger(CodeNameElement fne) {
		deleteTriggers.add(fne);
	}
	

	
	public static class RunTestsElement {
		private boolean alltests;
		private String namespace;
		private List<CodeNameElement> classes = new ArrayList<CodeNameElement>();
		
		public void setAlltests(boolean alltests) {
			this.alltests = alltests;
		}
		public boolean getAlltests() {
			return alltests;
		}
		public void addClass(CodeNameElement cne) {
			classes.add(cne);
		}
		public String[] getClasses() {
			return getNames(classes);
		}
		public void setNamespace(String namespace) {
			this.namespace = namespace;
		}
		public String getNamespace() {
			return namespace;
		}
	}
	
	
	
	/**
	 * A second runTests element is rejected, so the request has at most one test selection.
	 */
	public void addRunTests(RunTestsElement rte) throws BuildException {
		if (runTestsElement != null) {
			throw new BuildException("Only 1 runTests element allowed");
		}
		runTestsElement = rte;
	}

	/**
	 * Resolves basedir against the Ant project's base directory, then looks in its "triggers" or
	 * "classes" subdirectory. It keeps .tgr files for triggers and .apex or .cls files for
	 * classes. It returns an empty array when basedir is null, or when listFiles returns null
	 * because the directory is missing or unreadable.
	 */
	private File[] readCodeFiles(boolean triggers) throws BuildException {
		if (basedir == null) {
			return new File[0];
		}
		File projBaseDir = super.getProject().getBaseDir();
		File baseDir = new File(projBaseDir, basedir);
		File clzDir = new File(baseDir, triggers ? "triggers" : "classes");
		File[] children = clzDir.listFiles();
		if (children == null) {
			children = new File[0];
		}
		List<File> ret = new ArrayList<File>();
		for (File child : children) {
			String fileName = child.getName();
			
			boolean isValid;
			if (triggers) {
				isValid = fileName.endsWith(".tgr");
			} else {
				isValid = (fileName.endsWith(".apex") || fileName.endsWith(".cls"));
			}
			if (isValid) {
			    ret.add(child);
			}
		}
		return ret.toArray(new File[ret.size()]);
	}

	/**
	 * Returns sources in the same order as the files, and turns the first IOException into a
	 * BuildException that names the file's absolute path.
	 */
	private String[] readFiles(File[] files) throws BuildException {
		String[] r = new String[files.length];
		for (int i=0; i<r.length; i++) {
			try {
				r[i] = read(files[i]);
			} catch (IOException ioe) {
				throw new BuildException("Reading file:" + files[i].getAbsolutePath() + ": "
						  + ioe.getMessage(), ioe);
			}
		}
		return r;
	}

	/**
	 * Decodes with the platform default charset, because no charset is given. The loop stops when
	 * read returns -1, and try-with-resources closes the stream.
	 */
	private static String read(File f) throws IOException {
		try (InputStreamReader isr = new InputStreamReader(new FileInputStream(f))) {
			char[] buf = new char[1024];
			StringBuilder sb = new StringBuilder(1024);
			while (true) {
				int len = isr.read(buf);
				if (len <= 0) {
					break;
				}
				sb.append(buf, 0, len);
			}
			return sb.toString();
		}
	}

	/**
	 * Builds one line per warning and leaves out the "on name" part when the warning has no name;
	 * with no warnings it returns an empty string.
	 */
	private String getCodeCoverageWarnings(RunTestsResult rtr, String type) {
		StringBuilder msgs = new StringBuilder();
		for (CodeCoverageWarning ccw : rtr.getCodeCoverageWarnings()) {
			if (ccw.getName() != null) {
				msgs.append("Code coverage " + type + " on " + ccw.getName() + ": " + ccw.getMessage() + "\n");
			} else {
				msgs.append("Code coverage " + type + ": " + ccw.getMessage() + "\n");
			}
		}
		return msgs.toString();
		
	}

	/**
	 * Static so that RunTestsElement can also use it; the output keeps list order.
	 */
	private static String[] getNames(List<CodeNameElement> els) {
		String[] r = new String[els.size()];
		for (int i=0; i<r.length; i++) {
			r[i] = els.get(i).getText();
		}
		return r;
	}

}
