/*
 * Collects member names grouped by metadata type and writes them as a package XML document.
 * Callers first fill the shared map through addMember or addMembers, then call generateFile.
 * generateFile turns each map entry into a types element via createTypesNode, appends a fixed
 * version element, and serializes the result with indentation.
 */
package com.salesforce.ant.ant_migration_ext.packager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.ant.BuildException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An object to represent a package.xml file.
 */
public class PackageXml {
    /**
     * Each type keeps its members in insertion order, but because this is a HashMap, types
     * elements are not written in the order the types were first added.
     */
    Map<String, List<String>> metadataMembers = new HashMap<>();

    /**
     * Fetches the type's list or starts a new one, appends the member, then puts the list back,
     * which only matters for a new list. Duplicates are kept, so adding Foo twice writes two
     * members elements for Foo.
     */
    public void addMember(String metadataType, String member) {
        List<String> typeList = metadataMembers.get(metadataType);
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        typeList.add(member);
        metadataMembers.put(metadataType, typeList);
    }

    /**
     * A null list is ignored, and an empty list creates no type key, so no empty types element
     * appears for it.
     */
    public void addMembers(String metadataType, List<String> members) {
        if (members != null) {
            for (String member : members) {
                addMember(metadataType, member);
            }
        }
    }

    /**
     * Builds the whole document in memory and writes it in one transform call, creating or
     * overwriting the file at filePath. Any failure along the way, including a bad path, becomes a
     * BuildException naming that path.
     */
    public void generateFile(String filePath) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            Element root =
                doc.createElementNS("http://soap.sforce.com/2006/04/metadata",
                    "Package");
            doc.appendChild(root);
            if (metadataMembers != null) {
                Set<String> metadataTypes = metadataMembers.keySet();
                if (metadataTypes != null) {
                    for (String type : metadataTypes) {
                        List<String> typeMembers = metadataMembers.get(type);
                        Element typeNode = createTypesNode(doc, type,
                            typeMembers);
                        if (typeNode != null) {
                            root.appendChild(typeNode);
                        } else {
                            System.err.println(String.format(
                                "Error creating node for type: %s", type));
                        }
                    }
                }
            }
            Element versionNode = doc.createElement("version");
            // Set to a constant.
            versionNode.appendChild(doc.createTextNode("37.0"));
            root.appendChild(versionNode);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            // Turn on indenting.
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            // This property key sets four-space indentation on transformers that honour it, such
            // as the JDK default; INDENT alone leaves the amount up to the transformer.
            t.setOutputProperty(
                "{http://xml.apache.org/xslt}indent-amount", "4");
            DOMSource ds = new DOMSource(doc);
            StreamResult result = new StreamResult(new File(filePath));
            t.transform(ds, result);

        } catch (Exception e) {
            throw new BuildException(String.format("Error writing package file: %s", filePath), e);
        }
    }

    /**
     * Appends one members element per list entry in order, then the name element last. For
     * example, ApexClass with [Foo, Bar] gives members Foo, members Bar, then name ApexClass
     * inside one types element.
     */
    private Element createTypesNode(Document doc, String name,
        List<String> members) {

        Element node = doc.createElement("types");

        for (String m : members) {
            Element membersNode = doc.createElement("members");
            membersNode.appendChild(doc.createTextNode(m));
            node.appendChild(membersNode);
        }

        Element nameNode = doc.createElement("name");
        nameNode.appendChild(doc.createTextNode(name));
        node.appendChild(nameNode);
        return node;
    }
}
