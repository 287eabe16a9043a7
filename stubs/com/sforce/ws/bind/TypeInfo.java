// Stand-in for the Salesforce Web Service Connector: how one field of a type is written in XML.
package com.sforce.ws.bind;

public class TypeInfo {
    final String namespace;
    final String name;
    final int minOccurs;

    public TypeInfo(String namespace, String name, String typeNamespace, String type,
            int minOccurs, int maxOccurs, boolean elementFormQualified) {
        this.namespace = namespace;
        this.name = name;
        this.minOccurs = minOccurs;
    }

    public String toString() {
        return "{" + namespace + "}" + name;
    }
}
