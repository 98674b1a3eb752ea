package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;

/**
 * This is a search parameter object. Configure the search to return applicable credential kinds by Adaptor
 * and resource.
 *
 */

public class CredentialKindSearchParam implements Serializable {

    private static final long serialVersionUID = 8938234149053297377L;

    /**
     * Filter by adapter kind
     */
    private String adapterKind;

    /**
     * Filter by resource kind
     */
    private String resourceKind;

    /**
     * Whether or not exclude references (indirect credentials)
     * default is true
     */
    private boolean excludeReferences = true;

    /**
     * Only this constructor keeps the field default excludeReferences = true; every other
     * constructor sets it from its arguments.
     */
    public CredentialKindSearchParam() {

    }

    public CredentialKindSearchParam(final String adapterKind) {
        this(adapterKind, null);
    }
    /**
     * Passes false, so references are included unless the three-argument form or the setter
     * changes it.
     */
    public CredentialKindSearchParam(final String adapterKind, final String resourceKind) {
        this(adapterKind, resourceKind, false);
    }

    public CredentialKindSearchParam(final String adapterKind, final String resourceKind, final boolean excludeReferences) {
        this.adapterKind = adapterKind;
        this.resourceKind = resourceKind;
        this.excludeReferences = excludeReferences;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public void setAdapterKind(final String adapterKind) {
        this.adapterKind = adapterKind;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public void setResourceKind(final String resourceKind) {
        this.resourceKind = resourceKind;
    }

    public boolean isExcludeReferences() {
        return excludeReferences;
    }

    public void setExcludeReferences(final boolean excludeReferences) {
        this.excludeReferences = excludeReferences;
    }

}
