package com.vmware.vcops.adapter3.vchs.client;

import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.ares.pub.api.VCloudSessionType;
import com.vmware.vcloud.api.rest.schema.OrgVdcNetworkType;
import com.vmware.vcloud.api.rest.schema.QueryResultOrgVdcNetworkRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultOrgVdcStorageProfileRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultRecordsType;
import com.vmware.vcloud.api.rest.schema.QueryResultVAppRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultVAppTemplateRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultVMRecordType;
import com.vmware.vcloud.api.rest.schema.TaskType;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcloud.api.rest.schema.VmType;
import com.vmware.vcops.adapter3.vchs.VCHSUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.bind.JAXBElement;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.log4j.Logger;

public class VCDClient extends CommonRestClient implements com.vmware.vcops.adapter3.hcm.client.IVCDClient {

   protected String vdcHref = null;
   protected String vcdAuthHeader = null;
   protected StringBuffer vcdAuthToken = null;
   protected String vcloudUrl = null;
   protected String VCD_API_VERSION = "9.0";

   protected VdcType vdc = null;
   private Long vmCount = null;
   private Long vappCount = null;
   private Long vappTemplateCount = null;

   private Long poweredOnVMCount = null;
   private Long poweredOffVMCount = null;
   private Long suspendedVMCount = null;

   // avoid metric zeroing if vm query failed...
   private boolean didVmQueryFail = false;
   private boolean didVappQueryFail = false;
   private boolean didVappTemplateQueryFail = false;

   private Logger logger = null;

   private List<QueryResultOrgVdcStorageProfileRecordType> storageProfiles = null;

   /**
    * The session's VDC link supplies the auth header name, the token and the VDC href.
    */
   public VCDClient(VCloudSessionType vcloudSession, InstanceLoggerFactory loggerFactory, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, HttpCache httpCache) {
      this(vcloudSession.getVdcLink().getAuthorizationHeader(), vcloudSession.getVdcLink().getAuthorizationToken(), vcloudSession.getVdcLink().getHref(), loggerFactory,
            sslSocketFactory, hostnameVerifier, httpCache);
   }
   /**
    * A null token becomes an empty buffer, so logout() sends no DELETE and returns true. The token
    * is kept in a StringBuffer so logout() can clear it in place. Holders of getVcdAuthToken()
    * share that same buffer.
    */
   public VCDClient(String vcdAuthHeader, String vcdAuthToken, String vdcHref,
         InstanceLoggerFactory loggerFactory, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, HttpCache httpCache) {
      super(loggerFactory, sslSocketFactory, hostnameVerifier, httpCache);
      this.logger = loggerFactory.getLogger(VCDClient.class);
      this.vcdAuthHeader = vcdAuthHeader;
      if (vcdAuthToken != null) {
         this.vcdAuthToken = new StringBuffer(vcdAuthToken);
      }
      else {
         this.vcdAuthToken = new StringBuffer();
      }
      this.vdcHref = vdcHref;

      try {
         if (vdcHref != null) {
            URL url = new URL(vdcHref);
            vcloudUrl = url.getProtocol() + "://" + url.getHost();
            // getPort() is -1 when the href has no explicit port, and then no ":port" suffix is
            // added.
            if (url.getPort() != -1) {
               vcloudUrl += ":" + url.getPort();
            }
         }
      }
      catch (MalformedURLException mx) {
         logger.error("Invalid vCloud URL provided");
      }
   }

   /**
    * Checks the availability of VCD service working on vchs side.
    * If vcloudUrl is null, returns given vCloudSessionType is accessible for further commands
    */
   public boolean isVCDAvailable() {
      boolean isReachable = true;
      if (vcloudUrl != null) {
         int responseCode;
         try {
            HttpsURLConnection httpsURLConnection = createHTTPSRequest(vcloudUrl, "HEAD");
            httpsURLConnection.addRequestProperty(vcdAuthHeader, vcdAuthToken.toString());
            httpsURLConnection.addRequestProperty("Accept", "application/*+xml;version=" + VCD_API_VERSION);
            responseCode = httpsURLConnection.getResponseCode();
         }
         catch (IOException e) {
            String msg = vcloudUrl + " is not accessible via HTTP HEAD request: " + e.getMessage();
            logger.error(msg);
            return false;
         }
         if (isUnreachableCode(responseCode)) {
            String msg = "HTTP HEAD request to " + vcloudUrl + " returned HTTP response code "
                  + responseCode + " instead of expected " + HttpsURLConnection.HTTP_OK;
            logger.error(msg);
            isReachable = false;
         }
      }

      return isReachable;
   }

   /**
    * Submits a REST request to vCloud to get VDC info for the current session.
    */
   public VdcType getVdc() {
      // Only a non-null VDC is cached. A failed fetch is retried on the next call.
      if (this.vdc == null) {
         String hRef = vdcHref;
         vdc = getObject(hRef, VdcType.class);
      }
      return vdc;
   }

   /**
    * Returns the VDC ref url associated with the current session.
    */
   public String getVdcURL() {
      return vdcHref;
   }

   /**
    * Returns the VDC Id associated with the current session.
    */
   public String getVdcId() {
      // Reads only the cached VDC and never fetches. It returns null until getVdc() has succeeded.
      if (vdc == null) {
         return null;
      }
      return VCHSUtil.parseIdFromAttr(vdc.getId());
   }


   /**
    * Returns the list of vApps in the VDC associated with the current session.
    * @return List of VApp records returned by the VCD query API
    */
   public List<QueryResultVAppRecordType> getVappList() {
      logger.debug("Started to collect vApp list");

      // Pages of 128 are fetched until the collected size equals the reported total. For example,
      // a total of 300 takes pages 1–3 (128 + 128 + 44).
      LinkedList<QueryResultVAppRecordType> dcVapps = new LinkedList<>();
      int page = 1;
      QueryResultRecordsType queryResult = null;

      do {
         String queryUrl = formatQueryUrl("vApp", page++, 128, QueryFormat.IDRECORDS);

         queryResult = getObject(queryUrl, QueryResultRecordsType.class);
         // A failed page discards the partial list and leaves vappCount unchanged, so callers
         // should check didVappQueryFail().
         if (queryResult == null) {
            logger.debug("getVappList query result is null");
            this.didVappQueryFail = true;
            return null;
         }
         for (JAXBElement<? extends QueryResultRecordType> record : queryResult.getRecord()) {
            QueryResultVAppRecordType vappRecord = (QueryResultVAppRecordType) record.getValue();
            dcVapps.add(vappRecord);
         }
      } while(queryResult.getTotal() != dcVapps.size());

      this.vappCount = new Long(dcVapps.size());
      this.didVappQueryFail = false;

      logger.debug("Finished collecting vApp list");
      return dcVapps;
   }

   /**
    * Returns the list of vApp templates in the VDC associated with the current session.
    * @return List of VAppTemplate records returned by the VCD query API
    */
   public List<QueryResultVAppTemplateRecordType> getVappTemplateList() {

      logger.debug("Started to collect vApp template list");

      LinkedList<QueryResultVAppTemplateRecordType> dcVappTemplates = new LinkedList<>();
      int page = 1;
      QueryResultRecordsType queryResult = null;

      do {
         String queryUrl = formatQueryUrl("vAppTemplate", page++, 128, QueryFormat.IDRECORDS);

         // Same as the vApp list: a null page returns null, sets the failure flag and keeps the
         // previous vappTemplateCount.
         queryResult = getObject(queryUrl, QueryResultRecordsType.class);
         if (queryResult == null) {
            logger.debug("getVappTemplateList query result is null");
            this.didVappTemplateQueryFail = true;
            return null;
         }
         for (JAXBElement<? extends QueryResultRecordType> record : queryResult.getRecord()) {
            QueryResultVAppTemplateRecordType vappTemplateRecord = (QueryResultVAppTemplateRecordType) record.getValue();
            dcVappTemplates.add(vappTemplateRecord);
         }
      } while(queryResult.getTotal() != dcVappTemplates.size());

      this.vappTemplateCount = new Long(dcVappTemplates.size());
      this.didVappTemplateQueryFail = false;

      logger.debug("Finished collecting vApp template list");
      return dcVappTemplates;
   }


   /**
    * Returns the list of VMs in the VDC associated with the current session.
    * @return List of VM records returned by the VCD query API
    */
   public List<QueryResultVMRecordType> getVmList() {

      logger.debug("Starting to collect VM list");

      LinkedList<QueryResultVMRecordType> dcVms = new LinkedList<>();
      int page = 1;
      // tmp counts kept records that are not vApp templates. numReceived counts every record,
      // including skipped ones.
      long tmp = 0;
      long numReceived;

      QueryResultRecordsType queryResult = null;
      numReceived = 0;

      do {
         String queryUrl = formatQueryUrl("vm", page++, 128, QueryFormat.IDRECORDS);
         queryResult = getObject(queryUrl, QueryResultRecordsType.class);
         if (queryResult == null) {
            logger.debug("getVmList query result is null.");
            this.didVmQueryFail = true;
            return null;
         }
         for (JAXBElement<? extends QueryResultRecordType> record : queryResult.getRecord()) {
            QueryResultVMRecordType vmRecord = (QueryResultVMRecordType) record.getValue();
            numReceived++;

            // many of these failed creation VMs will not have the isVAppTemplate attribute
            // so may want to ignore them completely
            if (null != vmRecord.getStatus() && vmRecord.getStatus().equalsIgnoreCase("FAILED_CREATION")) {
               continue;
            }

            dcVms.add(vmRecord);
            // The returned list still includes template VMs, but vmCount excludes them. List size
            // and vmCount can therefore differ.
            if (!vmRecord.isIsVAppTemplate()) {
               tmp++;
            }
         }
      } while(queryResult.getTotal() != numReceived);

      this.vmCount = tmp;
      this.didVmQueryFail = false;

      logger.debug("Finished collecting VM list");
      return dcVms;
   }

   /*
    * Query for org vdc network list.
    */
   public List<QueryResultOrgVdcNetworkRecordType> getOrgVdcNetworkList() {

      logger.debug("Starting to collect orgVdcNetwork list");

      LinkedList<QueryResultOrgVdcNetworkRecordType> networks = new LinkedList<>();
      int page = 1;

      QueryResultRecordsType queryResult = null;

      do {
         String queryUrl = formatQueryUrl("orgVdcNetwork", page++, 128, QueryFormat.RECORDS);

         queryResult = getObject(queryUrl, QueryResultRecordsType.class);
         // Unlike the vApp and VM lists, this query has no failure flag. Callers only see the null
         // return.
         if (queryResult == null) {
            logger.debug("getOrgVdcNetworkList query result is null.");
            return null;
         }
         for (JAXBElement<? extends QueryResultRecordType> record : queryResult.getRecord()) {
            QueryResultOrgVdcNetworkRecordType networkRecord = (QueryResultOrgVdcNetworkRecordType) record.getValue();
            networks.add(networkRecord);
         }
      } while(queryResult.getTotal() != networks.size());

      logger.debug("Finished collecting networks list");
      return networks;
   }

   /*
    * Query for org Vdc network href.
    */
   public OrgVdcNetworkType getOrgVdcNetwork(String href) {
      logger.debug("Starting to query orgVdc Network href");
      // The href must be a complete URL, because it is used as given.
      return getObject(href, OrgVdcNetworkType.class);
   }

   /**
    * Fetch full vm information
    * @param vmEndPoint
    *           vm href
    * @return vm object
    */
   public VmType getVm(String vmEndPoint) {
      return getObject(vcloudUrl + vmEndPoint, VmType.class);
   }

   /**
    * VCD API call to query resources of the specified type within the bounds of
    * the organization.
    *
    * @param queryType
    *           string specifying query type, used to construct the query string
    * @param queryFormat
    *           string specifying query format
    * @return list of query result records
    */
   @SuppressWarnings("unchecked")
   public <T> List<T> queryResources(String queryType, String queryFormat) {

      List<T> resources = new LinkedList<>();

      logger.debug("Starting to collect " + queryType + " list");

      int page = 1;
      QueryResultRecordsType queryResult = null;

      do {
         String queryUrl = formatQueryUrl(queryType, page++, 128, queryFormat);

         queryResult = getObject(queryUrl, QueryResultRecordsType.class);
         if (queryResult == null) {
            logger.debug("queryResources query result is null.");
            return null;
         }
         for (JAXBElement<? extends QueryResultRecordType> record : queryResult.getRecord()) {
            resources.add((T)record.getValue());
         }
      } while (queryResult.getTotal() != resources.size());

      logger.debug("Finished collecting " + queryType + " list");
      return resources;
   }

   /**
    * Returns a list of storage profiles available to the org.
    * @return List of storage profiles
    */
   public List<QueryResultOrgVdcStorageProfileRecordType> getStorageProfiles() {
      // Only a non-null result is cached, so a failed query is retried on the next call.
      if (this.storageProfiles == null) {
         this.storageProfiles = queryResources(QueryType.STORAGE_PROFILES, QueryFormat.RECORDS);
      }
      return this.storageProfiles;
   }


   /**
    * Logout from the vcloud that App is currently login too.
    */
   public boolean logout() {
      // The token is cleared only after a 204 response. On any other code or an IOException it is
      // kept and false is returned.
      String logoutUrl = vcloudUrl + "/api/session";
      if (vcdAuthToken != null && !StringUtils.isEmpty(vcdAuthToken.toString())) {
         try {
            HttpsURLConnection httpsURLConnection = createHTTPSRequest(logoutUrl, "DELETE");
            httpsURLConnection.setRequestProperty("Accept", "application/*+xml;version=" + VCD_API_VERSION);
            httpsURLConnection.setRequestProperty(vcdAuthHeader, vcdAuthToken.toString());

            if (logger.isDebugEnabled()) {
               logger.debug("DELETE " + logoutUrl + "; Accept Header: application/xml;version=5.6");
            }
            int responseCode = httpsURLConnection.getResponseCode();
            if (responseCode != HttpsURLConnection.HTTP_NO_CONTENT) {
               logger.error("Failed to logout from "+ logoutUrl + ". HTTP Response Code " + responseCode + " " + httpsURLConnection.getResponseMessage());
               return false;
            }
            logger.debug("logout from vCloud successfully finished");
            this.vcdAuthToken.delete(0, this.vcdAuthToken.length());
            return true;
         } catch (IOException e) {
            logger.error("Failed to logout from "+ logoutUrl, e);
            return false;
         }
      }
      return true;
   }

   public Long getVmCount() {
      return this.vmCount;
   }

   public Long getVappCount() {
      return this.vappCount;
   }

   public Long getVappTemplateCount() {
      return this.vappTemplateCount;
   }

   public String getVcloudUrl() {
      return this.vcloudUrl;
   }

   public Long getPoweredOnVMCount() {
      return this.poweredOnVMCount;
   }

   public Long getPoweredOffVMCount() {
      return this.poweredOffVMCount;
   }

   public Long getSuspendedVMCount() {
      return this.suspendedVMCount;
   }

   /**
    * Each counter starts as a null Long. initVMCounts() must run first, or unboxing throws
    * NullPointerException.
    */
   public void incrementPoweredOnVMCount() {
      this.poweredOnVMCount++;
   }

   public void incrementPoweredOffVMCount() {
      this.poweredOffVMCount++;
   }

   public void incrementSuspendedVMCount() {
      this.suspendedVMCount++;
   }

   /**
    * Resets all three power-state counters to zero before a new counting pass.
    */
   public void initVMCounts() {
      this.poweredOnVMCount = 0L;
      this.poweredOffVMCount = 0L;
      this.suspendedVMCount = 0L;

   }

   /**
    * Power off a VM
    * @param vmId
    *           vm uuid (without vm- prefix)
    * @return task
    *           task that tracking power off task
    */
   public TaskType powerOffVm(String vmId) {
      // vmId gets the "vm-" prefix here. Passing an id that already has it gives "vm-vm-…".
      String endpoint = vcloudUrl + "/api/vApp/vm-" + vmId + "/power/action/powerOff";
      return postObject(endpoint, TaskType.class, null, (String) null, null);
   }

   /**
    * Power on a VM
    * @param vmId
    *           vm uuid (without vm- prefix)
    * @return task
    *           task that tracking power on task
    */
   public TaskType powerOnVm(String vmId) {
      String endpoint = vcloudUrl + "/api/vApp/vm-" + vmId + "/power/action/powerOn";
      return postObject(endpoint, TaskType.class, null, (String) null, null);
   }

   /**
    * Suspend a VM
    * @param vmId
    *           vm uuid (without vm- prefix)
    * @return task
    *           task that tracking suspend task
    */
   public TaskType suspendVm(String vmId) {
      String endpoint = vcloudUrl + "/api/vApp/vm-" + vmId + "/power/action/suspend";
      return postObject(endpoint, TaskType.class, null, (String) null, null);
   }

   /**
    * Reset a VM
    * @param vmId
    *           vm uuid (without vm- prefix)
    * @return task
    *           task that tracking reset task
    */
   public TaskType resetVm(String vmId) {
      String endpoint = vcloudUrl + "/api/vApp/vm-" + vmId + "/power/action/reset";
      return postObject(endpoint, TaskType.class, null, (String) null, null);
   }

   /**
    * Get full task info with href
    *
    * @param taskHref
    */
   public TaskType getTask(String taskHref) {
      return getObject(taskHref, TaskType.class);
   }


   /**
    * These values are the query type names placed in the "type=" parameter of /api/query.
    */
   protected static class QueryType {
      public static final String VAPPS = "vApp";
      public static final String VMS = "vm";
      public static final String VAPP_TEMPLATE = "vAppTemplate";
      public static final String STORAGE_PROFILES = "orgVdcStorageProfile";
      public static final String ORG_VDC_NETWORK = "orgVdcNetwork";
   }

   /**
    * These values are placed in the "format=" parameter. IDRECORDS and RECORDS are the two used by
    * this class.
    */
   protected class QueryFormat {
      public static final String REFERENCES = "references";
      public static final String RECORDS = "records";
      public static final String IDRECORDS = "idrecords";
   }

   // Retrieves the status of the previous API calls
   //  just to be safe assume vcd query calls could fail
   //  if so we don't want to blindly set the metric to 0 (or null which will be rendered as 0)
   //  so let who ever called the query determine if there was a valid query
   public boolean didVappQueryFail() {
      return this.didVappQueryFail;
   }
   public boolean didVappTemplateQueryFail() {
      return this.didVappTemplateQueryFail;
   }
   public boolean didVmQueryFail() {
      return this.didVmQueryFail;
   }

   public String getVcdAuthHeader() {
      return vcdAuthHeader;
   }

   public StringBuffer getVcdAuthToken() {
      return vcdAuthToken;
   }

   /**
    * Calls the URL for GET request and retrieves object of the requested type based on the response.
    * @param <T>
    * @param url request URL
    * @param responseType response expected
    * @return object of {@code responseType} type
    */
   private <T> T getObject(String url, Class<T> responseType) {
      // A null URL returns null without a request, for example when vdcHref was null.
      if (url == null) {
         return null;
      }
      TreeMap<String,String> headers = new TreeMap<>();
      headers.put("Accept", "application/*+xml;version=" + VCD_API_VERSION);
      // vcdAuthHeader must be non-null, because TreeMap rejects null keys with
      // NullPointerException.
      headers.put(vcdAuthHeader, vcdAuthToken.toString());

      return super.getObject(url, responseType, headers);
   }

   /**
    * Calls the URL for POST request and retrieves object of the requested type based on the response.
    * @param <T>
    * @param url request URL
    * @param responseType response expected
    * @return object of {@code responseType} type
    */
   private <T> T postObject(String url, Class<T> responseType, String requestBody, String contentTypeHeader, MutableInt numBytes) {
      // Same contract as getObject: a null URL returns null, and the auth header name must be
      // non-null. Content-Type is added only when given.
      if (url == null) {
         return null;
      }
      TreeMap<String, String> headers = new TreeMap<>();
      headers.put("Accept", "application/*+xml;version=" + VCD_API_VERSION);
      headers.put(vcdAuthHeader, vcdAuthToken.toString());
      headers.put("Accept-Encoding", "gzip");
      if (contentTypeHeader != null) {
         headers.put("Content-Type", contentTypeHeader);
      }
      return super.postObject(url, responseType, requestBody, headers, numBytes);
   }

   /**
    * Returns a complete VCD API query URL.
    *
    * @param type
    * @param page
    * @param pageSize
    * @param format
    */
   private String formatQueryUrl(String type, int page, int pageSize, String format) {
      // The first query triggers the VDC fetch so the filter can carry the VDC id. Later queries
      // reuse the cached VDC.
      String vdcId = this.getVdcId();
      if (vdcId == null) {
         this.getVdc();
         vdcId = this.getVdcId();
      }
      // For example, type "vm", page 2, format "idrecords" gives
      // ".../api/query?type=vm&page=2&pageSize=128&format=idrecords&filter=vdc==<id>".
      return vcloudUrl + String.format("/api/query?type=%1$s&page=%2$d&pageSize=%3$d&format=%4$s&filter=vdc==%5$s", type, page, pageSize, format, vdcId);
   }
}
