/*
 * Groups credential kinds under their adapter kind key, and each kind holds an ordered list of
 * field descriptions. Entries are added through addCredentialKind or addCredentialKindsList, which
 * create the list for an adapter kind on first use. merge reuses addCredentialKindsList, so
 * incoming kinds are copied into this object's lists. Every constructor creates the map, so it is
 * never null, even on the error path.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to return the list of tree of credential kinds with its fields for the adapter kinds to the client
 */
public class CredentialKinds extends PlatformResult {

    /**
     * One credential kind, identified by key and localized name, whose field list is created
     * lazily as fields are added.
     */
    public static class CredentialKind implements Serializable {
        private static final long serialVersionUID = 4514641869727373854L;

        public final String key;
        public final String localizedName;
        /**
         * Stays null until the first addCredKindField call, and the other methods treat null as
         * having no fields.
         */
        private List<CredentialKindField> credKindFields = null;

        public CredentialKind(String key, String localizedName) {
            this.key = key;
            this.localizedName = localizedName;
        }

        public void addCredKindField(CredentialKindField credKindField) {
            if (credKindFields == null) {
                credKindFields = new ArrayList<CredentialKindField>();
            }
            assert (credKindFields != null);
            credKindFields.add(credKindField);
        }

        /**
         * Once a field exists, returns the live list, which callers can change. Before that, an
         * immutable empty list is returned.
         */
        public List<CredentialKindField> getCredKindFields() {
            if (credKindFields != null) {
                return credKindFields;
            }
            return Collections.<CredentialKindField> emptyList();
        }

        /**
         * True when any field's valueType matches, ignoring case, the name of the CREDENTIAL or
         * ACCESS_TOKEN data type. A kind with no fields yields false. Each field's valueType must
         * be non-null, since equalsIgnoreCase is called on it.
         */
        public boolean hasReferenceField() {
            if (credKindFields == null) {
                return false;
            }

            for (CredentialKindField credKindField : credKindFields) {
                if (credKindField.valueType.equalsIgnoreCase(CommonConstants.DataType.CREDENTIAL.toString())
                        || credKindField.valueType.equalsIgnoreCase(CommonConstants.DataType.ACCESS_TOKEN.toString())) {
                    return true;
                }
            }

            return false;
        }

        public String getLocalizedName() {
            return localizedName;
        }
    }

    /**
     * Describes one field of a credential kind. The key, name and description are fixed at
     * construction. The value type, flags, enum values, default, password settings and field
     * mapping are public mutable fields filled in afterwards.
     */
    public static class CredentialKindField implements Serializable {
        private static final long serialVersionUID = -1358392510320291279L;

        public final String key;
        public final String localizedName;
        public final String localizedDescription;
        public String valueType;
        public Boolean isPassworded;
        public Boolean isRequired;
        public Boolean isEnumarated;
        public Integer displayOrder;
        @Deprecated
        public List<String> enumValueList;
        public Map<String, String> enumLocalizedMap;
        public String defaultValue;
        public Boolean isPasswordAutoManaged;
        public String passwordAlphabet;
        public Integer passwordLength;
        public Map<String, String> fieldMapping;

        /**
         * The two-argument form sets localizedDescription to null.
         */
        public CredentialKindField(String key, String localizedName) {
            this.key = key;
            this.localizedName = localizedName;
            this.localizedDescription = null;
        }

        public CredentialKindField(String key, String localizedName, String localizedDescription) {
            this.key = key;
            this.localizedName = localizedName;
            this.localizedDescription = localizedDescription;
        }
    }

    private static final long serialVersionUID = 4408263212707859578L;

    /**
     * Maps each adapter kind key to its credential kinds in the order they were added. It is final
     * and created in every constructor.
     */
    private final Map<String, List<CredentialKind>> credentialKinds;

    public CredentialKinds() {
        this.credentialKinds = new HashMap<String, List<CredentialKind>>();
    }

    /**
     * Stores the given list itself, not a copy, so later additions for this adapter kind go into
     * the caller's list.
     */
    public CredentialKinds(String adapterKind, List<CredentialKind> credentialKinds) {
        this.credentialKinds = new HashMap<String, List<CredentialKind>>();
        this.credentialKinds.put(adapterKind, credentialKinds);
    }

    public CredentialKinds(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
        this.credentialKinds = new HashMap<String, List<CredentialKind>>();
    }

    /**
     * @return The credential Kinds for the adapter Kind
     */
    public Map<String, List<CredentialKind>> getAdapterKindsCredentials() {
        return this.credentialKinds;
    }

    /**
     * @param adapterKind
     *            - Adapter kind for which the credential kind is added
     * @param credentialKind
     *            - Credential kind to be added
     */
    public void addCredentialKind(String adapterKind, CredentialKind credentialKind) {
        // Creates and registers the list the first time an adapter kind is used, then appends.
        // Adding the same kind twice makes it appear twice.
        List<CredentialKind> list = this.credentialKinds.get(adapterKind);
        if (list == null) {
            list = new ArrayList<CredentialKind>();
            this.credentialKinds.put(adapterKind, list);
        }
        assert (list != null);
        list.add(credentialKind);
    }

    /**
     * Adds list of credential kinds for the given adapter kind
     *
     * @param adapterKind
     *            - Adapter Kind for which the credential kinds are added
     * @param credentialKindsList
     *            - Credential kinds to be added
     */
    public void addCredentialKindsList(String adapterKind, Collection<CredentialKind> credentialKindsList) {
        // Works like addCredentialKind but appends a whole collection. The elements are copied
        // into this map's own list, which is created if missing.
        List<CredentialKind> list = this.credentialKinds.get(adapterKind);
        if (list == null) {
            list = new ArrayList<CredentialKind>();
            this.credentialKinds.put(adapterKind, list);
        }
        assert (list != null);
        list.addAll(credentialKindsList);
    }

    /**
     * @param adapterKind
     *            - Adapter Kind
     * @return The list of credential kinds for the given adapter kind
     */
    public Collection<CredentialKind> getCredentialKinds(String adapterKind) {
        // A null adapter kind, or one with no entry, yields an immutable empty collection.
        // Otherwise the stored list is returned live.
        if (adapterKind != null) {
            List<CredentialKind> list = this.credentialKinds.get(adapterKind);
            if (list != null) {
                return list;
            }
        }
        return Collections.<CredentialKind> emptyList();
    }

    /**
     * For each adapter kind in the other result, its kinds are appended to this one's list, so
     * merging {A=[k1]} into {A=[k2]} gives {A=[k2, k1]}. Arguments of other types are ignored, and
     * super.merge is skipped for them.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof CredentialKinds) {
            CredentialKinds credentialKinds = ((CredentialKinds) obj);
            for (Map.Entry<String, List<CredentialKind>> entry : credentialKinds.getAdapterKindsCredentials()
                    .entrySet()) {
                addCredentialKindsList(entry.getKey(), entry.getValue());
            }
            super.merge(obj);
        }
    }

}
