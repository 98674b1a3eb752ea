/*
 * Holds one bundle's timestamp and the text of its script log as a plain bean, with a no-argument
 * constructor and setters for JSON binding.
 */
package com.vmware.vcops.casa.sysadmin.sb;

/**
 * The log of the support-bundle script for one bundle.
 */
public class SBLog {

   private long timestamp;
   private String log;

   public long getTimestamp() {
      return timestamp;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public String getLog() {
      return log;
   }

   public void setLog(String log) {
      this.log = log;
   }

   public SBLog() {
   }

   /**
    * The boxed timestamp is unboxed into the long field, so passing null throws
    * NullPointerException.
    */
   public SBLog(Long timestamp, String log) {
      this.timestamp = timestamp;
      this.log = log;
   }

}
