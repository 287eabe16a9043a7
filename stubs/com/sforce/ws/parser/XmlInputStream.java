// Stand-in for the Salesforce Web Service Connector: an XML reader over a java.io stream.
package com.sforce.ws.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XmlInputStream {
    private final XMLStreamReader reader;

    public XmlInputStream(InputStream in) throws IOException {
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            reader = factory.createXMLStreamReader(in);
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    // moves to the next start or end tag without consuming it; true for a start tag
    public boolean peekTag() throws IOException {
        try {
            while (!reader.isStartElement() && !reader.isEndElement()) {
                if (!reader.hasNext()) {
                    throw new IOException("Unexpected end of the XML document");
                }
                reader.next();
            }
            return reader.isStartElement();
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public String getName() {
        return reader.getLocalName();
    }

    public String getNamespace() {
        return reader.getNamespaceURI();
    }

    public void next() throws IOException {
        try {
            reader.next();
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    // the text of the element that starts here, which is consumed
    public String readText() throws IOException {
        try {
            String text = reader.getElementText();
            reader.next();
            return text;
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }
}
