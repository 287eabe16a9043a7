package com.salesforce.ant.ant_migration_ext.packager;

/**
 * An object to represent an entry for the 'members' of a '<code>types</code>'
 * element in a package.xml file.
 *
 */
public class TypesEntry {
    /**
     * Type name for the types element. It is stored as given, with no check against MetadataTypes.
     */
    private String name;

    /**
     * Members text is stored unchanged. Nothing here splits, trims, or validates it.
     */
    private String members;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getMembers() {
        return members;
    }
}
