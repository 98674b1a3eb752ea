/*
 * Represents a paginated resource entry that adds a balance status to the key, key-UUID and
 * description held by ResourceBase. Its natural order compares only the key, through
 * ContainerResourceComparator.compareValues. ContainerResourceComparator falls back to this order
 * once every sort criterion ties.
 */
package com.vmware.vcops.platform.api.model.placement.pagination;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.result.ResourceBase;
import com.vmware.vcops.platform.api.model.placement.BalanceStatus;
import com.vmware.vcops.platform.common.LDUID;

public class ContainerResource extends ResourceBase<ContainerResource> {
    private static final long serialVersionUID = 1L;
    private BalanceStatus balanceStatus;

    public ContainerResource(LDUID key, ResourceKeyUuid resourceKeyUuid, BalanceStatus balanceStatus) {
        super(key, resourceKeyUuid);
        this.balanceStatus = balanceStatus;
    }

    public BalanceStatus getBalanceStatus() {
        return balanceStatus;
    }

    /**
     * The same instance compares as 0, and a null argument ranks this entry after it. Balance
     * status and description play no part in this order.
     */
    @Override
    public int compareTo(ContainerResource o) {
        if (this == o) {
            return 0;
        }
        if (o == null) {
            return 1;
        }
        return ContainerResourceComparator.compareValues(this.key, o.key);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nResource key uuid = ").append(resourceKeyUuid);
        sb.append("\nResource description = ").append(description);
        // A null status prints as an empty string, not the text null.
        sb.append("\nBalance status = ").append(balanceStatus == null ? "" : balanceStatus.name());
        return sb.toString();
    }

}
