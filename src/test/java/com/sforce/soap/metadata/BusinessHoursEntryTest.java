/*
 * Round-trips a BusinessHoursEntry of the metadata client through its SOAP XML binding. It is
 * written with XmlOutputStream, checked for its type attribute and element text, and loaded back
 * through XmlInputStream with an equal toString. A second test shows that loading requires the
 * default element.
 */
package com.sforce.soap.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;
import com.sforce.ws.types.Time;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;

import org.junit.Test;

public class BusinessHoursEntryTest {
    private static final String NS = "http://soap.sforce.com/2006/04/metadata";

    /**
     * Parses XML text into a new entry with a fresh TypeMapper; load throws ConnectionException
     * when the XML does not fit the type.
     */
    private static BusinessHoursEntry load(String xml) throws IOException, ConnectionException {
        BusinessHoursEntry entry = new BusinessHoursEntry();
        entry.load(new XmlInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))), new TypeMapper());
        return entry;
    }

    @Test
    public void writesToXmlAndLoadsBackTheSameValues() throws IOException, ConnectionException {
        BusinessHoursEntry entry = new BusinessHoursEntry();
        entry.setName("Office");
        entry.set_default(true);
        entry.setActive(true);
        entry.setMondayStartTime(new Time("09:00:00.000Z"));
        entry.setMondayEndTime(new Time("17:30:00.000Z"));
        entry.setTimeZoneId("Europe/Paris");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlOutputStream out = new XmlOutputStream(bytes);
        out.startDocument();
        entry.write(new QName(NS, "entry"), out, new TypeMapper());
        out.endDocument();
        String xml = bytes.toString("UTF-8");
        // The type attribute marks the element as a BusinessHoursEntry, and fields never set, such
        // as the Friday times, are left out.
        assertTrue(xml, xml.contains(":type=\"ns1:BusinessHoursEntry\""));
        assertTrue(xml, xml.contains("<ns1:mondayEndTime>17:30:00.000Z</ns1:mondayEndTime>"));
        assertTrue(xml, xml.contains("<ns1:default>true</ns1:default>"));
        assertFalse(xml, xml.contains("friday"));

        BusinessHoursEntry back = load(xml);
        // Equal toString text after loading shows each field set above came back with the same
        // value.
        assertEquals(entry.toString(), back.toString());
        // An entry holding only default loads, so none of the other elements is needed when
        // reading.
        assertTrue(load("<entry xmlns='" + NS + "'><default>true</default></entry>").is_default());
    }

    @Test(expected = ConnectionException.class)
    public void theDefaultElementIsRequired() throws IOException, ConnectionException {
        // name and active without default make load throw ConnectionException.
        load("<entry xmlns='" + NS + "'><active>true</active><name>Office</name></entry>");
    }
}
