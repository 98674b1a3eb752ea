/*
 * Holds the filters and sort order for a query of affected resources: a lowercased search key, an
 * optional set of resource kind keys, and sort criteria from the base class. getSortCriterias
 * appends every default field the caller did not ask for. The comparator built from it therefore
 * always covers all three fields as tie-breakers.
 */
package com.vmware.vcops.platform.api.model.policy.affectedResource;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SearchParam to get the affected resources
 */
public class AffectedResourceSearchParam extends PaginationParam<AffectedResourceField, AffectedResourceItem, String> {
    private static final long serialVersionUID = 1L;
    private String searchKey;
    private Set<ResourceKindKey> resourceKindKeys;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        if (searchKey != null) {
            // The key is stored lowercase using the default locale's rules; null stays null.
            this.searchKey = searchKey.toLowerCase();
        } else {
            this.searchKey = searchKey;
        }
    }

    public Set<ResourceKindKey> getResourceKindKeys() {
        // Returns null until the first addResourceKindKey call, not an empty set.
        return resourceKindKeys;
    }

    public void addResourceKindKey(ResourceKindKey resourceKindKey) {
        // The set is created on first use and ignores duplicate keys.
        if (this.resourceKindKeys == null) {
            this.resourceKindKeys = new HashSet<ResourceKindKey>();
        }
        this.resourceKindKeys.add(resourceKindKey);
    }

    @Override
    public PaginationEntryComparator<AffectedResourceField, AffectedResourceItem, String> getComparator() {
        // Builds a new comparator on each call from the merged criteria below.
        return new AffectedResourceComparator(getSortCriterias());
    }

    @Override
    public List<PaginationEntryComparator.SortCriteria<AffectedResourceField>> getSortCriterias() {
        List<PaginationEntryComparator.SortCriteria<AffectedResourceField>> askedSortCriterias = super.getSortCriterias();

        List<AffectedResourceField> defaultAffectedResourceField = new ArrayList<AffectedResourceField>();
        defaultAffectedResourceField.add(AffectedResourceField.NAME);
        defaultAffectedResourceField.add(AffectedResourceField.ADAPTER_KIND);
        defaultAffectedResourceField.add(AffectedResourceField.RESOURCE_KIND);

        List<PaginationEntryComparator.SortCriteria<AffectedResourceField>> sortCriterias = new ArrayList<PaginationEntryComparator.SortCriteria<AffectedResourceField>>();

        if (askedSortCriterias != null) {
            sortCriterias.addAll(askedSortCriterias);
            for (PaginationEntryComparator.SortCriteria<AffectedResourceField> sortCriteria : askedSortCriterias) {
                AffectedResourceField askedResourceField = sortCriteria.getSortBy();
                // remove drops the single matching default field, so a field asked for twice stays
                // twice in the result but is not added again as a default.
                defaultAffectedResourceField.remove(askedResourceField);
            }
        }

        for (AffectedResourceField affectedResourceField : defaultAffectedResourceField) {
            // Example: asking for RESOURCE_KIND descending gives RESOURCE_KIND descending, then
            // NAME and ADAPTER_KIND with whatever the single-argument SortCriteria constructor
            // sets.
            sortCriterias.add(new PaginationEntryComparator.SortCriteria<AffectedResourceField>(affectedResourceField));
        }

        return sortCriterias;
    }

    /**
     * There is no single default field; the default ordering comes from the fields that
     * getSortCriterias appends.
     */
    @Override
    public AffectedResourceField getDefaultSortByField() {
        return null;
    }

}
