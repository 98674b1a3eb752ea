/*
 * Bundles the inputs for looking up an org's details: an LDUID, an adapter instance hosting
 * parameter, a credential UUID and a timeout.
 */
package com.vmware.vcops.platform.api.model.common.result.cloud.account;

import com.vmware.vcops.platform.api.model.common.param.AdapterInstanceHostingParam;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

public class VMCOrgInfoParam implements Serializable {
    private static final long serialVersionUID = -4613211738257161509L;
    private final LDUID lduid;
    private final UUID credentialUuid;
    private long timeout;

    private AdapterInstanceHostingParam adapterInstanceHostingParam;

    /**
     * adapterInstanceHostingParam and credentialUuid must be non-null or NullPointerException is
     * thrown, while lduid is stored even when null; the timeout starts at 60000, from 1 * 60 *
     * 1000.
     */
    public VMCOrgInfoParam(LDUID lduid, AdapterInstanceHostingParam adapterInstanceHostingParam, UUID credentialUuid) {
        this.lduid = lduid;
        this.adapterInstanceHostingParam = Objects.requireNonNull(adapterInstanceHostingParam);
        this.credentialUuid = Objects.requireNonNull(credentialUuid);
        // Default timeout, can be set
        this.timeout = 1 * 60 * 1000;
    }

    public LDUID getLDUID() {
        return lduid;
    }

    public AdapterInstanceHostingParam getAdapterInstanceHostingParam() {
        return adapterInstanceHostingParam;
    }

    public UUID getCredentialUUID() {
        return credentialUuid;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Stores any long as given, replacing the 60000 default.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
