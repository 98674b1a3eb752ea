package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents the result of those platform calls that use pagination. It contains objects of the same type (E) and also
 * the total count of those objects.
 * @param <SB> The enum defining the sort fields
 * @param <E> The elements type
 * @param <K> The key of the elements
 */
public abstract class PaginationResult<SB extends Enum<SB>, E extends PaginationEntry<E, K>, K extends Serializable> extends PlatformResult {

    /**
     * Results are built as partial pages, combined with merge and finally cut down to one page
     * with reduce. Elements are kept sorted by the param's comparator, or by natural order when
     * there is none.
     */
    private static final long serialVersionUID = -7232786255375134873L;

    protected List<E> elements;
    protected int totalCount = 0;

    public PaginationResult() {
    }

    public PaginationResult(PlatformTracer tracer) {
        super(tracer);
    }

    public PaginationResult(String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    public PaginationResult(LocalizedMsg localizedMessage, PlatformTracer tracer) {
        super(localizedMessage, tracer);
    }

    public PaginationResult(String errorMsg, LocalizedMsg localizedMessage, PlatformTracer tracer) {
        super(errorMsg, localizedMessage, tracer);
    }

    /**
     * The total count defaults to the list size, and a null list gives 0.
     */
    public PaginationResult(List<E> elements, PaginationParam<SB, E, K> param) {
        this(elements, elements != null ? elements.size() : 0, param);
    }

    /**
     * The given list is sorted in place and then trimmed to its first from + count entries. For
     * example, from 20 and count 10 on 50 elements keeps entries 0..29. The page start is kept
     * because merging more results can still move entries into the page.
     */
    public PaginationResult(List<E> elements, int totalCount, PaginationParam<SB, E, K> param) {
        this.elements = elements;
        assert elements == null || elements.size() <= totalCount;
        this.totalCount = totalCount;
        sort(param);
    }

    /**
     * Both element lists must already be sorted in the order of param. The merged list is trimmed
     * again to from + count so it stays bounded, and the total counts of the two results are added
     * together.
     */
    public void merge(PlatformResult apiResult, PaginationParam<SB, E, K> param) {
        super.merge(apiResult);
        if (apiResult instanceof PaginationResult) {
            PaginationResult<SB, E, K> result = (PaginationResult<SB, E, K>) apiResult;

            // This result has no list yet, so it takes the other result's list reference as is.
            if (elements == null) {
                elements = result.elements;
            } else if (result.elements != null) {
                Comparator<E> comparator = param != null ? param.getComparator() : null;
                elements = merge(elements, result.elements, comparator);
            }
            cutTail(param);
            totalCount += result.totalCount;
        }
    }

    /**
     * This is the final page cut: it keeps only entries from..from+count-1. A null param leaves
     * the list unchanged.
     */
    public void reduce(PaginationParam<SB, E, K> param) {
        retainRange(param != null ? param.getFrom() : 0, param);
    }

    public List<E> getElements() {
        return elements != null ? elements : Collections.<E> emptyList();
    }

    /**
     * The number of elements returned. If {@link PaginationParam#getCount()} is at least as high as {@link #getTotalCount()} then this will
     * return the same value as that function.
     */
    public int getCount() {
        return elements != null ? elements.size() : 0;
    }

    /**
     * The total number of elements, without considering the {@link PaginationParam#getFrom()} or {@link PaginationParam#getCount()} values.
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Returns the keys of the {@link PaginationEntry#isPartial() partial} elements in a map indexed according to their {@link PaginationEntry#getLduId() LDUID}
     * 
     * @return The keys of the partial elements in a map indexed by LDUID or <code>null</code> if there are none (or {@link #getElements() elements} is <code>null</code>).
     */
    public Map<LDUID, Set<K>> getPartialElementsKeys() {
        Map<LDUID, Set<K>> map = null;
        if (elements != null) {
            map = new HashMap<LDUID, Set<K>>();
            for (E e : elements) {
                if (e.isPartial()) {
                    Set<K> set = map.get(e.getLduId());
                    if (set == null) {
                        set = new HashSet<K>();
                        map.put(e.getLduId(), set);
                    }
                    set.add(e.getKey());
                }
            }

            if (map.isEmpty()) {
                return null;
            }
        }
        return map;
    }

    /**
     * Fill out the missing objects.
     * 
     * @param missingData The PaginationResult which contains the missing elements.
     * @param param The pagination parameters providing the sort order.
     */
    public void fillMissingData(PaginationResult<SB, E, K> missingData, PaginationParam<SB, E, K> param) {
        if (missingData.elements == null) {
            missingData.elements = new ArrayList<E>();
        }

        // Merge both sorted lists, keeping only complete entries; a partial entry is skipped when the other list
        // holds its complete version.
        List<E> result = new ArrayList<E>(elements.size());
        int thisIndex = 0;
        int missingIndex = 0;
        int origSize = elements.size();
        while (thisIndex < elements.size() && missingIndex < missingData.elements.size()) {
            E thisEntry = elements.get(thisIndex);
            E missingEntry = missingData.elements.get(missingIndex);
            int compResult = param.getComparator() != null ? param.getComparator().compare(thisEntry, missingEntry) : thisEntry.compareTo(missingEntry);
            if (compResult < 0) {
                if (!thisEntry.isPartial()) {
                    result.add(thisEntry);
                }
                ++thisIndex;
            } else {
                if (!missingEntry.isPartial()) {
                    result.add(missingEntry);
                }
                ++missingIndex;

                // The partial entry has been replaced by its complete version from missingData, so
                // it is skipped rather than compared again.
                if (thisEntry.isPartial() && !missingEntry.isPartial() && thisEntry.isPartialVersionOf(missingEntry)) {
                    ++thisIndex;
                }
            }
        }

        for (; thisIndex < elements.size(); ++thisIndex) {
            E entry = elements.get(thisIndex);
            if (!entry.isPartial()) {
                result.add(entry);
            }
        }

        for (; missingIndex < missingData.elements.size(); ++missingIndex) {
            E entry = missingData.elements.get(missingIndex);
            if (!entry.isPartial()) {
                result.add(entry);
            }
        }

        elements = result;
        // The list can only shrink below its old size when dropped partial entries outnumber the
        // complete entries added.
        if (elements.size() < origSize) {
            setSucceededPartially(true);
        }
    }

    private void sort(PaginationParam<SB, E, K> param) {
        if (elements != null) {
            if (param != null && param.getComparator() != null) {
                Collections.sort(elements, param.getComparator());
            } else {
                Collections.sort(elements);
            }
            cutTail(param);
        }
    }

    private void cutTail(PaginationParam<SB, E, K> param) {
        retainRange(0, param);
    }

    /**
     * This is a two-way merge of lists that are both already sorted by the same order. On a tie,
     * the entry from elements2 is taken first.
     */
    private static <E extends Comparable<E>> List<E> merge(List<E> elements1, List<E> elements2, Comparator<E> comparator) {
        List<E> res = new ArrayList<E>(elements1.size() + elements2.size());
        int index1 = 0;
        int index2 = 0;
        while (index1 < elements1.size() && index2 < elements2.size()) {
            E e1 = elements1.get(index1);
            E e2 = elements2.get(index2);
            int result = comparator != null ? comparator.compare(e1, e2) : e1.compareTo(e2);
            if (result < 0) {
                res.add(e1);
                ++index1;
            } else {
                res.add(e2);
                ++index2;
            }
        }

        for (; index1 < elements1.size(); ++index1) {
            res.add(elements1.get(index1));
        }

        for (; index2 < elements2.size(); ++index2) {
            res.add(elements2.get(index2));
        }
        return res;
    }

    /**
     * from is the start index of the copy and of the bounds test. cutTail passes 0 to keep
     * everything before the page, and reduce passes the page start.
     */
    private void retainRange(int from, PaginationParam<SB, E, K> param) {
        if (elements != null && param != null) {
            if (param.getCount() > 0) {
                int origCount = elements.size();

                // an elements max count, when set, limits how many of the elements are taken into account
                if (param.getElementsMaxCount() != -1 && param.getElementsMaxCount() < origCount) {
                    origCount = param.getElementsMaxCount();
                }

                if (from < origCount) {
                    int toPlusOne = param.getFrom() + param.getCount();
                    toPlusOne = toPlusOne < origCount ? toPlusOne : origCount;
                    // If the range starts at 0 and takes the whole list, the list is already the
                    // requested range and is not copied.
                    if (param.getFrom() > 0 || toPlusOne < elements.size()) {
                        // The subList view is copied so the result does not depend on the old
                        // backing list.
                        elements = new ArrayList<E>(elements.subList(from, toPlusOne));
                    }
                } else {
                    elements.clear(); // request has exceeded total result count, clear all results.
                }
            } else if (param.getCount() == 0) {
                elements.clear(); // request count is set to 0, clear all results.
            }
        }
    }

}
