package com.vmware.vcops.adapter3.hcm.client;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcloud.api.rest.schema.GatewayType;
import com.vmware.vcloud.api.rest.schema.QueryResultEdgeGatewayRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultRecordsType;
import com.vmware.vcloud.extensions.metrics.model.Datastore;
import com.vmware.vcloud.extensions.metrics.model.Host;
import com.vmware.vcops.adapter3.hcm.HCMUtil;
import com.vmware.vcops.adapter3.hcm.HCXAdapterBase;
import com.vmware.vcops.adapter3.hcm.StatsUtil;
import com.vmware.vcops.adapter3.hcm.nsx.data.EdgeGatewayDetail;
import com.vmware.vrops.logging.AdapterLoggerFactory;
import com.vmware.vshield.edge.Firewall.dto.trinity.FirewallConfigTrinityDto;
import com.vmware.vshield.edge.dhcp.dto.DhcpLeaseInfoDto;
import com.vmware.vshield.edge.dhcp.dto.trinity.DhcpConfigTrinityDto;
import com.vmware.vshield.edge.ipsec.dto.trinity.IPsecTrinityDto;
import com.vmware.vshield.edge.l2vpn.dto.L2VpnConfigDto;
import com.vmware.vshield.edge.loadbalancer.dto.trinity.LoadBalancerConfigDtoV4;
import com.vmware.vshield.edge.nat.dto.NatConfigDto;
import com.vmware.vshield.edge.routing.dto.trinity.RoutingConfigDto;
import com.vmware.vshield.edge.sslvpn.dto.trinity.SslvpnConfigTrinityDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.bind.JAXBElement;

import org.apache.commons.lang.mutable.MutableInt;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Client for the hybridity REST endpoints served under the vCloud base URL. It also issues plain
 * vCloud XML queries through the same base client.
 */
public class NSPClient extends CommonRestClient implements NSXEdgeClient {
   /**
    * Takes the base URL, auth header name, token and vdc id from the vCloud client.
    */
   public NSPClient(
         VCDClient vcdClient,
         AdapterLoggerFactory loggerFactory,
         SSLSocketFactory socketFactory,
         HostnameVerifier hostnameVerifier,
         HCXAdapterBase.AdapterInfo adapterInfo,
         HttpCache httpCache) {
      super(loggerFactory, socketFactory, hostnameVerifier, httpCache);
      logger = loggerFactory.getLogger(NSPClient.class);
      URL = vcdClient.vcloudUrl;
      vcdAuthToken = vcdClient.vcdAuthToken.toString();
      vdcId = vcdClient.getVdcId();
      objectMapper = new ObjectMapper();
      // Ignoring unknown properties lets the DTOs deserialize even when responses carry fields
      // they do not declare.
      objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      vcdAuthHeader = vcdClient.vcdAuthHeader;
      auditHeaderValue = adapterInfo.auditHeader;
   }

   /**
    * Creates a client whose base URL is taken from an HCX client.
    *
    * @param hcxClient Supplies the base URL.
    * @param loggerFactory Creates the logging instance
    * @param socketFactory Used to connect over HTTPS to NSP
    * @param hostnameVerifier Used to verify hostnames against their SSL certs
    * @param adapterInfo Supplies the audit header value
    * @param httpCache The HTTP cache handed to the base client
    */
   public NSPClient(HCXClient hcxClient, AdapterLoggerFactory loggerFactory, SSLSocketFactory socketFactory,
         HostnameVerifier hostnameVerifier, HCXAdapterBase.AdapterInfo adapterInfo, HttpCache httpCache) {
      // This constructor sets only the base URL and audit header. The vdc id, auth token and auth
      // header name stay null.
      super(loggerFactory, socketFactory, hostnameVerifier, httpCache);
      logger = loggerFactory.getLogger(NSPClient.class);
      URL = hcxClient.getUrl();
      objectMapper = new ObjectMapper();
      objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      auditHeaderValue = adapterInfo.auditHeader;
   }

   public String getVdcId() {
      return vdcId;
   }

   public String getvcdURL() {
      return URL;
   }

   /**
    * Get list of edge gateways from NSP's API endpoint
    * @param vdcId vdcId of the tenant
    * @return edgesList response
    */
   public List<QueryResultEdgeGatewayRecordType> getEdges(String vdcId) {
      String edgesURL = URL + "/api/query?type=edgeGateway&format=" + "records" + "&filter=vdc==" + vdcId;
      List<QueryResultEdgeGatewayRecordType> edgeList = new ArrayList<>();
      QueryResultRecordsType queryRecords = null;

      // Request numbered pages until as many records as the reported total have been collected.
      int page = 1;
      // Example: a reported total of 300 takes pages 1, 2 and 3, giving 128 + 128 + 44 records.
      // The first request uses page=1 because page is post-incremented.
      do {
         String queryUrl = edgesURL + "&page=" + page++ + "&pageSize=128";
         queryRecords = getFromVCDProxy(queryUrl, QueryResultRecordsType.class);
         // A failed page discards every record already collected; callers get null, never a
         // partial list.
         if (queryRecords == null) {
            return null;
         }

         for (JAXBElement<? extends QueryResultRecordType> record : queryRecords.getRecord()) {
            // The cast relies on the query being restricted to type=edgeGateway, so every record
            // is an edge gateway record.
            QueryResultEdgeGatewayRecordType edgeRecord = (QueryResultEdgeGatewayRecordType)record.getValue();
            // Records without an id get one parsed from their href, so callers can always read
            // getId() on returned records.
            if (edgeRecord.getId() == null) {
               edgeRecord.setId(HCMUtil.parseIdFromHref(edgeRecord.getHref()));
            }
            edgeList.add(edgeRecord);
         }
      } while(!queryRecords.getRecord().isEmpty() && queryRecords.getTotal().longValue() > edgeList.size());

      return edgeList;
   }

   /**
    * Get the details of a particular edge gateway
    * @param edgeHref the href of the edge gateway
    * @return the edge gateway
    */
   public GatewayType getEdge(String edgeHref) {
      return getFromVCDProxy(edgeHref, GatewayType.class);
   }

   /**
    * Get summaries for edge gateways in the org vdc.
    * @param vdcId id of the org vdc of the edge gateways
    * @return gateway summaries
    * @throws IOException
    * @throws JsonMappingException
    * @throws JsonParseException
    */
   public List<EdgeGatewayDetail> getEdgesSummary(String vdcId) throws JsonParseException, JsonMappingException, IOException {
      // replaceFirst runs on the path literal before concatenation, so only the template is
      // touched. vdcId is used as a regex replacement string, where '$' and '\' have special
      // meaning.
      String summaryURL = URL + "/hybridity/api/orgvdc/<orgvdcId>/gateways".replaceFirst("<orgvdcId>", vdcId);
      TreeMap<String, String> headers = new TreeMap<>();
      headers.put("Accept", "application/json");
      if (vcdAuthHeader != null) {
         headers.put(vcdAuthHeader, vcdAuthToken);
      }
      attachAuditHeader(headers);

      if (logger.isDebugEnabled()) logger.debug("GET " + summaryURL + "; Accept Header: application/json");
      String response = super.getObject(summaryURL, String.class, headers);
      // A failed request returns null here, not an empty list.
      if (response == null) return null;

      List<EdgeGatewayDetail> edgeGatewayDetailList = objectMapper.readValue(response, new TypeReference<List<EdgeGatewayDetail>>() {});
      return edgeGatewayDetailList;
   }

   /**
    * Get an edge gateway's DHCP configuration.
    * @param edge the edge gateway to interrogate
    * @return DHCP configuration
    */
   public DhcpConfigTrinityDto getEdgeDHCPConfig(GatewayType edge) {
      String dhcpConfigURL = URL + "/hybridity/api/gateways/<id>/dhcp/config".replaceFirst("<id>", HCMUtil.parseIdFromAttr(edge.getId()));
      DhcpConfigTrinityDto dhcpConfig = this.getFromVCDProxy(dhcpConfigURL, DhcpConfigTrinityDto.class);
      return dhcpConfig;
   }

   /**
    * Get the lease info out of an edge gateway's DHCP config.
    * @param edge the edge gateway to interrogate
    * @return DHCP lease info
    */
   public DhcpLeaseInfoDto getEdgeDHCPLeaseInfo(GatewayType edge) {
      String dhcpLeaseInfoURL = URL
            + "/hybridity/api/gateways/<id>/dhcp/leaseinfo"
                  .replaceFirst("<id>", HCMUtil.parseIdFromAttr(edge.getId()));
      return getFromVCDProxy(dhcpLeaseInfoURL, DhcpLeaseInfoDto.class);
   }

   /**
    * Get the firewall configuration of an edge gateway
    * @param edge the edge gateway to interrogate
    * @return firewall config
    */
   public FirewallConfigTrinityDto getEdgeFirewallConfig(GatewayType edge) {
      String firewallConfigURL = URL + "/hybridity/api/gateways/<id>/firewall/config".replaceAll("<id>", HCMUtil.parseIdFromAttr(edge.getId()));
      FirewallConfigTrinityDto firewallConfig = this.getFromVCDProxy(firewallConfigURL, FirewallConfigTrinityDto.class);
      return firewallConfig;
   }

   /**
    * Get the IPSec configuration of an edge gateway
    * @param edge the edge gateway to interrogate
    * @return IPSec config
    */
   public IPsecTrinityDto getEdgeIPSecConfig(GatewayType edge) {
      String ipsecConfigURL = URL + "/hybridity/api/gateways/<id>/ipsec/config".replaceFirst("<id>", HCMUtil.parseIdFromAttr(edge.getId()));
      IPsecTrinityDto ipSecConfig = this.getFromVCDProxy(ipsecConfigURL, IPsecTrinityDto.class);
      return ipSecConfig;
   }

   /**
    * Get the L2VPN configuration of an edge gateway
    * @param edge the edge gateway to interrogate
    * @return L2VpnConfig
    */
   public L2VpnConfigDto getEdgeL2vpnConfig(GatewayType edge) {
      String l2vpnConfigURL = URL + "/hybridity/api/gateways/<id>/l2vpn/config".replaceFirst("<id>", HCMUtil.parseIdFromAttr(edge.getId()));
      L2VpnConfigDto l2vpnConfig = this.getFromVCDProxy(l2vpnConfigURL, L2VpnConfigDto.class);
      return l2vpnConfig;
   }

   /**
    * Get the Load Balancer configuration of an edge gateway
    * @param edge the edge gateway to interrogate
    * @return LoadBalancerConfig
    */
   public LoadBalancerConfigDtoV4 getEdgeLBConfig(GatewayType edge) {
      String lbConfigURL = URL + "/hybridity/api/gateways/<id>/lb/config".replaceFirst("<id>", HCMUtil.parseIdFromAttr(edge.getId()));
      LoadBalancerConfigDtoV4 lbConfig = this.getFromVCDProxy(lbConfigURL, LoadBalancerConfigDtoV4.class);
      return lbConfig;
   }

   /**
    * Get the NAT configuration of an edge gateway
    * @param edge the edge gateway to interrogate
    * @return nat config
    */
   public NatConfigDto getEdgeNATConfig(GatewayType edge) {
      String natConfigURL = URL + "/hybridity/api/gateways/<id>/nat/config".replaceFirst("<id>", HCMUtil.parseIdFromAttr(edge.getId()));
      NatConfigDto natConfig = this.getFromVCDProxy(natConfigURL, NatConfigDto.class);
      return natConfig;
   }

   /**
    * Get the routing configuration of an edge gateway
    * @param edge the edge gateway to interrogate
    * @return routing config
    */
   public RoutingConfigDto getEdgeRoutingConfig(GatewayType edge) {
      String routingConfigURL = URL + "/hybridity/api/gateways/<id>/routing/config".replaceFirst("<id>", HCMUtil.parseIdFromAttr(edge.getId()));
      RoutingConfigDto routingConfig = this.getFromVCDProxy(routingConfigURL, RoutingConfigDto.class);
      return routingConfig;
   }

   /**
    * Get the SSL VPN configuration of an edge gateway
    * @param edge the edge gateway to interrogate
    * @return SslvpnConfig
    */
   public SslvpnConfigTrinityDto getEdgeSSLVpnConfig(GatewayType edge) {
      String sslvpnConfigURL = URL + "/hybridity/api/gateways/<id>/sslvpn/config".replaceFirst("<id>", HCMUtil.parseIdFromAttr(edge.getId()));
      SslvpnConfigTrinityDto sslvpnConfig = this.getFromVCDProxy(sslvpnConfigURL, SslvpnConfigTrinityDto.class);
      return sslvpnConfig;
   }

   /**
    * Get list of hosts
    *
    * @return The list of hosts, or null if none could be retrieved.
    */
   public List<Host> getHostList() {
      // The older hosts endpoint is tried first without paging. The paginated entities endpoint is
      // queried only when that call yields null.
      String internalHostsOldURL = URL + "/hybridity/api/metrics/internal/hosts";
      Host[] hosts = this.getFromVCDProxy(internalHostsOldURL, Host[].class);

      // If old URL failed to yield results, check the newer URL.
      if (hosts != null) {
         return Arrays.asList(hosts);
      }

      String internalHostsURL = URL + "/hybridity/api/metrics/internal/entities?type=host";
      // The entities endpoint pages with a "next" cursor, so it goes through the paginated fetch.
      hosts = this.getFromVCDProxyPaginated(internalHostsURL, Host[].class, true);
      if (hosts == null) {
         return null;
      }

      return Arrays.asList(hosts);
   }

   /**
    * Get list of datastores
    *
    * @return The list of datastores, or null if none could be retrieved.
    */
   public List<Datastore> getDatastoreList() {
      // Datastores come only from the paginated entities endpoint; there is no older fallback.
      String internalDatastoresURL = URL + "/hybridity/api/metrics/internal/entities?type=datastore";
      Datastore[] datastores = this.getFromVCDProxyPaginated(internalDatastoresURL, Datastore[].class, true);
      if (datastores == null) return null;
      return Arrays.asList(datastores);
   }

   public <T> T getFromVCDProxy(String url, Class<T> responseType) {
      return getFromVCDProxyPaginated(url, responseType, false);
   }

   /**
    * Routes by URL. Paths containing /hybridity/api get JSON Accept, the auth header and the audit
    * header, and are parsed by Jackson. Any other URL is requested as vCloud XML, version 7.0,
    * without the audit header. The paginated flag only matters for /hybridity/api URLs. A null url
    * returns null.
    */
   protected <T> T getFromVCDProxyPaginated(String url, Class<T> responseType, boolean paginated) {
      if (url == null) {
         return null;
      }

      if (logger.isDebugEnabled()) logger.debug("Attempting GET " + url);
      TreeMap<String, String> headers = new TreeMap<String, String>();
      if (url.contains("/hybridity/api")) {
         headers.put("Accept", "application/json");
         if (vcdAuthHeader != null) {
            headers.put(vcdAuthHeader, vcdAuthToken);
         }
         attachAuditHeader(headers);
         if (paginated) {
            return getFromNSPPaginated(url, responseType, headers);
         }
         return getFromNSP(url, responseType, headers);
      }
      headers.put("Accept", "application/*+xml;version=7.0");
      headers.put(vcdAuthHeader, vcdAuthToken);
      return super.getObject(url, responseType, headers);
   }

   /**
    * Fetches the body as text and maps it with the lenient ObjectMapper. A parse failure is logged
    * and turned into null, so callers cannot tell it apart from a failed request.
    */
   protected <T> T getFromNSP(String url, Class<T> responseType, Map<String, String> headers) {
      String response = super.getObject(url, String.class, headers);
      if (response == null) return null;
      try {
         return objectMapper.readValue(response, responseType);
      } catch (IOException e) {
         logger.error("Exception occurred in GET " + url, e);
         return null;
      }
   }

   /**
    * Pages through a /hybridity/api listing that uses a "next" cursor and returns only the merged
    * "rows" array, deserialized as responseType. responseType must therefore be an array or
    * collection type. The first page is kept whole and later pages add only their rows. Example:
    * 300 rows at count=128 come back as 128 (next=A), 128 (next=B) and 44 (no next), giving 300
    * rows. Returns null when no page held a "rows" key.
    */
   protected <T> T getFromNSPPaginated(String url, Class<T> responseType, Map<String, String> headers) {
      JSONObject results = null;
      String oldNext = "";
      boolean fetchedAll = false;
      // Create a new URL for the REST request that includes a query parameter that indicates how many rows are to be returned in one call.

      String urlToPost = HCMUtil.smartAddParamToURL(url, "count", "128");
      do {
         String responseBody = null;
         try {
            responseBody = super.getObject(urlToPost, String.class, headers);
            if (responseBody == null) {
               logger.error("Null response received for url: " + urlToPost);
               // A null page ends paging but keeps rows already merged, so the caller may receive
               // a partial list.
               break;
            }
            JSONObject responseMetrics = new JSONObject(responseBody);

            if (results == null) {
               results = responseMetrics;
            } else {
               JSONArray rows = responseMetrics.optJSONArray(StatsUtil.JsonSchemaFields.rows.name());
               if (rows != null) {
                  if (results.has(StatsUtil.JsonSchemaFields.rows.name())) {
                     JSONArray curRows = results.getJSONArray(StatsUtil.JsonSchemaFields.rows.name());
                     for (int i = 0; i < rows.length(); i++) {
                        curRows.put(rows.get(i));
                     }
                     results.put(StatsUtil.JsonSchemaFields.rows.name(), curRows);
                  } else {
                     results.put(StatsUtil.JsonSchemaFields.rows.name(), rows);
                  }
               }
            }

            // check the 'next' value in the JsonObject to see if there is more data to be fetched
            // if the 'next' value is the same as the previous iteration, break out, else continue
            // to replace url param with the newly calculated 'next' value

            if (responseMetrics.has(StatsUtil.JsonSchemaFields.next.name()) && !responseMetrics.getString(StatsUtil.JsonSchemaFields.next.name()).equals(oldNext)) {
               oldNext = responseMetrics.getString(StatsUtil.JsonSchemaFields.next.name());
               // Each follow-up URL is built again from the original url, so count and next are
               // set once rather than piling up across iterations.
               urlToPost = HCMUtil.smartAddParamToURL(HCMUtil.smartAddParamToURL(url, "count", "128"), "next",
                     responseMetrics.getString(StatsUtil.JsonSchemaFields.next.name()));
            } else {
               fetchedAll = true;
            }
         } catch (JSONException e) {
            logger.error("JSONException occured in pagination query to " + urlToPost, e);
            // A malformed page also ends paging; rows merged before it are still returned.
            fetchedAll = true;
         }
      } while (!fetchedAll);

      try {
         if (results != null && results.has(StatsUtil.JsonSchemaFields.rows.name())) {
            logger.trace("Received hosts list from API: " + results.getJSONArray(StatsUtil.JsonSchemaFields.rows.name()).toString());
            return objectMapper.readValue(results.getJSONArray(StatsUtil.JsonSchemaFields.rows.name()).toString(), responseType);
         }
      } catch (IOException | JSONException e) {
         logger.error("Exception occurred in paginated query:  " + url, e);
      }
      // No rows were collected or they could not be parsed.
      return null;
   }

   /**
    * Send a POST request to vCloud.
    * @param url The absolute target URL
    * @param responseType Class for the response.
    * @param requestBody (optional) Any content to include in the POST request
    * @param contentTypeHeader (optional) The content-type header value for input
    * data.
    * @param numBytes (optional) A holder for the count of content bytes
    * received in the response. Use null if you don't care.
    * @param headers Any HTTP headers needed for the request
    * @return T Object containing the response.
    * @throws IOException
    * @throws JsonMappingException
    * @throws JsonParseException
    */
   protected <T> T postObjectJSON(String url, Class<T> responseType, String requestBody, String contentTypeHeader, MutableInt numBytes, Map<String, String> headers) throws JsonParseException, JsonMappingException, IOException {
      if (url == null) {
         return null;
      }

      if (headers == null) {
         headers = new TreeMap<String, String>();
         headers.put("Accept", "application/json");
         if (vcdAuthHeader != null) {
            headers.put(vcdAuthHeader, vcdAuthToken);
         }
         headers.put("Accept-Encoding", "gzip");
      }

      attachAuditHeader(headers);

      if (contentTypeHeader != null) {
         headers.put("Content-Type", contentTypeHeader);
      }

      if (logger.isDebugEnabled()) logger.debug("Attempting POST " + url + "; Accept Header: application/json");
      String response = super.postObject(url, String.class, requestBody, headers, numBytes);
      if (response == null) return null;
      // A String response type returns the raw body without parsing it.
      if (responseType.getCanonicalName().equals("java.lang.String")) return (T)response;
      T t = objectMapper.readValue(response, responseType);
      return t;
   }

   /**
    * The result becomes false for a connection error or a response code that isUnreachableCode
    * flags. The audit header is not sent on this probe.
    */
   public boolean isNSPAvailable() {
      boolean isReachable = true;
      String url = this.URL + "/hybridity/api/orgs";
      HttpsURLConnection httpsURLConnection = null;
      try {
         httpsURLConnection = this.createHTTPSRequest(url, "GET");
         httpsURLConnection.addRequestProperty(vcdAuthHeader, vcdAuthToken.toString());
         httpsURLConnection.addRequestProperty("Accept", "application/json");
         int responseCode = httpsURLConnection.getResponseCode();

         if (isUnreachableCode(responseCode)) {
            String msg = "HTTP GET request to " + url + " returned HTTP response code " + responseCode +
                  " instead of expected " + HttpsURLConnection.HTTP_OK;
            logger.error(msg);
            isReachable = false;
         }
      } catch (IOException e) {
         String msg = url + " is not accessible via HTTP GET request: " + e.getMessage();
         logger.error(msg);
         isReachable = false;
      } finally {
         if (httpsURLConnection != null) {
            httpsURLConnection.disconnect();
         }
      }

      return isReachable;
   }

   /**
    * Adds x-vcloud-audit-log only when a non-empty audit value was configured. A null map is left
    * alone.
    */
   private void attachAuditHeader(Map<String, String> headers) {
      if (headers == null) return;
      
      if (auditHeaderValue != null && ! auditHeaderValue.isEmpty()) {
         headers.put("x-vcloud-audit-log", auditHeaderValue);
         logger.debug("Attaching audit header: " + auditHeaderValue);
      }
   }

   @SuppressWarnings("unused")
   private boolean isSyncing(JSONObject replication) throws JSONException {
      boolean xferSync = false;
      if (replication.has("replicationStatusDetails") &&
          replication.getJSONObject("replicationStatusDetails").has("transferStats")) {
         JSONObject transferStats = replication.getJSONObject("replicationStatusDetails").getJSONObject("transferStats");
         xferSync = transferStats.optString("state", "").equals("syncing");
      }

      boolean repSync = false;
      if (replication.has("replicationStatusDetails")) {
         String state = replication.getJSONObject("replicationStatusDetails").optString("replicationState", "");
         repSync = state.equalsIgnoreCase("initialFullSync") ||
               state.equalsIgnoreCase("fullSync") ||
               state.equalsIgnoreCase("sync");
      }

      return repSync || xferSync;
   }

   protected String URL = null;
   protected String vdcId = null;
   protected String vcdAuthToken = null;
   private Logger logger = null;
   private ObjectMapper objectMapper = null;
   private String vcdAuthHeader = null;
   private String auditHeaderValue = null;
}
