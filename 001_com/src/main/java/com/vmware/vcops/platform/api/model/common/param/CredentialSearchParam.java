package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.comparator.CredentialComparator;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.result.Credentials;
import com.vmware.vcops.platform.common.LDUID;

import java.util.Set;
import java.util.UUID;

/**
 * Filters are public, mutable fields. The default sort field is NAME, and ordering uses
 * CredentialComparator.
 */
public class CredentialSearchParam extends PaginationParam<CredentialSearchParam.CredentialField, Credentials.Credential, UUID> {

    private static final long serialVersionUID = -3488781883486511582L;
    //credential fields for sorting
    public static enum CredentialField {
        UUID,
        NAME,
        ADAPTER_KIND,
        LDU_ID
    }
    // filter by credential uuids
    public Set<UUID> uuids;

    // filter by adapter kinds
    public Set<String> adapterKinds;

    // filter by resource kinds
    public Set<String> resourceKinds;
    
    // filter by ldu ids
    public Set<LDUID> lduIds;

    /**
     * Defaults are EXCLUDE_REFERENCES, with resolveReferences false and decrypt true. Assign the
     * public fields directly to change them.
     */
    public static enum Mode {
        ALL,
        EXCLUDE_REFERENCES,
        EXCLUDE_NON_REFERENCES
    }
    /**
     * Whether or not exclude references (indirect credentials)
     * default is exclude
     */
    public Mode mode = Mode.EXCLUDE_REFERENCES;

    /**
     * Whether or not resolve references (indirect credentials)
     * default is not
     */
    public boolean resolveReferences = false;

    /**
     * Whether or not to decrypt the credentials
     * default is true to decrypt
     */
    public boolean decrypt = true;

    @Override
    public CredentialField getDefaultSortByField() {
        return CredentialField.NAME;
    }

    /**
     * lduIds is also public, so this setter and direct assignment have the same effect.
     */
    public void setLduIds(Set<LDUID> lduIds) {
        this.lduIds = lduIds;
    }

    public Set<LDUID> getLduIds() {
        return lduIds;
    }

    @Override
    public PaginationEntryComparator<CredentialField, Credentials.Credential, UUID> getComparator() {
        final CredentialComparator comparator = new CredentialComparator(getSortCriterias());
        return comparator;
    }
}
