package com.vmware.vcops.platform.api.model.query;

import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Common search parameters for attribute views: a traversal from a start resource, resource and
 * instance selectors, attribute filters of type AF and a time window. These sit on top of the
 * pagination and sorting held by PaginationParam. No field is validated, and setters store values
 * exactly as given.
 */
public abstract class ViewSearchParams<SB extends Enum<SB>, E extends PaginationEntry<E, K>, K extends Serializable, AF extends AttributeFilterBase>  extends PaginationParam<SB, E, K> implements IViewSearchParams<AF> {
    private static final long serialVersionUID = 7194641649066501813L;

    
    /**
     * Holds either the caller's own list, from setCandidateUUID, or a fresh copy, from either
     * setCandidateUUIDs overload. It is null until one of them is called.
     */
    List<UUID> candidateUUID;

    /**
     * @uml.property  name="traversalSpecTypeName"
     */
    String traversalSpecTypeName;
    
    /**
     * @uml.property  name="startResourceUUID"
     */
    UUID startResourceUUID;
    
    /**
     * @uml.property  name="traversalSpecQualifiers"
     */
    TraversalSpecQualifier traversalSpecQualifiers;
    
    /**
     * @uml.property  name="resourceSelectors"
     */
    List<ResourceSelector> resourceSelectors;

    /**
     * @uml.property  name="includeNotExistingResources"
     */
    boolean includeNotExistingResources;
    /**
     * Defaults to false, like includeNotExistingResources. timeRangeUsage starts as USE_TIMERANGE
     * and isRealTimeData as false.
     */
    boolean includeResourceCreationTime;
    
    /**
     * @uml.property  name="instanceSelector"
     */
    InstanceSelector instanceSelector;

    /**
     * @uml.property  name="traversalFilterByObjectName"
     */
    String traversalFilterByObjectName;


    /**
     * @uml.property  name="attributeFilters"
     */
    List<AF> attributeFilters;

    /**
     * @uml.property  name="startTime"
     */
    long startTime;
    
    /**
     * @uml.property  name="endTime"
     */
    long endTime;
        
    /**
     * @uml.property  name="timeRangeUsage"
     */
    PlatformConstants.TimeRangeUsage timeRangeUsage = PlatformConstants.TimeRangeUsage.USE_TIMERANGE;
    

    /**
     * @uml.property  name="isRealTimeData"
     */
    boolean isRealTimeData = false;

    /**
     * Null until set. The same list reference is stored and returned, never copied.
     */
    List<Pair<Long, Long>> businessHours;

    /**
     * The view is organized as a list of view rows, each view row represents the attribute
     * data for a resource traversal descendant of the starting resource, or a single candidate
     * with the attribute filter of type summarization
     * @param traversalSpecTypeName A string that represents the traversal spec in OneGraph
     * @param startResourceUUID The top resource where the traversal qualification and attribute
     * filters will applied to descendants from
     * @param traversalSpecQualifiers Filter by descendant resource existencies
     * @param resourceSelectors This list of filters by resource type in the
     * descendant resources
     */
    public ViewSearchParams(String traversalSpecTypeName, UUID startResourceUUID,
                     TraversalSpecQualifier traversalSpecQualifiers,
                     List<ResourceSelector> resourceSelectors) {
        // There is no explicit super call here, so pagination comes from PaginationParam's
        // no-argument constructor rather than the offset 0 and count -1 that the other
        // constructors pass.
        this.traversalSpecTypeName = traversalSpecTypeName;
        this.startResourceUUID = startResourceUUID;
        this.traversalSpecQualifiers = traversalSpecQualifiers;
        this.resourceSelectors = resourceSelectors;
    }

    public ViewSearchParams() {
        // Offset 0, count -1 and no sort criteria. The sort-criteria constructor uses the same
        // offset and count.
        super(0, -1, null);
    }

    /**
     * @param sortCriterias An optional parameter that specifies the sorting criteria in pagination
     */
    public ViewSearchParams(List<PaginationEntryComparator.SortCriteria<SB>> sortCriterias) {
        super(0, -1, sortCriterias);
    }
    
    /**
     * @param from The offset to start getting the resource set
     * @param count The limit of the resource set
     */
    public ViewSearchParams(int from, int count) {
        super(from, count, null);
    }

    /**
     * @param from The offset to start getting the resource set
     * @param count The limit of the resource set
     * @param sortCriterias An optional parameter that specifies the sorting criteria in pagination
     */
    public ViewSearchParams(int from, int count, List<PaginationEntryComparator.SortCriteria<SB>> sortCriterias) {
        super(from, count, sortCriterias);
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#addResourceSelector(com.vmware.vcops.platform.api.model.query.ResourceSelector)
     */
    @Override
    public ViewSearchParams<SB, E, K, AF> addResourceSelector(ResourceSelector resourceSelector) {
        // Creates the list on first use. Otherwise it appends to the list already held, which may
        // be one the caller passed to the constructor or to setResourceSelectors, so the caller
        // sees the addition. Returns this so calls can be chained. Null selectors and duplicates
        // are accepted.
        if (resourceSelectors == null) {
            resourceSelectors = new ArrayList<ResourceSelector>();
        }
        resourceSelectors.add(resourceSelector);
        return this;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#getTraversalSpecTypeName()
     */
    @Override
    public String getTraversalSpecTypeName() {
        return traversalSpecTypeName;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setTraversalSpecTypeName(java.lang.String)
     */
    @Override
    public void setTraversalSpecTypeName(String traversalSpecTypeName) {
        this.traversalSpecTypeName = traversalSpecTypeName;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#getStartResourceUUID()
     */
    @Override
    public UUID getStartResourceUUID() {
        return startResourceUUID;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setStartResourceUUID(java.util.UUID)
     */
    @Override
    public void setStartResourceUUID(UUID startResourceUUID) {
        this.startResourceUUID = startResourceUUID;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#getTraversalSpecQualifiers()
     */
    @Override
    public TraversalSpecQualifier getTraversalSpecQualifiers() {
        return traversalSpecQualifiers;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setTraversalSpecQualifiers(com.vmware.vcops.platform.api.model.query.TraversalSpecQualifier)
     */
    @Override
    public void setTraversalSpecQualifiers(TraversalSpecQualifier traversalSpecQualifiers) {
        this.traversalSpecQualifiers = traversalSpecQualifiers;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#getResourceSelectors()
     */
    @Override
    public List<ResourceSelector> getResourceSelectors() {
        // Returns the live list, not a copy, so changes made through it alter these parameters.
        return resourceSelectors;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setResourceSelectors(java.util.List)
     */
    @Override
    public void setResourceSelectors(List<ResourceSelector> resourceSelectors) {
        this.resourceSelectors = resourceSelectors;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#isIncludeNotExistingResources()
     */
    @Override
    public boolean isIncludeNotExistingResources() {
        return includeNotExistingResources;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setIncludeNotExistingResources(boolean)
     */
    @Override
    public void setIncludeNotExistingResources(boolean includeNotExistingResources) {
        this.includeNotExistingResources = includeNotExistingResources;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#isIncludeResourceCreationTime()
     */
    @Override
    public boolean isIncludeResourceCreationTime() {
        return includeResourceCreationTime;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setIncludeResourceCreationTime(boolean)
     */
    @Override
    public void setIncludeResourceCreationTime(boolean includeResourceCreationTime) {
        this.includeResourceCreationTime = includeResourceCreationTime;
    }
    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#getInstanceSelector()
     */
    @Override
    public InstanceSelector getInstanceSelector() {
        return instanceSelector;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setInstanceSelector(com.vmware.vcops.platform.api.model.query.InstanceSelector)
     */
    @Override
    public void setInstanceSelector(InstanceSelector instanceSelector) {
        this.instanceSelector = instanceSelector;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#getTraversalFilterByObjectName()
     */
    @Override
    public String getTraversalFilterByObjectName() {
        return traversalFilterByObjectName;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setTraversalFilterByObjectName(java.lang.String)
     */
    @Override
    public void setTraversalFilterByObjectName(String traversalFilterByObjectName) {
        this.traversalFilterByObjectName = traversalFilterByObjectName;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#addAttributeFilter(com.vmware.vcops.platform.api.model.query.AttributeFilterBase)
     */
    @Override
    public ViewSearchParams<SB, E, K, AF> addAttributeFilter(AF attributeFilter) {
        // Follows the same lazy creation and shared-list rule as addResourceSelector, applied to
        // attribute filters.
        if (attributeFilters == null) {
            attributeFilters = new ArrayList<AF>();
        }
        attributeFilters.add(attributeFilter);
        return this;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#getAttributeFilters()
     */
    @Override
    public List<AF> getAttributeFilters() {
        return attributeFilters;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setAttributeFilters(java.util.List)
     */
    @Override
    public void setAttributeFilters(List<AF> attributeFilters) {
        this.attributeFilters = attributeFilters;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#getCandidateUUID()
     */
    @Override
    public List<UUID> getCandidateUUID() {
        return candidateUUID;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setCandidateUUID(java.util.List)
     */
    @Override
    public void setCandidateUUID(List<UUID> candidateUUID) {
        // Keeps the given reference, unlike the setCandidateUUIDs overloads, which copy.
        this.candidateUUID = candidateUUID;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setCandidateUUIDs(java.util.UUID[])
     */
    @Override
    public void setCandidateUUIDs(UUID[] candidateUUID) {
        // Copies into a new list, so later changes to the array do not reach these parameters. A
        // null array throws NullPointerException. Null and duplicate UUIDs are kept as given, in
        // order.
        this.candidateUUID = new ArrayList<UUID>();
        for (int i = 0; i < candidateUUID.length; i++) {
            this.candidateUUID.add(candidateUUID[i]);
        }
    }
    
    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setCandidateUUIDs(java.util.List)
     */
    @Override
    public void setCandidateUUIDs(List<UUID> candidateUUIDList) {
        // Copies the list element by element. A null list throws NullPointerException, and an
        // empty list leaves an empty, non-null candidate list.
        this.candidateUUID = new ArrayList<UUID>();
        for (UUID uuid : candidateUUIDList) {
            this.candidateUUID.add(uuid);
        }
    }
    
    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#getStartTime()
     */
    @Override
    public long getStartTime() {
        return startTime;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setStartTime(long)
     */
    @Override
    public void setStartTime(long startTime) {
        // Not checked against endTime, so a start after the end is stored as given.
        this.startTime = startTime;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#getEndTime()
     */
    @Override
    public long getEndTime() {
        return endTime;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setEndTime(long)
     */
    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#getTimeRangeUsage()
     */
    @Override
    public PlatformConstants.TimeRangeUsage getTimeRangeUsage() {
        // USE_TIMERANGE unless set. The setter accepts any value, including null.
        return timeRangeUsage;
    }
  
    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setTimeRangeUsage(com.galvarex.alive.common.PlatformConstants.TimeRangeUsage)
     */
    @Override
    public void setTimeRangeUsage(PlatformConstants.TimeRangeUsage timeRangeUsage) {
        this.timeRangeUsage = timeRangeUsage;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#isRealTimeData()
     */
    @Override
    public boolean isRealTimeData() {
        return isRealTimeData;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setRealTimeData(boolean)
     */
    @Override
    public void setRealTimeData(boolean isRealTimeData) {
        this.isRealTimeData = isRealTimeData;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#getBusinessHours()
     */
    @Override
    public List<Pair<Long, Long>> getBusinessHours() {
        return businessHours;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.query.IViewSearchParams#setBusinessHours(java.util.List)
     */
    @Override
    public void setBusinessHours(List<Pair<Long, Long>> businessHours) {
        this.businessHours = businessHours;
    }

}
