// Stand-in for the Salesforce metadata API client: how bad a deploy message is.
package com.sforce.soap.metadata;

public enum DeployProblemType {
    Warning, Error
}
