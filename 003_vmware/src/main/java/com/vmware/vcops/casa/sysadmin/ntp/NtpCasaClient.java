/*
 * Fans NTP requests out to the cluster: each public method takes the member addresses from the
 * cluster manager and sends one HTTP request per node through HttpMapFunction, returning its
 * responses unmodified. Both calls share the cluster manager, webapp info and rest template
 * factory. Those three, and the object mapper, are marked @Required, so they must be injected
 * before either method runs.
 */
package com.vmware.vcops.casa.sysadmin.ntp;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;

public class NtpCasaClient {

   private final Logger log = LoggerFactory.getLogger(getClass());
   private CasaClusterManager casaClusterManager;
   private WebappInfo webappInfo;
   private RestTemplateFactory restTemplateFactory;

   private ObjectMapper objectMapper;

   /**
    * Sends a bodiless GET to each member's current-time endpoint and passes timeoutPerNode to
    * HttpMapFunction unchanged.
    */
   public HttpMapResponse[] getNtpCurrentTimeResponses(long timeoutPerNode) {
      Set<String> memberAddresses = casaClusterManager.getClusterMembers();

      // HttpMapFunction takes a String[], so the member set is copied into an array of the same
      // size.
      final HttpMapFunction f = new HttpMapFunction(
            memberAddresses.toArray(new String[memberAddresses.size()]), RequestMethod.GET, "/sysadmin/slice/ntp/current_time", MediaType.APPLICATION_JSON, null, webappInfo, timeoutPerNode, restTemplateFactory);

      return f.execute();

   }

   /**
    * Uses the same fan-out as getNtpCurrentTimeResponses, but sends a bodiless POST to the sync
    * endpoint; timeoutPerNodeSec is passed through as given.
    */
   public HttpMapResponse[] forceNtpTimeSync(long timeoutPerNodeSec) {
      Set<String> memberAddresses = casaClusterManager.getClusterMembers();

      final HttpMapFunction f = new HttpMapFunction(
            memberAddresses.toArray(new String[memberAddresses.size()]), RequestMethod.POST, "/sysadmin/slice/ntp/sync", MediaType.APPLICATION_JSON, null, webappInfo, timeoutPerNodeSec, restTemplateFactory);

      return f.execute();

   }

   public ObjectMapper getObjectMapper() {
      return objectMapper;
   }

   @Required
   public void setObjectMapper(ObjectMapper objectMapper) {
      this.objectMapper = objectMapper;
   }

   public CasaClusterManager getCasaClusterManager() {
      return casaClusterManager;
   }

   @Required
   public void setCasaClusterManager(CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
   }

   public WebappInfo getWebappInfo() {
      return webappInfo;
   }

   @Required
   public void setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
   }


   public RestTemplateFactory getRestTemplateFactory() {
      return restTemplateFactory;
   }

   @Required
   public void setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
      this.restTemplateFactory = restTemplateFactory;
   }
}
