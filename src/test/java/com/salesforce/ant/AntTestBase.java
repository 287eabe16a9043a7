/*
 * Base for the task tests. Each test gets a fresh temporary org folder and project folder, and the
 * org folder reaches the tasks through the sforce.org system property. Inputs are written into the
 * project folder, and run executes a generated build file whose test target holds the given task
 * XML. run returns all that Ant logged; fails expects the target to end in a BuildException and
 * returns its message.
 */
package com.salesforce.ant;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.DemuxOutputStream;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tasks as users do: a build file that taskdefs them, in a project folder, against a fresh org folder.
 */
public abstract class AntTestBase {
    /**
     * The trailing space lets callers append further attributes directly after these.
     */
    static final String LOGIN = "username='user@example.com' password='secret' pollWaitMillis='1' ";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected File org;
    protected File dir;

    @Before
    public void newOrg() throws IOException {
        org = tmp.newFolder("org");
        dir = tmp.newFolder("project");
        // System properties are shared across the JVM, so each test repoints this one at its own
        // org folder before any task runs.
        System.setProperty("sforce.org", org.getPath());
    }

    protected File write(String path, String content) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    protected static String manifest(String type, String members, String extra) {
        // Each word or asterisk in members becomes its own element: "Foo Bar" gives
        // <members>Foo</members> <members>Bar</members>, with the space kept as text. extra goes
        // after types, inside Package.
        return "<Package xmlns='http://soap.sforce.com/2006/04/metadata'><types><name>" + type + "</name>"
            + members.replaceAll("(\\w+|\\*)", "<members>$1</members>") + "</types>" + extra + "</Package>";
    }

    /** Runs the build file's "test" target, made of body, and returns what it logged. */
    protected String run(String body, String... properties) throws IOException {
        File buildFile = write("build.xml", "<project>"
            + "<taskdef name='deploy' classname='com.salesforce.ant.DeployTask'/>"
            + "<taskdef name='deployPurge' classname='com.salesforce.ant.SFDCDeployPurge'/>"
            + "<taskdef name='retrieve' classname='com.salesforce.ant.RetrieveTask'/>"
            + "<taskdef name='compileAndTest' classname='com.salesforce.ant.CompileAndTest'/>"
            + "<taskdef name='package' classname='com.salesforce.ant.ant_migration_ext.tasks.PackageTask'/>"
            + "<taskdef name='testTask' classname='com.salesforce.ant.ant_migration_ext.tasks.TestTask'/>"
            + "<taskdef name='testTaskContainer' classname='com.salesforce.ant.ant_migration_ext.tasks.TestTaskContainer'/>"
            + "<target name='test'>" + body + "</target></project>");
        Project project = new Project();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        DefaultLogger logger = new DefaultLogger();
        logger.setMessageOutputLevel(Project.MSG_INFO);
        logger.setOutputPrintStream(new PrintStream(log, true));
        logger.setErrorPrintStream(new PrintStream(log, true));
        project.addBuildListener(logger);
        // properties alternates names and values, set as user properties so the build sees them;
        // an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < properties.length; i += 2) {
            project.setUserProperty(properties[i], properties[i + 1]);
        }
        project.init();
        // Relative paths in the build file, such as deployRoot='pkg', resolve against the project
        // folder.
        project.setBaseDir(dir);
        ProjectHelper.configureProject(project, buildFile);
        PrintStream out = System.out;
        // Text that tasks print straight to System.out is routed through the project so the logger
        // records it. The old stream is put back even when the target fails.
        System.setOut(new PrintStream(new DemuxOutputStream(project, false), true));
        try {
            project.executeTarget("test");
        } finally {
            System.setOut(out);
        }
        return log.toString("UTF-8");
    }

    /** Runs body as run does and returns the message of the BuildException that it must end in. */
    protected String fails(String body, String... properties) throws IOException {
        try {
            run(body, properties);
        } catch (BuildException e) {
            return e.getMessage();
        }
        // Reached only when run returned normally; the return after fail exists only for the
        // compiler.
        fail("no BuildException from " + body);
        return null;
    }
}
