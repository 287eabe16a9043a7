// Stand-in for the Salesforce metadata API client: what a retrieve asks for.
package com.sforce.soap.metadata;

public class RetrieveRequest {
    double apiVersion;
    /**
     * Ignored here; the real retrieve shapes its zip by it.
     */
    boolean singlePackage;
    String[] packageNames = new String[0];
    Package unpackaged;

    public void setApiVersion(double apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setSinglePackage(boolean singlePackage) {
        this.singlePackage = singlePackage;
    }

    public void setPackageNames(String[] packageNames) {
        this.packageNames = packageNames;
    }

    public void setUnpackaged(Package unpackaged) {
        this.unpackaged = unpackaged;
    }
}
