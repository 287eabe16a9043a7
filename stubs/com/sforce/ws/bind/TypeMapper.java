// Stand-in for the Salesforce Web Service Connector: writes field values as XML elements and reads them back.
package com.sforce.ws.bind;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;
import com.sforce.ws.types.Time;

import java.io.IOException;

/**
 * Writes each value as one text element through toString and reads back only text, booleans and
 * Time, unlike the real mapper, which also handles arrays, nested objects and many other schema
 * types.
 */
public class TypeMapper {
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    public void writeXsiType(XmlOutputStream out, String namespace, String type) throws IOException {
        out.writeAttribute(XSI_NS, "type", out.getPrefix(namespace) + ":" + type);
    }

    public void writeBoolean(XmlOutputStream out, TypeInfo info, boolean value, boolean isSet) throws IOException {
        writeObject(out, info, value, isSet);
    }

    public void writeString(XmlOutputStream out, TypeInfo info, String value, boolean isSet) throws IOException {
        writeObject(out, info, value, isSet);
    }

    // only a field that was set is written
    public void writeObject(XmlOutputStream out, TypeInfo info, Object value, boolean isSet) throws IOException {
        if (isSet && value != null) {
            out.writeStartTag(info.namespace, info.name);
            out.writeText(value.toString());
            out.writeEndTag(info.namespace, info.name);
        }
    }

    public void consumeStartTag(XmlInputStream in) throws IOException, ConnectionException {
        if (!in.peekTag()) {
            throw new ConnectionException("Expected a start tag, found the end of " + in.getName());
        }
        in.next();
    }

    public void consumeEndTag(XmlInputStream in) throws IOException, ConnectionException {
        if (in.peekTag()) {
            throw new ConnectionException("Unexpected element " + in.getName());
        }
        in.next();
    }

    // whether the tag at the reader is the start of this field's element
    public boolean isElement(XmlInputStream in, TypeInfo info) throws IOException {
        return in.peekTag() && info.name.equals(in.getName()) && info.namespace.equals(in.getNamespace());
    }

    // as isElement, but a required field that is absent is an error
    public boolean verifyElement(XmlInputStream in, TypeInfo info) throws IOException, ConnectionException {
        if (isElement(in, info)) {
            return true;
        }
        if (info.minOccurs > 0) {
            throw new ConnectionException("Expected element " + info + " but found " + in.getName());
        }
        return false;
    }

    public boolean readBoolean(XmlInputStream in, TypeInfo info, Class<?> type) throws IOException, ConnectionException {
        return Boolean.parseBoolean(readString(in, info, String.class));
    }

    public String readString(XmlInputStream in, TypeInfo info, Class<?> type) throws IOException, ConnectionException {
        if (!verifyElement(in, info)) {
            return null;
        }
        return in.readText();
    }

    public Object readObject(XmlInputStream in, TypeInfo info, Class<?> type) throws IOException, ConnectionException {
        if (type != Time.class) {
            throw new ConnectionException("Cannot read " + info + " as " + type.getName());
        }
        String text = readString(in, info, String.class);
        return text == null ? null : new Time(text);
    }
}
