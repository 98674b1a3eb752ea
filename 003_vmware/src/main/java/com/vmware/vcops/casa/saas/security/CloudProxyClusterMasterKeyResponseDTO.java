package com.vmware.vcops.casa.saas.security;

import com.vmware.vcops.casa.deployment.cluster.EnrollFile;

/*
 * Holds the Cloud Proxy cluster master key response data
 */
public class CloudProxyClusterMasterKeyResponseDTO {
    /**
     * Null until set, and holds a single enroll file rather than a collection.
     */
    private EnrollFile enrollFile;

    public EnrollFile getEnrollFile() {
        return enrollFile;
    }

    public void setEnrollFile(EnrollFile enrollFile) {
        this.enrollFile = enrollFile;
    }
}
