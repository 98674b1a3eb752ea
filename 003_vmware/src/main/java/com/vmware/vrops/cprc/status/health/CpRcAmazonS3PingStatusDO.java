/*
 * Carries the result of one Amazon S3 ping as a bean whose getters and setters store values
 * unchanged, with no checks; times are kept as strings.
 */
package com.vmware.vrops.cprc.status.health;

import com.vmware.vrops.cprc.common.CpRcEnums;

/**
 * The outcome of the last Amazon S3 ping (cprc.amazon.s3.ping.status).
 */
public class CpRcAmazonS3PingStatusDO {

   private CpRcEnums.SuccessFailStatus status;
   private String pingTime;
   /**
    * Kept apart from pingTime, so a record of a failed ping can still carry when a ping last
    * succeeded.
    */
   private String lastSuccessfulPingTime;
   /**
    * A primitive, so it reads 0 until set rather than null.
    */
   private int responseCode;
   private String reason;

   public CpRcEnums.SuccessFailStatus getStatus() {
      return status;
   }

   public void setStatus(CpRcEnums.SuccessFailStatus status) {
      this.status = status;
   }

   public String getPingTime() {
      return pingTime;
   }

   public void setPingTime(String pingTime) {
      this.pingTime = pingTime;
   }

   public String getLastSuccessfulPingTime() {
      return lastSuccessfulPingTime;
   }

   public void setLastSuccessfulPingTime(String lastSuccessfulPingTime) {
      this.lastSuccessfulPingTime = lastSuccessfulPingTime;
   }

   public int getResponseCode() {
      return responseCode;
   }

   public void setResponseCode(int responseCode) {
      this.responseCode = responseCode;
   }

   public String getReason() {
      return reason;
   }

   public void setReason(String reason) {
      this.reason = reason;
   }
}
