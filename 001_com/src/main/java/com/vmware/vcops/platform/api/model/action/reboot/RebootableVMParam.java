/*
 * Builds a query for rebootable VMs, chosen either by an explicit set of VM UUIDs or by an
 * ancestor UUID, with an optional name/exclusion filter and a list of sort criteria. Each
 * addSortOption call checks the order, marks the field as requested and appends a criterion, so
 * earlier calls take precedence. getComparator turns the criteria into a RebootableVMComparator.
 * That comparator tries each criterion in turn and falls back to comparing UUID keys through
 * RebootableVMInfo.compareTo. Both constructors put ResourceUuid into the requested fields.
 */
package com.vmware.vcops.platform.api.model.action.reboot;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class RebootableVMParam extends
		PaginationParam<RebootableVMParam.ResourceFields, RebootableVMInfo, UUID> {
	public static enum SortOrder {
		Ascending, Descending;
	}

	public static enum ResourceFields {
		ResourceUuid, ResourceName;
	}

	private UUID ancestor; // null (no ancestor)
	/**
	 * Only the Set constructor sets this and only the UUID constructor sets ancestor, so the other
	 * of the two stays null.
	 */
	private Set<UUID> vmUuids;
	private ResourceEntityFilter filter;
	/**
	 * Created on the first addSortOption call; list order is the priority order the comparator
	 * uses.
	 */
	private List<RebootableVMSortCriteria> sortCriteria; // null (no ordering)
	/**
	 * Starts empty, but both constructors add ResourceUuid, and each sort field added through
	 * addSortOption is recorded here too.
	 */
	private Set<ResourceFields> requestedFields = new HashSet<ResourceFields>();
	private ResourceKindKey excludeRelativesForSubKind;

	public RebootableVMParam(Set<UUID> vmUuids) {
		requestedFields.add(ResourceFields.ResourceUuid);
		this.vmUuids = vmUuids;
	}

	public RebootableVMParam(UUID ancestor) {
		requestedFields.add(ResourceFields.ResourceUuid);
		this.ancestor = ancestor;
	}

	public UUID getAncestor() {
		return ancestor;
	}

	public Set<UUID> getVmUuids() {
		return vmUuids;
	}

	public ResourceEntityFilter getFilter() {
		return filter;
	}

	public void setFilter(ResourceEntityFilter filter) {
		this.filter = filter;
	}

	public ResourceKindKey getExcludeRelativesForSubKind() {
		return excludeRelativesForSubKind;
	}

	public void setExcludeRelativesForSubKind(
			ResourceKindKey excludeRelativesForSubKind) {
		this.excludeRelativesForSubKind = excludeRelativesForSubKind;
	}

	/**
	 * Same as addSortOption, including its null checks and the side effect on requested fields.
	 */
	public void addSortField(ResourceFields field, SortOrder order) {
		addSortOption(field, order);
	}

	/**
	 * @param field
	 *            - not null
	 * @param order
	 *            - not null
	 */
	public void addSortOption(ResourceFields field, SortOrder order) {
		// The order is checked before the field is recorded, so a null order leaves
		// requestedFields unchanged; a null field throws from addRequestedField before any
		// criterion is appended.
		validateSortOder(order);
		addRequestedField(field);

		if (sortCriteria == null) {
			sortCriteria = new ArrayList<RebootableVMSortCriteria>();
		}
		// Ascending maps to true and Descending to false; adding the same field twice appends a
		// duplicate, and only the first can decide a comparison because the later one sees the
		// same tie.
		sortCriteria.add(new RebootableVMSortCriteria(field,
				(order == SortOrder.Ascending)));
	}

	public Set<ResourceFields> getRequestedFields() {
		// Read-only view over the live set, so later addRequestedField calls show through it.
		return Collections.unmodifiableSet(requestedFields);
	}

	public void addRequestedField(ResourceFields field) {
		validateFiled(field);
		requestedFields.add(field);
	}

	private void validateFiled(ResourceFields field) {
		if (field == null) {
			throw new IllegalArgumentException(
					"ResourceFields mast be specified");
		}
	}

	private void validateSortOder(SortOrder order) {
		if (order == null) {
			throw new IllegalArgumentException("SortOrder mast be specified");
		}
	}

	@Override
	public RebootableVMComparator getComparator() {
		// Null when no sort option was added; RebootableVMResult.sortAndReduce then falls back to
		// natural key order.
		if (sortCriteria == null) {
			return null;
		}
		// Copies into the base SortCriteria list type that the comparator constructor takes; every
		// entry is still a RebootableVMSortCriteria, which compare relies on when it casts.
		List<PaginationEntryComparator.SortCriteria<ResourceFields>> criterias = new ArrayList<PaginationEntryComparator.SortCriteria<RebootableVMParam.ResourceFields>>(
				sortCriteria.size());
		for (RebootableVMSortCriteria srt : sortCriteria) {
			criterias.add(srt);
		}
		return new RebootableVMComparator(criterias);

	}

	@Override
	public ResourceFields getDefaultSortByField() {
		return ResourceFields.ResourceUuid;
	}

	private static class RebootableVMSortCriteria extends
			PaginationEntryComparator.SortCriteria<ResourceFields> {
		private static final long serialVersionUID = 6633478330351120353L;

		private RebootableVMSortCriteria(ResourceFields field, boolean asc) {
			super(field, asc);
		}
	}

	static class RebootableVMComparator extends
			PaginationEntryComparator<ResourceFields, RebootableVMInfo, UUID> {
		private static final long serialVersionUID = 6837319047508271305L;

		public RebootableVMComparator(
				List<PaginationEntryComparator.SortCriteria<ResourceFields>> sortingCriteria) {
			super(sortingCriteria);
		}

		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public int compare(RebootableVMInfo obj1, RebootableVMInfo obj2) {
			if (obj1 == obj2) {
				return 0;
			}
			// Null entries sort before non-null ones.
			if (obj1 == null) {
				return -1;
			}
			if (obj2 == null) {
				return 1;
			}

			int res = 0;
			if (criterias != null) {
				for (SortCriteria<ResourceFields> sc : criterias) {
					// This cast holds for lists built by getComparator, which only adds
					// RebootableVMSortCriteria.
					RebootableVMSortCriteria criteria = (RebootableVMSortCriteria) sc;

					ResourceFields field = criteria.getSortBy();
					switch (field) {
					case ResourceUuid: {
						res = compareValues(obj1.getKey(), obj2.getKey());
						break;
					}
					case ResourceName: {
						res = compareValues(obj1.getName(), obj2.getName());
						break;
					}
					default:
						break;
					}

					// The first criterion that separates the two entries decides, negated for
					// descending; for example, if compareValues gives -1 for two names under a
					// descending criterion, the result is 1.
					if (res != 0) {
						if (!criteria.isAscending()) {
							res = -res;
						}
						break;
					}
				}
			}

			if (res != 0) {
				return res;
			}
			// Ties on every criterion, or no criteria at all, fall back to ordering by UUID key.
			res = obj1.compareTo(obj2);
			return res;
		}
	}

	/**
	 * Optional filter on name and exclusion state; both fields start null.
	 */
	public static class ResourceEntityFilter implements Serializable {
		private static final long serialVersionUID = 1327668104505619786L;
		private String name;
		private ExcludeFilter excludeFilter;

		public static enum ExcludeFilter {
			EXCLUDED, NON_EXCLUDED
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ExcludeFilter getExcludeFilter() {
			return excludeFilter;
		}

		public void setExcludeFilter(ExcludeFilter excludeFilter) {
			this.excludeFilter = excludeFilter;
		}
	}
}
