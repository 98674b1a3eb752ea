/*
 * Serves as the base for the package-page comparators. It passes the sort criteria list to
 * PaginationEntryComparator, from which subclasses read it as criterias, and leaves compare for
 * each item type to define.
 */
package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.List;

/**
 * Base comparator for package items used in pagination sorting
 */
@SuppressWarnings("serial")
public abstract class PackageComparator extends PaginationEntryComparator<PackageField, PackageItem, String> {
    private static final long serialVersionUID = 1L;

    public PackageComparator(List<SortCriteria<PackageField>> criterias) {
        super(criterias);
    }

    @Override
    public abstract int compare(PackageItem t1, PackageItem t2);

}
