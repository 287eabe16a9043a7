// Stand-in for the Salesforce partner API client: the user of a session.
package com.sforce.soap.partner;

public class GetUserInfoResult {
    final String userName;

    GetUserInfoResult(String userName) {
        this.userName = userName;
    }
}
