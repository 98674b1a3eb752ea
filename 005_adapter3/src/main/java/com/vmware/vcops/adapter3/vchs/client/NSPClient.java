/*
 * Reads gateway records, per-gateway service settings, host and datastore metrics and replication
 * details from a REST server, and decodes the replies with Jackson or Jettison. Each constructor
 * copies connection details from a different client: one brings a base URL, auth header name,
 * token and vdc id, and the other brings a base URL and a ready-made query header map. Every GET
 * goes through getFromVCDProxyPaginated, which checks the path. Paths containing /hybridity/api
 * get JSON headers and Jackson decoding, optionally following a "next" cursor and merging "rows".
 * Other paths get a versioned XML Accept header. getReplicationList turns each queried replication
 * into a Replication and derives its status from state fields and its activities, sorted newest
 * first.
 */
package com.vmware.vcops.adapter3.vchs.client;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcloud.api.rest.schema.GatewayType;
import com.vmware.vcloud.api.rest.schema.QueryResultEdgeGatewayRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultRecordsType;
import com.vmware.vcloud.extensions.metrics.model.Datastore;
import com.vmware.vcloud.extensions.metrics.model.Host;
import com.vmware.vcloud.extensions.metrics.model.Replication;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.data.SitePairing;
import com.vmware.vcops.adapter3.hcm.StatsUtil;
import com.vmware.vcops.adapter3.vchs.VCHSAdapterBase;
import com.vmware.vcops.adapter3.vchs.VCHSUtil;
import com.vmware.vcops.adapter3.hcm.nsx.data.EdgeGatewayDetail;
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
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.bind.JAXBElement;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableInt;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/*
 * NSPCLient contains vcloud api client related routines.  
 * Any API specific routines should be sitting here.
 */
public class NSPClient extends CommonRestClient implements com.vmware.vcops.adapter3.hcm.client.NSXEdgeClient
{
   /**
    * Copies the base URL, token text, header name and vdc id from the given client.
    * apiQueryHeaders stays null, so getReplicationList makes postObjectJSON build its own default
    * headers from the token.
    */
   public NSPClient(VCDClient vcdClient, InstanceLoggerFactory instanceLoggerFactory, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, VCHSAdapterBase.AdapterInfo adapterInfo, HttpCache httpCache)
   {
      super(instanceLoggerFactory, sslSocketFactory, hostnameVerifier, httpCache);
      this.logger = instanceLoggerFactory.getLogger(NSPClient.class);
      this.URL = vcdClient.vcloudUrl;
      this.vcdAuthToken = vcdClient.vcdAuthToken.toString();
      this.vdcId = vcdClient.getVdcId();
      this.objectMapper = new ObjectMapper();
      // With unknown-property failures off, the DTO classes can decode replies that carry fields
      // they do not declare instead of throwing.
      this.objectMapper.configure (DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      this.vcdAuthHeader = vcdClient.vcdAuthHeader;
      this.auditHeaderValue = adapterInfo.auditHeader;
   }

   /**
    * Copies only the base URL and the query header map. vcdAuthToken, vcdAuthHeader and vdcId keep
    * their null field defaults, and getReplicationList sends the copied map as its request
    * headers.
    */
   public NSPClient(HCXClient hcxClient, InstanceLoggerFactory instanceLoggerFactory, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, VCHSAdapterBase.AdapterInfo adapterInfo, HttpCache httpCache)
   {
	   super(instanceLoggerFactory, sslSocketFactory, hostnameVerifier,httpCache);
	   this.logger = instanceLoggerFactory.getLogger(NSPClient.class);
	   this.URL = hcxClient.getUrl();
	   this.objectMapper = new ObjectMapper();
	   this.objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	   this.apiQueryHeaders = hcxClient.getApiQueryHeaders();
	   this.auditHeaderValue = adapterInfo.auditHeader;
   }

   

   /**
    * Holds the vdc id copied by the first constructor, and null after the second.
    */
   public String getVdcId()
   {
      return this.vdcId;
   }
   
   /**
    * Returns the base URL every request path is appended to.
    */
   public String getvcdURL(){
	   return this.URL;
   }
   
   /**
    * Lists the edge gateway records of one vdc from the paged query endpoint. vdcId is
    * concatenated into the filter as given, with no encoding. The path has no /hybridity/api
    * segment, so each page is fetched with the XML Accept header and decoded into
    * QueryResultRecordsType.
    */
   public List<QueryResultEdgeGatewayRecordType> getEdges(String vdcId){
	   String edgesURL = URL+"/api/query?type=edgeGateway&format="+"records"+"&filter=vdc=="+vdcId;
	   List<QueryResultEdgeGatewayRecordType> edgeList = new ArrayList<QueryResultEdgeGatewayRecordType>();
	   QueryResultRecordsType queryRecords = null;
	   int page = 1;
	   // Requests 128 records per page from page 1 until the collected count equals the total the
	   // server reports or a page comes back empty. For example, a total of 300 takes pages 1 to 3
	   // (128 + 128 + 44). A null page at any point returns null and drops the records already
	   // gathered.
	   do {
		   // The post-increment sends the current page number and readies the next one, so the
		   // first request asks for page 1.
		   String queryUrl = edgesURL + "&page=" + page++ + "&pageSize=" + 128;
		   queryRecords = getFromVCDProxy(queryUrl, QueryResultRecordsType.class);
		   if(queryRecords == null)
			   return null;
		   for (JAXBElement<? extends QueryResultRecordType> record : queryRecords.getRecord()) {
			   // The query asks only for edgeGateway records, so each record value is cast
			   // straight to the edge record type. A record of another type would throw
			   // ClassCastException.
			   QueryResultEdgeGatewayRecordType edgeRecord =  (QueryResultEdgeGatewayRecordType)record.getValue();
			   // Records that come without an id get one parsed from their href, so callers can
			   // rely on getId.
			   if (edgeRecord.getId() == null)
				   edgeRecord.setId(VCHSUtil.parseIdFromHref(edgeRecord.getHref()));     
			   edgeList.add(edgeRecord);
		   }
	   } while (queryRecords.getTotal().longValue() != edgeList.size() && !queryRecords.getRecord().isEmpty());    
	   return edgeList;
   }
   
   /**
    * Uses the href as the full URL. Whether it is read as XML or JSON depends on the href
    * containing /hybridity/api.
    */
   public GatewayType getEdge(String edgeHref){
	   return getFromVCDProxy(edgeHref, GatewayType.class);
   }
   
   /**
    * Builds its headers itself instead of using getFromVCDProxy, so a Jackson parse failure is
    * thrown to the caller rather than logged. A null body from getObject returns null.
    */
   public List<EdgeGatewayDetail> getEdgesSummary(String vdcId) throws JsonParseException, JsonMappingException, IOException{
	   String summaryURL = URL + "/hybridity/api/orgvdc/<orgvdcId>/gateways";
	   // replaceFirst reads vdcId as a regex replacement string, so a backslash or dollar sign in
	   // it is interpreted rather than copied.
	   summaryURL = summaryURL.replaceFirst("<orgvdcId>", vdcId);
	   TreeMap <String, String> headers = new TreeMap<String, String>();
	   headers.put("Accept", "application/json");
	   headers.put(vcdAuthHeader, vcdAuthToken); 
	   attachAuditHeader(headers);
	   String response;
	   if (logger.isDebugEnabled())
		   logger.debug("GET " + summaryURL+"; Accept Header: "+"application/json");
	   response = super.getObject(summaryURL, String.class, headers);
	   if(response == null)
		   return null;
	   List<EdgeGatewayDetail> edgeGatewayDetailList = objectMapper.readValue(response, new TypeReference<List<EdgeGatewayDetail>>() {});
	   return edgeGatewayDetailList;
   }
   
   /**
    * Fills the gateway id, parsed from edge.getId(), into the DHCP config path and decodes the
    * JSON reply. Null comes back for a missing body or a decode error, since getFromNSP logs and
    * swallows those.
    */
   public DhcpConfigTrinityDto getEdgeDHCPConfig(GatewayType edge){
	   String dhcpConfigURL = URL+"/hybridity/api/gateways/<id>/dhcp/config";
	   dhcpConfigURL = dhcpConfigURL.replaceFirst("<id>", VCHSUtil.parseIdFromAttr(edge.getId()));
	   DhcpConfigTrinityDto dhcpConfig;
	   dhcpConfig = getFromVCDProxy(dhcpConfigURL, DhcpConfigTrinityDto.class);
	   return dhcpConfig;
   }
   
   /**
    * Same pattern as the DHCP config call, on the lease info path, decoded into DhcpLeaseInfoDto.
    */
   public DhcpLeaseInfoDto getEdgeDHCPLeaseInfo(GatewayType edge){
	   String dhcpLeaseInfoURL = URL+"/hybridity/api/gateways/<id>/dhcp/leaseinfo";
	   dhcpLeaseInfoURL = dhcpLeaseInfoURL.replaceFirst("<id>", VCHSUtil.parseIdFromAttr(edge.getId()));
	   return getFromVCDProxy(dhcpLeaseInfoURL, DhcpLeaseInfoDto.class);
   }
   
   /**
    * Same pattern on the firewall config path.
    */
   public FirewallConfigTrinityDto getEdgeFirewallConfig(GatewayType edge){
	   String firewallConfigURL = URL+"/hybridity/api/gateways/<id>/firewall/config";
	   // The template holds a single placeholder, so replaceAll yields the same URL replaceFirst
	   // would.
	   firewallConfigURL = firewallConfigURL.replaceAll("<id>", VCHSUtil.parseIdFromAttr(edge.getId()));
	   FirewallConfigTrinityDto firewallConfig = getFromVCDProxy(firewallConfigURL, FirewallConfigTrinityDto.class);
	   return firewallConfig;
   }
   
   /**
    * Same pattern on the IPsec config path.
    */
   public IPsecTrinityDto getEdgeIPSecConfig(GatewayType edge){
	   String ipsecConfigURL = URL+"/hybridity/api/gateways/<id>/ipsec/config";
	   ipsecConfigURL = ipsecConfigURL.replaceFirst("<id>", VCHSUtil.parseIdFromAttr(edge.getId()));
	   IPsecTrinityDto ipSecConfig = getFromVCDProxy(ipsecConfigURL, IPsecTrinityDto.class);
	   return ipSecConfig;
   }
   
   /**
    * Same pattern on the L2 VPN config path.
    */
   public L2VpnConfigDto getEdgeL2vpnConfig(GatewayType edge){
	   String l2vpnConfigURL = URL+"/hybridity/api/gateways/<id>/l2vpn/config";
	   l2vpnConfigURL = l2vpnConfigURL.replaceFirst("<id>", VCHSUtil.parseIdFromAttr(edge.getId()));
	   L2VpnConfigDto l2vpnConfig = getFromVCDProxy(l2vpnConfigURL, L2VpnConfigDto.class);
	   return l2vpnConfig;
   }
   
   /**
    * Same pattern on the load balancer config path, decoded into the V4 DTO.
    */
   public LoadBalancerConfigDtoV4 getEdgeLBConfig(GatewayType edge){
	   String lbConfigURL = URL+"/hybridity/api/gateways/<id>/lb/config";
	   lbConfigURL = lbConfigURL.replaceFirst("<id>", VCHSUtil.parseIdFromAttr(edge.getId()));
	   LoadBalancerConfigDtoV4 lbConfig = getFromVCDProxy(lbConfigURL, LoadBalancerConfigDtoV4.class);
	   return lbConfig;
   }
   
   /**
    * Same pattern on the NAT config path.
    */
   public NatConfigDto getEdgeNATConfig(GatewayType edge){
	   String natConfigURL = URL+"/hybridity/api/gateways/<id>/nat/config";
	   natConfigURL = natConfigURL.replaceFirst("<id>", VCHSUtil.parseIdFromAttr(edge.getId()));
	   NatConfigDto natConfig = getFromVCDProxy(natConfigURL, NatConfigDto.class);
	   return natConfig;
   }
   
   /**
    * Same pattern on the routing config path.
    */
   public RoutingConfigDto getEdgeRoutingConfig(GatewayType edge){
	   String routingConfigURL = URL+"/hybridity/api/gateways/<id>/routing/config";
	   routingConfigURL = routingConfigURL.replaceFirst("<id>", VCHSUtil.parseIdFromAttr(edge.getId()));
	   RoutingConfigDto routingConfig = getFromVCDProxy(routingConfigURL, RoutingConfigDto.class);
	   return routingConfig;
   }
   
   /**
    * Same pattern on the SSL VPN config path.
    */
   public SslvpnConfigTrinityDto getEdgeSSLVpnConfig(GatewayType edge){
	   String sslvpnConfigURL = URL+"/hybridity/api/gateways/<id>/sslvpn/config";
	   sslvpnConfigURL = sslvpnConfigURL.replaceFirst("<id>", VCHSUtil.parseIdFromAttr(edge.getId()));	 
	   SslvpnConfigTrinityDto sslvpnConfig = getFromVCDProxy(sslvpnConfigURL, SslvpnConfigTrinityDto.class);
	   return sslvpnConfig;
   }
   
   /**
    * Tries the single-request hosts path first and decodes it as a Host array. A null result, from
    * a missing body or a decode failure, falls through to the paginated entities query.
    */
   public List<Host> getHostList()
   {
      String internalHostsOldURL = URL + "/hybridity/api/metrics/internal/hosts";
      Host[] hosts = getFromVCDProxy(internalHostsOldURL, Host[].class);
      if (hosts != null) {
         // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
         // remove hosts.
         return Arrays.asList(hosts);
      }
      
      // Fall back to the paginated entities query
      String internalHostsURL = URL + "/hybridity/api/metrics/internal/entities?type=host";
      
      // Passing true sends the request through getFromNSPPaginated, which merges the "rows" of
      // every page before decoding them as a Host array.
      hosts = this.getFromVCDProxyPaginated(internalHostsURL, Host[].class, true);
      
      if (hosts == null)
         return null;      
      return Arrays.asList(hosts);
   }
   

   /**
    * Datastores come only from the paginated entities query. A reply set without "rows", or any
    * decode failure, gives null rather than an empty list.
    */
   public List<Datastore> getDatastoreList()
   {
      String internalDatastoresURL = URL + "/hybridity/api/metrics/internal/entities?type=datastore";
      
      Datastore[] datastores = this.getFromVCDProxyPaginated(internalDatastoresURL, Datastore[].class, true);
      
      if (datastores == null)
         return null;
      
      return Arrays.asList(datastores);
   }
   
   
   /**
    * POSTs a details query and keeps replications that touch the pairing's destination endpoint
    * and resource. A null body throws RuntimeException, which the IOException and JSONException
    * handlers below do not catch, so it reaches the caller. An IO or top-level JSON error is
    * logged and returns the list gathered so far.
    */
   public List<Replication> getReplicationList(SitePairing pairing){
      String recoveryVMsURL = URL + "/hybridity/api/replications?action=query";
      
      // Receives the byte count postObject reports; nothing here reads it afterwards.
      MutableInt numBytes = new MutableInt();
      List<Replication> replications = new ArrayList<Replication>();
      try {
         // Asking for String.class makes postObjectJSON hand back the raw body without Jackson, so
         // Jettison can walk it.
         String responseBody = this.postObjectJSON(recoveryVMsURL, String.class, 
               "{ \"type\" : \"details\" }", "application/json", numBytes, this.apiQueryHeaders);
         if(responseBody == null)
            throw new RuntimeException("Query to replications API failed " + recoveryVMsURL);
         JSONObject responseObject = new JSONObject(responseBody);
         if (!responseObject.has("replications")) {
            logger.info("No replication details returned in HCM API"); 
            return replications;
         }
         JSONArray items = responseObject.getJSONArray("replications");
         for (int i = 0; i < items.length(); i++) {
            // Each item is parsed in its own try, so a missing required key, such as replicationId
            // or rpo, drops only that item and logs it.
            try {
               Replication repl = new Replication();
               JSONObject item = items.getJSONObject(i);
               // Updated replication parameters win. The plain replicationParams are read below
               // only when rpo is still unset.
               if( item.has("replicationStatusDetails")) {  
                  JSONObject tmp = item.getJSONObject("replicationStatusDetails");
                  if(tmp.has("updatedReplicationParams")){
                     repl.setRpoInMins(tmp.getJSONObject("updatedReplicationParams").getLong("rpo"));
                     repl.setNoOfSnapshots(tmp.getJSONObject("updatedReplicationParams").getLong("noOfSnapshots"));
                     repl.setQuiesceGuestEnabled(tmp.getJSONObject("updatedReplicationParams").getBoolean("quiesceGuestEnabled"));
                     repl.setNetworkCompressionEnabled(tmp.getJSONObject("updatedReplicationParams").getBoolean("networkCompressionEnabled"));
                  }
               }
               
               if(repl.getRpoInMins() == null && item.has("replicationParams")){
                  JSONObject tmp = item.getJSONObject("replicationParams");
                  repl.setRpoInMins(tmp.getLong("rpo"));
                  repl.setNoOfSnapshots(tmp.getLong("noOfSnapshots"));
                  repl.setQuiesceGuestEnabled(tmp.getBoolean("quiesceGuestEnabled"));
                  repl.setNetworkCompressionEnabled(tmp.getBoolean("networkCompressionEnabled"));
               }
               
               repl.setId(item.getString("replicationId"));
               // Keeps an item when it lacks a destination or a source, or when either endpoint id
               // equals the pairing's destination endpoint. The source comparison is
               // case-sensitive and the destination one ignores case. An item with both ends
               // present and neither matching is dropped without logging.
               if(!item.has("destination") || 
                     !item.has("source") ||
                     pairing.getDestEndpointId().equals(item.getJSONObject("source").getString("endpointId")) || 
                     pairing.getDestEndpointId().equalsIgnoreCase(item.getJSONObject("destination").getString("endpointId"))){

                  // A source at the pairing's endpoint marks the item IncomingReplication. If its
                  // source resourceId differs from the pairing's, continue skips the item, so it
                  // is never added.
                  if(item.has("source")) {
                     repl.setSourceEndpointId(item.getJSONObject("source").getString("endpointId"));
                     if(pairing.getDestEndpointId().equals(repl.getSourceEndpointId())) {
                        repl.setType("IncomingReplication");
                        
                        // Skip replications whose resource differs from the pairing's
                        if (!pairing.getResourceId().equals(item.getJSONObject("source").optString("resourceId")))
                           continue;
                        
                        repl.setSource(pairing.getDestName());
                        if(item.has("destination")) 
                           repl.setDestination(item.getJSONObject("destination").getString("resourceName"));
                     }
                  }
                  // The destination branch runs after the source branch. When both ends match the
                  // pairing, type ends as OutgoingReplication, and source and destination are
                  // overwritten from this branch.
                  if(item.has("destination")){
                     repl.setDestEndpointId(item.getJSONObject("destination").getString("endpointId"));
                     if(pairing.getDestEndpointId().equals(repl.getDestEndpointId())) {
                        repl.setType("OutgoingReplication");
                        
                        // Skip replications whose resource differs from the pairing's
                        if (!pairing.getResourceId().equals(item.getJSONObject("destination").optString("resourceId")))
                           continue;
                        
                        if(item.has("source")) 
                           repl.setSource(item.getJSONObject("source").getString("resourceName"));
                        repl.setDestination(pairing.getDestName());
                     }
                  }      
                  
                  // For outgoing items to a VCD endpoint, the source VM id is kept raw. The
                  // destination entityId is reduced by parseIdFromHref and then to the text after
                  // the first "vm-", so "vm-42" becomes "42". An id without "vm-" becomes empty.
                  if (repl.getType().equals("OutgoingReplication")
                        && item.has("destination")
                        && item.getJSONObject("destination").getString("endpointType").equalsIgnoreCase("VCD")) {
                     if (item.has("sourceEntityDetail"))
                        repl.setSourceVmId(item.getJSONObject("sourceEntityDetail").getString("entityId"));
                     if (item.has("destinationEntityDetail")) {
                        String vmRef = item.getJSONObject("destinationEntityDetail").getString("entityId");
                        vmRef = VCHSUtil.parseIdFromHref(vmRef);
                        repl.setDestVmId(StringUtils.substringAfter(vmRef, "vm-"));
                     }
                  }
                  // Mirror of the outgoing case: for incoming items from a VCD endpoint, the
                  // destination id is kept raw and the source id is cut after "vm-".
                  if (repl.getType().equals("IncomingReplication")
                        && item.has("source")
                        && item.getJSONObject("source").getString("endpointType").equalsIgnoreCase("VCD")) {
                     if (item.has("destinationEntityDetail"))
                        repl.setDestVmId(item.getJSONObject("destinationEntityDetail").getString("entityId"));
                     if (item.has("sourceEntityDetail")) {
                        String vmRef = item.getJSONObject("sourceEntityDetail").getString("entityId");
                        vmRef = VCHSUtil.parseIdFromHref(vmRef);
                        repl.setSourceVmId(StringUtils.substringAfter(vmRef, "vm-"));
                     }
                  }
                  // Entries are scanned in order, so the last dataCenter entry and the last
                  // cluster entry are the ones kept.
                  if(item.has("placement")){
                     JSONArray placement = item.getJSONArray("placement");
                     for(int index = 0; index < placement.length(); index++) {
                        if(placement.getJSONObject(index).get("containerType").equals("dataCenter"))
                           repl.setDatacenter(placement.getJSONObject(index).getString("containerName"));
                        if(placement.getJSONObject(index).get("containerType").equals("cluster"))
                           repl.setCluster(placement.getJSONObject(index).getString("containerName"));
                     }
                  }
                  if (item.has("storage"))
                     repl.setStorage(item.getJSONObject("storage").getString("datastoreName"));
                  
                  // The name from sourceEntityDetail is set here, but an item that also has
                  // sourceEntity gets its name replaced just below, with "" when entityName is
                  // absent.
                  if(item.has("sourceEntityDetail")) {
                     JSONObject tmp = item.getJSONObject("sourceEntityDetail");
                     repl.setName(tmp.getString("name"));
                     if(tmp.has("configInfo") && tmp.getJSONObject("configInfo").has("hardware")){
                        repl.setNumCPUs(tmp.getJSONObject("configInfo").getJSONObject("hardware").getLong("numCPU"));
                     }
                     if(tmp.has("summary") && tmp.getJSONObject("summary").has("config")){
                        repl.setMemoryMB(tmp.getJSONObject("summary").getJSONObject("config").getLong("memorySizeMB"));
                     }
                     if(tmp.has("guest") && tmp.getJSONObject("guest").has("guestFullName")){
                        repl.setGuestOS(tmp.getJSONObject("guest").getString("guestFullName"));
                     }
                  }
                  
                  if(item.has("sourceEntity"))
                     repl.setName(item.getJSONObject("sourceEntity").optString("entityName", ""));
                  
                  // Status fields are set only when activities exist. Items without activities are
                  // added with detailedStatus and replStatus unset.
                  if(item.has("activities")) {
                     JSONArray activitiesArray = item.getJSONArray("activities");
                     ArrayList<JSONObject> activities = new ArrayList<JSONObject>();
                     
                     for( int index = 0; index < activitiesArray.length(); index++ ){
                        
                        // Activity names are added to the Replication in the server's order,
                        // before sorting, so that list keeps the original order.
                        JSONObject currentActivity = activitiesArray.getJSONObject(index).getJSONObject("activity");
                        activities.add(currentActivity);
                        repl.addActivity(currentActivity.getString("name"));
                        
                     }
                     //Sort by most recent activities at the top of the array
                     Collections.sort(activities, new Comparator<JSONObject>(){
                        // Comparing B with A gives descending order: start times 100 and 200 put
                        // 200 first. A missing startTime counts as 0, so such activities sort
                        // last, and a JSON error leaves the pair equal.
                        public int compare(JSONObject a, JSONObject b) {
                                   try {
                                      long startTimeA = a.has("startTime") ? a.getLong("startTime") : 0L;
                                      long startTimeB = b.has("startTime") ? b.getLong("startTime") : 0L;
                           
                                      return Long.compare(startTimeB, startTimeA);
                        } catch (JSONException e) {
                           e.printStackTrace();
                        }
                        return 0;
                     }});
                     // Both status helpers need the sorted list, because the getLatest* helpers
                     // treat the first match as the newest activity.
                     repl.setDetailedStatus(getDetailedStatus(item, activities));
                     repl.setReplStatus(getReplicationStatus(item, activities));
                  }
                  
                  replications.add(repl);
               }
            } catch (JSONException e) {
               logger.error("Error in parsing replication JSON", e);
            }  
         }
      } catch (IOException e) {
         logger.error("Error in fetching Replications from NSP", e);
      } catch (JSONException e) {
         logger.error("Error in serializing replications to JSON", e);
      }
      return replications;
   }
   
   /**
    * Plain GET with no cursor following, for both the hybridity JSON paths and the XML paths.
    */
   public <T> T getFromVCDProxy(String url, Class<T> responseType)
   {
      return this.getFromVCDProxyPaginated(url, responseType, false);
   }
   
   /**
    * A null url returns null without any request. The path alone decides the headers and the
    * decoding, so callers pass full URLs.
    */
   protected <T> T getFromVCDProxyPaginated(String url, Class<T> responseType, boolean paginated)
   {
      if(url == null)
      {
         return null;
      }
      if (logger.isDebugEnabled())
         logger.debug("Attempting GET " + url);
      TreeMap <String, String> headers = new TreeMap<String, String>();
      // Hybridity paths get JSON Accept, the auth token and the audit header, and are decoded with
      // Jackson.
      if (url.contains("/hybridity/api"))
      {
         headers.put("Accept", "application/json");
         headers.put(vcdAuthHeader, vcdAuthToken);
         attachAuditHeader(headers);
         if (paginated)
            return getFromNSPPaginated(url, responseType, headers);
         else
            return getFromNSP(url, responseType, headers);
      }
      else {
         // Other paths get the versioned XML Accept header and the token but no audit header, and
         // super.getObject decodes them into responseType.
         headers.put("Accept","application/*+xml;version=7.0");
         headers.put(vcdAuthHeader, vcdAuthToken);
         
         return super.getObject(url, responseType, headers);
      }
   }
   
   /**
    * Fetches the body as text and then decodes it with Jackson. A null body or an IOException,
    * parse errors included, is logged and becomes null, so callers see no exception.
    */
   protected <T> T getFromNSP(String url, Class<T> responseType, Map<String, String> headers)
   {
      String response = super.getObject(url, String.class, headers);
      if (response == null)
      {
         return null;
      }
      try
      {
         T t = objectMapper.readValue(response, responseType);
         return t;
      }
      catch (IOException e)
      {
         logger.error("Exception occurred in GET " + url, e);
         return null;        
      } 
   }

   /**
    * Follows the "next" cursor and merges pages. The first reply object becomes the result, so any
    * field other than rows comes from page 1 only. Each later page's rows are appended to it. The
    * loop ends when a reply lacks next or repeats the previous cursor, when a body is null
    * (earlier pages are kept), or on a JSON error. The merged rows array is then decoded as
    * responseType.
    */
   protected <T> T getFromNSPPaginated(String url, Class<T> responseType, Map<String, String> headers) {
      JSONObject results = null;
      String oldNext = "";
      boolean fetchedAll = false;
      // Every request asks for 128 rows per page through the count parameter.
      String urlToPost = VCHSUtil.smartAddParamToURL(url, "count", "128");
      do
      {
         String responseBody = null;
         try
         {
            responseBody = super.getObject(urlToPost, String.class, headers);
            if ( responseBody == null )
            {
               logger.error("Null response received for url: " + urlToPost);
               break;
            }
            JSONObject responseMetrics = new JSONObject(responseBody);
            if ( results == null )
            {
               results = responseMetrics;
            } else {
               // Example: pages with 128, 128 and 10 rows, where the third repeats the second's
               // cursor, end with 266 rows in results.
               JSONArray rows = responseMetrics.optJSONArray(StatsUtil.JsonSchemaFields.rows.name());
               if (rows != null) {
                  if (results.has(StatsUtil.JsonSchemaFields.rows.name())) {
                     JSONArray curRows = results.getJSONArray(StatsUtil.JsonSchemaFields.rows.name());
                     for(int i=0;i<rows.length();i++) {
                        curRows.put(rows.get(i));
                     }
                     results.put(StatsUtil.JsonSchemaFields.rows.name(), curRows);
                  } else {
                     // If page 1 had no rows key, the first later page's rows array is adopted as
                     // is.
                     results.put(StatsUtil.JsonSchemaFields.rows.name(), rows);
                  }
               }
            }
            if ( responseMetrics.has(StatsUtil.JsonSchemaFields.next.name()) && !responseMetrics.getString(StatsUtil.JsonSchemaFields.next.name()).equals(oldNext) )
            {
               // Keep making api calls until you get back no more data
               oldNext = responseMetrics.getString(StatsUtil.JsonSchemaFields.next.name());

               // The next URL is rebuilt from the original url each time, so only the newest
               // cursor is sent, not one stacked on top of earlier ones.
               String urlWithCount = VCHSUtil.smartAddParamToURL(url, "count", "128");
               urlToPost = VCHSUtil.smartAddParamToURL(urlWithCount, "next", 
                     responseMetrics.getString(StatsUtil.JsonSchemaFields.next.name())); 
            } else {
               fetchedAll = true;
            }
         }
         catch( JSONException  e)
         {
            logger.error("JSONException occured in pagination query to " + urlToPost ,e );
            fetchedAll = true;
         }
      } while (!fetchedAll); //If the next field is the same, then we have reached the end
      try
      {
         // A result set with no rows key gives null rather than an empty array, which getHostList
         // and getDatastoreList pass on as null.
         if ( results == null || !results.has(StatsUtil.JsonSchemaFields.rows.name()) ) 
            return null;
         
         logger.trace("Received hosts list from API: " + results.getJSONArray(StatsUtil.JsonSchemaFields.rows.name()).toString());
         T t = objectMapper.readValue(results.getJSONArray(StatsUtil.JsonSchemaFields.rows.name()).toString(), responseType);
         return t;
      }
      catch (IOException | JSONException e)
      {
         logger.error("Exception occurred in paginated query: " +" " + url, e);
         return null;        
      } 
   }
   
   /**
    * POSTs requestBody and returns the reply. A String responseType gets the raw body, and any
    * other type is decoded with Jackson, whose failures are thrown. A null url or a null reply
    * returns null.
    */
   protected <T> T postObjectJSON(String url, Class<T> responseType, String requestBody, String contentTypeHeader, MutableInt numBytes, Map<String, String> headers) throws JsonParseException, JsonMappingException, IOException
   {
      if (url == null)
      {
         return null;
      }
      // Without caller headers, a default set is built with JSON Accept, the auth token and gzip
      // encoding. Given headers are used as they are, without the token being added.
      if (headers == null) 
      {
         headers = new TreeMap<String, String>();
         headers.put("Accept", "application/json");
         headers.put(vcdAuthHeader, vcdAuthToken); 
         headers.put("Accept-Encoding", "gzip");
      }
      // The audit header and Content-Type are put into the map passed in, so a caller's map, such
      // as apiQueryHeaders, is changed in place and keeps them for later calls.
      attachAuditHeader(headers);
      if(contentTypeHeader != null)
         headers.put("Content-Type", contentTypeHeader);
      String response;
      if (logger.isDebugEnabled())
         logger.debug("Attempting POST " + url+"; Accept Header: "+"application/json");
      response = super.postObject(url, String.class, requestBody, headers, numBytes);
      if (response == null)
      {
         return null;
      }

      // The class name is compared so a String request returns the raw text unparsed. Jackson
      // would otherwise try to read the body as a JSON string literal.
      if( responseType.getCanonicalName().equals("java.lang.String") ){
         return (T) response;
      }
      T t = objectMapper.readValue(response, responseType);

      return t;
   }
   
   /**
    * Probes /hybridity/api/orgs with the vCloud auth header. A connection error or a response
    * code that isUnreachableCode flags turns the result false.
    */
   public boolean isNSPAvailable() {
      boolean isReachable = true;
      String url = URL + "/hybridity/api/orgs";
      int responseCode;
      HttpsURLConnection httpsURLConnection = null;
      try {
         // Opens a raw HTTPS connection instead of using getObject, so the status code itself can
         // be checked.
         httpsURLConnection = super.createHTTPSRequest(url, "GET");
         httpsURLConnection.addRequestProperty(vcdAuthHeader, vcdAuthToken.toString());
         httpsURLConnection.addRequestProperty("Accept", "application/json");
         responseCode = httpsURLConnection.getResponseCode();
      } catch (IOException e) {
         String msg = url + " is not accessible via HTTP GET request: " + e.getMessage();
         logger.error(msg);
         return false;
      } finally {
         if (httpsURLConnection != null)
            httpsURLConnection.disconnect();
      }
      // isUnreachableCode decides which codes mark the server unreachable. The log message names
      // 200 as the expected code.
      if (isUnreachableCode(responseCode)) {
         String msg = "HTTP GET request to " + url + " returned HTTP response code " + responseCode + " instead of expected " + HttpURLConnection.HTTP_OK;
         logger.error(msg);
         isReachable = false;
      }

      return isReachable;
   }

   /**
    * A null map is ignored, and a null or empty audit value leaves the headers unchanged.
    * Otherwise the value is put under the audit log header, replacing any earlier one.
    */
   private void attachAuditHeader(Map<String,String> headers) {
      if (headers == null)
         return;
      if(auditHeaderValue != null && !auditHeaderValue.isEmpty()) {
         headers.put("x-vcloud-audit-log", auditHeaderValue);
         logger.debug("Attaching audit header: " + auditHeaderValue);
      }
   }
   
   /**
    * Picks the text shown as detailed status, first match winning: the message of the newest
    * running activity, then "Syncing", then the newest activity's message whatever its name. If
    * there are no activities, the coarse replication status is used.
    */
   private String getDetailedStatus(JSONObject replication, ArrayList<JSONObject> activities) throws JSONException {
      
      JSONObject runningActivity = getLatestActivityByStatus(activities, "running");
      if( runningActivity != null )
         return runningActivity.optString("message", "");
      
      if (isSyncing(replication))
         return "Syncing";
      
      JSONObject latestActivity = getLatestNamedActivity(activities, null);
      if( latestActivity != null)
         return latestActivity.optString("message", "");
      
      return getReplicationStatus(replication, activities);
   }
   
   /**
    * Ordered checks where the first match wins. Example: a newest "protect" activity that is
    * running gives "Configuring" even when replicationState is error. State "ok" with a newest
    * "recover" activity of success passes the error, paused, disaster and rpo checks and returns
    * "Recovered".
    */
   private String getReplicationStatus(JSONObject replication, ArrayList<JSONObject> activities) throws JSONException {
      if (isLatestNamedActivityRunning(activities, "protect"))
         return "Configuring";
      if (isLatestNamedActivityError(activities, "protect"))
         return "Configuring Error";
      // Without status details none of the later state checks can match, so the replication is
      // reported as still being configured.
      if (!replication.has("replicationStatusDetails")) {
         logger.debug("Error: no replicationStatusDetails - " + replication.optString("replicationId", ""));
         return "Configuring";
      }
      if (replication.getJSONObject("replicationStatusDetails").optString("replicationState", "").equalsIgnoreCase("error"))
         return "Error";
      if (isPaused(replication))
         return "Paused";
      if (isDisaster(replication, activities))
         return "Inactive";
      if (isRpoViolation(replication))
         return "RPO Violation";
      if (isLatestNamedActivityComplete(activities, "recover"))
         return "Recovered";
      if (isLatestNamedActivityRunning(activities, "recover"))
         return "Recovering";
      if (isSyncing(replication))
         return "Syncing";
      if (isProtected(replication, activities))
         return "Active";
      // Reaching here with a replicationState means a state none of the checks above maps, which
      // is reported as "unhandled". With no state at all, the result is "undefined".
      if (replication.getJSONObject("replicationStatusDetails").has("replicationState")) {
         logger.error("Error: unhandled replication state - " + replication.optString("replicationId", ""));
         return "unhandled";
      }
      
      logger.error("Error: undefined replication state - " + replication.optString("replicationId", ""));
      return "undefined";
   }
   
   /**
    * Looks at the newest activity with this name, ignoring case, and tests whether its status is
    * running, also ignoring case. With no such activity the answer is false.
    */
   private boolean isLatestNamedActivityRunning(ArrayList<JSONObject> activities, String name) {
      JSONObject latestActivity = getLatestNamedActivity(activities, name);
      if( latestActivity != null)
         return latestActivity.optString("status", "").equalsIgnoreCase("running");
      return false;
   }

   /**
    * Same lookup as the running check, testing for status error.
    */
   private boolean isLatestNamedActivityError(ArrayList<JSONObject> activities, String name) {
      JSONObject latestActivity = getLatestNamedActivity(activities, name);
      if( latestActivity != null)
         return latestActivity.optString("status", "").equalsIgnoreCase("error");
      return false;
   }
   
   /**
    * True only when transferStats.state is exactly "paused". That comparison is case-sensitive,
    * unlike the replicationState checks.
    */
   private boolean isPaused(JSONObject replication) throws JSONException {
      if(replication.has("replicationStatusDetails") && replication.getJSONObject("replicationStatusDetails").has("transferStats")) {
         JSONObject transferStats = replication.getJSONObject("replicationStatusDetails").getJSONObject("transferStats");
         return transferStats.optString("state", "").equals("paused");
      }
      
      return false;
   }

   /**
    * An inactive state, an error state or a transfer error counts as a disaster unless the newest
    * recover activity succeeded or is running, or the replication is syncing. In
    * getReplicationStatus an error state has already returned "Error", so only notActive or a
    * transfer error get this far.
    */
   private boolean isDisaster(JSONObject replication, ArrayList<JSONObject> activities) throws JSONException {
      boolean transferError = false;
      if(replication.has("replicationStatusDetails") && replication.getJSONObject("replicationStatusDetails").has("transferStats")) {
         JSONObject transferStats = replication.getJSONObject("replicationStatusDetails").getJSONObject("transferStats");
         transferError = transferStats.optString("state", "").equals("error");
      }
      if(replication.has("replicationStatusDetails")) {
         String state = replication.getJSONObject("replicationStatusDetails").optString("replicationState", "");
         return (state.equalsIgnoreCase("notActive") || state.equalsIgnoreCase("error") || transferError) &&
               !isLatestNamedActivityComplete(activities, "recover") &&
               !isLatestNamedActivityRunning(activities, "recover") &&
               !isSyncing(replication);
      }

      return false;
   }
   
   /**
    * True when replicationState is rpoViolation, ignoring case. Without status details the answer
    * is false.
    */
   private boolean isRpoViolation(JSONObject replication) throws JSONException {
      if(replication.has("replicationStatusDetails")) {
         return replication.getJSONObject("replicationStatusDetails").optString("replicationState", "").equalsIgnoreCase("rpoViolation");
      }
      return false;
   }
   
   /**
    * Same lookup as the running check, where status success, ignoring case, counts as complete.
    */
   private boolean isLatestNamedActivityComplete(ArrayList<JSONObject> activities, String name) {
      JSONObject latestActivity = getLatestNamedActivity(activities, name);
      if( latestActivity != null)
         return latestActivity.optString("status", "").equalsIgnoreCase("success");
      return false;
   }
   
   /**
    * True when transferStats.state is exactly "syncing", or when replicationState is
    * initialFullSync, fullSync or sync, ignoring case.
    */
   private boolean isSyncing(JSONObject replication) throws JSONException {
      boolean xferSync = false;
      if(replication.has("replicationStatusDetails") && replication.getJSONObject("replicationStatusDetails").has("transferStats")) {
         JSONObject transferStats = replication.getJSONObject("replicationStatusDetails").getJSONObject("transferStats");
         xferSync = transferStats.optString("state", "").equals("syncing");
      }
      boolean repSync = false;
      if(replication.has("replicationStatusDetails")) {
         String state = replication.getJSONObject("replicationStatusDetails").optString("replicationState", "");
         repSync = state.equalsIgnoreCase("initialFullSync") || state.equalsIgnoreCase("fullSync") || state.equalsIgnoreCase("sync");
      }
      
      return  repSync || xferSync;
   }
   
   /**
    * In getReplicationStatus an rpoViolation state has already returned "RPO Violation", so
    * "Active" there comes from an "ok" state. The other conditions are not paused and no completed
    * newest recover activity.
    */
   private boolean isProtected(JSONObject replication, ArrayList<JSONObject> activities) throws JSONException {
      //If it is complete,  but also paused, then it is not currently protected.
      if( isPaused(replication) )
         return false;
      
      if( replication.has("replicationStatusDetails") ){
         String state = replication.getJSONObject("replicationStatusDetails").optString("replicationState", "");
         //In the case of an rpo violation, it is still protected.
         if( state.equalsIgnoreCase("rpoViolation") || state.equalsIgnoreCase("ok")) {
            boolean isProtected = true;
            return !isLatestNamedActivityComplete(activities, "recover") && isProtected;
         }
      }
      return false;
   }
   
   /**
    * The list is sorted newest first, so the first match is the newest activity with that name. A
    * null name matches any activity.
    */
   private JSONObject getLatestNamedActivity(ArrayList<JSONObject> activities, String name) {
      for( JSONObject currentActivity : activities) {
         if( name == null ||
               currentActivity.optString("name", "").equalsIgnoreCase(name))
            return currentActivity;
      }
      return null;
   }
   
   /**
    * Returns the first, and so newest, activity whose status is running, ignoring case, or null
    * when none is running.
    */
   private JSONObject getLatestActivityByStatus(ArrayList<JSONObject> activities, String status) {
      for( JSONObject currentActivity : activities) {
         if( currentActivity.optString("status", "").equalsIgnoreCase("running"))
            return currentActivity;
      }
      return null;
   }
   
   /**
    * The base URL. Every path appended to it begins with a slash.
    */
   protected String URL = null;
   protected String vdcId = null;
   protected String vcdAuthToken = null;
   private Logger logger = null;
   private ObjectMapper objectMapper = null;
   /**
    * The name of the header that carries vcdAuthToken. Both stay null when the second constructor
    * is used.
    */
   private String vcdAuthHeader = null;
   /**
    * When null or empty, no audit header is added to any request.
    */
   private String auditHeaderValue = null;
   /**
    * Request headers for the replication query. postObjectJSON adds the audit and Content-Type
    * entries to this map.
    */
   private Map<String, String> apiQueryHeaders = null;   
}
