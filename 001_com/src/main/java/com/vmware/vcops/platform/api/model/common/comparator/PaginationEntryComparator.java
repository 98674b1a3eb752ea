/*
 * Provides the shared base for the entry comparators. It holds the ordered sort criteria that each
 * subclass walks in its compare method, plus static compareValues overloads that put nulls first,
 * compare strings ignoring case and reduce longs to a sign. SortCriteria pairs a sort field with a
 * direction and an optional exact-match string, and has builders that turn plain field lists into
 * criteria lists.
 */
package com.vmware.vcops.platform.api.model.common.comparator;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public abstract class PaginationEntryComparator<SB extends Enum<SB>, T extends PaginationEntry<T, K>, K extends Serializable>
		implements Comparator<T>, Serializable {
	private static final long serialVersionUID = -7810561114348092559L;

	/**
	 * Stored as given, so it may be null; the subclasses then treat every non-null pair as equal.
	 */
	protected final List<SortCriteria<SB>> criterias;

	public PaginationEntryComparator(List<SortCriteria<SB>> sortingCriterias) {
		this.criterias = sortingCriterias;
	}

	@Override
	public abstract int compare(T t1, T t2);

	public static class SortCriteria<SB extends Enum<SB>> implements Serializable {

		private static final long serialVersionUID = 7425089383342456636L;

		private SB sortBy;

		private boolean ascending;

		/**
		 * Used only by compareStrings, where it replaces ordinary string order with a match-first
		 * test.
		 */
		private String exactMatch;

		public SortCriteria(SB sortBy) {
			this(sortBy, true);
		}

		public SortCriteria(SB sortBy, boolean ascending) {
			this(sortBy, ascending, null);
		}

		public SortCriteria(SB sortBy, boolean ascending, String exactMatch) {
			this.sortBy = sortBy;
			this.ascending = ascending;
			this.exactMatch = exactMatch;
		}

		/**
		 * Makes every criterion ascending with no exact match; a null list throws
		 * NullPointerException at criterias.size().
		 */
		public static <SB extends Enum<SB>> List<SortCriteria<SB>> constructSortCriteriaList(List<SB> criterias) {
			List<SortCriteria<SB>> result = new ArrayList<SortCriteria<SB>>(criterias.size());
			for (SB criteria : criterias) {
				result.add(new SortCriteria<SB>(criteria));
			}
			return result;
		}

		/**
		 * Returns null instead of a list when either list is missing or the two differ in length,
		 * so callers must check the result.
		 */
		public static <SB extends Enum<SB>> List<SortCriteria<SB>> constructSortCriteriaList(List<SB> criterias, List<Boolean> ascending) {
			// criterias and ascending should be exactly matched
			if (criterias == null || ascending == null || criterias.size()  != ascending.size()) {
				return null;
			}
			List<SortCriteria<SB>> result = new ArrayList<SortCriteria<SB>>(criterias.size());
			for (int i = 0; i < criterias.size(); i++) {
				result.add(new SortCriteria<SB>(criterias.get(i), ascending.get(i)));
			}
			return result;
		}

		public void setSortBy(SB sortBy) {
			this.sortBy = sortBy;
		}

		public SB getSortBy() {
			return sortBy;
		}

		public void setAscending(boolean ascending) {
			this.ascending = ascending;
		}

		public boolean isAscending() {
			return ascending;
		}

		public void setExactMatch(String exactMatch) {
			this.exactMatch = exactMatch;
		}

		public String getExactMatch() {
			return exactMatch;
		}

		/**
		 * With exactMatch "db", "DB" against "app" gives -1, and "app" against "web" gives 0,
		 * since only the match test counts; both strings must be non-null in that case.
		 */
		public int compareStrings(String str1, String str2) {
			if (exactMatch != null) {
				boolean name1ExactMatch = str1.equalsIgnoreCase(exactMatch);
				boolean name2ExactMatch = str2.equalsIgnoreCase(exactMatch);
				if (name1ExactMatch != name2ExactMatch) {
					return name1ExactMatch ? -1 : 1;
				} else {
					return 0;
				}
			} else {
				return compareValues(str1, str2);
			}
		}
	}

	static public <T extends Comparable<T>> int compareValues(T t1, T t2) {
		int compareTo = -1;
		if (t1 == t2)
			compareTo = 0;
		else if (t1 == null)
			compareTo = -1;
		else if (t2 == null)
			compareTo = 1;
		else
			compareTo = t1.compareTo(t2);
		return compareTo;
	}

	static public int compareValues(String str1, String str2) {
		int compareTo = -1;
		if (str1 == str2)
			compareTo = 0;
		else if (str1 == null)
			compareTo = -1;
		else if (str2 == null)
			compareTo = 1;
		else
			compareTo = str1.compareToIgnoreCase(str2);
		return compareTo;
	}

	static public int compareValues(UUID o1, UUID o2) {
		return UUIDComparator.compareValues(o1, o2);
	}

	static public int compareValues(long o1, long o2) {
		// Collapses the difference to -1, 0 or 1; for example, 5 and 9 give a diff of -4 and so
		// -1.
		long diff = o1 - o2;
		if (diff != 0) {
			return diff < 0 ? -1 : 1;
		} else {
			return 0;
		}
	}
}
