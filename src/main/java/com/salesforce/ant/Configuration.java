package com.salesforce.ant;

/**
 * Common configuration for the tasks
 */
public final class Configuration {

    /**
     * The API version in use
     */
    public static final double WSDL_VERSION = 29.0;
    
    /**
     * caller id
     */
    public static final String API_CLIENT_ID = "AntMigrationTool/" + WSDL_VERSION;
    
    /**
     * Holds only constants, so its private constructor means instances are never created.
     */
    private Configuration() {
    }

}
