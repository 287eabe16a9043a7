package com.salesforce.ant.ant_migration_ext.packager;

import com.salesforce.ant.ant_migration_ext.MetadataProperties;
import com.salesforce.ant.ant_migration_ext.MetadataTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * An object to represent an ant_migration_tool log file.
 *
 */
public class LogFile {
    String metadataType;

    String filePath;

    String objectFilter;

    List<IgnoreEntry> ignoreEntries = new ArrayList<>();

    /**
     * Parses the FullNames within the log file into a List of Strings.
     *
     * @param ignoreManaged Indicates whether or not to ignore members that are
     *                      "installed", or part of a managed package.
     * @return A List of Strings containing the FullNames of the members parsed from
     *         the log file.
     */
    public List<String> parseMembersToList(boolean ignoreManaged) {
        List<String> results = new ArrayList<>();

        // Build a List of the fullNames of members to ignore.
        List<String> fullNamesToIgnore = new ArrayList<>();
        for (IgnoreEntry ie : ignoreEntries) {
            fullNamesToIgnore.add(ie.getFullName());
        }

        try (BufferedReader br =
             new BufferedReader(new FileReader(filePath));) {
            // Each member starts with a "FullName/Id:" line and is kept when a later "Manageable
            // State:" line is read. An empty fullName means the current member is being skipped.
            String line = br.readLine();
            String fullName = "";
            String state = "";
            // With objectFilter "Account", only names starting "Account." pass. oFilter is used
            // only when objectFilter is not null.
            String oFilter = objectFilter + ".";
            while (line != null) {
                if (line.startsWith("FullName/Id:")) {
                    // Only the text before the first '/' is kept, e.g. "FullName/Id:
                    // Account.Name/xyz" gives "Account.Name".
                    fullName = line.replace("FullName/Id:", "").trim()
                        .split("/")[0];
                    // Determine whether or not this FullName exists in
                    // the List of entriesToIgnore.
                    if (fullNamesToIgnore.contains(fullName)) {
                        // Ignored names must match exactly. Clearing the name means the state line
                        // that follows adds nothing.
                        fullName = "";
                    }
                    state = "";
                    // If an objectFilter value has been provided, ignore all
                    // FullName values that don't start with '<objectFilter>.'
                    if (objectFilter != null) {
                        if (!fullName.startsWith(oFilter)) {
                            fullName = "";
                        }
                    }
                } else if (!fullName.isEmpty()) {
                    if (line.startsWith("Manageable State:")) {
                        state = line.replace("Manageable State:", "").trim();
                        // With ignoreManaged, a member in state "installed" is dropped. Without
                        // it, every member that reaches a state line is kept.
                        if (!ignoreManaged || (ignoreManaged &&
                            !state.equals("installed"))) {
                            results.add(fullName);
                        }
                        // Cleared so a second state line before the next FullName cannot add the
                        // member twice. A member with no state line is never added.
                        fullName = "";
                    }
                }
                line = br.readLine();
            }
        } catch (IOException e) {
            // Read failures stop the build and report the log path.
            throw new BuildException("Error reading log file: " + filePath, e);
        }

        return results;
    }

    /**
     * Ant calls this for each nested ignore element and fills in the returned entry afterwards, so
     * ignore names are read only when parsing runs.
     */
    public IgnoreEntry createIgnore() {
        IgnoreEntry entry = new IgnoreEntry();
        ignoreEntries.add(entry);
        return entry;
    }

    public void setMetadataType(String type) {
        // Only types known to MetadataTypes are accepted, and the type is kept as given.
        MetadataProperties mp = MetadataTypes.byXmlName(type);
        if (mp == null) {
            throw new BuildException(String.format("Invalid metadata type: %s",
                type));
        }
        metadataType = type;
    }

    public String getMetadataType() {
        return metadataType;
    }

    public void setFilePath(String path) throws BuildException {
        File f = new File(path);
        // The file must exist when the attribute is set. If it is deleted later, that shows up
        // only as a read failure while parsing.
        if (!f.exists()) {
            throw new BuildException("File not found: " + path);
        }
        filePath = path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setObjectFilter(String filter) {
        objectFilter = filter;
    }

    public String getObjectFilter() {
        return objectFilter;
    }
}
