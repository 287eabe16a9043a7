/*
 * Deploy task whose purge-on-delete option starts off; the setter below can switch it on.
 */
package com.salesforce.ant;

public class SFDCDeployPurge extends DeployTask
{
    public SFDCDeployPurge() {
        super();
        // Runs after super(), so this value replaces whatever the inherited options held.
        this.deployOptions.setPurgeOnDelete(false);
    }

    public void setPurgeOnDelete(boolean purgeOnDelete) {
        this.deployOptions.setPurgeOnDelete(purgeOnDelete);
    }

}
