/*
 * Holds a support bundle summary report: timestamp, overall status, size type, filter codes, and
 * one Detail per filter code, mapped to JSON through Jackson annotations. The package-private
 * setters return this so calls can be chained. Each status setter derives the success flag by
 * comparing the status with SUCCESS, so flag and status stay in step.
 */
package com.vmware.vcops.casa.sysadmin.sb;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * holds summary fields of a support bundle summary report
 */
class Summary {

   static final String SUCCESS = "SUCCESS";

   private long timestamp;
   private boolean success;
   private String status;
   
   /* result for a single filter code */
   public static class Detail {
      
      @JsonProperty("filter_code")
      private String filterCode;
      private boolean success;
      private String status;

      public Detail() {
      }
      
      public Detail(String filterCode, String status) {
         this.filterCode = filterCode;
         // Comparison is exact and case-sensitive. Example: FAILED or success both give false, and
         // a null status throws NullPointerException.
         this.success = status.equals(SUCCESS);
         this.status = status;
      }
      
      public String getFilterCode() {
         return filterCode;
      }
      public void setFilterCode(String filterCode) {
         this.filterCode = filterCode;
      }
      public boolean isSuccess() {
         return success;
      }

      public String getStatus() {
         return status;
      }
      public void setStatus(String status) {
         this.status = status;
         this.success = status.equals(SUCCESS);
      }
      
   }
   
   private List<String> filterCodes = new ArrayList<>();
   @JsonProperty("size_type")
   private String sizeType;
   private List<Detail> details = new ArrayList<>();

   public long getTimestamp() {
      return timestamp;
   }
   
   public boolean isSuccess() {
      return success;
   }

   public String getStatus() {
      return status;
   }

   @JsonProperty("filter_codes")
   public String[] getFilterCodes() {
      // Returns a new array on each call, so changing the array leaves the stored list as it is.
      return filterCodes.toArray(new String[filterCodes.size()]);
   }

   public String getSizeType() {
      return sizeType;
   }

   @JsonProperty("detailed_summary")
   public Detail[] getDetailedSummary() {
      return details.toArray(new Detail[details.size()]);
   }

   
   Summary setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
   }
   
   Summary setStatus(String status) {
      // The comparison runs before any field is assigned, so a null status throws and leaves both
      // fields unchanged.
      this.success = status.equals(SUCCESS);
      this.status = status;
      return this;
   }
   
   Summary setSizeType(String sizeType) {
      this.sizeType = sizeType;
      return this;
   }
   
   Summary addFilterCode(String filter) {
      filterCodes.add(filter);
      return this;
   }
   
   /**
    * Stores the given list itself, so later addFilterCode calls add to the caller's list.
    */
   Summary setFilterCodes(List<String> filterCodes) {
      this.filterCodes = filterCodes;
      return this;
   }
   
   Summary add(Detail f) {
      details.add(f);
      return this;
   }

   /**
    * As with setFilterCodes, the caller's list is kept, and add then appends to it.
    */
   Summary setDetailedSummary(List<Detail> details) {
      this.details = details;
      return this;
   }
   
}
