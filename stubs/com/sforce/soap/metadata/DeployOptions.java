// Stand-in for the Salesforce metadata API client: what a deploy does: its options.
package com.sforce.soap.metadata;

public class DeployOptions {
    boolean rollbackOnError;
    boolean singlePackage;
    /**
     * This stub's deploy never reads it, and warnings pass anyway. The real API fails a deploy
     * with warnings unless this is set.
     */
    boolean ignoreWarnings;
    String[] runTests = new String[0];
    boolean runAllTests;
    boolean checkOnly;
    boolean allowMissingFiles;
    boolean autoUpdatePackage;
    boolean purgeOnDelete;

    public void setRollbackOnError(boolean rollbackOnError) {
        this.rollbackOnError = rollbackOnError;
    }

    public void setSinglePackage(boolean singlePackage) {
        this.singlePackage = singlePackage;
    }

    public void setIgnoreWarnings(boolean ignoreWarnings) {
        this.ignoreWarnings = ignoreWarnings;
    }

    public void setRunTests(String[] runTests) {
        this.runTests = runTests;
    }

    public void setRunAllTests(boolean runAllTests) {
        this.runAllTests = runAllTests;
    }

    public void setCheckOnly(boolean checkOnly) {
        this.checkOnly = checkOnly;
    }

    public void setAllowMissingFiles(boolean allowMissingFiles) {
        this.allowMissingFiles = allowMissingFiles;
    }

    public void setAutoUpdatePackage(boolean autoUpdatePackage) {
        this.autoUpdatePackage = autoUpdatePackage;
    }

    public void setPurgeOnDelete(boolean purgeOnDelete) {
        this.purgeOnDelete = purgeOnDelete;
    }
}
