// Stand-in for the Salesforce Web Service Connector: an xsd:time value, such as 09:30:00.000Z.
package com.sforce.ws.types;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Time {
    private static final Pattern FORMAT = Pattern.compile("(\\d\\d):(\\d\\d):(\\d\\d)(?:\\.(\\d{1,3}))?(Z?)");

    private final int hour;
    private final int minute;
    private final int second;
    private final int millisecond;

    public Time(String text) {
        Matcher m = FORMAT.matcher(text.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Not an xsd:time: " + text);
        }
        hour = Integer.parseInt(m.group(1));
        minute = Integer.parseInt(m.group(2));
        second = Integer.parseInt(m.group(3));
        millisecond = m.group(4) == null ? 0 : Integer.parseInt((m.group(4) + "00").substring(0, 3));
        if (hour > 23 || minute > 59 || second > 59) {
            throw new IllegalArgumentException("Not an xsd:time: " + text);
        }
    }

    public String toString() {
        return String.format("%02d:%02d:%02d.%03dZ", hour, minute, second, millisecond);
    }
}
