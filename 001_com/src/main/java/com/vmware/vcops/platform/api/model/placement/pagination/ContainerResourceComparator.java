/*
 * Orders ContainerResource entries by a caller-supplied list of sort criteria, each naming a
 * ContainerResourceField and a direction. Criteria are tried in list order, and the first one that
 * gives a nonzero result decides, with its sign flipped when the criterion is descending. When the
 * list is null or empty, or every field ties, the entries' own compareTo on their keys settles the
 * order. ContainerResourceSearchParam builds one of these from its sort criteria.
 */
package com.vmware.vcops.platform.api.model.placement.pagination;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.List;
import java.util.UUID;

public class ContainerResourceComparator extends
        PaginationEntryComparator<ContainerResourceField, ContainerResource, UUID> {
    private static final long serialVersionUID = 1L;

    public ContainerResourceComparator(List<SortCriteria<ContainerResourceField>> criterias) {
        super(criterias);
    }

    @Override
    public int compare(ContainerResource resource1, ContainerResource resource2) {
        // Identical references, including two nulls, are equal; otherwise a null entry sorts
        // before any non-null one.
        if (resource1 == resource2)
            return 0;
        if (resource1 == null) {
            return -1;
        } else if (resource2 == null) {
            return 1;
        }
        // These checks run only when the JVM has assertions enabled, so in a normal run they do
        // not affect the result.
        assert resource1 != null;
        assert resource2 != null;
        assert resource1.resourceKeyUuid != null;
        assert resource2.resourceKeyUuid != null;
        assert resource1.resourceKeyUuid.resourceUuid != null;
        assert resource2.resourceKeyUuid.resourceUuid != null;

        int ret = 0;
        if (this.criterias != null) {
            // Example: with criteria [RESOURCE_KIND ascending, RESOURCE_NAME descending] and two
            // entries of the same kind, the kind comparison gives 0 and the loop moves on. If the
            // name comparison then gives 3, the descending flag turns it into -3, and that value
            // is returned.
            for (SortCriteria<ContainerResourceField> sortFiledAndWay : this.criterias) {
                switch (sortFiledAndWay.getSortBy()) {
                case RESOURCE_NAME:
                    // resource1StringField and resource2StringField are declared in this case and
                    // reused by later cases, because all cases share one switch scope. This case
                    // must therefore stay ahead of the cases that assign them. A missing
                    // resourceKey is compared as a null name.
                    String resource1StringField =
                            resource1.resourceKeyUuid.resourceKey == null ? null
                                    : resource1.resourceKeyUuid.resourceKey.getResourceName();
                    String resource2StringField =
                            resource2.resourceKeyUuid.resourceKey == null ? null
                                    : resource2.resourceKeyUuid.resourceKey.getResourceName();
                    ret = compareValues(resource1StringField, resource2StringField);
                    break;
                case RESOURCE_UUID:
                    ret = compareValues(resource1.resourceKeyUuid.resourceUuid, resource2.resourceKeyUuid.resourceUuid);
                    break;
                case ADAPTER_KIND:
                    resource1StringField =
                            resource1.resourceKeyUuid.resourceKey == null ? null
                                    : resource1.resourceKeyUuid.resourceKey.getAdapterKind();
                    resource2StringField =
                            resource2.resourceKeyUuid.resourceKey == null ? null
                                    : resource2.resourceKeyUuid.resourceKey.getAdapterKind();
                    ret = compareValues(resource1StringField, resource2StringField);
                    break;
                case RESOURCE_KIND:
                    resource1StringField =
                            resource1.resourceKeyUuid.resourceKey == null ? null
                                    : resource1.resourceKeyUuid.resourceKey.getResourceKind();
                    resource2StringField =
                            resource2.resourceKeyUuid.resourceKey == null ? null
                                    : resource2.resourceKeyUuid.resourceKey.getResourceKind();
                    ret = compareValues(resource1StringField, resource2StringField);
                    break;
                case RESOURCE_DESCRIPTION:
                    ret = compareValues(resource1.description, resource2.description);
                    break;
                case BALANCE_STATUS:
                    ret = compareValues(resource1.getBalanceStatus(), resource2.getBalanceStatus());
                    break;
                // A field with no case here leaves ret at 0, so that criterion never decides the
                // order.
                default:
                    break;
                }
                if (ret != 0) {
                    return sortFiledAndWay.isAscending() ? ret : (-1) * ret;
                }
            }
        }
        if (ret == 0) {
            // fall back to the natural order so that equal entries still get a stable order
            ret = resource1.compareTo(resource2);
        }

        return ret;
    }
}
