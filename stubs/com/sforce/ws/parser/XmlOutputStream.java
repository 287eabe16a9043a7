// Stand-in for the Salesforce Web Service Connector: an XML writer over a java.io stream.
package com.sforce.ws.parser;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * writeEndTag ignores its namespace and name and closes whatever element is innermost, so a
 * mismatched end tag goes unnoticed, whereas the real stream writes the end tag from the names it
 * is given.
 */
public class XmlOutputStream {
    private final XMLStreamWriter writer;
    private int prefixes;

    public XmlOutputStream(OutputStream out) throws IOException {
        try {
            writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public void startDocument() throws IOException {
        try {
            writer.writeStartDocument("UTF-8", "1.0");
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public void endDocument() throws IOException {
        try {
            writer.writeEndDocument();
            writer.flush();
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public void writeStartTag(String namespace, String name) throws IOException {
        try {
            String prefix = writer.getPrefix(namespace);
            if (prefix == null) {
                prefix = "ns" + (++prefixes);
                writer.writeStartElement(prefix, name, namespace);
                writer.writeNamespace(prefix, namespace);
            } else {
                writer.writeStartElement(prefix, name, namespace);
            }
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public void writeEndTag(String namespace, String name) throws IOException {
        try {
            writer.writeEndElement();
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public void writeText(String text) throws IOException {
        try {
            writer.writeCharacters(text);
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public void writeAttribute(String namespace, String name, String value) throws IOException {
        try {
            writer.writeAttribute(getPrefix(namespace), namespace, name, value);
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    // the prefix bound to the namespace; a new one is declared on the open start tag
    public String getPrefix(String namespace) throws IOException {
        try {
            String prefix = writer.getPrefix(namespace);
            if (prefix == null) {
                prefix = "ns" + (++prefixes);
                writer.writeNamespace(prefix, namespace);
            }
            return prefix;
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }
}
