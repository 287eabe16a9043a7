/*
 * Runs compileAndTest over sources under src and checks what reaches the org folder. Compiled
 * classes and triggers are saved, a compile error or checkonly saves nothing, and a failed delete
 * or a second runTests element ends the build with its message.
 */
package com.salesforce.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class CompileAndTestTest extends AntTestBase {
    /**
     * LOGIN without its pollWaitMillis attribute, with the tag left open so each test adds
     * attributes or closes it.
     */
    private static final String COMPILE = "<compileAndTest " + LOGIN.replace("pollWaitMillis='1' ", "") + "basedir='src'";

    @Test
    public void compilesAndSavesAClassAndATriggerAndRunsATest() throws IOException {
        write("src/classes/FooTest.cls", "@isTest\npublic class FooTest {\n    @isTest static void works() { }\n}\n");
        write("src/triggers/Audit.tgr", "trigger Audit on Account (before insert) {\n}\n");
        run(COMPILE + "><runTests><class>FooTest</class></runTests></compileAndTest>");
        assertTrue(new File(org, "classes/FooTest.cls").isFile());
        // A trigger written as Audit.tgr is saved in the org as Audit.trigger.
        assertTrue(new File(org, "triggers/Audit.trigger").isFile());
    }

    @Test
    public void anUnclosedBraceFailsWithItsPlaceAndSavesNothing() throws IOException {
        write("src/classes/Good.cls", "public class Good { }");
        write("src/classes/Bad.cls", "public class Bad {\n    void run() {\n}\n");
        String message = fails(COMPILE + "/>");
        // Column 18 is the opening brace of Bad, which is never closed. The message names only
        // Bad.cls and no classes folder is made, so the valid Good.cls is not saved either.
        assertTrue(message, message.contains("Bad.cls line 1 col 18: "));
        assertFalse(message, message.contains("Good.cls"));
        assertFalse(new File(org, "classes").exists());
    }

    @Test
    public void deletingAClassTheOrgLacksFails() throws IOException {
        String message = fails(COMPILE + "><deleteClass>Missing</deleteClass></compileAndTest>");
        assertTrue(message, message.contains("Failed to delete class Missing: "));
    }

    @Test
    public void checkOnlySavesNothing() throws IOException {
        write("src/classes/Good.cls", "public class Good { }");
        String log = run(COMPILE + " checkonly='true'/>");
        assertTrue(log, log.contains("Success, but because checkOnly=true, was not saved"));
        assertFalse(new File(org, "classes").exists());
    }

    @Test
    public void onlyOneRunTestsElementIsAllowed() throws IOException {
        assertEquals("Only 1 runTests element allowed", fails(COMPILE + "><runTests/><runTests/></compileAndTest>"));
    }
}
