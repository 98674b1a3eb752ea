package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

/**
 * Search parameter for custom profile used along with list of items for pagination support  
 *
 */
@SuppressWarnings("serial")
public class CustomProfileSearchParam extends PackageSearchParam {
	private static final long serialVersionUID = 1L;

	/**
	 * Builds a fresh comparator from the current sort criteria on every call.
	 */
	@Override
	public PaginationEntryComparator<PackageField, PackageItem, String> getComparator() {
		return new CustomProfileComparator(this.getSortCriterias());
	}
}
