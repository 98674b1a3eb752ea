/*
 * Orders ListRow entries for paging by walking the inherited criteria list in order, so the first
 * criterion that gives a nonzero result decides. Each criterion reads either the row's ListRowKey,
 * its group id, or the column item at the enum constant's ordinal. A descending criterion negates
 * that one result before the next check. A null row sorts before any non-null row, and with a null
 * or empty criteria list every pair of rows compares equal. Equality and hashing depend only on
 * the criteria, so two comparators built from equal lists are interchangeable.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.List;
import java.util.UUID;

public class ListRowComparator extends PaginationEntryComparator<ListView.SortParameters, ListRow, ListRowKey> {
    private static final long serialVersionUID = 4873813070967672330L;

    /**
     * The list ends up in the inherited criterias field that compare reads. A null list is
     * tolerated there and simply yields 0 for every pair of non-null rows.
     */
    public ListRowComparator(List<SortCriteria<ListView.SortParameters>> sortingCriterias) {
        super(sortingCriterias);
    }

    @Override
    public int compare(ListRow t1, ListRow t2) {
        // The same reference, including both rows being null, returns 0 before the null ordering
        // below is applied.
        if (t1 == t2) {
            return 0;
        }

        // null always less than non null entries
        if (t1 == null) {
            return -1;
        }
        if (t2 == null) {
            return 1;
        }

        // Stays 0 when no criterion runs, so the rows tie.
        int compareTo = 0;
        if (null != criterias) {
            // compare differences in order
            for (SortCriteria<ListView.SortParameters> criteria : criterias) {
                switch (criteria.getSortBy()) {
                case ROWKEY:
                    // Delegates to ListRowKey.compareTo, which orders by resource key, instance,
                    // end time, start time and then creation time.
                    compareTo = t1.getKey().compareTo(t2.getKey());
                    break;
                case RESOURCE_NAME:
                    // This is case-insensitive. It needs a non-null key, resource key and resource
                    // name on both rows.
                    compareTo =
                            t1.getKey().getResourceKey().getResourceName()
                                    .compareToIgnoreCase(t2.getKey().getResourceKey().getResourceName());
                    break;
                case INSTANCE_NAME:
                    // The reference check catches both instances being null. Equal but distinct
                    // strings fall through to compareTo, which also gives 0.
                    if (t1.getKey().getInstance() == t2.getKey().getInstance()) {
                        compareTo = 0;
                    } else if (t1.getKey().getInstance() == null) {
                        compareTo = -1;
                    } else if (t2.getKey().getInstance() == null) {
                        compareTo = 1;
                    } else {
                        compareTo = t1.getKey().getInstance().compareTo(t2.getKey().getInstance());
                    }
                    break;
                case START_TIME:
                    compareTo = Long.compare(t1.getKey().getStartTime(), t2.getKey().getStartTime());
                    break;
                case END_TIME:
                    compareTo = Long.compare(t1.getKey().getEndTime(), t2.getKey().getEndTime());
                    break;
                case GROUP_BY_RESOURCE_KIND:
                    Pair<String, UUID> groupId1 = t1.getGroupId();
                    Pair<String, UUID> groupId2 = t2.getGroupId();


                    // When grouping, both rows must carry a group id. Otherwise the runtime
                    // exception aborts the whole sort.
                    if (null != groupId1 && null != groupId2) {
                        if (ListView.NO_GROUP_ID.equals(groupId1) && ListView.NO_GROUP_ID.equals(groupId2)) {
                            compareTo = 0;
                        } else if (ListView.NO_GROUP_ID.equals(groupId1)) {
                            // Keeps the no-group row last in either direction. Ascending gives 1
                            // here; descending gives -1, which the negation below turns back into
                            // 1.
                            compareTo = criteria.isAscending() ? 1 : -1;
                        } else if (ListView.NO_GROUP_ID.equals(groupId2)) {
                            compareTo = criteria.isAscending() ? -1 : 1;
                        } else {
                            // Groups are ordered by the name text followed by the UUID text, so
                            // the name dominates. For example, a "Hosts" group sorts before a
                            // "VMs" group whatever their UUIDs are.
                            String key1 = groupId1.getfirst() + groupId1.getsecond().toString();
                            String key2 = groupId2.getfirst() + groupId2.getsecond().toString();
                            compareTo = key1.compareTo(key2);
                        }
                    } else {
                        throw new RuntimeException("Group IDs can not be nulls.");
                    }
                    break;
                case RESOURCE_CREATION_TIME:
                    // These are boxed Longs, so == is a reference check. It catches both being
                    // null, and equal values held in distinct objects reach Long.compare and give
                    // 0.
                    if (t1.getKey().getCreationTime() == t2.getKey().getCreationTime()) {
                        compareTo = 0;
                    } else if (t1.getKey().getCreationTime() == null) {
                        compareTo = -1;
                    } else if (t2.getKey().getCreationTime() == null) {
                        compareTo = 1;
                    } else {
                        compareTo =
                                Long.compare(t1.getKey().getCreationTime(), t2.getKey().getCreationTime());
                    }
                    break;
                default:
                    // The ColumnItems have double & string arrays for multiple
                    // values. Only the first value is compared.
                    int columnValue = criteria.getSortBy().ordinal();
                    ListRow.ColumnItem c1 = t1.columnItems[columnValue];
                    ListRow.ColumnItem c2 = t2.columnItems[columnValue];

                    // Empty items sort before filled ones, before any descending reversal is
                    // applied.
                    if (c1.isEmpty() && c2.isEmpty()) {
                        compareTo = 0;
                    } else if (c1.isEmpty()) {
                        compareTo = -1;
                    } else if (c2.isEmpty()) {
                        compareTo = 1;
                    } else if (c1.hasStringValues() && c2.hasDoubleValues()) {
                        // With mixed kinds the number is turned into text first, for example 2.0
                        // becomes "2.0", and both sides are compared as strings through
                        // compareValues. A pair matching no branch leaves compareTo at 0, since an
                        // earlier nonzero criterion would already have left the loop.
                        String c2Value = Double.toString(c2.doubleValues[0]);
                        compareTo = compareValues(c1.stringValues[0], c2Value);
                    } else if (c1.hasDoubleValues() && c2.hasStringValues()) {
                        String c1Value = Double.toString(c1.doubleValues[0]);
                        compareTo = compareValues(c1Value, c2.stringValues[0]);
                    } else if (c1.hasStringValues() && c2.hasStringValues()) {
                        compareTo = compareValues(c1.stringValues[0], c2.stringValues[0]);
                    } else if (c1.hasDoubleValues() && c2.hasDoubleValues()) {
                        // Both sides are numeric, so Double.compare gives a numeric order rather
                        // than a text order.
                        compareTo = Double.compare(c1.doubleValues[0], c2.doubleValues[0]);
                    }
                    break;
                }

                // reverse the order for descending criteria
                if (!criteria.isAscending()) {
                    // The negation also flips the empty-first rule above, so under descending
                    // order empty items come last.
                    compareTo *= -1;
                }
                // there is difference and stop comparing other criteria
                if (compareTo != 0) {
                    // Later criteria only break ties left by earlier ones.
                    break;
                }
            }
        }
        return compareTo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ListRowComparator that = (ListRowComparator) o;
        // Two comparators are equal exactly when their criteria lists are equal, which matches
        // hashCode below.
        return Objects.equal(criterias, that.criterias);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(criterias);
    }
}
