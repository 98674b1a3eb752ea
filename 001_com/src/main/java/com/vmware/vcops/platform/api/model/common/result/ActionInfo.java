/*
 * Describes one action as a pagination entry: its names, type, adapters, associated objects,
 * resource kind and a count of recommendations. The entry key passed to PaginationEntry is built
 * once in the constructor from the action key, adapter key and associated objects. compareTo()
 * orders entries by that key, while ActionInfoResult.Comparator sorts by individual fields. An
 * entry is never partial, so paging treats each instance as complete.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;

public class ActionInfo extends PaginationEntry<ActionInfo, String> {
    private static final long serialVersionUID = 4063659063230117653L;
    private String actionName;
    private String actionType;
    private String adapterName;
    private String resourceAdapterName;
    private String associatedObjects;
    private int recommendationsCount;
    private String adapterKey;
    private String actionKey;
    private String resourceKind;

    public ActionInfo(String actionName,
                      String actionType,
                      String adapterName,
                      String resourceAdapterName,
                      String associatedObjects,
                      int recommendationsCount,
                      String adapterKey,
                      String actionKey,
                      String resourceKind) {
        // Plain string concatenation with no separator: actionKey "start", adapterKey "vc" and
        // associatedObjects "3" give "startvc3", and a null part becomes "null". The setters below
        // do not rebuild this key, so changing actionKey, adapterKey or associatedObjects after
        // construction leaves the key as it was.
        super(null, actionKey + adapterKey + associatedObjects);
        this.actionName = actionName;
        this.actionType = actionType;
        this.adapterName = adapterName;
        this.resourceAdapterName = resourceAdapterName;
        this.associatedObjects = associatedObjects;
        this.recommendationsCount = recommendationsCount;
        this.adapterKey = adapterKey;
        this.actionKey = actionKey;
        this.resourceKind = resourceKind;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getAdapterName() {
        return adapterName;
    }

    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }

    public String getResourceAdapterName() {
        return resourceAdapterName;
    }

    public void setResourceAdapterName(String resourceAdapterName) {
        this.resourceAdapterName = resourceAdapterName;
    }

    public String getAssociatedObjects() {
        return associatedObjects;
    }

    public void setAssociatedObjects(String associatedObjects) {
        this.associatedObjects = associatedObjects;
    }

    /**
     * Computed rather than stored: true when the count is at least 1, so a count of 0 or a
     * negative count gives false.
     */
    public Boolean getRecommendations() {
        return recommendationsCount > 0 ? true : false;
    }

    public int getRecommendationsCount() {
        return recommendationsCount;
    }

    public void setRecommendationsCount(int recommendationsCount) {
        this.recommendationsCount = recommendationsCount;
    }

    public String getAdapterKey() {
        return adapterKey;
    }

    public void setAdapterKey(String adapterKey) {
        this.adapterKey = adapterKey;
    }

    public String getActionKey() {
        return actionKey;
    }

    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public void setResourceKind(String resourceKind) {
        this.resourceKind = resourceKind;
    }

    @Override
    public String toString() {
        return "ActionInfo [actionName=" + actionName + ", actionType=" + actionType + ", adapterName=" + adapterName + ", resourceAdapterName=" + resourceAdapterName
                + ", associatedObjects=" + associatedObjects + ", recommendationsCount=" + recommendationsCount + ", adapterKey=" + adapterKey + ", actionKey=" + actionKey + ", resourceKind="
                + resourceKind + "]";
    }

    /**
     * Both overrides return false unconditionally, so no ActionInfo is ever reported as a partial
     * copy of another.
     */
    @Override
    public boolean isPartial() {
        return false;
    }

    @Override
    public boolean isPartialVersionOf(PaginationEntry<ActionInfo, String> entry) {
        return false;
    }

    @Override
    public int compareTo(ActionInfo arg) {
        if (this == arg) {
            return 0;
        }

        if (arg == null) {
           return 1;
        }

        // Compares the composite keys as strings, so the order is lexicographic; for example "a1"
        // comes before "b0". When this entry's key is null, it sorts before any other
        // non-identical entry.
        if (null != this.getKey()) {
            return this.getKey().compareTo(arg.getKey());
        }

        return -1;
    }

}
