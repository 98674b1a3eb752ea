/*
 * Describes data-collection health as a set of collectors, each carrying its own set of adapters.
 * Callers build CollectorInfo objects, set the adapter counts, the issue flag and the adapter set
 * on each, then pass the whole set to setCollectorInfos. AdapterInfo objects gather warnings one
 * at a time through addAdapterWarningMessage. Both nested types are identified only by their UUID,
 * so a hash-based collection holds at most one entry per collector or adapter, whatever their
 * other fields say.
 */
package com.vmware.vcops.platform.api.model.common.result.collection.overview;

import com.google.common.base.Objects;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DataCollectionOverviewResult extends PlatformResult {

   private static final long serialVersionUID = -8955527980847723137L;

   /**
    * Null until setCollectorInfos is called; the caller's set is stored and returned by reference.
    */
   private Set<CollectorInfo> collectorInfoSet;

   public DataCollectionOverviewResult() {}

   public DataCollectionOverviewResult(final String errorMsg, final PlatformTracer tracer) {
      super(errorMsg, tracer);
   }

   public void setCollectorInfos(final Set<CollectorInfo> collectorInfoSet) {
      this.collectorInfoSet = collectorInfoSet;
   }

   public Set<CollectorInfo> getCollectorInfoSet() {
      return this.collectorInfoSet;
   }

   /**
    * Per-collector entry: the UUID and the down and ready flags are fixed at construction, while
    * the adapter counts, the issue flag and the adapter set are filled in later through setters.
    */
   public static class CollectorInfo implements Serializable {
      private static final long serialVersionUID = 7920977154377231494L;
      private final UUID collectorUuid;
      private final boolean isDown;
      private final boolean isReadyForCollection;
      private boolean haveAdapterIssue;
      /**
       * These counts and haveAdapterIssue are set independently and are not derived from
       * adapterInfoSet, so the caller keeps them consistent; both counts start at 0.
       */
      private int totalNumberOfAdapters;
      private int numberOfAdaptersWithIssues;
      private Set<AdapterInfo> adapterInfoSet;
      
      public CollectorInfo(final UUID collectorUuid, final boolean isDown,
            final boolean isReadyForCollection) {
         if (null == collectorUuid){
            throw new IllegalArgumentException("Collector UUID cannot be null");
         }
         this.collectorUuid = collectorUuid;
         this.isDown = isDown;
         this.isReadyForCollection = isReadyForCollection;
      }
      
      /**
       * Compares only collectorUuid: two entries with the same UUID but different isDown values
       * are equal, so adding the second to a HashSet returns false and leaves the first in place.
       */
      @Override
      public boolean equals(final Object obj) {
         if (this == obj)
         {
            return true;
         }
         if (!(obj instanceof CollectorInfo))
         {
            return false;
         }
         final CollectorInfo collectorInfo = (CollectorInfo) obj;
         return Objects.equal(this.collectorUuid, collectorInfo.collectorUuid);
      }

      /**
       * Hashes the same single field that equals uses, which keeps the equals/hashCode contract;
       * the constructor guarantees the UUID is not null.
       */
      @Override
      public int hashCode() {
         return Objects.hashCode(this.collectorUuid);
      }

      public UUID getCollectorUuid() {
         return this.collectorUuid;
      }

      public boolean isDown() {
         return this.isDown;
      }

      public boolean isReadyForCollection() {
         return this.isReadyForCollection;
      }
      
      public void setTotalNumberOfAdapters(final int totalNumberOfAdapters) {
         this.totalNumberOfAdapters = totalNumberOfAdapters;
      }
      
      public int getTotalNumberOfAdapters() {
         return this.totalNumberOfAdapters;
      }
      
      public void setNumberOfAdaptersWithIssues(final int numberOfAdaptersWithIssues) {
         this.numberOfAdaptersWithIssues = numberOfAdaptersWithIssues;
      }
      
      public int getNumberOfAdaptersWithIssues() {
         return this.numberOfAdaptersWithIssues;
      }
      
      public void setHaveAdapterIssue(final boolean haveAdapterIssue) {
         this.haveAdapterIssue = haveAdapterIssue;
      }
      
      public boolean isHaveAdapterIssue() {
         return this.haveAdapterIssue;
      }
      
      public void setAdapterInfoSet(final Set<AdapterInfo> adapterInfoSet) {
         this.adapterInfoSet = adapterInfoSet;
      }
      
      public Set<AdapterInfo> getAdapterInfoSet() {
         return this.adapterInfoSet;
      }
   }

   /**
    * Per-adapter entry whose UUID, state and status pair are fixed at construction; only the
    * warning list can grow afterwards.
    */
   public static class AdapterInfo implements Serializable {
      private static final long serialVersionUID = 7668951237849952279L;
      private final UUID adapterUuid;
      private final CommonConstants.ResourceStateEnum adapterState;
      private final Pair<CommonConstants.ResourceStatusEnum, LocalizedMsg> adapterStatus;
      private List<AdapterWarningMessage> warningMessageList;

      /**
       * Only the UUID is checked for null; the state and the status pair may be null and are
       * stored as given.
       */
      public AdapterInfo(final UUID adapterUuid, final CommonConstants.ResourceStateEnum adapterState,
            final Pair<CommonConstants.ResourceStatusEnum, LocalizedMsg> adapterStatus) {
         if (null == adapterUuid){
            throw new IllegalArgumentException("Adapter UUID cannot be null");
         }
         this.adapterUuid = adapterUuid;
         this.adapterState = adapterState;
         this.adapterStatus = adapterStatus;
      }
      
      /**
       * As in CollectorInfo, equality rests on the UUID alone, so state, status and warnings play
       * no part.
       */
      @Override
      public boolean equals(final Object obj) {
         if (this == obj)
         {
            return true;
         }
         if (!(obj instanceof AdapterInfo))
         {
            return false;
         }
         final AdapterInfo adapterInfo = (AdapterInfo) obj;
         return Objects.equal(this.adapterUuid, adapterInfo.adapterUuid);
      }

      @Override
      public int hashCode() {
         return Objects.hashCode(this.adapterUuid);
      }

      public UUID getAdapterUuid() {
         return this.adapterUuid;
      }

      public CommonConstants.ResourceStateEnum getAdapterState() {
         return this.adapterState;
      }

      public Pair<CommonConstants.ResourceStatusEnum, LocalizedMsg> getAdapterStatus() {
         return this.adapterStatus;
      }
      
      /**
       * Null messages are ignored, and the list is created only by the first non-null add. An
       * adapter with no warnings therefore returns null from getWarningMessageList, not an empty
       * list. Duplicates are kept, since this is a list.
       */
      public void addAdapterWarningMessage(final AdapterWarningMessage adapterWarningMessage) {
         if (null != adapterWarningMessage){
            if (null == this.warningMessageList){
               this.warningMessageList = new ArrayList<AdapterWarningMessage>();
            }
            this.warningMessageList.add(adapterWarningMessage);
         }
      }
      
      public List<AdapterWarningMessage> getWarningMessageList() {
         return this.warningMessageList;
      }
   }
}
