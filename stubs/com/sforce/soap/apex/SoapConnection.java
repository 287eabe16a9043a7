// Stand-in for the Salesforce apex API client. No org can be reached here: compileAndTest checks
// the sources' declarations and braces, no more, and saves them in the org folder that the
// metadata stand-in uses (the system property sforce.org; default: sforce-org under java.io.tmpdir).
package com.sforce.soap.apex;

import com.salesforce.ant.ant_migration_ext.MetadataProperties;
import com.salesforce.ant.ant_migration_ext.MetadataTypes;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gathers every save and delete first and writes the org folder only after all compile, delete and
 * test checks pass; no Apex is parsed or run here, whereas the real client has the org compile the
 * code and run its tests.
 */
public class SoapConnection {
    private static final Pattern CLASS = Pattern.compile("\\bclass\\s+(\\w+)");
    private static final Pattern TRIGGER = Pattern.compile("\\A\\s*trigger\\s+(\\w+)\\s+on\\s+(\\w+)");
    private static final MetadataProperties CLASSES = MetadataTypes.byXmlName("ApexClass");
    private static final MetadataProperties TRIGGERS = MetadataTypes.byXmlName("ApexTrigger");

    private final ConnectorConfig config;
    private final File org = new File(System.getProperty("sforce.org",
        new File(System.getProperty("java.io.tmpdir"), "sforce-org").getPath()));
    private CallOptions_element callOptions;

    // where a source goes wrong
    private static class CompileError extends Exception {
        private static final long serialVersionUID = 1L;

        final int line;
        final int column;

        CompileError(int line, int column, String problem) {
            super(problem);
            this.line = line;
            this.column = column;
        }
    }

    SoapConnection(ConnectorConfig config) {
        this.config = config;
    }

    /**
     * Stored but never read by any call here; the real client sends these options as a SOAP header
     * with each request.
     */
    public void __setCallOptions(CallOptions_element callOptions) {
        this.callOptions = callOptions;
    }

    /**
     * Compiles the classes and triggers, deletes the named ones and runs the tests; only when all
     * of it succeeds, and checkOnly is off, does the org change.
     */
    public CompileAndTestResult compileAndTest(CompileAndTestRequest request) throws ConnectionException {
        // Prints one line per call, whereas the real client's trace dumps the whole SOAP request
        // and response.
        if (config.isTraceMessage()) {
            System.out.println("[apex] compileAndTest " + config.getServiceEndpoint());
        }
        CompileAndTestResult result = new CompileAndTestResult();
        result.success = true;
        Map<File, String> saves = new LinkedHashMap<File, String>();
        List<File> deletes = new ArrayList<File>();

        result.classes = new CompileClassResult[request.classes.length];
        for (int i = 0; i < request.classes.length; i++) {
            CompileClassResult compiled = result.classes[i] = new CompileClassResult();
            try {
                saves.put(file(CLASSES, compile(request.classes[i], CLASS, "class <Name>")), request.classes[i]);
                compiled.success = true;
            } catch (CompileError e) {
                compiled.line = e.line;
                compiled.column = e.column;
                compiled.problem = e.getMessage();
                result.success = false;
            }
        }
        result.triggers = new CompileTriggerResult[request.triggers.length];
        for (int i = 0; i < request.triggers.length; i++) {
            CompileTriggerResult compiled = result.triggers[i] = new CompileTriggerResult();
            try {
                saves.put(file(TRIGGERS, compile(request.triggers[i], TRIGGER, "trigger <Name> on <Object>")), request.triggers[i]);
                compiled.success = true;
            } catch (CompileError e) {
                compiled.line = e.line;
                compiled.column = e.column;
                compiled.problem = e.getMessage();
                result.success = false;
            }
        }
        result.deleteClasses = delete(request.deleteClasses, CLASSES, deletes);
        result.deleteTriggers = delete(request.deleteTriggers, TRIGGERS, deletes);
        result.success &= deletes.size() == request.deleteClasses.length + request.deleteTriggers.length;

        // allTests also runs every class in the org marked @isTest; the org holds each of them, so none fails
        List<RunTestFailure> failures = new ArrayList<RunTestFailure>();
        String[] named = request.runTestsRequest == null ? new String[0] : request.runTestsRequest.classes;
        // A named test passes when its class file exists in the org folder or is being saved by
        // this request; its methods are never run, unlike the real API, which executes them and
        // reports each failure.
        for (String test : named) {
            File file = file(CLASSES, test);
            if (!file.isFile() && !saves.containsKey(file)) {
                failures.add(new RunTestFailure(test, "No test class named " + test + " in the org"));
            }
        }
        result.runTestsResult.failures = failures.toArray(new RunTestFailure[failures.size()]);
        result.success &= failures.isEmpty();

        if (result.success && !request.checkOnly) {
            try {
                for (Map.Entry<File, String> save : saves.entrySet()) {
                    save.getKey().getParentFile().mkdirs();
                    Files.write(save.getKey().toPath(), save.getValue().getBytes(StandardCharsets.UTF_8));
                }
                for (File file : deletes) {
                    Files.delete(file.toPath());
                }
            } catch (IOException e) {
                throw new ConnectionException("The org folder " + org + " failed: " + e.getMessage(), e);
            }
        }
        return result;
    }

    private File file(MetadataProperties type, String name) {
        return new File(org, type.getDirectoryName() + "/" + name + "." + type.getFileExtension());
    }

    private DeleteApexResult[] delete(String[] names, MetadataProperties type, List<File> deletes) {
        DeleteApexResult[] results = new DeleteApexResult[names.length];
        for (int i = 0; i < names.length; i++) {
            File file = file(type, names[i]);
            results[i] = new DeleteApexResult();
            results[i].success = file.isFile();
            if (results[i].success) {
                deletes.add(file);
            } else {
                results[i].problem = "The org holds no " + type.getXmlName() + " named " + names[i];
            }
        }
        return results;
    }

    // the name that the source declares, once it closes every brace that it opens
    private static String compile(String source, Pattern declaration, String expected) throws CompileError {
        Matcher declared = declaration.matcher(source);
        if (!declared.find()) {
            throw new CompileError(1, 1, "Expected '" + expected + "'");
        }
        Deque<int[]> open = new ArrayDeque<int[]>();
        int line = 1;
        int column = 1;
        for (char c : source.toCharArray()) {
            if (c == '{') {
                open.push(new int[] {line, column});
            } else if (c == '}' && open.poll() == null) {
                throw new CompileError(line, column, "Unexpected '}'");
            }
            if (c == '\n') {
                line++;
                column = 1;
            } else {
                column++;
            }
        }
        if (!open.isEmpty()) {
            throw new CompileError(open.peek()[0], open.peek()[1], "'{' is never closed");
        }
        return declared.group(1);
    }
}
