/*
 * Declares the properties shared by view search parameter objects, generic over the attribute
 * filter type they carry, which must extend AttributeFilterBase. DistributionViewSearchParam
 * implements it with DistributionAttributeFilter. Besides plain getters and setters it offers two
 * builder-style add methods and several ways to fill the candidate list.
 */
package com.vmware.vcops.platform.api.model.query;

import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.util.Pair;

import java.util.List;
import java.util.UUID;

public interface IViewSearchParams<AF extends AttributeFilterBase> {

   public UUID getStartResourceUUID();

   public void setStartResourceUUID(UUID startResourceUUID);

   public List<UUID> getCandidateUUID();

   public void setCandidateUUID(List<UUID> candidateUUID);

   /**
    * In the shown implementation both setCandidateUUIDs overloads build a fresh list from the
    * given values, while setCandidateUUID stores the caller's list as is.
    */
   public void setCandidateUUIDs(UUID[] uuids);

   public void setCandidateUUIDs(List<UUID> uuids);

   public String getTraversalSpecTypeName();

   public void setTraversalSpecTypeName(String traversalSpecTypeName);

   public TraversalSpecQualifier getTraversalSpecQualifiers();

   public void setTraversalSpecQualifiers(TraversalSpecQualifier traversalSpecQualifiers);

   public List<ResourceSelector> getResourceSelectors();

   public void setResourceSelectors(List<ResourceSelector> resourceSelectors);

   public boolean isIncludeNotExistingResources();

   public void setIncludeNotExistingResources(boolean includeNotExistingResources);

   public boolean isIncludeResourceCreationTime();

   public void setIncludeResourceCreationTime(boolean includeResourceCreationTime);

   public InstanceSelector getInstanceSelector();

   public void setInstanceSelector(InstanceSelector instanceSelector);

   /**
    * Returns the same parameters object so additions can be chained, and the shown implementation
    * creates the list on first use.
    */
   public IViewSearchParams<AF> addResourceSelector(ResourceSelector resourceSelector);

   public String getTraversalFilterByObjectName();

   public void setTraversalFilterByObjectName(String traversalFilterByObjectName);

   public long getStartTime();

   public void setStartTime(long startTime);

   public long getEndTime();

   public void setEndTime(long endTime);

   /**
    * The shown implementation defaults this to USE_TIMERANGE until it is set.
    */
   public PlatformConstants.TimeRangeUsage getTimeRangeUsage();

   public void setTimeRangeUsage(PlatformConstants.TimeRangeUsage timeRangeUsage);

   public boolean isRealTimeData();

   public void setRealTimeData(boolean realTimeData);

   public List<AF> getAttributeFilters();

   public void setAttributeFilters(List<AF> attributeFilters);

   /**
    * Works like addResourceSelector, creating the filter list on first use and returning the same
    * object for chaining.
    */
   public IViewSearchParams<AF> addAttributeFilter(AF attributeFilter);

   public List<Pair<Long, Long>> getBusinessHours();

   public void setBusinessHours(List<Pair<Long, Long>> businessHours);

}
