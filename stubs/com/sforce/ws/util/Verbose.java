// Stand-in for the Salesforce Web Service Connector: values as text for toString.
package com.sforce.ws.util;

public class Verbose {
    public static String toString(Object value) {
        return String.valueOf(value);
    }
}
