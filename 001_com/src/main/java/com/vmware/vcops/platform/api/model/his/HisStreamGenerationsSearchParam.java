/*
 * Describes a paged query for the generations of one stream: which stream, the generation to start
 * from, and the skip and limit handed to the base class. It supplies a
 * HisStreamGenerationsResult.Comparator built from its sort criteria and names DATE as the default
 * sort field.
 */
package com.vmware.vcops.platform.api.model.his;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;

import java.util.UUID;

public class HisStreamGenerationsSearchParam extends
      PaginationParam<HisStreamGenerationsResult.StreamGenerationField, HisStreamGenerationsResult.StreamGeneration, UUID> {

   private static final long serialVersionUID = -5018798370619521382L;

   @Override
   public PaginationEntryComparator<HisStreamGenerationsResult.StreamGenerationField, HisStreamGenerationsResult.StreamGeneration, UUID> getComparator() {
      // A new comparator is built on each call, so it reflects the sort criteria as they are at
      // call time.
      return new HisStreamGenerationsResult.Comparator(getSortCriterias());
   }

   @Override
   public HisStreamGenerationsResult.StreamGenerationField getDefaultSortByField() {
      return HisStreamGenerationsResult.StreamGenerationField.DATE;
   }

   @Override
   public String toString() {
      return "HisStreamGenerationsSearchParam [streamId=" + streamId + ", sinceGeneration="
            + sinceGeneration + ", toString()=" + super.toString() + "]";
   }

   // properties specific to this search param
   private UUID streamId;
   /**
    * Stays 0, and streamId stays null, when the no-argument or paging-only constructor is used.
    */
   private long sinceGeneration;

   public HisStreamGenerationsSearchParam() {
   }

   public HisStreamGenerationsSearchParam(int skip, int limit) {
      super(skip, limit);
   }

   /**
    * Does not call super(skip, limit), so paging keeps whatever the base no-argument constructor
    * sets.
    */
   public HisStreamGenerationsSearchParam(UUID streamId, long sinceGeneration) {
      this.streamId = streamId;
      this.sinceGeneration = sinceGeneration;
   }

   public HisStreamGenerationsSearchParam(UUID streamId, long sinceGeneration, int skip, int limit) {
      super(skip, limit);
      this.streamId = streamId;
      this.sinceGeneration = sinceGeneration;
   }

   public UUID getStreamId() {
      return streamId;
   }

   public void setStreamId(UUID streamId) {
      this.streamId = streamId;
   }

   public long getSinceGeneration() {
      return sinceGeneration;
   }

   public void setSinceGeneration(long sinceGeneration) {
      this.sinceGeneration = sinceGeneration;
   }

}
