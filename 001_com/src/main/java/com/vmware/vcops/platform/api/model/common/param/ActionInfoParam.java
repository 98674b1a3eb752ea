/*
 * Holds search criteria for paged action info queries, built on PaginationParam with
 * ActionInfoResult.SortParameters as sort keys and ActionInfo as the entry type. Paging position
 * and sort criteria come from the superclass constructors. This class adds six optional filters
 * and supplies the comparator and default sort field through its overridden methods.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.result.ActionInfo;
import com.vmware.vcops.platform.api.model.common.result.ActionInfoResult;

import java.util.List;

/**
 *
 * Actions search criteria 
 *
 */
public class ActionInfoParam extends PaginationParam<ActionInfoResult.SortParameters, ActionInfo, String> {
    private static final long serialVersionUID = 1992995469754847222L;
    /**
     * The filter fields have no initializer and no constructor sets them, so each stays null until
     * its setter is called.
     */
    private String actionNameFilter;
    private String actionTypeFilter;
    private String adapterNameFilter;
    private String resourceAdapterNameFilter;
    private String associatedObjectsFilter;
    /**
     * A Boolean wrapper, so this holds three states: null, true or false.
     */
    private Boolean recommendationsFilter;

    public ActionInfoParam() {
        super();
    }
    
    /**
     * Passes from, count and the sort criteria list unchanged to PaginationParam.
     */
    public ActionInfoParam(int from, int count,
            List<PaginationEntryComparator.SortCriteria<ActionInfoResult.SortParameters>> sortCriterias) {
        super(from, count, sortCriterias);
    }

    @Override
    public PaginationEntryComparator<ActionInfoResult.SortParameters, ActionInfo, String> getComparator() {
        return new ActionInfoResult.Comparator(getSortCriterias());
    }

    @Override
    public ActionInfoResult.SortParameters getDefaultSortByField() {
        // Returns actionName whatever sort criteria are set.
        return ActionInfoResult.SortParameters.actionName;
    }

    public String getActionNameFilter() {
        return actionNameFilter;
    }

    public void setActionNameFilter(String actionNameFilter) {
        this.actionNameFilter = actionNameFilter;
    }
    
    public String getActionTypeFilter() {
        return actionTypeFilter;
    }

    public void setActionTypeFilter(String actionTypeFilter) {
        this.actionTypeFilter = actionTypeFilter;
    }

    public String getAdapterNameFilter() {
        return adapterNameFilter;
    }

    public void setAdapterNameFilter(String adapterNameFilter) {
        this.adapterNameFilter = adapterNameFilter;
    }

    public String getResourceAdapterNameFilter() {
        return resourceAdapterNameFilter;
    }

    public void setResourceAdapterNameFilter(String resourceAdapterNameFilter) {
        this.resourceAdapterNameFilter = resourceAdapterNameFilter;
    }

    public String getAssociatedObjectsFilter() {
        return associatedObjectsFilter;
    }

    public void setAssociatedObjectsFilter(String associatedObjectsFilter) {
        this.associatedObjectsFilter = associatedObjectsFilter;
    }

    public Boolean getRecommendationsFilter() {
        return recommendationsFilter;
    }

    public void setRecommendationsFilter(Boolean recommendationsFilter) {
        this.recommendationsFilter = recommendationsFilter;
    }

    @Override
    public String toString() {
        return "ActionInfoParam [actionNameFilter=" + actionNameFilter
                + ", actionTypeFilter=" + actionTypeFilter
                + ", adapterNameFilter=" + adapterNameFilter
                + ", resourceAdapterNameFilter=" + resourceAdapterNameFilter
                + ", associatedObjectsFilter=" + associatedObjectsFilter
                + ", recommendationsFilter=" + recommendationsFilter + "]";
    }
}
