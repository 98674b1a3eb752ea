/*
 * Base class for paging requests over sortable entries. It holds an offset (from), a page size
 * (count), sort criteria, an elementsMaxCount value and optional key subsets per LDUID. Subclasses
 * supply the comparator and the default sort field, and getSortCriterias falls back to that field
 * when no criteria are stored. Every constructor chains to the three-argument form, which checks
 * from and normalises count before storing them.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PaginationParam<SB extends Enum<SB>,
                                      E extends PaginationEntry<E, K>,
                                      K extends Serializable> implements Serializable {

    private static final long serialVersionUID = 8437444596760154577L;

    /**
     * number of the first element to return
     */
    private int from;
    /**
     * number of the elements to return
     */
    private int count;

    private List<PaginationEntryComparator.SortCriteria<SB>> sortCriterias;

    /**
     * Starts at -1, and only the setter changes it.
     */
    private int elementsMaxCount = -1;
    
    /**
     * Keyed by LDUID; while this map is null, the per-id getter returns null for every id.
     */
    private Map<LDUID, Set<K>> partialElementsKeys;

    public abstract PaginationEntryComparator<SB, E, K> getComparator();
    public abstract SB getDefaultSortByField();

    public PaginationParam() {
        // from is 0 and count is -1, the same value that negative counts are mapped to.
        this(0, -1, null);
    }

    public PaginationParam(List<PaginationEntryComparator.SortCriteria<SB>> sortCriterias) {
        this(0, -1, sortCriterias);
    }

    public PaginationParam(int from, int count) {
        this(from, count, null);
    }

    /**
     * A negative from throws, while any negative count becomes -1; for example, count=-5 is stored
     * as -1. Sort criteria may be null here and are resolved later by getSortCriterias.
     */
    public PaginationParam(int from, int count, List<PaginationEntryComparator.SortCriteria<SB>> sortCriterias) {
        if (from < 0) {
            throw new RuntimeException("Parameter 'from' cannot be negative");
        }
        setFrom(from);
        if (count < 0) {
            count = -1;
        }
        this.count = count;
        setSortCriterias(sortCriterias);
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return this.from;
    }

    /**
     * Stores the value as given; unlike the constructor, it does not map negatives to -1.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public void setPartialElementsKeys(Map<LDUID, Set<K>> partialElementsKeys) {
        this.partialElementsKeys = partialElementsKeys;
    }

    public Map<LDUID, Set<K>> getPartialElementsKeys() {
        return this.partialElementsKeys;
    }

    public Set<K> getPartialElementsKeys(LDUID lduId) {
        return partialElementsKeys != null ? partialElementsKeys.get(lduId) : null;
    }

    public void setElementsMaxCount(int elementsMaxCount) {
        this.elementsMaxCount = elementsMaxCount;
    }

    public int getElementsMaxCount() {
        return this.elementsMaxCount;
    }

    /**
     * When the stored criteria are null or empty and the subclass gives a non-null default field,
     * this returns a new immutable one-element list for that field. That fallback is never saved.
     * If the default is null, the stored null or empty list is returned unchanged.
     */
    public List<PaginationEntryComparator.SortCriteria<SB>> getSortCriterias() {
        if (sortCriterias == null || sortCriterias.isEmpty()) {
            SB defaultSortByField = getDefaultSortByField();
            if (defaultSortByField != null) {
                return Collections.singletonList(new PaginationEntryComparator.SortCriteria<SB>(defaultSortByField));
            }
        }
        return sortCriterias;
    }

    public void setSortCriterias(List<PaginationEntryComparator.SortCriteria<SB>> sortCriterias) {
        this.sortCriterias = sortCriterias;
    }
}
