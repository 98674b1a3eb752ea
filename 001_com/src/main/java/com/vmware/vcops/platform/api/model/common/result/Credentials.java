/*
 * Holds a paged list of credentials, built from a list of Credential entries and the
 * CredentialSearchParam that produced it, while PaginationResult handles the paging itself. Each
 * Credential carries a CredentialKey assembled from adapter kind, credential kind and name. It
 * also carries an optional list of CredentialField values, created on the first add. Equality and
 * ordering of credentials both go through the key held by PaginationEntry.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.CredentialSearchParam;
import com.vmware.vcops.platform.common.CredentialField;
import com.vmware.vcops.platform.common.CredentialKey;
import com.vmware.vcops.platform.common.LDUID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Credentials extends PaginationResult<CredentialSearchParam.CredentialField, Credentials.Credential, UUID> {

    private static final long serialVersionUID = -3216222428563130655L;

    public Credentials(List<Credential> credentials, CredentialSearchParam param) {
        super(credentials, param);
    }

    public Credentials(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public static class Credential extends PaginationEntry<Credential, UUID> {
        private static final long serialVersionUID = -694247457742202982L;
        public final CredentialKey credentialKey;
        private List<CredentialField> fields;

        /**
         * The assert on the three strings runs only with assertions enabled, and the key is then
         * filled through its setters.
         */
        public Credential(LDUID lduId, UUID id, String adapterKind, String credentialKind, String name) {
            super(lduId, id);
            assert adapterKind != null && credentialKind != null && name != null;
            this.credentialKey = new CredentialKey();
            this.credentialKey.setAdapterKey(adapterKind);
            this.credentialKey.setCredentialKindKey(credentialKind);
            this.credentialKey.setName(name);
        }

        /**
         * Creates the field list on first use, then appends the single field.
         */
        public void addCredentialField(CredentialField credentialField) {
            if (fields == null) {
                fields = new ArrayList<CredentialField>();
            }
            assert fields != null;
            fields.add(credentialField);
        }

        /**
         * Creates the field list if needed, then copies every given field into it.
         */
        public void addCredentialFields(Collection<CredentialField> credentialFields) {
            if (fields == null) {
                fields = new ArrayList<CredentialField>();
            }
            assert fields != null;
            fields.addAll(credentialFields);
        }

        /**
         * Once a field exists, returns the live field list. Otherwise returns an immutable empty
         * list.
         */
        public List<CredentialField> getCredentialFields() {
            if (fields != null) {
                return fields;
            }
            return Collections.<CredentialField> emptyList();
        }

        /**
         * Two credentials are equal when compareTo returns 0, that is, when
         * PaginationEntryComparator.compareValues finds their keys equal. An object of any other
         * type is never equal.
         */
        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof Credential) {
                Credential oth = (Credential) obj;
                result = this.compareTo(oth) == 0;
            }
            return result;
        }

        /**
         * The same instance gives 0, and a null argument gives 1, which orders this credential
         * after null. Otherwise the result is whatever compareValues gives for the two keys.
         */
        @Override
        public int compareTo(Credential t) {
            if (this == t) {
                return 0;
            }
            if (t == null) {
                return 1;
            }
            return PaginationEntryComparator.compareValues(this.key, t.key);
        }

        /**
         * Credentials are never partial, so no entry is treated as a partial version of another.
         */
        @Override
        public boolean isPartial() {
            return false;
        }

        @Override
        public boolean isPartialVersionOf(PaginationEntry<Credential, UUID> entry) {
            return false;
        }
    }

    /**
     * Returns the elements held by PaginationResult.
     */
    public List<Credential> getCredentials() {
        return getElements();
    }

}
