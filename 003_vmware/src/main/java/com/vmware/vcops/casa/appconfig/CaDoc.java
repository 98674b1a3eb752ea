/*
 * Holds the shared continuous availability state of two regions, A and B. For each region it
 * stores the RegionState, last down time, last processing time and display name, plus an optional
 * split brain record and a document version, all mapped to JSON by Jackson property names. The
 * region-keyed accessors take a CaRegion so that callers need not pick the A or B field
 * themselves: REGION_A selects the A field, and any other value, null included, selects the B
 * field. Fields start at NONE, the epoch date, null or 0, so a new document, or one deserialized
 * without those keys, reads as having no state and no recorded times.
 */
package com.vmware.vcops.casa.appconfig;

import static com.vmware.vcops.casa.appconfig.RegionState.NONE;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService.CaRegion;

import java.util.Date;

/**
 * State document for continuous availability regions.
 */
public class CaDoc {

   /**
    * Records which region a split brain concerns and when it occurred, as a long timestamp; the
    * document's split_brain field holds it and stays null until one is set.
    */
   public static class SplitBrain {

      @JsonProperty("region")
      private ContinuousAvailabilityService.CaRegion region;

      /**
       * Serialization uses this annotated field directly. Because getTimestamp takes an argument
       * it is not a bean getter, so the field is the only source.
       */
      @JsonProperty("timestamp")
      private long timestamp;

      public CaRegion getRegion() {
         return region;
      }

      public void setRegion(CaRegion region) {
         this.region = region;
      }

      // The argument is ignored; the stored timestamp is returned.
      public long getTimestamp(long timestamp) {
         return this.timestamp;
      }

      public void setTimestamp(long timestamp) {
         this.timestamp = timestamp;
      }

      @Override
      public String toString() {
        return "SplitBrain{" +
                "region=" + region +
                ", timestamp=" + timestamp +
                '}';
      }
   }

   /**
    * The state of regionA. (default is NONE)
    */
   @JsonProperty(value = "regionA")
   private RegionState regionA = NONE;

   /**
    * The last down time of regionA.
    */
   @JsonProperty(value = "regionA_last_down_time")
   private Date regionALastDownTime = new Date(0);

   /**
    * The last processing time of regionA.
    */
   @JsonProperty(value = "regionA_last_processing_time")
   private Date regionALastProcessingTime = new Date(0);

   /**
    * The state of regionB. (default is NONE)
    */
   @JsonProperty(value = "regionB")
   private RegionState regionB = NONE;

   /**
    * The last down time of regionB.
    */
   @JsonProperty(value = "regionB_last_down_time")
   private Date regionBLastDownTime = new Date(0);

   /**
    * The last processing time of regionB.
    */
   @JsonProperty(value = "regionB_last_processing_time")
   private Date regionBLastProcessingTime = new Date(0);

   /**
    * Represents the split brain information
    */
   @JsonProperty(value = "split_brain")
   private SplitBrain splitBrain = null;

   /**
    * The display name of regionA
    */
   @JsonProperty(value = "regionA_display_name")
   private String regionADisplayName = null;

   /**
    * The display name of regionB
    */
   @JsonProperty(value = "regionB_display_name")
   private String regionBDisplayName = null;

   /**
    * Starts at 0 and changes only through setDocumentVersion; no method in this class increments
    * it.
    */
   @JsonProperty(value = "document_version")
   private long documentVersion = 0;

   public RegionState getRegionA() {
      return regionA;
   }

   /**
    * Writes the state of the chosen region: REGION_A sets regionA, and anything else, null
    * included, sets regionB. For example, setRegionState(s, REGION_A) leaves regionB untouched.
    */
   public void setRegionState(RegionState regionState, CaRegion region) {
      if (ContinuousAvailabilityService.CaRegion.REGION_A.equals(region)) {
         setRegionA(regionState);
      } else {
         setRegionB(regionState);
      }
   }
   
   /**
    * Reads using the same rule as setRegionState, so passing null or any region other than
    * REGION_A returns regionB.
    */
   public RegionState getRegionState(final CaRegion region) {
      if (ContinuousAvailabilityService.CaRegion.REGION_A.equals(region)) {
         return getRegionA();
      } else {
         return getRegionB();
      }
   }

   /**
    * Uses the same A-or-else-B dispatch for the last down time. The Date is stored as passed and
    * not copied, so later changes to that object show in the document.
    */
   public void setRegionLastDownTime(final Date lastDownTime, CaRegion region) {
      if (ContinuousAvailabilityService.CaRegion.REGION_A.equals(region)) {
         setRegionALastDownTime(lastDownTime);
      } else {
         setRegionBLastDownTime(lastDownTime);
      }
   }

   /**
    * Reads the last down time using the same dispatch; until a time is set it returns the epoch
    * date.
    */
   public Date getRegionLastDownTime(final CaRegion region) {
      if (ContinuousAvailabilityService.CaRegion.REGION_A.equals(region)) {
         return getRegionALastDownTime();
      } else {
         return getRegionBLastDownTime();
      }
   }

   /**
    * Uses the same dispatch for the last processing time, and likewise stores the passed Date
    * itself.
    */
   public void setRegionLastProcessingTime(final Date lastProcessingTime, CaRegion region) {
      if (ContinuousAvailabilityService.CaRegion.REGION_A.equals(region)) {
         setRegionALastProcessingTime(lastProcessingTime);
      } else {
         setRegionBLastProcessingTime(lastProcessingTime);
      }
   }

   public Date getRegionLastProcessingTime(final CaRegion region) {
      if (ContinuousAvailabilityService.CaRegion.REGION_A.equals(region)) {
         return getRegionALastProcessingTime();
      } else {
         return getRegionBLastProcessingTime();
      }
   }

   public void setRegionA(RegionState regionA) {
      this.regionA = regionA;
   }

   public RegionState getRegionB() {
      return regionB;
   }

   public void setRegionB(RegionState regionB) {
      this.regionB = regionB;
   }

   public long getDocumentVersion() {
      return documentVersion;
   }

   public void setDocumentVersion(final long documentVersion) {
      this.documentVersion = documentVersion;
   }

   public SplitBrain getSplitBrain() {
      return splitBrain;
   }

   public void setSplitBrain(SplitBrain splitBrain) {
      this.splitBrain = splitBrain;
   }

   public String getRegionADisplayName() {
      return regionADisplayName;
   }

   public void setRegionADisplayName(String regionADisplayName) {
      this.regionADisplayName = regionADisplayName;
   }

   public String getRegionBDisplayName() {
      return regionBDisplayName;
   }

   public void setRegionBDisplayName(String regionBDisplayName) {
      this.regionBDisplayName = regionBDisplayName;
   }

   public Date getRegionALastDownTime() {
      return regionALastDownTime;
   }

   public void setRegionALastDownTime(final Date regionALastDownTime) {
      this.regionALastDownTime = regionALastDownTime;
   }

   public Date getRegionBLastDownTime() {
      return regionBLastDownTime;
   }

   public void setRegionBLastDownTime(final Date regionBLastDownTime) {
      this.regionBLastDownTime = regionBLastDownTime;
   }

   public Date getRegionALastProcessingTime() {
      return regionALastProcessingTime;
   }

   public void setRegionALastProcessingTime(final Date regionALastProcessingTime) {
      this.regionALastProcessingTime = regionALastProcessingTime;
   }

   public Date getRegionBLastProcessingTime() {
      return regionBLastProcessingTime;
   }

   public void setRegionBLastProcessingTime(final Date regionBLastProcessingTime) {
      this.regionBLastProcessingTime = regionBLastProcessingTime;
   }

   /**
    * Prints every field, with the nested SplitBrain shown through its own toString, or as null
    * when there is none.
    */
   @Override
   public String toString() {
      return "CaDoc{" + "regionA=" + regionA + ", regionALastDownTime=" + regionALastDownTime
            + ", regionALastProcessingTime=" + regionALastProcessingTime + ", regionB=" + regionB
            + ", regionBLastDownTime=" + regionBLastDownTime + ", regionBLastProcessingTime=" + regionBLastProcessingTime
            + ", splitBrain=" + splitBrain + ", regionADisplayName=" + regionADisplayName + ", regionBDisplayName="
            + regionBDisplayName + ", documentVersion=" + documentVersion + '}';
   }
}
