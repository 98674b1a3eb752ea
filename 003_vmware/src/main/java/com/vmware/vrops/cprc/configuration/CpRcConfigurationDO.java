/*
 * Bean mirroring the main cloud-proxy configuration document. Identity comes first, then creation
 * and connection dates, each split into year, month and day strings, then the connection outcome
 * as a CloudConnectStatus with a status code string and a reason, and last the retry counters and
 * interval.
 */
package com.vmware.vrops.cprc.configuration;

import com.vmware.vrops.cprc.common.CpRcEnums;

/**
 * The main cloud-proxy configuration (cprc.configuration): who the proxy is, where its gateway is,
 * and how its connection to the cloud went.
 */
public class CpRcConfigurationDO {

   private String UUID;
   private String name;
   private String IP;
   private String gatewayfqdn;
   /**
    * A primitive boolean, so when the document lacks the field it reads as false.
    */
   private boolean created;
   /**
    * The three parts are independent strings; nothing here checks that they form a valid date.
    */
   private String creationdateyear;
   private String creationdatemonth;
   private String creationdateday;
   /**
    * Same split as the creation date, kept separately for the connection.
    */
   private String connectdateyear;
   private String connectdatemonth;
   private String connectdateday;
   /**
    * Jackson binds the enum by constant name. A value outside CloudConnectStatus makes the whole
    * read fail, so CpRcDOReader.read returns null for the document. A missing value leaves the
    * field null.
    */
   private CpRcEnums.CloudConnectStatus connectstatus;
   /**
    * The code is kept as a string beside the enum status, and connectreason holds free text for
    * it.
    */
   private String connectstatuscode;
   private String connectreason;
   /**
    * These are primitive ints, so any of them missing from the document reads as 0.
    */
   private int connectretry;
   private int connectmaxretry;
   private int connectinterval;

   public String getUUID() {
      return UUID;
   }

   public void setUUID(String UUID) {
      this.UUID = UUID;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getIP() {
      return IP;
   }

   public void setIP(String IP) {
      this.IP = IP;
   }

   public String getGatewayfqdn() {
      return gatewayfqdn;
   }

   public void setGatewayfqdn(String gatewayfqdn) {
      this.gatewayfqdn = gatewayfqdn;
   }

   public boolean isCreated() {
      return created;
   }

   public void setCreated(boolean created) {
      this.created = created;
   }

   public String getCreationdateyear() {
      return creationdateyear;
   }

   public void setCreationdateyear(String creationdateyear) {
      this.creationdateyear = creationdateyear;
   }

   public String getCreationdatemonth() {
      return creationdatemonth;
   }

   public void setCreationdatemonth(String creationdatemonth) {
      this.creationdatemonth = creationdatemonth;
   }

   public String getCreationdateday() {
      return creationdateday;
   }

   public void setCreationdateday(String creationdateday) {
      this.creationdateday = creationdateday;
   }

   public String getConnectdateyear() {
      return connectdateyear;
   }

   public void setConnectdateyear(String connectdateyear) {
      this.connectdateyear = connectdateyear;
   }

   public String getConnectdatemonth() {
      return connectdatemonth;
   }

   public void setConnectdatemonth(String connectdatemonth) {
      this.connectdatemonth = connectdatemonth;
   }

   public String getConnectdateday() {
      return connectdateday;
   }

   public void setConnectdateday(String connectdateday) {
      this.connectdateday = connectdateday;
   }

   public CpRcEnums.CloudConnectStatus getConnectstatus() {
      return connectstatus;
   }

   public void setConnectstatus(CpRcEnums.CloudConnectStatus connectstatus) {
      this.connectstatus = connectstatus;
   }

   public String getConnectstatuscode() {
      return connectstatuscode;
   }

   public void setConnectstatuscode(String connectstatuscode) {
      this.connectstatuscode = connectstatuscode;
   }

   public String getConnectreason() {
      return connectreason;
   }

   public void setConnectreason(String connectreason) {
      this.connectreason = connectreason;
   }

   public int getConnectretry() {
      return connectretry;
   }

   public void setConnectretry(int connectretry) {
      this.connectretry = connectretry;
   }

   public int getConnectmaxretry() {
      return connectmaxretry;
   }

   public void setConnectmaxretry(int connectmaxretry) {
      this.connectmaxretry = connectmaxretry;
   }

   public int getConnectinterval() {
      return connectinterval;
   }

   public void setConnectinterval(int connectinterval) {
      this.connectinterval = connectinterval;
   }
}
