// Stand-in for the Salesforce Web Service Connector: a fault that the org answered with.
package com.sforce.ws;

import javax.xml.namespace.QName;

public class SoapFaultException extends ConnectionException {
    private static final long serialVersionUID = 1L;

    private final QName faultCode;

    public SoapFaultException(QName faultCode, String message) {
        super(message);
        this.faultCode = faultCode;
    }

    public QName getFaultCode() {
        return faultCode;
    }
}
