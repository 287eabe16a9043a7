package com.salesforce.ant.ant_migration_ext.packager;

/**
 * Objects added to a LogFile task to indicate metadata objects whose
 * references should be ignored (filtered out).
 */
public class IgnoreEntry {
    /**
     * Full name of the metadata to filter out. It stays null until setFullName is called.
     */
    private String fullName;

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }
}
