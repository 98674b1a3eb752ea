package com.vmware.vcops.casa.sysadmin.sb;

/**
 * The size in bytes of the file of one support bundle.
 */
public class SBFileSize {

   private long timestamp;
   private long size;

   public long getTimestamp() {
      return timestamp;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public long getSize() {
      return size;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public SBFileSize() {
   }

   public SBFileSize(long timestamp, long size) {
      this.timestamp = timestamp;
      this.size = size;
   }

}
