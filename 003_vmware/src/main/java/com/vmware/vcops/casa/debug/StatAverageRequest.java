/*
 * Holds a set of query values as plain mutable properties: file, resource and stat type, a
 * threshold pair, an equality flag, an interval and sub-interval, a node IP and an operator. No
 * setter validates its input or checks it against another field.
 */
package com.vmware.vcops.casa.debug;

public class StatAverageRequest {
   private String fileType;
   private String resourceType;
   private String statType;
   /**
    * Unset thresholds and intervals default to 0, and unset strings default to null.
    */
   private float threshold;
   private float thresholdMax;
   /**
    * The accessors are named isEquals() and setEquals(), so JavaBeans introspection sees a boolean
    * property called equals, not isEquals.
    */
   private boolean isEquals;
   private int interval;
   private int subInterval;
   private String nodeIp;
   private String operator;
   
   public String getFileType() {
      return fileType;
   }
   public void setFileType(String fileType) {
      this.fileType = fileType;
   }
   public String getResourceType() {
      return resourceType;
   }
   public void setResourceType(String resourceType) {
      this.resourceType = resourceType;
   }
   public String getStatType() {
      return statType;
   }
   public void setStatType(String statType) {
      this.statType = statType;
   }
   public float getThreshold() {
      return threshold;
   }
   public void setThreshold(float threshold) {
      this.threshold = threshold;
   }
   public float getThresholdMax() {
      return thresholdMax;
   }
   public void setThresholdMax(float thresholdMax) {
      this.thresholdMax = thresholdMax;
   }
   public boolean isEquals() {
      return isEquals;
   }
   public void setEquals(boolean isEquals) {
      this.isEquals = isEquals;
   }
   public int getInterval() {
      return interval;
   }
   public void setInterval(int interval) {
      this.interval = interval;
   }
   public int getSubInterval() {
      return subInterval;
   }
   public void setSubInterval(int subInterval) {
      this.subInterval = subInterval;
   }
   public String getNodeIp() {
      return nodeIp;
   }
   public void setNodeIp(String nodeIp) {
      this.nodeIp = nodeIp;
   }

   /**
    * Stores the value as given, so null is accepted.
    */
   public void setOperator(String operator) {
      this.operator = operator;
   }
   public String getOperator() {
      return operator;
   }   

}
