// Stand-in for the Salesforce partner API client: a fault with the API's exception code.
package com.sforce.soap.partner.fault;

import com.sforce.ws.ConnectionException;

public class ApiFault extends ConnectionException {
    private static final long serialVersionUID = 1L;

    private final String exceptionCode;

    public ApiFault(String exceptionCode, String exceptionMessage) {
        super(exceptionMessage);
        this.exceptionCode = exceptionCode;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionMessage() {
        return getMessage();
    }
}
