package com.vmware.vcops.platform.common.controller.search;

import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.common.param.conditions.ICondition;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Search options for all search controllers.
 */
public class SearchOptions implements Serializable {
    private static final long serialVersionUID = 5660143639310545607L;

    /**
     * Paging is applied per category, as a start index and a cap. By default there is no cap.
     */
    private int baseIndexPerCategory = 0;
    private int maxResultsPerCategory = Integer.MAX_VALUE;

    /**
     * One set serves as both the include and the exclude list, and invertCategoryFilter decides
     * which. Setting one list clears the other.
     */
    private Set<String> filterByCategories = null;
    private boolean invertCategoryFilter = false;
    private Map<String, ICondition> filterByProperties = null;

    private UserContext userContext = null;
    private boolean searchEntity = true;
    private boolean searchSubCategory = false;

    public SearchOptions() {
    }

    public SearchOptions(SearchOptions copy) {
        this.baseIndexPerCategory = copy.baseIndexPerCategory;
        this.maxResultsPerCategory = copy.maxResultsPerCategory;
        // The category set and the property map are copied into new containers, so changing the
        // copy's filters leaves the source unchanged. The conditions and the user context are
        // shared.
        this.filterByCategories = (copy.filterByCategories == null) ? null : new HashSet<String>(copy.filterByCategories);
        this.invertCategoryFilter = copy.invertCategoryFilter;
        this.filterByProperties = (copy.filterByProperties == null) ? null : new HashMap<String, ICondition>(copy.filterByProperties);
        this.userContext = copy.userContext;
        this.searchEntity = copy.searchEntity;
        this.searchSubCategory = copy.searchSubCategory;
    }

    /**
     * The index of the first result to return for each category.
     */
    public int getBaseIndexPerCategory() {
        return baseIndexPerCategory;
    }

    /**
     * Set the index of the first result to return for each category.
     */
    public void setBaseIndexPerCategory(int baseIndexPerCategory) {
        this.baseIndexPerCategory = baseIndexPerCategory;
    }

    /**
     * The maximum number of results to return for each category.
     */
    public int getMaxResultsPerCategory() {
        return maxResultsPerCategory;
    }

    /**
     * Set the maximum number of results to return for each category.
     */
    public void setMaxResultsPerCategory(int maxResultsPerCategory) {
        this.maxResultsPerCategory = maxResultsPerCategory;
    }

    /**
     * If true the search engine should search entities.
     */
    public boolean isSearchEntity() {
        return searchEntity;
    }

    /**
     * Set whether the search engine should search entities.
     */
    public void setSearchEntity(boolean searchEntity) {
        this.searchEntity = searchEntity;
    }

    /**
     * If true the search engine should search for sub-categories as well.
     */
    public boolean isSearchSubCategory() {
        return searchSubCategory;
    }

    /**
     * Set whether the search engine should search for sub-categories as well.
     */
    public void setSearchSubCategory(boolean searchSubCategory) {
        this.searchSubCategory = searchSubCategory;
    }

    /**
     * A collection of all the search entity categories to include. If null, all of the categories should be included.
     */
    public Collection<String> getIncludedCategoryIDs() {
        // Returns null while the set is an exclude list, so callers see at most one of the two
        // lists.
        return invertCategoryFilter ? null : filterByCategories;
    }

    /**
     * A collection of all the search entity categories to exclude. If null, no category is to be excluded.
     */
    public Collection<String> getExcludedCategoryIDs() {
        return invertCategoryFilter ? filterByCategories : null;
    }

    /**
     * Optional filter on some search entity categories. If null, then there will be no filtering on entity IDs. The IDs
     * will be used to include specific categories.
     */
    public void setIncludedCategoryIDs(Collection<String> categoryIDs) {
        // A null argument removes category filtering in both directions.
        filterByCategories = null;
        if (categoryIDs != null) {
            filterByCategories = new HashSet<String>(categoryIDs);
        }
        invertCategoryFilter = false;
    }

    /**
     * Optional filter on some search entity categories. If null then there will be no filtering on entity IDs. The IDs
     * will be used to exclude specific categories.
     */
    public void setExcludedCategoryIDs(Collection<String> categoryIDs) {
        filterByCategories = null;
        if (categoryIDs != null) {
            filterByCategories = new HashSet<String>(categoryIDs);
        }
        invertCategoryFilter = true;
    }

    /**
     * If true then there are filters to apply on properties.  If false then no properties are defined to be used as 
     * filters.
     */
    public boolean hasPropertiesFilter() {
        return filterByProperties != null && !filterByProperties.isEmpty();
    }

    /**
     * Properties to filter search entities by.                             
     */
    public Map<String, ICondition> propertiesFilter() {
        // Created on first access so callers can add conditions to the returned map. The map is
        // then non-null but still counts as no filter until it has entries.
        if (this.filterByProperties == null) {
            filterByProperties = new HashMap<String, ICondition>();
        }
        return filterByProperties;
    }

    /**
     * Make sure the userContext is initialized. Returns true if userContext is not null.                            
     */
    public boolean validateUserContext() {
        // A context already set is kept. Otherwise the current thread's context is taken and
        // stored, so later calls from another thread reuse it.
        if (userContext != null) {
            return true;
        }
        // Try and obtain one from current thread context (may be null).
        userContext = UserContextHolder.get();
        return userContext != null;
    }

    /**
     * Search user context.                                     
     */
    public UserContext getUserContext() {
        // May still return null when no context was set and the thread has none.
        validateUserContext();
        return userContext;
    }
}
