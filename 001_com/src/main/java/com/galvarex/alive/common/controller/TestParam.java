/*
 * Carries the inputs of a test call: the LDUID, the hosting parameter, the resource key, a
 * credential UUID and trusted certificates. The constructors fix these, and the timeout and
 * credential kind can be changed afterwards through their setters. The shorter constructor
 * supplies an empty certificate list.
 */
package com.galvarex.alive.common.controller;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.CertificateConfig;
import com.vmware.vcops.platform.api.model.common.param.AdapterInstanceHostingParam;
import com.vmware.vcops.platform.api.model.common.result.CredentialKinds;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TestParam implements Serializable
{
    private static final long                   serialVersionUID = -4911442024562062120L;
    private final LDUID                         lduid;
    private final ResourceKey                   resourceKey;
    /**
     * Stores the caller's list itself, so later changes to that list show up here and in
     * getTrustedCertificats.
     */
    private final List<CertificateConfig>        trustedCertificates;
    /**
     * Not final, but no setter exists, so only the constructor assigns it.
     */
    private AdapterInstanceHostingParam adapterInstanceHostingParam;
    private long                                timeout          = 60000; // 1 minute timeout by default 
    /**
     * Null until setCredentialKind is called.
     */
    private CredentialKinds.CredentialKind      credentialKind   = null;
    private final UUID                          credentialUuid;

    public TestParam(LDUID lduid, AdapterInstanceHostingParam adapterInstanceHostingParam, ResourceKey resourceKey, UUID credentialUuid)
    {
        // A new empty ArrayList is passed, so the certificate list is never null when this
        // constructor is used.
        this(lduid, adapterInstanceHostingParam, resourceKey, credentialUuid, new ArrayList<CertificateConfig>());
    }

    public TestParam(LDUID lduid, AdapterInstanceHostingParam adapterInstanceHostingParam, ResourceKey resourceKey,
            UUID credentialUuid, List<CertificateConfig> trustedCertificates)
    {
        this.lduid = lduid;
        this.adapterInstanceHostingParam = adapterInstanceHostingParam;
        this.resourceKey = resourceKey;
        this.credentialUuid = credentialUuid;
        // No copy is made and nothing is checked for null; whatever list is passed is returned
        // unchanged.
        this.trustedCertificates = trustedCertificates;
    }

    public LDUID getLDUID()
    {
        return lduid;
    }

    public AdapterInstanceHostingParam getAdapterInstanceHostingParam()
    {
        return adapterInstanceHostingParam;
    }

    public ResourceKey getResourceKey()
    {
        return resourceKey;
    }

    public UUID getCredentialUUID()
    {
        return credentialUuid;
    }

    public List<CertificateConfig> getTrustedCertificats()
    {
        return trustedCertificates;
    }

    public long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    public CredentialKinds.CredentialKind getCredentialKind()
    {
        return credentialKind;
    }

    public void setCredentialKind(CredentialKinds.CredentialKind credentialKind)
    {
        this.credentialKind = credentialKind;
    }
}
