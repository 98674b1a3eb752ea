/*
 * Describes one affected resource for paged listings: its kind key, the localized adapter kind and
 * resource kind names, its name, and a set of group info. The entry's identity and natural order
 * come from the key passed to the base class. The comparator instead sorts by the name and the
 * localized kind fields stored here.
 */
package com.vmware.vcops.platform.api.model.policy.affectedResource;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Set;

public class AffectedResourceItem extends PaginationEntry<AffectedResourceItem, String> {
    private static final long serialVersionUID = 1L;

    private ResourceKindKey resourceKindKey;
    private String localizedAdapterKind;
    private String localizedResourceKind;
    private String name;
    private Set<GroupInfo> groupInfoSet;

    public AffectedResourceItem(LDUID lduid, String key, ResourceKindKey resourceKindKey, String localizedAdapterKind,
            String localizedResourceKind, String resourceName, Set<GroupInfo> groupInfoSet) {
        super(lduid, key);
        this.resourceKindKey = resourceKindKey;
        this.localizedAdapterKind = localizedAdapterKind;
        this.localizedResourceKind = localizedResourceKind;
        this.name = resourceName;
        // The set is stored as given, without copying, so later changes to it show through
        // getGroupInfoSet; the setter below does the same.
        this.groupInfoSet = groupInfoSet;
    }

    public ResourceKindKey getResourceKindKey() {
        return resourceKindKey;
    }

    public void setResourceKindKey(ResourceKindKey resourceKindKey) {
        this.resourceKindKey = resourceKindKey;
    }

    public String getLocalizedAdapterKind() {
        return localizedAdapterKind;
    }

    public void setLocalizedAdapterKind(String localizedAdapterKind) {
        this.localizedAdapterKind = localizedAdapterKind;
    }

    public String getLocalizedResourceKind() {
        return localizedResourceKind;
    }

    public void setLocalizedResourceKind(String localizedResourceKind) {
        this.localizedResourceKind = localizedResourceKind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<GroupInfo> getGroupInfoSet() {
        return groupInfoSet;
    }

    public void setGroupInfoSet(Set<GroupInfo> groupInfoSet) {
        this.groupInfoSet = groupInfoSet;
    }

    @Override
    public int compareTo(AffectedResourceItem t) {
        if (this == t) {
            return 0;
        }
        // Any item sorts after null; otherwise the order follows the key given to the constructor,
        // not the name.
        if (t == null) {
            return 1;
        }
        return PaginationEntryComparator.compareValues(this.key, t.key);
    }

    @Override
    public boolean isPartial() {
        return false;
    }

    @Override
    public boolean isPartialVersionOf(PaginationEntry<AffectedResourceItem, String> other) {
        return false;
    }

}
