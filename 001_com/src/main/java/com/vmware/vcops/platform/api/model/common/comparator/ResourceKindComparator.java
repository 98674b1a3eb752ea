/*
 * Orders ResourceKind entries for paged listings by a list of sort criteria. Each criterion
 * compares one field through compareValues, the first non-zero result decides, and a descending
 * criterion flips its sign. A tie on every criterion, or a null criteria list, returns 0, because
 * there is no further tie-break.
 */
package com.vmware.vcops.platform.api.model.common.comparator;

import com.vmware.vcops.platform.api.model.common.param.ResourceKindSearchParam.ResourceKindField;
import com.vmware.vcops.platform.api.model.common.result.ResourceKinds.ResourceKind;

import java.util.List;

/**
 * Comparator for resource kinds
 */
public class ResourceKindComparator extends PaginationEntryComparator<ResourceKindField, ResourceKind, String> {
    private static final long	serialVersionUID	= 1L;

    public ResourceKindComparator(List<SortCriteria<ResourceKindField>> criterias) {
        super(criterias);
    }

    @Override
    public int compare(ResourceKind t1, ResourceKind t2) {
        if (t1 == t2) {
            return 0;
        }
        // A null entry sorts before any non-null one; two nulls are already equal by the identity
        // check.
        if (t1 == null) {
            return -1;
        }
        if (t2 == null) {
            return 1;
        }

        int ret = 0;
        // ret is 0 at the start of each iteration, since a non-zero result ends the loop, so
        // fields without a case count as ties. A null getSortBy() throws NullPointerException at
        // the switch.
        if (criterias != null) {
            for (SortCriteria<ResourceKindField> sortCriteria : criterias) {
                switch (sortCriteria.getSortBy()) {
                    case ADAPTER_KIND:
                        ret = compareValues(t1.adapterKind, t2.adapterKind);
                        break;
                    case ADAPTER_KIND_NAME:
                        ret = compareValues(t1.adapterKindName, t2.adapterKindName);
                        break;
                    case RESOURCE_KIND:
                        ret = compareValues(t1.key, t2.key);
                        break;
                    case RESOURCE_KIND_NAME:
                        ret = compareValues(t1.resourceKindName, t2.resourceKindName);
                        break;
                    case RESOURCE_KIND_TYPE:
                        ret = compareValues(t1.type, t2.type);
                        break;
                    case RESOURCE_KIND_SUBTYPE:
                        ret = compareValues(t1.subtype, t2.subtype);
                        break;
                    case SHOWTAG:
                        ret = compareValues(t1.showTag, t2.showTag);
                        break;
                    case LDU_ID:
                        ret = compareValues(t1.lduId, t2.lduId);
                        break;
                    default:
                        break;
                }
                // Only the deciding criterion's direction is applied; for example, 2 becomes -2
                // for a descending sort.
                if (ret != 0) {
                    if (!sortCriteria.isAscending()) {
                        ret *= -1;
                    }
                    break;
                }
            }
        }
        return ret;
    }
}
