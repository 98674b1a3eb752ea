/*
 * Describes one available action as a pagination entry: the adapter kind that provides it, the
 * adapter and resource kinds it targets, its display name and key, the context keys it uses, its
 * type and whether it can be recommended. The PaginationEntry key is fixed in the constructor as
 * the action key followed by the action adapter kind, and compareTo() orders entries by that key.
 * ActionListResult.Comparator, by contrast, sorts by actionKey alone. Entries are never partial.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;

import java.io.Serializable;
import java.util.List;

public class ActionItem extends PaginationEntry<ActionItem, String> implements Serializable {
    private static final long serialVersionUID = -1689654072636896768L;
    private String actionAdapterKind;
    private String targetAdapterKind;
    private String targetResourceKind;
    private String methodDisplayName;
    private String actionKey;
    private List<ActionKeys> actionContextKeys;
    private String actionType;
    private Boolean canRecommend;

    public ActionItem(String inputActionAdapterKind,
                      String inputTargetAdapterKind,
                      String inputTargetResourceKind,
                      String inputMethodDisplayName,
                      String inputActionKey,
                      List<ActionKeys> contextKeys,
                      String inputActionType,
                      Boolean inputCanRecommend) {
        // Concatenated with no separator: actionKey "reboot" and adapter kind "VMWARE" give
        // "rebootVMWARE". setActionKey() and setActionAdapterKind() do not refresh the key, so it
        // keeps the values passed here.
        super(null, inputActionKey + inputActionAdapterKind);
        this.actionAdapterKind = inputActionAdapterKind;
        this.targetAdapterKind = inputTargetAdapterKind;
        this.targetResourceKind = inputTargetResourceKind;
        this.methodDisplayName = inputMethodDisplayName;
        this.actionKey = inputActionKey;
        // The context key list is held by reference, and getActionContextKeys() returns that same
        // list, so changes made through either side are visible in this object.
        this.actionContextKeys = contextKeys;
        this.actionType = inputActionType;
        this.canRecommend = inputCanRecommend;
    }

    public String getActionAdapterKind() {
        return actionAdapterKind;
    }

    public void setActionAdapterKind(String actionAdapterKind) {
        this.actionAdapterKind = actionAdapterKind;
    }

    public String getTargetAdapterKind() {
        return targetAdapterKind;
    }

    public void setTargetAdapterKind(String targetAdapterKind) {
        this.targetAdapterKind = targetAdapterKind;
    }

    public String getTargetResourceKind() {
        return targetResourceKind;
    }

    public void setTargetResourceKind(String targetResourceKind) {
        this.targetResourceKind = targetResourceKind;
    }

    public String getMethodDisplayName() {
        return methodDisplayName;
    }

    public void setMethodDisplayName(String methodDisplayName) {
        this.methodDisplayName = methodDisplayName;
    }

    public String getActionKey() {
        return actionKey;
    }

    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    public List<ActionKeys> getActionContextKeys() {
        return actionContextKeys;
    }

    public void setActionContextKeys(List<ActionKeys> actionContextKeys) {
        this.actionContextKeys = actionContextKeys;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public Boolean getCanRecommend() {
        return canRecommend;
    }

    public void setCanRecommend(Boolean canRecommend) {
        this.canRecommend = canRecommend;
    }

    /**
     * No ActionItem counts as partial or as a partial version of another entry, so paging never
     * treats one as incomplete.
     */
    @Override
    public boolean isPartial() {
        return false;
    }

    @Override
    public boolean isPartialVersionOf(PaginationEntry<ActionItem, String> entry) {
        return false;
    }

    @Override
    public int compareTo(ActionItem arg) {
        if (this == arg) {
            return 0;
        }

        if (arg == null) {
            return 1;
        }

        // Compares the composite keys as strings. A null key on this side sorts this item before
        // any other distinct item, and a null argument sorts after this one.
        if (null != this.getKey()) {
            return this.getKey().compareTo(arg.getKey());
        }

        return -1;
    }

    @Override
    public String toString() {
        return "ActionItem [actionAdapterKind=" + actionAdapterKind + ", targetAdapterKind=" + targetAdapterKind + ", targetResourceKind=" + targetResourceKind + ", methodDisplayName="
                + methodDisplayName + ", actionKey=" + actionKey + ", actionContextKeys=" + actionContextKeys + ", actionType=" + actionType + ", canRecommend=" + canRecommend + "]";
    }

}
