/*
 * Bean for the network proxy document: address, port, user name and the SSL settings as strings,
 * and the proxy's state as a NetworkProxyStatus with a free-text reason.
 */
package com.vmware.vrops.cprc.configuration;

import com.vmware.vrops.cprc.common.CpRcEnums;

/**
 * The network proxy the cloud proxy goes through (cprc.network.proxy.configuration).
 */
public class CpRcNetworkProxyConfigurationDO {

   private String proxyIP;
   /**
    * Held as a string, so no numeric range is enforced here.
    */
   private String proxyPort;
   private String proxyUserName;
   /**
    * Both SSL settings are strings, not booleans, so whatever text the document holds passes
    * through unchanged.
    */
   private String proxySSL;
   private String proxySSLVerification;
   private String customCA;
   /**
    * Bound by constant name. An unknown name fails the whole read, so the reader returns null, and
    * a missing one leaves the field null.
    */
   private CpRcEnums.NetworkProxyStatus status;
   private String reason;

   public String getProxyIP() {
      return proxyIP;
   }

   public void setProxyIP(String proxyIP) {
      this.proxyIP = proxyIP;
   }

   public String getProxyPort() {
      return proxyPort;
   }

   public void setProxyPort(String proxyPort) {
      this.proxyPort = proxyPort;
   }

   public String getProxyUserName() {
      return proxyUserName;
   }

   public void setProxyUserName(String proxyUserName) {
      this.proxyUserName = proxyUserName;
   }

   public String getProxySSL() {
      return proxySSL;
   }

   public void setProxySSL(String proxySSL) {
      this.proxySSL = proxySSL;
   }

   public String getProxySSLVerification() {
      return proxySSLVerification;
   }

   public void setProxySSLVerification(String proxySSLVerification) {
      this.proxySSLVerification = proxySSLVerification;
   }

   public String getCustomCA() {
      return customCA;
   }

   public void setCustomCA(String customCA) {
      this.customCA = customCA;
   }

   public CpRcEnums.NetworkProxyStatus getStatus() {
      return status;
   }

   public void setStatus(CpRcEnums.NetworkProxyStatus status) {
      this.status = status;
   }

   public String getReason() {
      return reason;
   }

   public void setReason(String reason) {
      this.reason = reason;
   }
}
