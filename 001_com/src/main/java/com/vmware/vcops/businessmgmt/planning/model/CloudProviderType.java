/*
 * Lists the cloud provider scopes, each carrying a lowercase string code that getName returns.
 */
package com.vmware.vcops.businessmgmt.planning.model;

public enum CloudProviderType {
    ALL("all"),
    VCF("vcf"),
    OTHER("other");

    private final String name;

    CloudProviderType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
