/*
 * Ant task that asks the server for metadata and saves the returned zip under a target directory,
 * either extracted or as one file. execute validates the attributes, parses an optional
 * package.xml manifest into a Package, builds a RetrieveRequest and hands the task to
 * SFDCMDAPIAntTaskRunner. The overridden methods below are the hooks declared by SFDCMDAPIAntTask:
 * submitMessage sends the request, checkTaskStatus and logCurrentStatus follow its progress,
 * throwExceptionForFailedRequests rejects any outcome other than Completed, and handleResponse
 * writes the zip and logs warnings. The retrieveRequest field is shared state, so prepareRequest
 * must run before submitMessage.
 */
package com.salesforce.ant;

import com.sforce.soap.metadata.AsyncRequestState;
import com.sforce.soap.metadata.AsyncResult;
import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.soap.metadata.PackageTypeMembers;
import com.sforce.soap.metadata.RetrieveMessage;
import com.sforce.soap.metadata.RetrieveRequest;
import com.sforce.soap.metadata.RetrieveResult;
import com.sforce.ws.ConnectionException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.util.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *
 * Retrieves the metadata from the salesforce server
 *
 */
public class RetrieveTask extends SFDCMDAPIAntTask {

    public static final String INVALID_UNPACKAGED_MSG = "Should provide a valid retrieve " +
        "manifest 'unpackaged'.";
    public static final String INVALID_DIRECTORY_MSG = "Invalid directory specified under 'retrievetarget'.";
    public static final String MISSING_REQUIRED_ATTRIBUTES_MSG = "Missing required attributes. Neither packageNames " +
        "or retrieve manifest 'unpackaged' specified.";

    /**
     * A path taken from the build file; getFileForPath resolves it against the project base
     * directory first and falls back to the plain path.
     */
    private String retrieveTarget;
    private String unpackaged;
    /**
     * Holds the text of the last warning report built by handleResponse and is exposed through
     * getLog; it stays null when the server returned no messages.
     */
    private String log;

    /**
     * Filled by prepareRequest and sent unchanged by submitMessage.
     */
    private RetrieveRequest retrieveRequest = null;
    private File retrieveDir = null;

    //Whether to unzip the retrieved result file, default to true
    private boolean unzipResult = true;

    //The metadata package names to be retrieved
    private String[] packageNames = new String[0];

    //Whether only retrieve one metadata package
    private boolean singlePackage = true;

    //Parser for metadata package manifest 'package.xml'
    private PackageManifestParser manifestParser;

    //The default public constructor requested by Ant
    public RetrieveTask() {
        // Ant creates tasks through this no-argument constructor, while the second constructor
        // lets another parser be supplied.
        this(new PackageManifestParser());
    }

    //Constructor taking the manifest parser to use
    public RetrieveTask(PackageManifestParser manifestParser) {
        super();
        this.manifestParser = manifestParser;
    }

  /**
    * @return the unzip
    */
    public boolean isUnzip() {
        return unzipResult;
    }

    /**
     * @param unzip the unzip to set
     */
    public void setUnzip(boolean unzip) {
        this.unzipResult = unzip;
    }

    /**
     * Runs the login and polling checks of the base classes first, then requires a non-empty
     * retrieveTarget that resolves to an existing directory; a missing path or a plain file fails
     * with INVALID_DIRECTORY_MSG.
     */
    protected void validateAttributes() {
        super.validateAttributes();
        validateAttribute("retrieveTarget", retrieveTarget, false);

        retrieveDir = getFileForPath(retrieveTarget);
        if (!retrieveDir.exists() || !retrieveDir.isDirectory()) {
            throw new BuildException(INVALID_DIRECTORY_MSG);
        }
    }

    /**
     * Prepares the retrieve request by reconfiguring the object properties
     */
    protected RetrieveRequest prepareRequest(boolean isSinglePackage, String[] packageNames,
        com.sforce.soap.metadata.Package componentManifest) {
        // Use the version specified in the package.xml but default to the
        // configured version if none was specified.
        double versionToUse = Configuration.WSDL_VERSION;
        // Precedence: manifest version over WSDL_VERSION, then any apiVersion not equal to
        // WSDL_VERSION over both. With a manifest of "28.0" and apiVersion left at 29.0 the result
        // is 28.0; with apiVersion set to 27.0 it is 27.0. A non-numeric manifest version makes
        // parseDouble throw NumberFormatException.
        if (componentManifest != null) {
            String versionInManifest = componentManifest.getVersion();
            versionToUse = ((versionInManifest == null) || (versionInManifest.isEmpty())) ? versionToUse : Double
                .parseDouble(versionInManifest);
        }
        // Let an explicit api setting override anything set in the manifest.
        versionToUse = (getApiVersion() != Configuration.WSDL_VERSION) ? getApiVersion() : versionToUse;

        retrieveRequest = new RetrieveRequest();
        retrieveRequest.setApiVersion(versionToUse);

        retrieveRequest.setSinglePackage(isSinglePackage);
        // A null or empty array leaves packageNames unset on the request.
        if (packageNames != null && packageNames.length > 0) {
            retrieveRequest.setPackageNames(packageNames);
        }

        if (componentManifest != null) {
            retrieveRequest.setUnpackaged(componentManifest);
        }
        return retrieveRequest;
    }

    /**
     * Issue the log info about the retrieve task and
     * trigger the {@link SFDCMDAPIAntTaskRunner} to kick off
     * the connection and then execute the retrieve task
     */
    public void execute() throws BuildException {
    	// Validation runs before the manifest is read, so a bad target directory is reported even
    	// when the manifest is also invalid.
    	validateAttributes();

        com.sforce.soap.metadata.Package p = null;
        // A manifest path takes precedence over package names; without a manifest, at least one
        // package name is required. Both may be given, and both then reach the request.
        if (unpackaged != null)  {
        	File unpackedManifest = getFileForPath(unpackaged);
            if (!unpackedManifest.exists() || !unpackedManifest.isFile()) {
                throw new BuildException(INVALID_UNPACKAGED_MSG);
            }
            p = parsePackage(unpackedManifest);
        } else if (getPackageNames()==null || getPackageNames().length==0) {
            throw new BuildException(MISSING_REQUIRED_ATTRIBUTES_MSG);
        }

        // The returned request is ignored here because prepareRequest also stores it in the field
        // that submitMessage reads.
        prepareRequest(isSinglePackage(), getPackageNames(), p);

        SFDCMDAPIAntTaskRunner.runTask(this);
    }

	public void setRetrieveTarget(String retrieveTarget) {
		this.retrieveTarget = retrieveTarget;
	}

	public String getUnpackaged() {
		return unpackaged;
	}

	public void setUnpackaged(String unpackaged) {
		this.unpackaged = unpackaged;
	}

    @Override
    public String submitMessage(MetadataConnection connection) throws ConnectionException {
        AsyncResult asyncResult = connection.retrieve(retrieveRequest);
        // The async id is what checkTaskStatus and handleResponse use to find this retrieve again.
        return asyncResult.getId();
    }

    @Override
    public void handleResponse(MetadataConnection metadataConnection, StatusResult response)
            throws BuildException, ConnectionException {
        // Fetches the finished result, including the zip bytes, by the id carried in the status
        // result.
        RetrieveResult result = metadataConnection.checkRetrieveStatus(response.getId());

        try {
            if (isUnzip()) {
                ZipUtil.unzip(getFileForPath(retrieveTarget),
                    new ZipInputStream(new ByteArrayInputStream(result.getZipFile())));
            } else {
                // The file name is built from the request id, giving one retrieve_<id>.zip per
                // request in the target directory.
                String zipFileName = "retrieve_" + response.getId() + ".zip";
                File zipFile = new File(getFileForPath(retrieveTarget), zipFileName);
                ZipUtil.writeZipToFileSystem(zipFile, result.getZipFile());
            }

        } catch (IOException ioe) {
            throw new BuildException(ioe);
        }

        // Each server message becomes one "fileName - problem" line under a count header. The
        // report is logged at warning level and kept for getLog, so warnings never fail the build.
        if (result.getMessages() != null && result.getMessages().length > 0) {
            StringBuilder buf = new StringBuilder();
            buf.append("Retrieve warnings (" + result.getMessages().length + "):");
            buf.append(StringUtils.LINE_SEP);
            for (RetrieveMessage rm : result.getMessages()) {
                buf.append(rm.getFileName() + " - " + rm.getProblem() + StringUtils.LINE_SEP);
            }
            log = buf.toString();
            log(log, Project.MSG_WARN);
        }
    }

    public String[] getPackageNames() {
        return packageNames;
    }

    public void setPackageNames(String packageNameString) {
        // Splits on commas without trimming, so "a, b" yields "a" and " b".
        this.packageNames = packageNameString.split(",");
    }

    public boolean getSinglePackage() {
        return singlePackage;
    }

    public boolean isSinglePackage() {
        return singlePackage;
    }

	public void setSinglePackage(boolean singlePackage) {
		this.singlePackage = singlePackage;
	}

	public String getLog() {
		return log;
	}

    /**
     * @param file the package manifest file
     * @return the package described by the manifest
     * @throws BuildException
     */
    com.sforce.soap.metadata.Package parsePackage(File file) throws BuildException {
        try {
            Element root = manifestParser.parse(file);
            com.sforce.soap.metadata.Package p = new com.sforce.soap.metadata.Package();
            List<PackageTypeMembers> packageMembers = new ArrayList<PackageTypeMembers>();
            // Walks only the direct children of the manifest root and skips text, comment and
            // other non-element nodes.
            for(Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    // A version element sets the package version. Having no name descendant, it is
                    // then skipped by the check below.
                    if (e.getNodeName().equals("version")) {
                        p.setVersion(e.getTextContent());
                    }
                    // if name's length is 0 then it's not an element type.
                    NodeList names = e.getElementsByTagName("name");
                    if (names.getLength() == 0) {
                        continue;
                    }
                    String name = names.item(0).getTextContent();
                    // All members descendants are collected in document order. A type with none
                    // gets an empty members array.
                    NodeList m = e.getElementsByTagName("members");
                    List<String> members = new ArrayList<String>();
                    for(int i = 0; i < m.getLength(); i++) {
                        members.add(m.item(i).getTextContent());
                    }
                    PackageTypeMembers pdi = new PackageTypeMembers();
                    pdi.setName(name);
                    pdi.setMembers(members.toArray(new String[members.size()]));
                    packageMembers.add(pdi);
                }
            }
            // With no type elements this sets an empty array rather than leaving the types unset.
            p.setTypes(packageMembers.toArray(
                    new PackageTypeMembers[packageMembers.size()]));
            return p;
        } catch(FileNotFoundException fnfe) {
            throw new BuildException(fnfe);
        }
    }

    public static class PackageManifestParser {

        /**
         * Returns the root element of the parsed file. Parser setup, I/O and XML errors are all
         * rethrown as BuildException.
         */
        public Element parse(File file) throws FileNotFoundException {
            InputStream is = new FileInputStream(file);
            try {

                // Because doctype declarations are disallowed, any manifest containing a DOCTYPE
                // fails with SAXException and ends as a BuildException.
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // manifests need no DTDs; refuse them to keep external entities out
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(is);
                return doc.getDocumentElement();

            } catch (ParserConfigurationException pce) {

                throw new BuildException("Cannot create XML parser", pce);

            } catch (IOException ioe) {
                throw new BuildException(ioe);
            } catch (SAXException se) {
                throw new BuildException(se);
            } finally {
               // The stream opened before the try is closed on every path, including the failures
               // rethrown above.
               try { is.close(); } catch (IOException e) { /* safe to ignore */ }
            }
      }
    }

    @Override
    public StatusResult checkTaskStatus(MetadataConnection port, String asyncRequestId) throws ConnectionException {
        // Only one id is sent, so the single result at index 0 is the one for this request.
        AsyncResult[] results = port.checkStatus(new String[] { asyncRequestId });
        return new RetrieveStatusResult(results[0]);
    }

    @Override
    public void logCurrentStatus(StatusResult res) {
        if (res != null) {
            // The cast relies on the status having been produced by checkTaskStatus, which always
            // wraps it in RetrieveStatusResult.
            AsyncResult asyncResult = ((RetrieveStatusResult)res).result;
            log("Request Status: " + asyncResult.getState());
        }
    }

    @Override
    public void throwExceptionForFailedRequests(StatusResult res) {
        // The assert only takes effect when the JVM runs with assertions enabled.
        assert(res.isDone());
        AsyncResult asyncResult = ((RetrieveStatusResult)res).result;
        // Any final state other than Completed fails the build with the server's status code and
        // message.
        if (asyncResult.getState() != AsyncRequestState.Completed) {
            String errorMsg = "Failed to process the request successfully." + " Cause("
                    + asyncResult.getStatusCode() + "): " + asyncResult.getMessage();
            throw new BuildException(errorMsg);
        }
    }

    /**
     * Adapts the metadata AsyncResult to the StatusResult interface so that the base class can
     * test completion and read the id without knowing the result type.
     */
    static class RetrieveStatusResult implements SFDCMDAPIAntTask.StatusResult {
        AsyncResult result;

        RetrieveStatusResult(AsyncResult asyncResult) {
            result = asyncResult;
        }

        @Override
        public boolean isDone() {
            return result.isDone();
        }

        @Override
        public String getId() {
            return result.getId();
        }
    }
}
