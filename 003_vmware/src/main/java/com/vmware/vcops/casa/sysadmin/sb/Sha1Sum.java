package com.vmware.vcops.casa.sysadmin.sb;

/**
 * Holds the sha1sum and timestamp of a support bundle
 */
class Sha1Sum {

   private long timestamp;
   /**
    * Starts empty and can never become null, because setSha1 rejects null.
    */
   private String sha1 = "";

   /**
    * @return timestamp, epoch in milliseconds, to a call to create the bundle
    */
   public long getTimestamp() {
      return timestamp;
   }

   /**
    * Setters return this so calls can be chained; no range check is made on the timestamp.
    */
   Sha1Sum setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
   }

   /**
    * @return sha1 sum
    */
   public String getSha1() {
      return sha1;
   }

   Sha1Sum setSha1(String sha1) {
      if (sha1 == null) {
         throw new IllegalArgumentException("parameter sha1 is null");
      }
      this.sha1 = sha1;
      return this;
   }
}
