package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Query parameters for a distribution view: where the traversal starts, which resource kinds to
 * pick while traversing, and which attributes to read over a time window. Setters and constructors
 * keep the lists they are given rather than copying them. The exception is setCandidateUUIDs,
 * which builds its own list.
 */
public class DistributionViewSearchParam implements Serializable, IViewSearchParams<DistributionAttributeFilter> {
   /**
    * Changing this value makes previously serialized instances fail to deserialize.
    */
   private static final long serialVersionUID = -50210449580775525L;

   // candidate resource UUIDs
   List<UUID> candidateUUID;
   // Path name for this view
   String traversalSpecTypeName;
   // resource the traversal starts from
   UUID startResourceUUID;
   // view qualifiers
   TraversalSpecQualifier traversalSpecQualifiers;
   // what candidate resource kinds for each level of traversal
   List<ResourceSelector> resourceSelectors;
   // if true, include resources which do not exist
   boolean includeNotExistingResources;
   /**
    * If true, include resource creation time in selection criteria. Default is false
    */
   boolean includeResourceCreationTime;

   // how to restrict data
   InstanceSelector instanceSelector;

   // which object to filter in each path
   String traversalFilterByObjectName;
   // dates - get data only for these dates
   long startTime;
   long endTime;

   /**
    *  Defines behavior if time range is after value of to marker. Values of time range start and end
    *  markers are used if this field set to USE_TIMERANGE. If set to OVERLAPPING_TIMERANGE - instance will
    *  be used for data aggregation if only its start marker falls within to markers, and marker calculation is not
    *  being performed if its start marker falls after to marker. If set to CONTAINED then
    *  data aggregation is limited to intersecting values of time range markers and instance start
    *  and stop markers.
    */

   PlatformConstants.TimeRangeUsage timeRangeUsage = PlatformConstants.TimeRangeUsage.USE_TIMERANGE;

   /**
    * Flag indicating that data source should look at the real-time data if true.   Default value is false.
    */
   boolean isRealTimeData;

   /**
    * List of start-end times specified in the following format:
    *
    * [[start, end], [start, end], ... ] where start and end represent minutes of a day starting at 12am.
    */
   List<Pair<Long, Long>> businessHours;

   // and specific attributes from all these resources that are needed
   List<DistributionAttributeFilter> attributeFilters;

   /**
    * All lists start null. timeRangeUsage starts as USE_TIMERANGE, and startTime and endTime start
    * at 0.
    */
   public DistributionViewSearchParam() {
   }

   /**
    * The selector and filter lists are kept by reference, so later changes by the caller show up
    * in this object.
    */
   public DistributionViewSearchParam(String traversalSpecTypeName, UUID startResourceUUID,
                                      TraversalSpecQualifier traversalSpecQualifiers,
                                      List<ResourceSelector> resourceSelectors,
                                      List<DistributionAttributeFilter> attributeFilters) {
      this.traversalSpecTypeName = traversalSpecTypeName;
      this.startResourceUUID = startResourceUUID;
      this.traversalSpecQualifiers = traversalSpecQualifiers;
      this.resourceSelectors = resourceSelectors;
      this.attributeFilters = attributeFilters;
   }

   /**
    * resourceSelectors and attributeFilters stay null until the add methods create them.
    */
   public DistributionViewSearchParam(String traversalSpecTypeName, UUID startResourceUUID,
                                      TraversalSpecQualifier traversalSpecQualifiers) {
      this.traversalSpecTypeName = traversalSpecTypeName;
      this.startResourceUUID = startResourceUUID;
      this.traversalSpecQualifiers = traversalSpecQualifiers;
   }

   @Override
   public DistributionViewSearchParam addAttributeFilter(DistributionAttributeFilter attributeFilter) {
      // The list is created on first use, so adding works after either constructor. The method
      // returns this so calls can be chained.
      if (attributeFilters == null) {
         attributeFilters = new ArrayList<DistributionAttributeFilter>();
      }
      attributeFilters.add(attributeFilter);
      return this;
   }

   @Override
   public DistributionViewSearchParam addResourceSelector(ResourceSelector resourceSelector) {
      // The list is created on first use, the same way as in addAttributeFilter. Selectors keep
      // the order in which they are added.
      if (resourceSelectors == null) {
         resourceSelectors = new ArrayList<ResourceSelector>();
      }
      resourceSelectors.add(resourceSelector);
      return this;
   }

   @Override
   public String getTraversalSpecTypeName() {
      return traversalSpecTypeName;
   }

   @Override
   public void setTraversalSpecTypeName(String traversalSpecTypeName) {
      this.traversalSpecTypeName = traversalSpecTypeName;
   }

   @Override
   public UUID getStartResourceUUID() {
      return startResourceUUID;
   }

   @Override
   public void setStartResourceUUID(UUID startResourceUUID) {
      this.startResourceUUID = startResourceUUID;
   }

   @Override
   public TraversalSpecQualifier getTraversalSpecQualifiers() {
      return traversalSpecQualifiers;
   }

   @Override
   public void setTraversalSpecQualifiers(TraversalSpecQualifier traversalSpecQualifiers) {
      this.traversalSpecQualifiers = traversalSpecQualifiers;
   }

   @Override
   public List<ResourceSelector> getResourceSelectors() {
      return resourceSelectors;
   }

   @Override
   public void setResourceSelectors(List<ResourceSelector> resourceSelectors) {
      this.resourceSelectors = resourceSelectors;
   }

   @Override
   public boolean isIncludeNotExistingResources() {
      return includeNotExistingResources;
   }

   @Override
   public void setIncludeNotExistingResources(boolean includeNotExistingResources) {
      this.includeNotExistingResources = includeNotExistingResources;
   }

   @Override
   public boolean isIncludeResourceCreationTime() {
      return includeResourceCreationTime;
   }

   @Override
   public void setIncludeResourceCreationTime(boolean includeResourceCreationTime) {
      this.includeResourceCreationTime = includeResourceCreationTime;
   }

   @Override
   public long getStartTime() {
      return startTime;
   }

   @Override
   public void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   @Override
   public long getEndTime() {
      return endTime;
   }

   @Override
   public void setEndTime(long endTime) {
      this.endTime = endTime;
   }

   @Override
   public List<UUID> getCandidateUUID() {
      return candidateUUID;
   }

   @Override
   public void setCandidateUUID(List<UUID> candidateUUID) {
      this.candidateUUID = candidateUUID;
   }

   @Override
   public void setCandidateUUIDs(UUID[] uuids) {
      // Copies into a fresh list, so later changes to the array do not reach this object. A null
      // array throws NullPointerException.
      this.candidateUUID = new ArrayList<UUID>();
      for (int i = 0; i < uuids.length; i++) {
         this.candidateUUID.add(uuids[i]);
      }
   }

   @Override
   public void setCandidateUUIDs(List<UUID> uuids) {
      // Copies the same way as the array form. A null list throws NullPointerException when
      // iterated.
      this.candidateUUID = new ArrayList<UUID>();
      for (UUID aUUID : uuids) {
         this.candidateUUID.add(aUUID);
      }
   }

   @Override
   public String getTraversalFilterByObjectName() {
      return traversalFilterByObjectName;
   }

   @Override
   public void setTraversalFilterByObjectName(String traversalFilterByObjectName) {
      this.traversalFilterByObjectName = traversalFilterByObjectName;
   }

   @Override
   public List<DistributionAttributeFilter> getAttributeFilters() {
      return attributeFilters;
   }

   @Override
   public void setAttributeFilters(List<DistributionAttributeFilter> attributeFilters) {
      this.attributeFilters = attributeFilters;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      if (o == null || getClass() != o.getClass())
         return false;

      DistributionViewSearchParam that = (DistributionViewSearchParam) o;

      // Only these six fields take part in equality. Candidate UUIDs, times, flags, time range
      // usage, business hours and the traversal filter name do not, so params that differ only in
      // those compare equal. hashCode must use the same set.
      return Objects.equal(traversalSpecTypeName, that.traversalSpecTypeName) &&
            Objects.equal(startResourceUUID, that.startResourceUUID) &&
            Objects.equal(traversalSpecQualifiers, that.traversalSpecQualifiers) &&
            Objects.equal(resourceSelectors, that.resourceSelectors) &&
            Objects.equal(instanceSelector, that.instanceSelector) &&
            Objects.equal(attributeFilters, that.attributeFilters);
   }

   @Override
   public int hashCode() {
      // Uses the same fields as equals, so equal params hash equal.
      return Objects.hashCode(traversalSpecTypeName, startResourceUUID, traversalSpecQualifiers, resourceSelectors,
                              instanceSelector, attributeFilters);
   }

   @Override
   public String toString() {
      return "DistributionViewSearchParam [candidateUUID=" + candidateUUID + ", traversalSpecTypeName="
            + traversalSpecTypeName + ", startResourceUUID=" + startResourceUUID + ", traversalSpecQualifiers="
            + traversalSpecQualifiers + ", resourceSelectors=" + resourceSelectors + ", instanceSelector="
            + instanceSelector + ", startTime=" + startTime + ", endTime=" + endTime +
            ", attributeFilters=" + attributeFilters + "]";
   }

   @Override
   public PlatformConstants.TimeRangeUsage getTimeRangeUsage() {
      return timeRangeUsage;
   }

   @Override
   public void setTimeRangeUsage(PlatformConstants.TimeRangeUsage timeRangeUsage) {
      this.timeRangeUsage = timeRangeUsage;
   }

   @Override
   public InstanceSelector getInstanceSelector() {
      return instanceSelector;
   }

   @Override
   public void setInstanceSelector(InstanceSelector instanceSelector) {
      this.instanceSelector = instanceSelector;
   }

   @Override
   public boolean isRealTimeData() {
      return isRealTimeData;
   }

   @Override
   public void setRealTimeData(boolean realTimeData) {
      isRealTimeData = realTimeData;
   }

   @Override
   public List<Pair<Long, Long>> getBusinessHours() {
      return businessHours;
   }

   @Override
   public void setBusinessHours(List<Pair<Long, Long>> businessHours) {
      this.businessHours = businessHours;
   }

}
