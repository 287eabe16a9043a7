// Stand-in for the Salesforce metadata API client: a package manifest: its types and version.
package com.sforce.soap.metadata;

public class Package {
    String version;
    PackageTypeMembers[] types = new PackageTypeMembers[0];

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTypes(PackageTypeMembers[] types) {
        this.types = types;
    }
}
