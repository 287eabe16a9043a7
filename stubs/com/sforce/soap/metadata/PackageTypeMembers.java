// Stand-in for the Salesforce metadata API client: one type of a package manifest and its members.
package com.sforce.soap.metadata;

public class PackageTypeMembers {
    String name;
    String[] members = new String[0];

    public void setName(String name) {
        this.name = name;
    }

    public void setMembers(String[] members) {
        this.members = members;
    }
}
