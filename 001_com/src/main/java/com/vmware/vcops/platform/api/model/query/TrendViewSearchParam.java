package com.vmware.vcops.platform.api.model.query;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.List;
import java.util.UUID;

/**
 * Search parameters for a trend view. Sorting defaults to attribute name, and rows with no
 * attribute values can optionally be dropped.
 */
public class TrendViewSearchParam extends ViewSearchParams<TrendView.SortParameters, TrendRow, TrendRowKey, TrendAttributeFilter> {
    private static final long serialVersionUID = -3167007233284263766L;
    /**
     * Off by default, so rows whose attribute values are all N/A are kept unless
     * setDropEmptyRows(true) is called.
     */
    boolean dropEmptyRows = false;



    
    /**
     * Creates a trend view search parameter
     * The trend view is organized as a list of trend rows, each trend row represents the attribute 
     * data for a series of resources, or a single candidate with the attribute filter of type summarization
     * @param traversalSpecTypeName A string that represents the traversal spec in OneGraph
     * @param startResourceUUID The top resource where the traversal qualification and attribute filters will applied 
     * to descendants/ancestors from
     * @param traversalSpecQualifiers Filter by descendant/ancestor resource existencies
     * @param resourceSelectors This list of filters by resource type in the descendant/ancestor resources.
     * candidates
     */
    public TrendViewSearchParam(String traversalSpecTypeName, UUID startResourceUUID, 
                                TraversalSpecQualifier traversalSpecQualifiers, 
                                List<ResourceSelector> resourceSelectors) {
        super(traversalSpecTypeName, startResourceUUID, traversalSpecQualifiers, resourceSelectors);
    }

    /**
     * Creates a trend view search parameter
     * The trend view is organized as a list of trend rows, each trend row represents the attribute 
     * data for a series of resources, or a single candidate with the attribute filter of type summarization
     */
    public TrendViewSearchParam() {
        // Pagination starts at offset 0 with count -1 and no sort criteria, as set by the parent's
        // no-argument constructor.
        super();
    }

    /**
     * Creates a trend view search parameter
     * The trend view is organized as a list of trend rows, each trend row represents the attribute 
     * data for a series of resources, or a single candidate with the attribute filter of type summarization
     * @param sortCriterias An optional parameter that specifies the sorting criteria in pagination
     */
    public TrendViewSearchParam(List<PaginationEntryComparator.SortCriteria<TrendView.SortParameters>> sortCriterias) {
        super(sortCriterias);
    }
    
    /**
     * Creates a trend view search parameter
     * The trend view is organized as a list of trend rows, each trend row represents the attribute 
     * data for a series of resources, or a single candidate with the attribute filter of type summarization
     * @param from The offset to start getting the resource set
     * @param count The limit of the resource set
     */
    public TrendViewSearchParam(int from, int count) {
        super(from, count);
    }

    /**
     * Creates a trend view search parameter
     * The trend view is organized as a list of trend rows, each trend row represents the attribute 
     * data for a series of resources, or a single candidate with the attribute filter of type summarization
     * @param from The offset to start getting the resource set
     * @param count The limit of the resource set
     * @param sortCriterias An optional parameter that specifies the sorting criteria in pagination
     */
    public TrendViewSearchParam(int from, int count, List<PaginationEntryComparator.SortCriteria<TrendView.SortParameters>> sortCriterias) {
        super(from, count, sortCriterias);
    }

    
    @Override
    public String toString() {
        // Lists only the view fields. Pagination, sort criteria, time range usage, real-time flag,
        // business hours, object name filter and the resource-existence flags are left out.
        return "TrendViewSearchParam [candidateUUID=" + candidateUUID + ", trendAttributeFilters=" + attributeFilters
                + ", dropEmptyRows=" + dropEmptyRows + ", traversalSpecTypeName=" + traversalSpecTypeName
                + ", startResourceUUID=" + startResourceUUID + ", traversalSpecQualifiers=" + traversalSpecQualifiers
                + ", resourceSelectors=" + resourceSelectors + ", instanceSelector=" + instanceSelector + ", startTime="
                + startTime + ", endTime=" + endTime + "]";
    }

    @Override
    public PaginationEntryComparator<TrendView.SortParameters, TrendRow, TrendRowKey> getComparator() { 
        // A new comparator is built on every call from the current sort criteria, which default to
        // attribute name.
        return new TrendViewComparator(getSortCriterias());
    }
    

    @Override
    public TrendView.SortParameters getDefaultSortByField() {
        // Attribute name, not resource key, is reported as the default sort field.
        return TrendView.SortParameters.ATTRIBUTE_NAME;
    }

    /**
     * @return dropEmptyRows
     */
    public boolean getDropEmptyRows() {
        return dropEmptyRows;
    }

    /**
     * @param dropEmptyRows Whether to drop those rows that all attribute values are N/A
     */
    public void setDropEmptyRows(boolean dropEmptyRows) {
        this.dropEmptyRows = dropEmptyRows;
    }
}
