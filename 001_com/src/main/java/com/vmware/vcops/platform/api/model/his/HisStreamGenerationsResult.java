/*
 * Holds one page of a stream's generation history. The page is a list of StreamGeneration entries
 * keyed by UUID, together with the oldest and newest generation numbers and a flag telling whether
 * the stream exists. Each entry carries a generation number, a date and a change log, and entries
 * sort naturally by id, then by generation. HisStreamGenerationsSearchParam hands out the nested
 * Comparator, so ordering by the DATE field follows the sort criteria held by the search param.
 * Only the list constructor marks the stream as existing; the error and tracer-only constructors
 * leave the flag false.
 */
package com.vmware.vcops.platform.api.model.his;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.common.LDUID;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class HisStreamGenerationsResult extends
      PaginationResult<HisStreamGenerationsResult.StreamGenerationField, HisStreamGenerationsResult.StreamGeneration, UUID> {

   private static final long serialVersionUID = 2278941427969162418L;

   /**
    * DATE is the only sortable field, and HisStreamGenerationsSearchParam names it as the default
    * sort field.
    */
   public enum StreamGenerationField {
      DATE;
   }

   public static class StreamGeneration extends PaginationEntry<StreamGeneration, UUID> {
      private static final long serialVersionUID = 2278850427069152418L;
      private UUID id;
      private long generation;
      private Date date;
      private HisChangeLog changeLog;

      /**
       * The id passed to super is also copied into this class's own id field, so getId() returns it.
       */
      public StreamGeneration(LDUID lduid, UUID id) {
         super(lduid, id);
         this.id = id;
      }

      public StreamGeneration(LDUID lduid, UUID id, long generation, Date date,
            HisChangeLog changeLog) {
         super(lduid, id);
         this.id = id;
         this.generation = generation;
         this.date = date;
         this.changeLog = changeLog;
      }

      @Override
      public boolean isPartial() {
         return false;
      }

      @Override
      public boolean isPartialVersionOf(PaginationEntry<StreamGeneration, UUID> other) {
         // entry is never partial
         return false;
      }

      @Override
      @SuppressWarnings("all")
      public int compareTo(StreamGeneration t) {
         // The same object compares as 0, and a null argument puts this entry after it. Otherwise
         // the ids decide, and the generation breaks ties: for two entries with one id and
         // generations 3 and 5, Long.compareTo gives -1, so generation 3 sorts first.
         int rc = -1;
         if (this == t) {
            rc = 0;
         } else if (t == null) {
            rc = 1;
         } else {
            rc = getId().compareTo(t.getId());
            if (rc == 0) {
               rc = new Long(getGeneration()).compareTo(t.getGeneration());
            }
         }
         return rc;
      }

      @Override
      public String toString() {
         return "StreamGeneration [id=" + id + ", generation=" + generation + ", date=" + date
               + ", changeLog=" + changeLog + ", toString()=" + super.toString() + "]";
      }

      public UUID getId() {
         return id;
      }

      public void setId(UUID id) {
         this.id = id;
      }

      public long getGeneration() {
         return generation;
      }

      public void setGeneration(long generation) {
         this.generation = generation;
      }

      public Date getDate() {
         return date;
      }

      public void setDate(Date date) {
         this.date = date;
      }

      public HisChangeLog getChangeLog() {
         return changeLog;
      }

      public void setChangeLog(HisChangeLog changeLog) {
         this.changeLog = changeLog;
      }
   }

   public static class Comparator extends
         PaginationEntryComparator<StreamGenerationField, StreamGeneration, UUID> {

      private static final long serialVersionUID = 2278841427069152458L;

      public Comparator(List<SortCriteria<StreamGenerationField>> sortingCriterias) {
         super(sortingCriterias);
      }

      /**
       * Ordering comes from compareValues in the base comparator, using the sort criteria given to
       * the constructor, not from StreamGeneration.compareTo.
       */
      @Override
      public int compare(StreamGeneration t1, StreamGeneration t2) {
         return compareValues(t1, t2);
      }
   }

   @Override
   public String toString() {
      return "HisStreamGenerationsResult [streamExists=" + streamExists + ", newestGeneration="
            + newestGeneration + ", oldestGeneration=" + oldestGeneration + ", toString()="
            + super.toString() + "]";
   }

   /**
    * Only the list constructor sets this to true. The three error and tracer constructors leave it
    * false and leave both generation bounds at 0.
    */
   private boolean streamExists;
   private long newestGeneration;
   private long oldestGeneration;

   /**
    * The parameters take oldestGeneration before newestGeneration, which is the reverse of the
    * toString order. Passing the two values the other way round inverts the bounds without any
    * error.
    */
   public HisStreamGenerationsResult(List<StreamGeneration> elements, long oldestGeneration,
         long newestGeneration,
         PaginationParam<StreamGenerationField, StreamGeneration, UUID> param) {
      super(elements, param);
      this.newestGeneration = newestGeneration;
      this.oldestGeneration = oldestGeneration;
      this.streamExists = true;
   }

   public HisStreamGenerationsResult(LocalizedMsg errorMsg, PlatformTracer tracer) {
      super(errorMsg, tracer);
      this.streamExists = false;
   }

   public HisStreamGenerationsResult(PlatformTracer tracer) {
      super(tracer);
      this.streamExists = false;
   }

   public HisStreamGenerationsResult(String errorMsg, PlatformTracer tracer) {
      super(errorMsg, tracer);
      this.streamExists = false;
   }

   public boolean getStreamExists() {
      return streamExists;
   }

   public void setStreamExists(boolean streamExists) {
      this.streamExists = streamExists;
   }

   public long getNewestGeneration() {
      return newestGeneration;
   }

   public void setNewestGeneration(long newestGeneration) {
      this.newestGeneration = newestGeneration;
   }

   public long getOldestGeneration() {
      return oldestGeneration;
   }

   public void setOldestGeneration(long oldestGeneration) {
      this.oldestGeneration = oldestGeneration;
   }

}
