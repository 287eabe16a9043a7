package com.salesforce.ant;

public final class Configuration {
    public static final double WSDL_VERSION = 23.0;
    public static final String API_CLIENT_ID = "AntMigrationTool/" + WSDL_VERSION;

    private Configuration() {
    }
}
