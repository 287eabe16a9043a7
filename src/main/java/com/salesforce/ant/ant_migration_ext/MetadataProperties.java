/*
 * Holds four values describing one metadata type, set once by the constructor and read back only
 * through getters; with no setters, an instance never changes after it is built.
 */
package com.salesforce.ant.ant_migration_ext;

public class MetadataProperties {
    private String xmlName;

    private String directoryName;

    private String fileExtension;

    private boolean hasMetaXml;

    public MetadataProperties(String xmlName,
                              String directoryName,
                              String fileExtension,
                              boolean hasMetaXml) {
        this.xmlName = xmlName;
        this.directoryName = directoryName;
        this.fileExtension = fileExtension;
        this.hasMetaXml = hasMetaXml;
    }

    public String getXmlName() {
        return xmlName;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * The boolean getter keeps the get prefix instead of is, so callers must use getHasMetaXml.
     */
    public boolean getHasMetaXml() {
        return hasMetaXml;
    }
}
