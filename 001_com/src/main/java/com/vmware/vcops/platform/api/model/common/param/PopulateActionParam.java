/*
 * Mutable carrier for an action request: adapter kind, action key, context key, target resource
 * UUIDs and a list of result maps. Every field has a getter and a setter. equals and hashCode both
 * walk the same five fields in the same order, so equal objects produce equal hashes.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PopulateActionParam implements Serializable {


    private static final long serialVersionUID = -614782369449449018L;

    private String actionAdapterKind;
    private String actionKey;
    private String actionContextKey;
    /**
     * The no-argument constructor leaves this as an empty list; the full constructor and the
     * setter replace it with the reference they are given.
     */
    private List<UUID> resourceUUIDs = new ArrayList<UUID>();
    private List<Map<String,Object>> result;

    /**
     * Leaves the three string fields and result null.
     */
    public PopulateActionParam() {
    }

    public PopulateActionParam(String actionAdapterKind, String actionKey, String actionContextKey,
            List<UUID> resourceUUIDs, List<Map<String, Object>> result) {
        this.actionAdapterKind = actionAdapterKind;
        this.actionKey = actionKey;
        this.actionContextKey = actionContextKey;
        this.resourceUUIDs = resourceUUIDs;
        this.result = result;
    }

    public String getActionAdapterKind() {
        return actionAdapterKind;
    }

    public void setActionAdapterKind(String actionAdapterKind) {
        this.actionAdapterKind = actionAdapterKind;
    }

    public String getActionKey() {
        return actionKey;
    }

    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    public String getActionContextKey() {
        return actionContextKey;
    }

    public void setActionContextKey(String actionContextKey) {
        this.actionContextKey = actionContextKey;
    }

    public List<UUID> getResourceUUIDs() {
        return resourceUUIDs;
    }

    public void setResourceUUIDs(List<UUID> resourceUUIDs) {
        this.resourceUUIDs = resourceUUIDs;
    }

    public List<Map<String, Object>> getResult() {
        return result;
    }

    public void setResult(List<Map<String, Object>> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "PopulateActionParam [actionAdapterKind=" + actionAdapterKind + ", actionKey=" + actionKey
                + ", actionContextKey=" + actionContextKey + ", resourceUUIDs=" + resourceUUIDs + ", result=" + result
                + "]";
    }

    /**
     * The three keys and resourceUUIDs are compared by calling equals on this object's fields,
     * while result is compared null-aware. List equality depends on order, so the same UUIDs in a
     * different order are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PopulateActionParam)) return false;

        PopulateActionParam that = (PopulateActionParam) o;

        if (!actionAdapterKind.equals(that.actionAdapterKind)) return false;
        if (!actionKey.equals(that.actionKey)) return false;
        if (!actionContextKey.equals(that.actionContextKey)) return false;
        if (!resourceUUIDs.equals(that.resourceUUIDs)) return false;
        return result != null ? result.equals(that.result) : that.result == null;

    }

    /**
     * Folds the five fields together with multiplier 31, in the same order as equals. A null
     * result adds 0, so the last step is then 31 * previous + 0.
     */
    @Override
    public int hashCode() {
        int result1 = actionAdapterKind.hashCode();
        result1 = 31 * result1 + actionKey.hashCode();
        result1 = 31 * result1 + actionContextKey.hashCode();
        result1 = 31 * result1 + resourceUUIDs.hashCode();
        result1 = 31 * result1 + (result != null ? result.hashCode() : 0);
        return result1;
    }
}
