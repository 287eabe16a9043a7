/*
 * Runs the package task, which writes a package.xml from several sources, and the two sample tasks
 * through a real build file. The first test feeds the package a log of FullName/Id lines, a nested
 * type and a class copied into its buildTemp folder, and checks that members from each source
 * reach the file while the filtered ones do not.
 */
package com.salesforce.ant.ant_migration_ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.salesforce.ant.AntTestBase;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class PackageTaskTest extends AntTestBase {

    @Test
    public void buildsAPackageFromALogATypeAndABuildTempFolder() throws IOException {
        // Of the four log entries only Account.Rule1 remains: objectFilter drops Contact.Rule2,
        // the ignore element drops Account.Ignored, and ignoreManaged drops Account.Managed, whose
        // state is installed.
        write("list.log", "FullName/Id: Account.Rule1/03d000000000001\nManageable State: unmanaged\n"
            + "FullName/Id: Account.Ignored/03d000000000002\nManageable State: unmanaged\n"
            + "FullName/Id: Contact.Rule2/03d000000000003\nManageable State: unmanaged\n"
            + "FullName/Id: Account.Managed/03d000000000004\nManageable State: installed\n");
        write("Foo.cls", "public class Foo { }");
        // The nested copy puts Foo.cls under temp/classes, the buildTemp folder, and it shows up
        // as member Foo.
        run("<mkdir dir='temp'/>"
            + "<package packageFile='${basedir}/out.xml' buildTemp='${basedir}/temp' ignoreManaged='true'>"
            + "<logFile metadataType='ValidationRule' filePath='${basedir}/list.log' objectFilter='Account'>"
            + "<ignore fullName='Account.Ignored'/></logFile>"
            + "<type name='ApexPage' members='Home'/>"
            + "<copy file='Foo.cls' todir='temp/classes'/></package>");
        String xml = read(new File(dir, "out.xml"));
        assertTrue(xml, xml.contains("<members>Account.Rule1</members>"));
        assertFalse(xml, xml.contains("Ignored") || xml.contains("Contact") || xml.contains("Managed"));
        assertTrue(xml, xml.contains("<members>Home</members>"));
        assertTrue(xml, xml.contains("<members>Foo</members>"));
    }

    @Test
    public void theTestTaskAndContainerPrintAndRunTheNestedTask() throws IOException {
        // testTaskContainer runs its nested echo, and the log holds both its own line and the
        // nested task's name.
        String log = run("<testTask/><testTaskContainer><echo message='nested ran'/></testTaskContainer>");
        assertTrue(log, log.contains("I am in the test task."));
        assertTrue(log, log.contains("Task Name: echo"));
        assertTrue(log, log.contains("I am in the test container task."));
        assertTrue(log, log.contains("nested ran"));
    }

    @Test
    public void packageRefusesBadAttributes() throws IOException {
        // One refusal per case: no packageFile, a buildTemp folder that does not exist, an unknown
        // metadataType, a log file that does not exist, and an output file whose folder does not
        // exist.
        assertEquals("Attribute 'packageFile' is required.", fails("<package/>"));
        assertTrue(fails("<package packageFile='out.xml' buildTemp='${basedir}/none'/>").endsWith("is not valid or doesn't exist."));
        assertEquals("Invalid metadata type: Nope", fails("<package packageFile='out.xml'><logFile metadataType='Nope'/></package>"));
        assertTrue(fails("<package packageFile='out.xml'><logFile filePath='${basedir}/none.log'/></package>").startsWith("File not found: "));
        assertTrue(fails("<package packageFile='${basedir}/none/out.xml'/>").startsWith("Error writing package file: "));
    }
}
