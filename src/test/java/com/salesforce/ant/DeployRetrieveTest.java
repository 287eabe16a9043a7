/*
 * Drives deploy, deployPurge and retrieve end to end against the org folder: a deploy writes the
 * package's files into it, a retrieve copies them back to the project folder, and each refusal is
 * checked by its message. Most tests start from writePackage, a one-class package under pkg plus
 * an empty out folder.
 */
package com.salesforce.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class DeployRetrieveTest extends AntTestBase {
    /**
     * Source of the one class every package holds; retrieve tests compare the fetched file with it
     * as text.
     */
    private static final String FOO = "@isTest public class Foo { static void run() { } }";

    private void writePackage(String extra) throws IOException {
        write("pkg/package.xml", manifest("ApexClass", "Foo", extra));
        write("pkg/classes/Foo.cls", FOO);
        new File(dir, "out").mkdirs();
    }

    @Test
    public void deploysAFolderAndRetrievesItByItsManifest() throws IOException {
        writePackage("");
        String log = run("<deploy " + LOGIN + "deployRoot='pkg'/>"
            + "<retrieve " + LOGIN + "retrieveTarget='out' unpackaged='pkg/package.xml'/>");
        assertEquals(FOO, read(new File(dir, "out/classes/Foo.cls")));
        assertTrue(log, log.contains("Request ID for the current deploy task: "));
        assertTrue(log, log.contains("Request Status: Completed"));
    }

    @Test
    public void deploysAZipAndRetrievesItByPackageName() throws IOException {
        // A fullName in the manifest lets packageNames retrieve it, and its files come back under
        // a folder of that name, out/Tools.
        writePackage("<fullName>Tools</fullName>");
        run("<zip destfile='pkg.zip' basedir='pkg'/><deploy " + LOGIN + "zipFile='pkg.zip'/>"
            + "<retrieve " + LOGIN + "retrieveTarget='out' packageNames='Tools'/>");
        assertEquals(FOO, read(new File(dir, "out/Tools/classes/Foo.cls")));
    }

    @Test
    public void deployPurgeDeletesToTheRecycleBinOrOutright() throws IOException {
        writePackage("");
        write("remove/package.xml", "<Package/>");
        write("remove/destructiveChanges.xml", manifest("ApexClass", "Foo", ""));
        // remove pairs an empty package.xml with destructiveChanges.xml, so this deploy only
        // deletes Foo; without purgeOnDelete the file moves to the org's .recycleBin.
        run("<deploy " + LOGIN + "deployRoot='pkg'/><deployPurge " + LOGIN + "deployRoot='remove'/>");
        assertFalse(new File(org, "classes/Foo.cls").exists());
        // delete both proves the file was there and clears the recycle bin for the second round.
        assertTrue(new File(org, ".recycleBin/classes/Foo.cls").delete());

        run("<deploy " + LOGIN + "deployRoot='pkg'/><deployPurge " + LOGIN + "deployRoot='remove' purgeOnDelete='true'/>");
        assertFalse(new File(org, "classes/Foo.cls").exists());
        assertFalse(new File(org, ".recycleBin/classes/Foo.cls").exists());
    }

    @Test
    public void logsInBySessionId() throws IOException {
        writePackage("");
        // With a sessionId, no username or password is given, only a server URL.
        run("<deploy sessionId='00D000000000001' serverurl='https://na1.salesforce.com' pollWaitMillis='1' deployRoot='pkg'/>");
        assertTrue(new File(org, "classes/Foo.cls").isFile());
    }

    @Test
    public void aRequestIsCheckedLaterByItsId() throws IOException {
        writePackage("");
        // maxPoll of 1 stops after one status check, and the message tells how to resume with
        // sf.asyncRequestId; the pattern takes the 18-character id from it.
        String message = fails("<deploy " + LOGIN + "maxPoll='1' deployRoot='pkg'/>");
        Matcher id = Pattern.compile("ant test -Dsf.asyncRequestId=(\\w{18})").matcher(message);
        assertTrue(message, id.find());

        // Passing the id as a user property makes this deploy check that request rather than send
        // a new one.
        String log = run("<deploy " + LOGIN + "deployRoot='pkg'/>", "sf.asyncRequestId", id.group(1));
        assertTrue(log, log.contains("Finished request " + id.group(1) + " successfully."));
    }

    @Test
    public void loginAndConnectionChecks() throws IOException {
        writePackage("");
        String deploy = "<deploy deployRoot='pkg' ";
        assertEquals("Attribute 'username' is required.", fails(deploy + "password='p'/>"));
        assertEquals("Attribute 'password' is required.", fails(deploy + "username='u'/>"));
        assertTrue(fails(deploy + "sessionId='s' username='u' serverurl='https://na1.salesforce.com'/>")
            .startsWith("Specify either sessionId OR username and password."));
        assertEquals(SFDCAntTask.INVALID_URL_ERROR_MSG, fails(deploy + "sessionId='s'/>"));
        // A serverurl naming API version 28.0 is refused in favour of 29.0.
        assertTrue(fails(deploy + LOGIN + "serverurl='https://na1.salesforce.com/services/Soap/u/28.0'/>")
            .contains("Server URL should point to API Version: 29.0"));
        // The proxy host comes from a system property, cleared in finally so later tests do not
        // see it.
        System.setProperty("http.proxyHost", "http://proxy.example.com");
        try {
            assertEquals("proxyHost should not start with: http://", fails(deploy + LOGIN + "/>"));
        } finally {
            System.clearProperty("http.proxyHost");
        }
    }

    @Test
    public void theRunnerRefusesIdsItCannotCheck() throws IOException {
        writePackage("");
        String deploy = "<deploy " + LOGIN + "deployRoot='pkg'/>";
        assertEquals("Invalid ID specified for sf.asyncRequestId: 123", fails(deploy, "sf.asyncRequestId", "123"));
        // 123 is refused as malformed, while a well-formed 18-character id the org does not know
        // fails on its status check.
        assertTrue(fails(deploy, "sf.asyncRequestId", "0Af000000000001AAA")
            .startsWith("Failed to check the status for request ID=0Af000000000001AAA."));
    }

    @Test
    public void retrieveRefusesMissingTargetsAndManifests() throws IOException {
        writePackage("");
        String retrieve = "<retrieve " + LOGIN;
        // A retrieveTarget that is a file, a manifest that does not exist, and a retrieve given
        // only retrieveTarget are each refused with their own message constant.
        assertEquals(RetrieveTask.INVALID_DIRECTORY_MSG, fails(retrieve + "retrieveTarget='pkg/package.xml' unpackaged='pkg/package.xml'/>"));
        assertEquals(RetrieveTask.INVALID_UNPACKAGED_MSG, fails(retrieve + "retrieveTarget='out' unpackaged='none.xml'/>"));
        assertEquals(RetrieveTask.MISSING_REQUIRED_ATTRIBUTES_MSG, fails(retrieve + "retrieveTarget='out'/>"));
    }

    @Test
    public void retrieveKeepsTheZipAndWarnsOfWhatTheOrgLacks() throws IOException {
        writePackage("");
        // Foo was never deployed here, so the retrieve warns that the org lacks it; with
        // unzip='false' the result stays in out as one zip named retrieve_ plus an 18-character
        // id.
        String log = run("<retrieve " + LOGIN + "retrieveTarget='out' unpackaged='pkg/package.xml' unzip='false'/>");
        assertTrue(log, log.contains("Retrieve warnings (1):"));
        assertTrue(log, log.contains("classes/Foo.cls - "));
        String[] zips = new File(dir, "out").list();
        assertEquals(1, zips.length);
        assertTrue(zips[0], zips[0].matches("retrieve_\\w{18}\\.zip"));
    }

    @Test
    public void retrieveTakesTheManifestVersionUnlessApiVersionIsSet() throws IOException {
        writePackage("<version>28.0</version>");
        String retrieve = "<retrieve " + LOGIN + "retrieveTarget='out' unpackaged='pkg/package.xml'";
        // Without apiVersion the retrieved package.xml keeps the manifest's 28.0;
        // apiVersion='27.0' replaces it.
        run(retrieve + "/>");
        assertTrue(read(new File(dir, "out/package.xml")).contains("<version>28.0</version>"));
        run(retrieve + " apiVersion='27.0'/>");
        assertTrue(read(new File(dir, "out/package.xml")).contains("<version>27.0</version>"));
    }

    @Test
    public void deployRefusesBadSources() throws IOException {
        writePackage("");
        String deploy = "<deploy " + LOGIN;
        assertTrue(fails(deploy + "/>").startsWith("Missing both 'deployRoot' and 'zipFile'."));
        assertTrue(fails(deploy + "deployRoot='pkg' zipFile='pkg.zip'/>").startsWith("More than 1 resource specified for deploy."));
        assertEquals("Should provide a valid directory 'deployRoot' or a zip file 'zipFile'.", fails(deploy + "deployRoot='none'/>"));
        write("bad.zip", "not a zip");
        // A file that is not a zip is refused with the INVALID_ZIP_FILE status.
        assertTrue(fails(deploy + "zipFile='bad.zip'/>").startsWith("Failed to process the request successfully. Cause(INVALID_ZIP_FILE)"));
    }

    @Test
    public void checkOnlyLeavesTheOrgAsItWas() throws IOException {
        writePackage("");
        run("<deploy " + LOGIN + "deployRoot='pkg' checkonly='true'/>");
        assertFalse(new File(org, "classes").exists());
    }

    @Test
    public void aMissingMemberFailsUnlessMissingFilesAreAllowed() throws IOException {
        writePackage("");
        // The manifest names Bar, which has no file, so the deploy fails and by default rolls
        // back, leaving Foo out of the org. With rollbackOnError='false' it still fails but Foo is
        // saved.
        write("pkg/package.xml", manifest("ApexClass", "Foo Bar", ""));
        String deploy = "<deploy " + LOGIN + "deployRoot='pkg'";
        String message = fails(deploy + "/>");
        assertTrue(message, message.startsWith("FAILURES:\nError: classes/Bar.cls(Bar):"));
        assertFalse(new File(org, "classes/Foo.cls").exists());
        fails(deploy + " rollbackOnError='false'/>");
        assertTrue(new File(org, "classes/Foo.cls").delete());

        // allowMissingFiles turns the missing Bar into a warning, and Foo is saved.
        String log = run(deploy + " allowMissingFiles='true'/>");
        assertTrue(log, log.contains("MESSAGES:"));
        assertTrue(log, log.contains("Warning: classes/Bar.cls(Bar):"));
        assertTrue(new File(org, "classes/Foo.cls").exists());
    }

    @Test
    public void aTestClassTheOrgLacksFailsTheDeploy() throws IOException {
        writePackage("");
        // Only the named test class the org lacks, Missing, is reported as a failure.
        String message = fails("<deploy " + LOGIN + "deployRoot='pkg'><runTest>Foo</runTest><runTest>Missing</runTest></deploy>");
        assertTrue(message, message.contains("Test failure, method: Missing."));
        assertFalse(message, message.contains("method: Foo."));
    }

    @Test
    public void aLogTypeLogsTheDebuggingInformation() throws IOException {
        writePackage("");
        String log = run("<deploy " + LOGIN + "deployRoot='pkg' logType='Detail'/>");
        assertTrue(log, log.contains("Debugging Information:"));
        // logType='Detail' adds a debug log naming each deployed component with its file.
        assertTrue(log, log.contains("Foo (classes/Foo.cls)"));
    }
}
