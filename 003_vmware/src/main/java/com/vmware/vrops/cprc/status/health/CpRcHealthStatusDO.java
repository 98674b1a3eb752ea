/*
 * Carries the result of the cloud-proxy health checks as plain getters and setters, plus a nested
 * enum naming which side answered with a halt; nothing here is checked or derived.
 */
package com.vmware.vrops.cprc.status.health;

/**
 * The outcome of the cloud-proxy health checks (cprc.health.check.status).
 */
public class CpRcHealthStatusDO {

   /**
    * Both booleans start false, so an object whose setters were never called reports unhealthy and
    * not going to halt.
    */
   private boolean isHealthy;
   private boolean goingToHalt;
   private String lastCheckTime;
   private String lastSuccessfulPing;
   /**
    * Stays null until set; no code here ties it to goingToHalt.
    */
   private HaltResponseSource haltResponseSource;

   public boolean getIsHealthy() {
      return isHealthy;
   }

   public void setIsHealthy(boolean isHealthy) {
      this.isHealthy = isHealthy;
   }

   public boolean isGoingToHalt() {
      return goingToHalt;
   }

   public void setGoingToHalt(boolean goingToHalt) {
      this.goingToHalt = goingToHalt;
   }

   public String getLastCheckTime() {
      return lastCheckTime;
   }

   public void setLastCheckTime(String lastCheckTime) {
      this.lastCheckTime = lastCheckTime;
   }

   public String getLastSuccessfulPing() {
      return lastSuccessfulPing;
   }

   public void setLastSuccessfulPing(String lastSuccessfulPing) {
      this.lastSuccessfulPing = lastSuccessfulPing;
   }

   public HaltResponseSource getHaltResponseSource() {
      return haltResponseSource;
   }

   public void setHaltResponseSource(HaltResponseSource haltResponseSource) {
      this.haltResponseSource = haltResponseSource;
   }

   /**
    * Who answered that the proxy must halt: the gateway or the cluster.
    */
   public enum HaltResponseSource {
      GW,
      VROPS
   }

}
