/*
 * Builds a VCD-backed cloud client, checks that it can log in, then logs it out before returning
 * it. The caller therefore gets a client with no active session, and its methods log in again on
 * demand.
 */
package com.vmware.vcops.adapter3.vchs.client;

import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcops.adapter3.vchs.VCHSAdapterBase;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

public class VCloudClientFactory {
   /**
    * This static logger is reassigned from the given factory on every call.
    */
   private static Logger logger = null;
   public static IVCloudClient getVCloudClient(VCHSAdapterBase.AdapterInfo adapterInfo,
         InstanceLoggerFactory loggerFactory, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, HttpCache httpCache) {

      try {
         logger = loggerFactory.getLogger(VCloudClientFactory.class);
         VCDCloudClient vcdCloudClient = new VCDCloudClient(adapterInfo, loggerFactory, sslSocketFactory, hostnameVerifier, httpCache);
         // A false login throws inside the try block, so it goes through the same log-and-rethrow
         // path below.
         if (!vcdCloudClient.login()) {
            throw new RuntimeException("Cannot create cloud client to server: " + adapterInfo.vchsURL);
         }
         vcdCloudClient.logout();
         return vcdCloudClient;
      }
      catch (Exception ex) {
         logger.error("Cannot create cloud client to server: " + adapterInfo.vchsURL + " due to: " + ex.getMessage(), ex);
         // The new exception carries only the URL. The original cause appears only in the log line
         // above.
         throw new RuntimeException("Cannot create cloud client to server: " + adapterInfo.vchsURL);
      }
   }
}
