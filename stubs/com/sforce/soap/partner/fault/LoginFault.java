// Stand-in for the Salesforce partner API client: a refused login. The stand-in signs everyone in,
// so it never raises one.
package com.sforce.soap.partner.fault;

public class LoginFault extends ApiFault {
    private static final long serialVersionUID = 1L;

    public LoginFault(String exceptionCode, String exceptionMessage) {
        super(exceptionCode, exceptionMessage);
    }
}
