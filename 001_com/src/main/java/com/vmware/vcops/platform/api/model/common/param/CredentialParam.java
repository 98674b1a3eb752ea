package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.result.Credentials;
import com.vmware.vcops.platform.common.CredentialField;
import com.vmware.vcops.platform.common.CredentialKey;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Parameter object for specifying credentials
 *
 */
public class CredentialParam implements Serializable {

    private static final long serialVersionUID = 3590506343558778466L;

    /**
     * Credential key having the adapter kind key and credential kind key.
     * Null when created from a uuid and ldu ids.
     */
    public final CredentialKey credentialKey;

    /*
     * Credential field or input values
     * These can be for user name and password
     */
    private List<CredentialField> fields;

    // credential uuid
    private UUID uuid;

    // A set of ldu ids to associate with the credential
    private Set<LDUID> lduIds;



    /**
     * Initializes object with the set of metadata keys required to specify a credential
     *
     * @param adapterKind
     * @param credentialKind
     * @param name
     */
    public CredentialParam(final String adapterKind, final String credentialKind, final String name) {
        // The check runs only when assertions are enabled; otherwise null values pass into the
        // key.
        assert adapterKind != null && credentialKind != null && name != null;
        credentialKey = new CredentialKey();
        credentialKey.setAdapterKey(adapterKind);
        credentialKey.setCredentialKindKey(credentialKind);
        credentialKey.setName(name);
    }

    /**
     * Initialize object from existing object
     */
    public CredentialParam(final Credentials.Credential credential) {
        // Takes the key parts, fields and UUID from the credential, and leaves the LDU ids null. A
        // null credential or key throws NullPointerException.
        this(credential.credentialKey.getAdapterKey(), credential.credentialKey.getCredentialKindKey(), credential.credentialKey.getName());
        this.fields = credential.getCredentialFields();
        this.uuid = credential.getKey();

    }

    /**
     * credentialKey is null for objects built this way, so code that reads it must handle null.
     */
    public CredentialParam(final UUID uuid, final Set<LDUID> lduIds) {
        this.lduIds = lduIds;
        this.uuid = uuid;
        this.credentialKey = null;
    }

    /**
     * Add a field to the credential
     *
     * @param credentialField the field to add
     */
    public void addCredentialField(final CredentialField credentialField) {
        // The list is created lazily, so an object that never has fields added keeps a null list.
        if (fields == null) {
            fields = new ArrayList<>();
        }
        assert fields != null;
        fields.add(credentialField);
    }

    /**
     * Add fields to the credential
     *
     * @param credentialFields the fields to add
     */
    public void addCredentialFields(final Collection< CredentialField > credentialFields) {
        if (fields == null) {
            fields = new ArrayList<>();
        }
        assert fields != null;
        // A null collection throws NullPointerException, after the list has already been created.
        fields.addAll(credentialFields);
    }

    /**
     * @return the credential fields, or an empty list if none were set
     */
    public List< CredentialField > getCredentialFields() {
        // When fields are set, this returns the internal list itself, so adding to it changes this
        // object. The empty list is immutable.
        if (fields != null) {
            return fields;
        }

        return Collections.emptyList();
    }

    public Set< LDUID > getLduIds() {
        return lduIds;
    }

    public void setLduIds(final Set< LDUID > lduIds) {
        this.lduIds = lduIds;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(final UUID uuid) {
        this.uuid = uuid;
    }





}
