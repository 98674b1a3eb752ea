/*
 * Adapts one VCD endpoint to the cloud-client interface. Login builds a single session client from
 * the configured URL. Per-VDC clients are copies of that session client, each stored in a map
 * under both the full VDC id and its parsed id. Methods that need a session log in lazily when the
 * session client is null. Logout drops the session client and empties the map, so later lookups
 * must fetch the VDC list again. The service list is one compute service built from the session
 * client's org fields.
 */
package com.vmware.vcops.adapter3.vchs.client;

import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.ares.pub.api.ServiceType;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcops.adapter3.vchs.VCHSAdapterBase;
import com.vmware.vcops.adapter3.vchs.VCHSUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

public class VCDCloudClient implements IVCloudClient {

   public VCDCloudClient(VCHSAdapterBase.AdapterInfo ai, InstanceLoggerFactory lf, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, HttpCache httpCache) {
      adapterInfo = ai;
      loggerFactory = lf;
      logger = lf.getLogger(VCDCloudClient.class);
      this.sslSocketFactory = sslSocketFactory;
      this.hostnameVerifier = hostnameVerifier;
      vdcIdToVcdClient = new HashMap<String, PraxisVCDClient>();
      this.httpCache = httpCache;
   }

   @Override
   public boolean login() {
      String sessionsURL = getVCDUrl() + "/api/sessions";
      vcdClient = new PraxisVCDClient(sessionsURL, null, adapterInfo, loggerFactory, sslSocketFactory, hostnameVerifier, httpCache);
      // TODO: Make a rest api request to make sure authentication is successful
      return true;
   }

   @Override
   public boolean logout() {
      if (vcdClient == null) {
         logger.warn("Logout invoked without first login");
         return false;
      }

      boolean result = vcdClient.logout();
      vcdClient = null;
      // The map is cleared along with the session client so that lookups cannot return per-VDC
      // copies of the ended session.
      vdcIdToVcdClient.clear();
      return result;
   }

   @Override
   public List<ServiceType> getServiceList() {
      // Login is tried only when there is no session client yet. If it yields false, the caller
      // gets null.
      if (vcdClient == null && ! login()) {
         logger.warn("Unable to login to VCD before getting service list");
         return null;
      }

      // Faking a ServiceType because we just need to pass a service around but the only thing withing
      // that service that matters for further handling on VCD is the orgURL which can get it from
      // the vcdClient
      ServiceType serviceType = new ServiceType();
      // Service id, name and region all carry the org name, and the href carries the org URL.
      serviceType.setServiceId(vcdClient.orgName);
      serviceType.setName(vcdClient.orgName);
      serviceType.setId(vcdClient.orgId);
      serviceType.setHref(vcdClient.orgURL);
      serviceType.setRegion(vcdClient.orgName);
      serviceType.setType("compute:dedicatedcloud");
      serviceType.setServiceType("compute:dedicatedcloud");
      return Collections.singletonList(serviceType);
   }

   @Override
   public List<VdcType> getVdcTypeList(ServiceType service) {
      if (vcdClient == null && ! login()) {
         logger.warn("Unable to login to VCD before getting vdc list");
         return null;
      }

      return fetchVdcList();
   }

   @Override
   public VCDClient getVCDClient(String computeId, String vdcId) {
      if (vcdClient == null && !login()) {
         logger.warn("Unable to login to VCD before getting vdc list");
         return null;
      }

      // vdcIdToVcdClient might be empty the first time,
      // hence we always fetch the vdc list first before looking into the map.
      fetchVdcList();
      return findInMap(vdcId);
   }

   @Override
   public VCDClient getVCDClient(VdcType vdctype) {
      if (vcdClient == null && !login()) {
         logger.warn("Unable to login to VCD before getting vcd client for vdc");
         return null;
      }
      // Unlike the id-based overload, this one does not refetch the VDC list. It finds a client
      // only after getVdcTypeList or the other overload has filled the map for the current
      // session.
      return findInMap(vdctype.getId());
   }

   @Override
   public MetricsClient<?> instantiateMetricsClient(VCDClient vcdClient, InstanceLoggerFactory loggerFactory, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
      return new NSPMetricsClient(vcdClient, loggerFactory, sslSocketFactory, hostnameVerifier, adapterInfo, httpCache);
   }

   @Override
   public NSPClient instantiateNSPClient(VCDClient vcdClient, InstanceLoggerFactory loggerFactory,
         SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
      return new NSPClient(vcdClient, loggerFactory, sslSocketFactory, hostnameVerifier, adapterInfo, httpCache);
   }

   private List<VdcType> fetchVdcList() {
      List<VdcType> vdcTypeList = vcdClient.getVdcTypeList(vcdClient.orgURL);
      // On a null list the map is left unchanged, so lookups still see entries from any earlier
      // fetch.
      if(vdcTypeList == null) {
         return null;
      }
      for(VdcType vdcType : vdcTypeList) {
         // Each VDC gets its own copy of the session client with that VDC set. Entries for ids
         // seen before are overwritten.
         PraxisVCDClient newClient = vcdClient.clone();
         newClient.setVdcType(vdcType);
         vdcIdToVcdClient.put(vdcType.getId(), newClient);
         // The second key is the parsed form of the id, so findInMap matches whichever form the
         // caller passes.
         vdcIdToVcdClient.put(VCHSUtil.parseIdFromAttr(vdcType.getId()), newClient);
      }
      return vdcTypeList;
   }

   private String getVCDUrl() {
      // Strip off the VCD prefix from the URL if present.
      if (adapterInfo.vchsURL.startsWith("VCD:")) {
         return adapterInfo.vchsURL.substring("VCD:".length());
      }
      return adapterInfo.vchsURL;
   }

   /**
    * Unknown ids, including any lookup on an empty map, give null with a warning.
    */
   private VCDClient findInMap(String vdcId) {
      if(vdcIdToVcdClient.containsKey(vdcId)) {
         return vdcIdToVcdClient.get(vdcId);
      }
      logger.warn("VCD client requested for unknown vdc Id: " + vdcId);
      return null;
   }

   private Logger logger = null;
   private InstanceLoggerFactory loggerFactory = null;
   private VCHSAdapterBase.AdapterInfo adapterInfo = null;
   /**
    * Null before login and after logout. Other methods test this field to decide whether to log
    * in.
    */
   private PraxisVCDClient vcdClient = null;
   private SSLSocketFactory sslSocketFactory = null;
   private HostnameVerifier hostnameVerifier;
   private Map<String, PraxisVCDClient> vdcIdToVcdClient;
   private HttpCache httpCache = null;
}
