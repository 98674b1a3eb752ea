/*
 * Pagination parameters for searching container resources, adding search keys and a parent UUID to
 * the paging settings inherited from PaginationParam. Sorting defaults to resource name, and
 * getComparator turns the current sort criteria into a ContainerResourceComparator. Search keys
 * have two levels: ContainerResourceSearchKeys joins one or more ContainerResourceSearchKey
 * filters with a conjunctive operator, and each key pairs a search string with a field and a
 * string condition operator.
 */
package com.vmware.vcops.platform.api.model.placement.pagination;

import com.galvarex.alive.common.PlatformConstants;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.param.conditions.StringValueCondition;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

/**
 * 
 * parameters used for searching resources
 * 
 */
public class ContainerResourceSearchParam extends PaginationParam<ContainerResourceField, ContainerResource, UUID> {

    private static final long serialVersionUID = 1L;

    private ContainerResourceSearchKeys containerResourceSearchKeys;

    private UUID parentUuid;

    @Override
    public ContainerResourceField getDefaultSortByField() {
        return ContainerResourceField.RESOURCE_NAME;
    }

    @Override
    public PaginationEntryComparator<ContainerResourceField, ContainerResource, UUID> getComparator() {
        // A new comparator is built on every call, so it reflects the sort criteria at the moment
        // of the call rather than a cached set.
        return new ContainerResourceComparator(getSortCriterias());
    }

    /**
     * @return the containerResourceSearchKeys
     */
    public ContainerResourceSearchKeys getContainerResourceSearchKeys() {
        return containerResourceSearchKeys;
    }

    /**
     * @param containerResourceSearchKeys the containerResourceSearchKeys to set
     */
    public void setContainerResourceSearchKeys(ContainerResourceSearchKeys containerResourceSearchKeys) {
        this.containerResourceSearchKeys = containerResourceSearchKeys;
    }

    public UUID getParentUuid() {
        return parentUuid;
    }

    public void setParentUuid(UUID parentUuid) {
        this.parentUuid = parentUuid;
    }

    public static class ContainerResourceSearchKeys implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Leaves both public fields null for the caller to set.
         */
        public ContainerResourceSearchKeys() {

        }

        /**
         * Rejects a null filter, then wraps it in an immutable one-element list with OR as the
         * operator. Adding to searchKeyFilters afterwards therefore throws
         * UnsupportedOperationException.
         */
        public ContainerResourceSearchKeys(ContainerResourceSearchKey searchKeyFilter) {
            if (searchKeyFilter == null) {
                throw new IllegalArgumentException("searchKeyFilter cannot be null.");
            }
            // default to work as OR case
            this.conjunctiveOperator = PlatformConstants.ConjuctiveOperator.OR;
            this.searchKeyFilters = Collections.singletonList(searchKeyFilter);
        }

        /**
         * Stores both arguments as given, with no null checks and no copying, so later changes to
         * the caller's collection show through.
         */
        public ContainerResourceSearchKeys(PlatformConstants.ConjuctiveOperator conjunctiveOperator,
                Collection<ContainerResourceSearchKey> filters) {
            this.conjunctiveOperator = conjunctiveOperator;
            this.searchKeyFilters = filters;
        }

        public PlatformConstants.ConjuctiveOperator conjunctiveOperator;
        public Collection<ContainerResourceSearchKey> searchKeyFilters;
    }

    public static class ContainerResourceSearchKey implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * This form is shorthand for the three-argument constructor with the CONTAINS operator.
         */
        public ContainerResourceSearchKey(String searchString, ContainerResourceField searchFor) {
            this(searchString, searchFor, StringValueCondition.StringConditionOperator.CONTAINS);
        }

        public ContainerResourceSearchKey(String searchString, ContainerResourceField searchFor,
                StringValueCondition.StringConditionOperator conditionOperator) {
            this.searchString = searchString;
            this.searchFor = searchFor;
            this.conditionOperator = conditionOperator;
        }

        /**
         * The fields are final and set only by the constructors, so a key cannot change after it
         * is built.
         */
        public final String searchString;
        public final ContainerResourceField searchFor;
        public final StringValueCondition.StringConditionOperator conditionOperator;
    }

}
