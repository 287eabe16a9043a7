// Stand-in for the Salesforce metadata API client. No org can be reached here: the connection does
// the org's work in process, on a folder, the org folder, named by the system property sforce.org
// (default: sforce-org under java.io.tmpdir) and laid out like an unzipped package (classes/Foo.cls,
// objects/Account.object ...). Its .requests folder keeps each request, .packages the packages that
// deploys recorded and .recycleBin the components that deploys deleted.
package com.sforce.soap.metadata;

import com.salesforce.ant.ant_migration_ext.MetadataProperties;
import com.salesforce.ant.ant_migration_ext.MetadataTypes;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;
import com.sforce.ws.SoapFaultException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class MetadataConnection {
    private static final String PACKAGE_XML = "package.xml";
    private static final String DESTRUCTIVE_XML = "destructiveChanges.xml";
    private static final String META_XML = "-meta.xml";
    private static final String ID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final ConnectorConfig config;
    private final File org = new File(System.getProperty("sforce.org",
        new File(System.getProperty("java.io.tmpdir"), "sforce-org").getPath()));
    /**
     * Kept here but never read or sent; the real client passes it to the server as a SOAP header
     * on each call.
     */
    private CallOptions_element callOptions;
    private DebuggingHeader_element debuggingHeader;
    private DebuggingInfo_element debuggingInfo;

    // a request as the org keeps it: its final status, how often it was checked, its result
    private static class Request implements Serializable {
        private static final long serialVersionUID = 1L;

        AsyncResult status;
        int checks;
        Serializable result;
    }

    MetadataConnection(ConnectorConfig config) {
        this.config = config;
    }

    public ConnectorConfig getConfig() {
        return config;
    }

    public void __setCallOptions(CallOptions_element callOptions) {
        this.callOptions = callOptions;
    }

    public void __setDebuggingHeader(DebuggingHeader_element debuggingHeader) {
        this.debuggingHeader = debuggingHeader;
    }

    public DebuggingInfo_element getDebuggingInfo() {
        return debuggingInfo;
    }

    /**
     * Deploys the components that the zip's package.xml names and deletes those that its
     * destructiveChanges.xml names, all or nothing unless rollbackOnError is off: then what
     * succeeded is done.
     */
    public AsyncResult deploy(byte[] zipFile, DeployOptions options) throws ConnectionException {
        trace("deploy");
        Map<String, byte[]> zip;
        Element manifest;
        Element destructive;
        try {
            zip = unzip(zipFile);
            manifest = parse(zip.get(PACKAGE_XML));
            destructive = parse(zip.get(DESTRUCTIVE_XML));
        } catch (ZipException e) {
            return submit(AsyncRequestState.Error, "INVALID_ZIP_FILE", "The deploy is not a zip file: " + e.getMessage(), null);
        } catch (IOException e) {
            return submit(AsyncRequestState.Error, "INVALID_MANIFEST", "Cannot read the manifest: " + e.getMessage(), null);
        }
        // The whole deploy is worked out and applied before submit returns an id. The real API
        // queues the deploy, does the work on the server, and the caller polls for the outcome.
        try {
            Map<String, byte[]> orgFiles = readOrg();
            Map<String, byte[]> writes = new TreeMap<String, byte[]>();
            Map<String, byte[]> deletes = new TreeMap<String, byte[]>();
            List<DeployMessage> messages = new ArrayList<DeployMessage>();
            if (manifest == null) {
                messages.add(new DeployMessage(PACKAGE_XML, PACKAGE_XML, DeployProblemType.Error, "No package.xml found"));
            } else {
                List<String> unknown = new ArrayList<String>();
                for (String[] component : components(toPackage(manifest), zip, unknown)) {
                    // A component passes as soon as its file is in the zip. Its content is never
                    // compiled or validated, unlike in a real org.
                    if (zip.containsKey(component[0])) {
                        copy(component[0], zip, "", writes);
                        messages.add(new DeployMessage(component[0], component[1], null, null));
                    } else {
                        messages.add(new DeployMessage(component[0], component[1],
                            options.allowMissingFiles ? DeployProblemType.Warning : DeployProblemType.Error,
                            "No file found for " + component[1]));
                    }
                }
                unknownTypes(unknown, PACKAGE_XML, messages);
            }
            if (destructive != null) {
                List<String> unknown = new ArrayList<String>();
                for (String[] component : components(toPackage(destructive), orgFiles, unknown)) {
                    DeployMessage message = new DeployMessage(component[0], component[1], null, null);
                    if (orgFiles.containsKey(component[0])) {
                        copy(component[0], orgFiles, "", deletes);
                        message.deleted = true;
                    } else {
                        message = new DeployMessage(component[0], component[1], DeployProblemType.Error,
                            "No such component in the org: " + component[1]);
                    }
                    messages.add(message);
                }
                unknownTypes(unknown, DESTRUCTIVE_XML, messages);
            }

            DeployResult result = new DeployResult();
            List<RunTestFailure> failures = new ArrayList<RunTestFailure>();
            // No test runs in this stub. A named test fails only when both the org and the deploy
            // lack its class file, runAllTests is never read, and code coverage warnings stay
            // empty. The real API runs the Apex tests.
            for (String test : options.runTests) {
                String path = path(MetadataTypes.byXmlName("ApexClass"), test);
                if (!orgFiles.containsKey(path) && !writes.containsKey(path)) {
                    failures.add(new RunTestFailure(test, "No test class named " + test + " in the org"));
                }
            }
            result.runTestResult.failures = failures.toArray(new RunTestFailure[failures.size()]);
            result.messages = messages.toArray(new DeployMessage[messages.size()]);
            result.success = failures.isEmpty();
            for (DeployMessage message : messages) {
                result.success &= message.success;
            }

            if ((result.success || !options.rollbackOnError) && !options.checkOnly) {
                for (Map.Entry<String, byte[]> write : writes.entrySet()) {
                    write(new File(org, write.getKey()), write.getValue());
                }
                for (String path : deletes.keySet()) {
                    File file = new File(org, path);
                    if (options.purgeOnDelete) {
                        Files.delete(file.toPath());
                    } else {
                        File binned = new File(org, ".recycleBin/" + path);
                        binned.getParentFile().mkdirs();
                        Files.move(file.toPath(), binned.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                String fullName = manifest == null ? null : childText(manifest, "fullName");
                if (fullName != null) {
                    write(new File(org, ".packages/" + fullName + ".xml"), zip.get(PACKAGE_XML));
                }
            }
            return submit(AsyncRequestState.Completed, null, null, result);
        } catch (IOException e) {
            throw new ConnectionException("The org folder " + org + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Zips the org's files for the unpackaged manifest's members, and for each named package
     * the components that it was recorded with, under a folder named after it.
     */
    public AsyncResult retrieve(RetrieveRequest request) throws ConnectionException {
        trace("retrieve");
        try {
            Map<String, byte[]> orgFiles = readOrg();
            Map<String, byte[]> zip = new TreeMap<String, byte[]>();
            List<RetrieveMessage> messages = new ArrayList<RetrieveMessage>();
            if (request.unpackaged != null) {
                zip.put(PACKAGE_XML, packageXml(request.unpackaged, request.apiVersion));
                retrieve(request.unpackaged, orgFiles, "", zip, messages);
            }
            for (String name : request.packageNames) {
                // Only packages recorded by an earlier deploy whose package.xml had a fullName can
                // be found here. The real API retrieves packages that are defined in the org.
                File recorded = new File(org, ".packages/" + name.trim() + ".xml");
                if (!recorded.isFile()) {
                    return submit(AsyncRequestState.Error, "INVALID_PACKAGE", "No package named '" + name.trim() + "' in the org", null);
                }
                byte[] xml = Files.readAllBytes(recorded.toPath());
                zip.put(name.trim() + "/" + PACKAGE_XML, xml);
                retrieve(toPackage(parse(xml)), orgFiles, name.trim() + "/", zip, messages);
            }
            RetrieveResult result = new RetrieveResult();
            result.zipFile = zip(zip);
            result.messages = messages.toArray(new RetrieveMessage[messages.size()]);
            return submit(AsyncRequestState.Completed, null, null, result);
        } catch (IOException e) {
            throw new ConnectionException("The org folder " + org + " failed: " + e.getMessage(), e);
        }
    }

    // a request is in progress at its first check, and done from the second on
    public AsyncResult[] checkStatus(String[] ids) throws ConnectionException {
        trace("checkStatus");
        AsyncResult[] results = new AsyncResult[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Request request = load(ids[i]);
            request.checks++;
            save(request);
            results[i] = request.checks > 1 ? request.status : pending(ids[i], AsyncRequestState.InProgress);
        }
        return results;
    }

    public DeployResult checkDeployStatus(String id) throws ConnectionException {
        trace("checkDeployStatus");
        Serializable result = load(id).result;
        if (!(result instanceof DeployResult)) {
            throw invalidId(id);
        }
        StringBuilder log = new StringBuilder();
        for (DeployMessage message : ((DeployResult) result).messages) {
            if (message.problemType == null) {
                log.append(message.deleted ? "Deleted " : "Deployed ").append(message.fullName)
                    .append(" (").append(message.fileName).append(")\n");
            }
        }
        // In this stub the log lists only the components deployed or deleted, and only
        // checkDeployStatus sets it, so getDebuggingInfo gives null before that call. The real
        // client fills it with the debug log that the server returns in the response header.
        boolean logged = debuggingHeader != null && debuggingHeader.debugLevel != LogType.None;
        debuggingInfo = new DebuggingInfo_element(logged ? log.toString() : "");
        return (DeployResult) result;
    }

    public RetrieveResult checkRetrieveStatus(String id) throws ConnectionException {
        trace("checkRetrieveStatus");
        Serializable result = load(id).result;
        if (!(result instanceof RetrieveResult)) {
            throw invalidId(id);
        }
        return (RetrieveResult) result;
    }

    private void trace(String call) {
        // Prints one line with the call and the endpoint, not the full SOAP request and response
        // that the real client traces.
        if (config.isTraceMessage()) {
            System.out.println("[metadata] " + call + " " + config.getServiceEndpoint());
        }
    }

    private AsyncResult submit(AsyncRequestState state, String statusCode, String message, Serializable result)
            throws ConnectionException {
        StringBuilder id = new StringBuilder();
        while (id.length() < 18) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        Request request = new Request();
        request.status = pending(id.toString(), state);
        request.status.done = true;
        request.status.statusCode = statusCode;
        request.status.message = message;
        request.result = result;
        save(request);
        return pending(request.status.id, AsyncRequestState.Queued);
    }

    private static AsyncResult pending(String id, AsyncRequestState state) {
        AsyncResult status = new AsyncResult();
        status.id = id;
        status.state = state;
        return status;
    }

    private SoapFaultException invalidId(String id) {
        return new SoapFaultException(new QName("http://soap.sforce.com/2006/04/metadata", "INVALID_CROSS_REFERENCE_KEY"),
            "No request with id " + id + " in the org");
    }

    private void save(Request request) throws ConnectionException {
        File file = new File(org, ".requests/" + request.status.id);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(request);
        } catch (IOException e) {
            throw new ConnectionException("Cannot keep request " + request.status.id + ": " + e.getMessage(), e);
        }
    }

    private Request load(String id) throws ConnectionException {
        File file = new File(org, ".requests/" + id);
        if (!id.matches("\\w+") || !file.isFile()) {
            throw invalidId(id);
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Request) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new ConnectionException("Cannot read request " + id + ": " + e.getMessage(), e);
        }
    }

    // the org's files by their paths, leaving out its own folders (.requests ...)
    private Map<String, byte[]> readOrg() throws IOException {
        Map<String, byte[]> files = new TreeMap<String, byte[]>();
        readFolder(org, "", files);
        return files;
    }

    private static void readFolder(File folder, String prefix, Map<String, byte[]> files) throws IOException {
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory() && !child.getName().startsWith(".")) {
                readFolder(child, prefix + child.getName() + "/", files);
            } else if (child.isFile()) {
                files.put(prefix + child.getName(), Files.readAllBytes(child.toPath()));
            }
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    private static String path(MetadataProperties type, String member) {
        return type.getDirectoryName() + "/" + member + "." + type.getFileExtension();
    }

    /**
     * The {file, member} of each member of the manifest's types; "*" stands for each file of that
     * type's folder and extension in files. The types that MetadataTypes doesn't know go to unknown.
     */
    private static List<String[]> components(Package manifest, Map<String, byte[]> files, List<String> unknown) {
        List<String[]> components = new ArrayList<String[]>();
        for (PackageTypeMembers type : manifest.types) {
            MetadataProperties properties = MetadataTypes.byXmlName(type.name);
            if (properties == null || properties.getDirectoryName() == null) {
                unknown.add(type.name);
                continue;
            }
            String folder = properties.getDirectoryName() + "/";
            String extension = "." + properties.getFileExtension();
            for (String member : type.members) {
                if (!member.equals("*")) {
                    components.add(new String[] {path(properties, member), member});
                    continue;
                }
                for (String path : files.keySet()) {
                    if (path.startsWith(folder) && path.endsWith(extension)) {
                        components.add(new String[] {path, path.substring(folder.length(), path.length() - extension.length())});
                    }
                }
            }
        }
        return components;
    }

    private static void unknownTypes(List<String> unknown, String manifestName, List<DeployMessage> messages) {
        for (String type : unknown) {
            messages.add(new DeployMessage(manifestName, type, DeployProblemType.Error,
                "Unknown type name '" + type + "' specified in " + manifestName));
        }
    }

    // the component's file, and its -meta.xml where from has one
    private static void copy(String path, Map<String, byte[]> from, String prefix, Map<String, byte[]> to) {
        for (String file : new String[] {path, path + META_XML}) {
            if (from.containsKey(file)) {
                to.put(prefix + file, from.get(file));
            }
        }
    }

    private static void retrieve(Package manifest, Map<String, byte[]> orgFiles, String prefix,
            Map<String, byte[]> zip, List<RetrieveMessage> messages) {
        List<String> unknown = new ArrayList<String>();
        for (String[] component : components(manifest, orgFiles, unknown)) {
            if (orgFiles.containsKey(component[0])) {
                copy(component[0], orgFiles, prefix, zip);
            } else {
                messages.add(new RetrieveMessage(component[0], "The org holds no component named " + component[1]));
            }
        }
        for (String type : unknown) {
            messages.add(new RetrieveMessage(prefix + PACKAGE_XML, "Unknown type name '" + type + "'"));
        }
    }

    private static Element parse(byte[] xml) throws IOException {
        if (xml == null) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static String childText(Element element, String name) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeName().equals(name)) {
                return child.getTextContent().trim();
            }
        }
        return null;
    }

    private static Package toPackage(Element manifest) {
        Package result = new Package();
        result.version = childText(manifest, "version");
        List<PackageTypeMembers> types = new ArrayList<PackageTypeMembers>();
        for (Node child = manifest.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeName().equals("types")) {
                PackageTypeMembers type = new PackageTypeMembers();
                type.name = childText((Element) child, "name");
                List<String> members = new ArrayList<String>();
                for (Node member = child.getFirstChild(); member != null; member = member.getNextSibling()) {
                    if (member.getNodeName().equals("members")) {
                        members.add(member.getTextContent().trim());
                    }
                }
                type.members = members.toArray(new String[members.size()]);
                types.add(type);
            }
        }
        result.types = types.toArray(new PackageTypeMembers[types.size()]);
        return result;
    }

    private static byte[] packageXml(Package manifest, double version) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<Package xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n");
        for (PackageTypeMembers type : manifest.types) {
            xml.append("    <types>\n");
            for (String member : type.members) {
                xml.append("        <members>").append(member).append("</members>\n");
            }
            xml.append("        <name>").append(type.name).append("</name>\n    </types>\n");
        }
        xml.append("    <version>").append(version).append("</version>\n</Package>\n");
        return xml.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static Map<String, byte[]> unzip(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < 4 || bytes[0] != 'P' || bytes[1] != 'K') {
            throw new ZipException("no zip header");
        }
        Map<String, byte[]> files = new TreeMap<String, byte[]>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    file.write(buffer, 0, n);
                }
                if (!entry.isDirectory()) {
                    files.put(entry.getName(), file.toByteArray());
                }
            }
        }
        return files;
    }

    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                out.putNextEntry(new ZipEntry(file.getKey()));
                out.write(file.getValue());
            }
        }
        return bytes.toByteArray();
    }
}
