/*
 * Talks to an HCM server's hybridity REST API over HTTPS and turns its JSON replies into site
 * pairings, fleet appliances, stretched networks, fleet metrics and migration records. login()
 * posts the credentials to the sessions endpoint, takes the auth token from the response headers
 * and builds the header map that every later query sends. The second constructor accepts such
 * headers directly instead. Fetched fleet stats and migrations live in per-instance caches:
 * fetchAndCacheFleetData fills them for a pairing, the getters read them, and clearCache resets
 * them for the next collection. The time window and retention setters must be called before
 * fetching, because the metric queries and the migration retention cutoff read those fields.
 */
package com.vmware.vcops.adapter3.hcm.client;

import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcloud.extensions.metrics.model.Migration;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.data.SitePairing;
import com.vmware.vcops.adapter3.hcm.data.SitePairings;
import com.vmware.vcops.adapter3.hcm.model.FleetAppliance;
import com.vmware.vcops.adapter3.hcm.model.StretchNetwork;
import com.vmware.vcops.adapter3.vchs.StatsUtil;
import com.vmware.vcops.adapter3.vchs.VCHSConstants;
import com.vmware.vcops.adapter3.vchs.VCHSUtil;
import com.vmware.vcops.adapter3.vchs.client.Constants;
import com.vmware.vcops.adapter3.vchs.client.HttpCache;
import com.vmware.vcops.adapter3.vchs.client.HttpClientCommon;
import com.vmware.vcops.adapter3.vchs.nsx.data.NSXStats;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * None of the methods synchronize on the caches or the time window fields, which are plain mutable
 * state shared by all calls on an instance.
 */
public class HCXClient {

   /**
    * Keeps the credentials and base URL for login() and sends no request. apiQueryHeaders stays
    * null, so every query method that checks it throws until login() succeeds.
    */
   public HCXClient(String user, String pwd, String url, InstanceLoggerFactory loggerFactory,
         SSLSocketFactory sslSocketFactory,
         HostnameVerifier hostnameVerifier, HttpCache httpCache) {
      this.username = user;
      this.password = pwd;
      this.url = url;
      this.logger = loggerFactory.getLogger(HCXClient.class);
      this.httpClient = new HttpClientCommon(loggerFactory, sslSocketFactory, hostnameVerifier, httpCache);
   }

   /**
    * Takes ready-made request headers instead of credentials, so queries can run at once. Username
    * and password stay null, which makes login() return false without contacting the server.
    */
   public HCXClient(String url, Map<String, String> headers, InstanceLoggerFactory loggerFactory,
         SSLSocketFactory sslSocketFactory,
         HostnameVerifier hostnameVerifier, HttpCache httpCache) {
      this.url = url;
      this.apiQueryHeaders = headers;
      this.logger = loggerFactory.getLogger(HCXClient.class);
      this.httpClient = new HttpClientCommon(loggerFactory, sslSocketFactory, hostnameVerifier, httpCache);
   }

   public boolean login() throws IOException, JSONException {
      // A blank credential or URL returns false before an HTTP client is created, so there is
      // nothing to close.
      if ((StringUtils.isBlank(this.username)) || (StringUtils.isBlank(this.password)) || (StringUtils.isBlank(this.url))) {
         return false;
      }

      boolean isSuccess = false;
      // A fresh client is built for each login and closed in the outer finally, whether the
      // request succeeded, failed or threw.
      CloseableHttpClient hclient = this.httpClient.makeHttpClient();

      try {
         String urlToPost = this.url + "/hybridity/api/sessions";
         // Build the body as JSON so that credentials are properly escaped
         String requestBody = new JSONObject().put("username", this.username).put("password", this.password).toString();
         HttpPost httppost = this.httpClient.makeHttpPost(urlToPost);
         httppost.setEntity(new StringEntity(requestBody));
         httppost.addHeader("Accept", "application/json");
         CloseableHttpResponse response = hclient.execute(httppost);
         try {
            HttpEntity entity = response.getEntity();
            // The body is read and discarded. Only the status line and headers are used, and
            // reading the entity fully consumes it before the response is closed.
            EntityUtils.toString(entity);
            int responseCode = response.getStatusLine().getStatusCode();

            // Both 200 and 201 count as success. If no token header is found,
            // getTokenFromResponseHeaders throws a RuntimeException that escapes login, and the
            // earlier headers stay as they were.
            if ((responseCode == 201) || (responseCode == 200)) {
               this.hm_auth_token = getTokenFromResponseHeaders(response.getAllHeaders());
               isSuccess = true;
               // The headers are rebuilt from the new token. This replaces any headers given to
               // the second constructor or left from an earlier login.
               this.apiQueryHeaders = makeHCMHeaders();

            } else {
               // Any other status is only logged, and the method returns false rather than
               // throwing.
               String errorMessage = "HTTPS POST request failure " + urlToPost + ". Failed with response code " + responseCode + " with message " + response.getStatusLine().getReasonPhrase();
               this.logger.error(errorMessage);
            }
         } finally {
            response.close();
         }
      } catch (IOException e) {
         // I/O failures are logged and rethrown, so callers see the exception rather than a false
         // result.
         this.logger.error("Exception occured while login to url " + this.url + " with message: " + e.getMessage(), e);

         throw e;
      } finally {
         try {
            hclient.close();
         } catch (IOException e) {
            this.logger.error("Unable to close http client");
         }
      }
      return isSuccess;
   }

   /**
    * Asks for local clouds only and reads the container type of the first pairing returned. When
    * the reply holds just the local hcm item, querySitePairings turns it into the single pairing,
    * so that item's endpointType decides the server type.
    */
   public HCMConstants.ServerType getServerType() throws IOException, JSONException {
      if (this.apiQueryHeaders == null) {
         throw new RuntimeException("Cannot query as auth token is missing");
      }
      SitePairings pairings = querySitePairings(this.apiQueryHeaders, "{\"filter\":{\"cloud\":{\"local\":true,\"remote\":false}}}");
      return HCMConstants.ServerType.fromString(pairings.get(0).getContainerType());
   }

   /**
    * Runs the same inventory query as getServerType but includes remote clouds, so each remote nsp
    * item becomes its own pairing with the local hcm item as its source side.
    */
   public SitePairings getSitePairings() throws IOException, JSONException {
      if (this.apiQueryHeaders == null) {
         throw new RuntimeException("Cannot fetch site pairings as auth token is missing");
      }
      return querySitePairings(this.apiQueryHeaders, "{\"filter\":{\"cloud\":{\"local\":true,\"remote\":true}}}");
   }

   /**
    * Posts the filter body to the resource container list and turns the items into pairings. Items
    * are sorted by endpoint.endpointType: the last hcm item is kept as the local side, each nsp
    * item becomes a remote side, and items with no endpoint or any other type are dropped. A null
    * response body throws a RuntimeException that the catch below does not handle. A reply without
    * data gives an empty result.
    */
   protected SitePairings querySitePairings(Map<String, String> headers, String body)
         throws IOException, JSONException {
      String urlToPost = this.url + "/hybridity/api/service/inventory/resourcecontainer/list";
      SitePairings sitePairings = new SitePairings();
      try {
         String responseBody = this.httpClient.postObject(urlToPost, String.class, body, headers,
               Constants.APIFORMAT.JSON);
         if (responseBody == null) {
            throw new RuntimeException("Query to inventory API failed " + urlToPost);
         }

         JSONObject responseObject = new JSONObject(responseBody);
         if (!responseObject.has(StatsUtil.JsonSchemaFields.data.name())) {
            this.logger.info("No cloud inventory returned in HCM API");
            return sitePairings;
         }

         JSONArray items = responseObject.getJSONObject(StatsUtil.JsonSchemaFields.data.name()).getJSONArray(
               StatsUtil.JsonSchemaFields.items.name());
         // This stays null when no hcm item is present. updateHCMDetailsOnSitePairing then returns
         // at once, and no pairing gets source fields.
         JSONObject hcm = null;
         List<JSONObject> nspList = new ArrayList<JSONObject>();
         for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.has(StatsUtil.JsonSchemaFields.endpoint.name())) {
               JSONObject endpoint = item.getJSONObject(StatsUtil.JsonSchemaFields.endpoint.name());
               if (endpoint.getString(StatsUtil.JsonSchemaFields.endpointType.name()).equals("hcm")) {
                  hcm = item;
               } else if (endpoint.getString(StatsUtil.JsonSchemaFields.endpointType.name()).equals("nsp")) {
                  nspList.add(item);
               }
            }
         }

         // A lone hcm item gives one source-only pairing. When nsp items exist they drive the loop
         // instead, and when neither exists the result is empty.
         if (nspList.isEmpty() && hcm != null) {
            SitePairing pairing = new SitePairing();
            updateHCMDetailsOnSitePairing(pairing, hcm);
            sitePairings.add(pairing);
         } else {
            for (int i = 0; i < nspList.size(); i++) {
               SitePairing pairing = new SitePairing();
               JSONObject nsp = nspList.get(i);
               JSONObject endpoint = nsp.getJSONObject(StatsUtil.JsonSchemaFields.endpoint.name());
               pairing.setDestEndpointId(endpoint.getString(StatsUtil.JsonSchemaFields.endpointId.name()));
               pairing.setDestName(endpoint.getString(StatsUtil.JsonSchemaFields.name.name()));
               pairing.setDestUuid(endpoint.getString(StatsUtil.JsonSchemaFields.uuid.name()));
               // vcuuid is only a fallback. When vdcDetails exists, its objectId overwrites the
               // value just below, and a vdcDetails without objectId gives an empty string.
               pairing.setDestVcUuid(nsp.optString(StatsUtil.JsonSchemaFields.vcuuid.name(), ""));
               // getString throws when resourceName is missing. That fails the whole query through
               // the catch below instead of skipping one item.
               pairing.setDestResourceName(nsp.getString("resourceName"));

               if (nsp.has("vdcDetails")) {
                  pairing.setDestVcUuid(nsp.getJSONObject("vdcDetails").optString("objectId", ""));
               }

               pairing.setContainerType(endpoint.getString(StatsUtil.JsonSchemaFields.endpointType.name()));
               pairing.cloudType = HCMConstants.CloudType.fromString(endpoint.optString("cloudType"));
               // Source fields must be set before the name is built, because the name reads
               // getSourceName.
               updateHCMDetailsOnSitePairing(pairing, hcm);
               // For source A, destination B and resource R, the name becomes A-B(R).
               pairing.setName(pairing.getSourceName() + "-" + pairing.getDestName() + "("
                     + pairing.getDestResourceName() + ")");
               // resourceId defaults to an empty string when absent.
               // findSitePairedForFleetAppliance and the migration filters compare against this
               // value.
               pairing.setResourceId(nsp.optString("resourceId"));

               sitePairings.add(pairing);
            }
         }
      } catch (IOException | JSONException e) {
         this.logger.error("Exception in fetching hcx cloud inventory list", e);
         throw e;
      }

      return sitePairings;
   }

   /**
    * Fetches the whole fleet with an empty filter and attaches each appliance to the first pairing
    * whose destination endpoint id and resource id both match. Appliances with no match are logged
    * and dropped. The pairings therefore need those ids filled, as querySitePairings does for nsp
    * pairings.
    */
   public void updateFleetOnSitePairings(SitePairings sp) throws IOException, JSONException {
      List<FleetAppliance> fleet = getFleet();

      for (FleetAppliance app : fleet) {
         SitePairing pairing = findSitePairedForFleetAppliance(app, sp);
         if (pairing == null) {
            this.logger.warn("Site pairing for fleet appliance not found: " + app.getApplianceId()
                  + " for endpointId: " + app.getEndpointId());
            continue;
         }
         pairing.addToOnPremFleet(app);
      }
   }

   /**
    * Limits the fleet to one resource by putting vdcId into the body template verbatim, with no
    * JSON escaping.
    */
   public List<FleetAppliance> getFleet(String vdcId) throws IOException, JSONException {
      if (this.apiQueryHeaders == null) {
         throw new RuntimeException("Cannot fetch fleet appliances as auth token is missing");
      }
      return queryFleetAPI(this.apiQueryHeaders, "{\"resourceId\": \"VDCID\"}".replaceFirst("VDCID", vdcId));
   }

   /**
    * An empty JSON filter asks for the appliances of every resource.
    */
   public List<FleetAppliance> getFleet() throws IOException, JSONException {
      if (this.apiQueryHeaders == null) {
         throw new RuntimeException("Cannot fetch fleet appliances as auth token is missing");
      }
      return queryFleetAPI(this.apiQueryHeaders, "{}");
   }

   /**
    * Linear scan that returns the first match. It calls equals on the pairing's values, so every
    * pairing it reaches must have non-null destination endpoint and resource ids.
    */
   protected SitePairing findSitePairedForFleetAppliance(FleetAppliance app, SitePairings sp) {
      for (SitePairing pairing : sp) {
         if ((pairing.getDestEndpointId().equals(app.getEndpointId()))
                  && (pairing.getResourceId().equals(app.getResourceId()))) {
            return pairing;
         }
      }
      return null;
   }

   /**
    * Posts to the fleet list endpoint and maps fleet.appliances into FleetAppliance objects.
    * Appliances missing applianceId, applianceType or endpointId are skipped with a warning.
    * resourceId, however, is read with getString, so one appliance without it raises a
    * JSONException that is logged and rethrown, and the whole list is lost. As with the inventory
    * call, a null body throws a RuntimeException past the catch.
    */
   protected List<FleetAppliance> queryFleetAPI(Map<String, String> headers, String body)
         throws IOException, JSONException {
      String urlToPost = this.url + "/hybridity/api/service/hcx/list";
      List<FleetAppliance> fleetApplianceList = new ArrayList<>();
      try {
         String responseBody = this.httpClient.postObject(urlToPost, String.class, body, headers,
               Constants.APIFORMAT.JSON);
         if (responseBody == null) {
            throw new RuntimeException("Query to inventory API failed " + urlToPost);
         }

         JSONObject responseObject = new JSONObject(responseBody);
         if (!responseObject.has(StatsUtil.JsonSchemaFields.fleet.name())) {
            this.logger.info("No fleet appliances returned in HCM API");
            return fleetApplianceList;
         }

         JSONArray appliancesArray = responseObject.getJSONObject(StatsUtil.JsonSchemaFields.fleet.name()).getJSONArray(
               StatsUtil.JsonSchemaFields.appliances.name());

         for (int i = 0; i < appliancesArray.length(); i++) {
            JSONObject applianceObject = appliancesArray.getJSONObject(i);
            if (!applianceObject.has(StatsUtil.JsonSchemaFields.applianceId.name())
                  || !applianceObject.has(StatsUtil.JsonSchemaFields.applianceType.name())
                  || !applianceObject.has(StatsUtil.JsonSchemaFields.endpointId.name())) {
               this.logger
               .warn("In HCM API response, for fleet appliance one or more mandatory fields not found - appliance Id, type or endpointId");
               continue;
            }

            FleetAppliance fleet = new FleetAppliance();
            fleet.setApplianceId(applianceObject.getString(StatsUtil.JsonSchemaFields.applianceId.name()));
            if (applianceObject.has(StatsUtil.JsonSchemaFields.applianceMoId.name())) {
               fleet.setApplianceMoId(applianceObject.getString(StatsUtil.JsonSchemaFields.applianceMoId.name()));
            } else {
               // A missing managed object id becomes an empty string. A missing name, by contrast,
               // stays null through the optString default.
               fleet.setApplianceMoId("");
            }
            fleet.setApplianceName(applianceObject.optString(StatsUtil.JsonSchemaFields.applianceName.name(), null));
            fleet.setApplianceType(applianceObject.getString(StatsUtil.JsonSchemaFields.applianceType.name()));
            fleet.setEndpointId(applianceObject.getString(StatsUtil.JsonSchemaFields.endpointId.name()));
            fleet.setResourceId(applianceObject.getString(StatsUtil.JsonSchemaFields.resourceId.name()));
            // The vCenter id is always set to empty here; this method reads no such value from the
            // response.
            fleet.setvCenterId("");

            JSONArray networksStretchedArray = applianceObject.optJSONArray(StatsUtil.JsonSchemaFields.networksStretched
                  .name());
            if (networksStretchedArray != null) {
               // A set, so repeated network names in the reply collapse into one entry. Without
               // the array, setNetworksStretched is not called at all.
               Set<String> networkNames = new HashSet<String>();
               for (int j = 0; j < networksStretchedArray.length(); j++) {
                  String network = networksStretchedArray.getString(j);
                  networkNames.add(network);
               }
               fleet.setNetworksStretched(networkNames);
            }

            JSONObject peerConfig = applianceObject.optJSONObject(StatsUtil.JsonSchemaFields.peerConfig.name());
            if (peerConfig != null) {
               // optString gives an empty string when the peer has no applianceId, so the peer id
               // can be set to empty.
               String peerAppId = peerConfig.optString(StatsUtil.JsonSchemaFields.applianceId.name());
               if (peerAppId != null) {
                  fleet.setPeerApplianceId(peerAppId);
               }
            }
            fleetApplianceList.add(fleet);
         }

         // This must run after the list is complete, because it looks across all appliances to
         // link them.
         updateParentIds(fleetApplianceList);
      } catch (IOException | JSONException e) {
         this.logger.error("Exception in fetching hcx fleet list", e);
         throw e;
      }

      return fleetApplianceList;
   }

   /**
    * Issues a GET on the l2Extensions endpoint with the stored query headers. Unlike the inventory
    * call, items sits at the top level of the reply. Each item gives one StretchNetwork: a missing
    * sub-object leaves its fields unset, and a missing leaf value becomes an empty string. A null
    * body throws a RuntimeException past the catch, while JSON and I/O errors are logged and
    * rethrown.
    */
   public List<StretchNetwork> getStretchNetworks() throws IOException, JSONException {
      List<StretchNetwork> stretchNetworkList = new ArrayList<>();
      String urlToPost = this.url + "/hybridity/api/l2Extensions";
      try {
         String responseBody = this.httpClient.getObject(urlToPost, String.class, this.apiQueryHeaders,
               Constants.APIFORMAT.JSON, false);
         if (responseBody == null) {
            throw new RuntimeException("Query to inventory API failed " + urlToPost);
         }

         JSONObject responseObject = new JSONObject(responseBody);
         if (!responseObject.has(StatsUtil.JsonSchemaFields.items.name())) {
            this.logger.info("No stretch networks returned in HCM API");
            return stretchNetworkList;
         }

         JSONArray networksArray = responseObject.getJSONArray(StatsUtil.JsonSchemaFields.items.name());

         for (int i = 0; i < networksArray.length(); i++) {
            JSONObject tmp = networksArray.getJSONObject(i);
            StretchNetwork stretchNetwork = new StretchNetwork();

            if (tmp.has("destinationNetwork")) {
               // The destination href falls back to networkId when networkHref is absent, so this
               // field may hold an id rather than a link.
               if (tmp.getJSONObject("destinationNetwork").has("networkHref")) {
                  stretchNetwork.setDestNetworkHref(tmp.getJSONObject("destinationNetwork").optString("networkHref", ""));
               } else {
                  stretchNetwork.setDestNetworkHref(tmp.getJSONObject("destinationNetwork").optString("networkId", ""));
               }
               stretchNetwork.setDestNetworkName(tmp.getJSONObject("destinationNetwork").optString("networkName", ""));
               // The destination network id comes from resourceBackingDvpgId, not from networkId,
               // which only feeds the href fallback above.
               stretchNetwork.setDestNetworkId(tmp.getJSONObject("destinationNetwork").optString("resourceBackingDvpgId", ""));
            }

            if (tmp.has("sourceNetwork")) {
               stretchNetwork.setSourceNetworkName(tmp.getJSONObject("sourceNetwork").optString("networkName", ""));
               stretchNetwork.setSourceNetworkId(tmp.getJSONObject("sourceNetwork").optString("networkId", ""));
            }

            if (tmp.has("source")) {
               stretchNetwork.setSourceEndpointId(tmp.getJSONObject("source").optString("endpointId", ""));
               stretchNetwork.setSourceUuid(tmp.getJSONObject("source").optString("resourceId", ""));
            }

            if (tmp.has("destination")) {
               stretchNetwork.setDestEndpointId(tmp.getJSONObject("destination").optString("endpointId", ""));
               stretchNetwork.setDestUuid(tmp.getJSONObject("destination").optString("resourceId", ""));
            }

            // The item's own resourceId is stored as the VDC id. This is separate from the source
            // and destination resourceIds, which are stored as UUIDs.
            stretchNetwork.setVdcId(tmp.optString("resourceId", ""));
            stretchNetwork.setvLanId(tmp.optString("vlanId", ""));
            stretchNetwork.setName(tmp.optString("networkName", ""));
            stretchNetwork.setType(tmp.optString("networkType", ""));

            stretchNetworkList.add(stretchNetwork);
         }
      } catch (IOException | JSONException e) {
         this.logger.error("Exception in fetching stretch networks list", e);
         throw e;
      }

      return stretchNetworkList;
   }

   /**
    * Returns null until fetchAndCacheFwdMigrations has run in this cycle. After that, the cached
    * records are converted using the collection interval and the migration window, which starts at
    * startTimeForMigrationMetrics rather than startTimeForMetrics.
    */
   public Map<String, Migration> getForwardMigrationStats() {
      if (this.fwdMigrationsCacheByGroupId == null) {
         return null;
      }

      Collection<Migration> migrationList = this.fwdMigrationsCacheByGroupId.values();
      return StatsUtil.convertMigrationListToMap(migrationList, this.collectionInterval, this.startTimeForMigrationMetrics,
            this.endTimeForMetrics);
   }

   /**
    * Mirrors getForwardMigrationStats over the reverse cache, with the same null rule and the same
    * window.
    */
   public Map<String, Migration> getReverseMigrationStats() {
      if (this.revMigrationsCacheByGroupId == null) {
         return null;
      }

      Collection<Migration> migrationList = this.revMigrationsCacheByGroupId.values();
      return StatsUtil.convertMigrationListToMap(migrationList, this.collectionInterval, this.startTimeForMigrationMetrics,
            this.endTimeForMetrics);
   }

   /**
    * Returns the live cache map, not a copy, and null before the first fetch. clearCache empties
    * this map, so a caller holding it sees it emptied too.
    */
   public Map<String, Migration> getVMotionMigrations() {
      return this.vMotionCacheById;
   }

   /**
    * The same live-map rule applies. This map holds delta migrations from the details query and
    * RAV migrations from the mobility query.
    */
   public Map<String, Migration> getCloudMotionMigrations() {
      return this.cloudMotionMigrationsCacheById;
   }

   /**
    * Fills the caches for one pairing. Fleet stats and the forward and reverse migration stats are
    * fetched only when their cache is null, so later calls before clearCache reuse them. The
    * detail and mobility queries, however, run on every call and add to the shared maps. The null
    * checks must come first, because fetchMigrationDetails writes into all four migration maps and
    * fetchMobilityBasedMigrations writes into the CloudMotion map. The VR and Cold records it
    * enriches are the ones the forward and reverse fetches placed there.
    */
   public void fetchAndCacheFleetData(String resourceId, SitePairing pairing) {
      if (this.statsCacheByAppId == null) {
         this.statsCacheByAppId = new HashMap<>();
         // Both appliance types merge into one map. If an appliance id, or the WANOPTS_ID key,
         // appears in both, the netext entry replaces the interconnect one because putAll
         // overwrites.
         this.statsCacheByAppId.putAll(fetchStatsForFleet(resourceId, "interconnect"));
         this.statsCacheByAppId.putAll(fetchStatsForFleet(resourceId, "netext"));
      }
      if (this.fwdMigrationsCacheByGroupId == null) {
         fetchAndCacheFwdMigrations(resourceId);
      }
      if (this.revMigrationsCacheByGroupId == null) {
         fetchAndCacheRevMigrations(resourceId);
      }
      if (this.vMotionCacheById == null) {
         this.vMotionCacheById = new HashMap<>();
      }
      if (this.cloudMotionMigrationsCacheById == null) {
         this.cloudMotionMigrationsCacheById = new HashMap<>();
      }
      fetchMigrationDetails(pairing);
      fetchMobilityBasedMigrations(pairing);
   }

   /**
    * Loads only fleet stats and reuses an existing stats cache. The four migration maps become
    * empty but non-null. A later fetchAndCacheFleetData therefore skips the forward and reverse
    * metric queries, and the migration getters see empty maps instead of null.
    */
   public void fetchAndCacheFleetMirrorsData(String resourceId) {
      if (this.statsCacheByAppId == null) {
         this.statsCacheByAppId = new HashMap<>();
         this.statsCacheByAppId.putAll(fetchStatsForFleet(resourceId, "interconnect"));
         this.statsCacheByAppId.putAll(fetchStatsForFleet(resourceId, "netext"));
      }
      // prevent fetching migration
      this.fwdMigrationsCacheByGroupId = new HashMap<>();
      this.revMigrationsCacheByGroupId = new HashMap<>();
      this.vMotionCacheById = new HashMap<>();
      this.cloudMotionMigrationsCacheById = new HashMap<>();
   }

   /**
    * Returns null both when no stats have been fetched and when the id had no rows. Each call
    * wraps the per-metric map in a new NSXStats.
    */
   public NSXStats getFleetApplianceStats(String applianceId) {
      if ((this.statsCacheByAppId == null) || (!this.statsCacheByAppId.containsKey(applianceId))) {
         return null;
      }
      return new NSXStats(this.statsCacheByAppId.get(applianceId));
   }

   /**
    * Sets every cache back to null so the next fetchAndCacheFleetData fetches afresh. Each map is
    * cleared first, which also empties any map a caller got from the getters. The time window
    * fields and the auth headers are left unchanged.
    */
   public void clearCache() {
      if (this.statsCacheByAppId != null) {
         this.statsCacheByAppId.clear();
         this.statsCacheByAppId = null;
      }
      if (this.fwdMigrationsCacheByGroupId != null) {
         this.fwdMigrationsCacheByGroupId.clear();
         this.fwdMigrationsCacheByGroupId = null;
      }
      if (this.revMigrationsCacheByGroupId != null) {
         this.revMigrationsCacheByGroupId.clear();
         this.revMigrationsCacheByGroupId = null;
      }
      if (this.vMotionCacheById != null) {
         this.vMotionCacheById.clear();
         this.vMotionCacheById = null;
      }
      if (this.cloudMotionMigrationsCacheById != null) {
         this.cloudMotionMigrationsCacheById.clear();
         this.cloudMotionMigrationsCacheById = null;
      }
   }

   public long getStartTimeForMetrics() {
      return this.startTimeForMetrics;
   }

   /**
    * Start of the fleet metrics window. It is passed to the paginated metrics query and to
    * aggregation, so set it before fetchAndCacheFleetData.
    */
   public void setStartTimeForMetrics(long startTimeForMetrics) {
      this.startTimeForMetrics = startTimeForMetrics;
   }

   public long getEndTimeForMetrics() {
      return this.endTimeForMetrics;
   }

   /**
    * Shared end of both the fleet window and the migration window.
    */
   public void setEndTimeForMetrics(long endTimeForMetrics) {
      this.endTimeForMetrics = endTimeForMetrics;
   }

   public int getCollectionInterval() {
      return this.collectionInterval;
   }

   /**
    * Interval handed to StatsUtil when aggregating fleet metrics and converting migration records.
    * It is zero until set.
    */
   public void setCollectionInterval(int collectionInterval) {
      this.collectionInterval = collectionInterval;
   }

   public long getCurrentCollectionTime() {
      return this.currentCollectionTime;
   }

   /**
    * Reference time for the migration retention cutoff, which is compared against the startTime
    * values from the details API.
    */
   public void setCurrentCollectionTime(long currentCollectionTime) {
      this.currentCollectionTime = currentCollectionTime;
   }

   public long getRetainMigrationsTimestamp() {
      return this.retainMigrationsTimestamp;
   }

   /**
    * Retention span, multiplied by 1000 before it is subtracted from currentCollectionTime. For
    * example, 86400 with a collection time of 90,000,000 gives a cutoff of 3,600,000.
    */
   public void setRetainMigrationsTimestamp(long retainMigrationsTimestamp) {
      this.retainMigrationsTimestamp = retainMigrationsTimestamp;
   }

   public long getStartTimeForMigrationMetrics() {
      return this.startTimeForMigrationMetrics;
   }

   /**
    * Start of the window for the forward and reverse migration metric queries, separate from the
    * fleet metrics start.
    */
   public void setStartTimeForMigrationMetrics(long startTimeForMigrationMetrics) {
      this.startTimeForMigrationMetrics = startTimeForMigrationMetrics;
   }

   public String getUrl() {
      return this.url;
   }

   /**
    * Null until a successful login; the second constructor never sets it.
    */
   public String getHm_auth_token() {
      return this.hm_auth_token;
   }

   /**
    * Null before login when the first constructor was used. Every query method passes this map to
    * the HTTP layer.
    */
   public Map<String, String> getApiQueryHeaders() {
      return this.apiQueryHeaders;
   }

   /*
    * Returns aggregated fleet metrics for all datapoints returned by the HCM fleet metrics API.
    * Return data structure is a map of maps. Top-level key is the fleet appliance id.
    * Second level keys are the metric names, values are list of VMMetric, one VMMetric per
    * datapoint in the response. Metric name for tunnel metrics encodes both the tunnel
    * id and the metric name joined by period.
    */
   protected Map<String, Map<String, List<VMMetric>>> fetchStatsForFleet(String resourceId,
         String applianceType) {
      Map<String, Map<String, List<VMMetric>>> mapOfStatsByAppId =
            new HashMap<String, Map<String, List<VMMetric>>>();
      String apiEndpoint = "/hybridity/api/metrics/fleet";
      // A null result or one without rows gives an empty map, so callers never receive null.
      JSONObject jsonStats = paginatePostMetricsHCM(apiEndpoint, applianceType, resourceId);
      if ((jsonStats == null) || (!jsonStats.has(StatsUtil.JsonSchemaFields.rows.name()))) {
         return mapOfStatsByAppId;
      }

      try {
         JSONArray rows = jsonStats.getJSONArray(StatsUtil.JsonSchemaFields.rows.name());
         for (int i = 0; i < rows.length(); i++) {
            try {
               JSONObject object = rows.getJSONObject(i);
               // Rows without a timestamp or applianceId are skipped. Every metric created from a
               // row uses that row's timestamp.
               if ((!object.has(StatsUtil.JsonSchemaFields.timestamp.name()))
                     || (!object.has(StatsUtil.JsonSchemaFields.applianceId.name()))) {
                  continue;
               }
               String applianceId = object.getString(StatsUtil.JsonSchemaFields.applianceId.name());
               // The per-appliance map is created before any metric is checked, so an appliance
               // whose rows carry no known metric still gets an empty entry.
               Map<String, List<VMMetric>> vmMetricsMap = null;
               if (mapOfStatsByAppId.containsKey(applianceId)) {
                  vmMetricsMap = mapOfStatsByAppId.get(applianceId);
               } else {
                  vmMetricsMap = new HashMap<String, List<VMMetric>>();
                  mapOfStatsByAppId.put(applianceId, vmMetricsMap);
               }

               // Only metrics named in fleetMetricNameToAggrMethodMap are read. The same map
               // decides which fields are collected and how sortAndAggregateMap combines them.
               Set<String> fleetMetricNames = HCMConstants.fleetMetricNameToAggrMethodMap.keySet();
               if (object.has(StatsUtil.JsonSchemaFields.summary.name())) {
                  JSONObject summary = object.optJSONObject(StatsUtil.JsonSchemaFields.summary.name());
                  // A summary that is not a JSON object ends processing of the whole row,
                  // including its statistics section.
                  if (summary == null) {
                     continue;
                  }
                  for (String metric : fleetMetricNames) {
                     if (!summary.has(metric)) {
                        continue;
                     }
                     if (!vmMetricsMap.containsKey(metric)) {
                        vmMetricsMap.put(metric, new ArrayList<VMMetric>());
                     }
                     // Summary values are read with getString, while statistics values go through
                     // parseFieldAsString. Each datapoint gets the fixed value 60 as its interval
                     // argument.
                     vmMetricsMap.get(metric).add(
                           StatsUtil.createVMMetric(metric, summary.getString(metric), Integer.valueOf(60),
                                 object.getLong(StatsUtil.JsonSchemaFields.timestamp.name())));
                  }
               }

               if (object.has(StatsUtil.JsonSchemaFields.statistics.name())) {
                  JSONObject statistics = object.optJSONObject(StatsUtil.JsonSchemaFields.statistics.name());
                  if (statistics == null) {
                     continue;
                  }

                  for (String metric : fleetMetricNames) {
                     if (!statistics.has(metric)) {
                        continue;
                     }
                     if (!vmMetricsMap.containsKey(metric)) {
                        vmMetricsMap.put(metric, new ArrayList<VMMetric>());
                     }
                     vmMetricsMap.get(metric).add(
                           StatsUtil.createVMMetric(metric, StatsUtil.parseFieldAsString(statistics, metric, logger), Integer.valueOf(60),
                                 object.getLong(StatsUtil.JsonSchemaFields.timestamp.name())));

                  }

                  // The tunnel array may come under either capitalization of the key, and the
                  // capitalized one is tried first.
                  if ((statistics.has(StatsUtil.JsonSchemaFields.Tunnels.name()))
                     || (statistics.has(StatsUtil.JsonSchemaFields.tunnels.name()))) {
                   JSONArray tunnelsArray = statistics.optJSONArray(StatsUtil.JsonSchemaFields.Tunnels.name());
                 if (tunnelsArray == null) {
                   tunnelsArray = statistics.optJSONArray(StatsUtil.JsonSchemaFields.tunnels.name());
                 }
                 if (tunnelsArray != null) {
                   for (int j = 0; j < tunnelsArray.length(); j++) {
                     JSONObject tunnelObject = tunnelsArray.getJSONObject(j);
                     // A tunnel needs Id, Counters and Summary to be counted. A Counters value
                     // that is not an object also skips the tunnel.
                     if ((!tunnelObject.has(StatsUtil.JsonSchemaFields.Id.name()))
                       || (!tunnelObject.has(StatsUtil.JsonSchemaFields.Counters.name()))
                       || (!tunnelObject.has(StatsUtil.JsonSchemaFields.Summary.name()))) {
                         continue;
                       }

                       JSONObject counters = tunnelObject.optJSONObject(StatsUtil.JsonSchemaFields.Counters
                               .name());
                     if (counters == null) {
                       continue;
                     }

                     String metricPrefix = "Tunnel";
                     String metricSuffix = tunnelObject.getString(StatsUtil.JsonSchemaFields.Id.name());

                     // Keys put the metric name between the prefix and the tunnel id. Tunnel t1
                     // gives Tunnel.summary.t1 for its summary and Tunnel.x.t1 for a counter named
                     // x.
                     String summaryKey = metricPrefix + "." + "summary" + "." + metricSuffix;
                     if (!vmMetricsMap.containsKey(summaryKey)) {
                       vmMetricsMap.put(summaryKey, new ArrayList<VMMetric>());
                     }
                     vmMetricsMap.get(summaryKey).add(
                         StatsUtil.createVMMetric(summaryKey, tunnelObject.getString(StatsUtil.JsonSchemaFields.Summary.name()),
                             Integer.valueOf(60), object.getLong(StatsUtil.JsonSchemaFields.timestamp.name())));
                     for (String metric : fleetMetricNames) {
                       if (counters.has(metric)) {
                         String metricKey = metricPrefix + "." + metric + "." + metricSuffix;
                         if (!vmMetricsMap.containsKey(metricKey)) {
                             vmMetricsMap.put(metricKey, new ArrayList<VMMetric>());
                         }
                         vmMetricsMap.get(metricKey).add(
                           StatsUtil.createVMMetric(metricKey, StatsUtil.parseFieldAsString(counters, metric, logger),
                             Integer.valueOf(60), object.getLong(StatsUtil.JsonSchemaFields.timestamp.name())));
                       }
                     }
                   }
                 }
               }

                // WAN optimization stats are read only when the array holds exactly one entry.
                // They go under the pseudo appliance key WANOPTS_ID, which every row shares, so
                // samples from different appliances collect in the same summary list.
                if (statistics.has(StatsUtil.JsonSchemaFields.WanOpts.name())) {
                   JSONArray wanOpts = statistics.optJSONArray(StatsUtil.JsonSchemaFields.WanOpts.name());
                   if ((wanOpts != null) && (wanOpts.length() == 1)) {
                      JSONObject wanOpt = wanOpts.getJSONObject(0);
                      if (wanOpt.has(StatsUtil.JsonSchemaFields.Summary.name())) {
                         Map<String, List<VMMetric>> wanoptMetricsMap = null;
                         if (mapOfStatsByAppId.containsKey("WANOPTS_ID")) {
                            wanoptMetricsMap = mapOfStatsByAppId.get("WANOPTS_ID");
                         } else {
                            wanoptMetricsMap = new HashMap<String, List<VMMetric>>();
                            mapOfStatsByAppId.put("WANOPTS_ID", wanoptMetricsMap);
                         }
                         if (!wanoptMetricsMap.containsKey("summary")) {
                            wanoptMetricsMap.put("summary",  new ArrayList<VMMetric>());
                         }
                         wanoptMetricsMap.get("summary").add(
                               StatsUtil.createVMMetric("summary", StatsUtil.parseFieldAsString(wanOpt, StatsUtil.JsonSchemaFields.Summary.name(), logger),
                                     Integer.valueOf(60), object.getLong(StatsUtil.JsonSchemaFields.timestamp.name())));
                      }
                   }
                }
               }
            } catch (JSONException e) {
               // A malformed row is logged and skipped, so the remaining rows are still processed.
               this.logger.error("JSONException in processing one sample of fleet stats ", e);
            }
         }
         // Aggregation runs once, after all rows, over the fleet metrics window. Any return value
         // is unused; the map returned below is the one passed in.
         StatsUtil.sortAndAggregateMap(mapOfStatsByAppId, this.collectionInterval,
               HCMConstants.fleetMetricNameToAggrMethodMap, this.startTimeForMetrics, this.endTimeForMetrics);
      } catch (JSONException e) {
         // Errors outside the per-row handler land here, and the map built so far is still
         // returned.
         this.logger.error("JSONException in processing fleet stats ", e);
      }
      return mapOfStatsByAppId;
   }

   /*
    * Fetches and caches forward migration stats from the HCM migration metrics API
    */
   protected void fetchAndCacheFwdMigrations(String resourceId) {
      // The cache is replaced, not merged. Each call starts from an empty forward cache holding
      // only what processMigrationStats adds.
      this.fwdMigrationsCacheByGroupId = new HashMap<String, Migration>();

      String apiEndpoint = "/hybridity/api/metrics/migration";
      // The src value fills the statsType slot of the migration query template.
      JSONObject jsonStats = paginatePostMetricsMigrations(apiEndpoint, "src", resourceId);

      StatsUtil.processMigrationStats(jsonStats, this.fwdMigrationsCacheByGroupId, this.logger);
   }

   /*
    * Fetches and caches reverse migration stats from the HCM migration metrics API
    */
   protected void fetchAndCacheRevMigrations(String resourceId) {
      // Replaces the reverse cache just as the forward fetch does. Its query differs only in
      // passing dest as the statsType.
      this.revMigrationsCacheByGroupId = new HashMap<String, Migration>();

      String apiEndpoint = "/hybridity/api/metrics/migration";
      JSONObject jsonStats = paginatePostMetricsMigrations(apiEndpoint, "dest", resourceId);

      StatsUtil.processMigrationStats(jsonStats, this.revMigrationsCacheByGroupId, this.logger);
   }

   /* Fetches all migrations of the given site pairing in either direction.
    * Fetches migration-id/groupid info, source/dest endpoints, disk size, datacenters, progress details etc
    */
   protected void fetchMigrationDetails(SitePairing pairing) {
      // Posts a details query and walks every row. It keeps only rows whose source endpoint is one
      // of the pairing's two endpoints and whose resourceId on the relevant side matches the
      // pairing. Each kept row with progressDetails is filed by type into one of the four
      // migration maps and filled in; rows without progressDetails are ignored. I/O and top-level
      // JSON errors are logged, not thrown, so a failed query leaves the maps as they were.
      String apiURL = this.url + "/hybridity/api/service/migration/query";
      String requestBody;
      try {
         requestBody = "{ \"type\" : \"details\" }";
         String responseBody = this.httpClient.postObject(apiURL, String.class, requestBody, this.apiQueryHeaders,
         Constants.APIFORMAT.JSON);
         if (responseBody == null) {
            this.logger.error("Null response received for url: " + apiURL);
            return;
         }

         JSONObject responseObject = new JSONObject(responseBody);
         if (!responseObject.has("rows")) {
            this.logger.debug("No migrations found in API response");
            return;
         }

         // retainMigrationsTimestamp is scaled by 1000 before the subtraction. With a collection
         // time of 10,000,000 and a retention of 3600, the cutoff is 6,400,000, and VR or Cold
         // records that started earlier are dropped.
         long lastRetentionTime = this.currentCollectionTime - this.retainMigrationsTimestamp * 1000;
         this.logger.debug("Fetching migrations newer than " +
            VCHSConstants.migDateFormatter.format(lastRetentionTime));

         JSONArray responseArray = responseObject.getJSONArray("rows");
         // Go through migrations and get them
         for (int i = 0; i < responseArray.length(); i++) {
            try {
               JSONObject migObject = responseArray.getJSONObject(i);
               // Rows missing any of these three sections are skipped. A missing source,
               // destination, entityDetails or migrationType throws a JSONException, which the
               // per-row catch handles.
               if (!migObject.has("jobInfo") || !migObject.has("input") || !migObject.has("migrationInfo")) {
                  continue;
               }

               JSONObject source = migObject.getJSONObject("migrationInfo").getJSONObject("source");
               JSONObject destination = migObject.getJSONObject("migrationInfo").getJSONObject("destination");
               JSONObject vmDetails = migObject.getJSONObject("migrationInfo").getJSONObject("entityDetails");
               JSONObject destVMDetails = migObject.getJSONObject("migrationInfo")
               .optJSONObject("migratedEntityDetails");
               JSONObject migrationInfo = migObject.getJSONObject("migrationInfo");
               JSONObject jobInfo = migObject.getJSONObject("jobInfo");
               JSONObject input = migObject.getJSONObject("input");

               String type = migObject.getJSONObject("migrationInfo").getString("migrationType");
               boolean isForward = true;
               // Direction comes from the source endpoint, compared without regard to case. The
               // pairing's source means forward, its destination means reverse, and any other
               // endpoint belongs to another pairing.
               if (!pairing.getSourceEndpointId().equalsIgnoreCase(source.getString("endpointId"))
               && !pairing.getDestEndpointId().equalsIgnoreCase(source.getString("endpointId"))) {
                  continue;
               }
               else if (pairing.getDestEndpointId().equalsIgnoreCase(source.getString("endpointId"))) {
                  isForward = false;
               }

               // The pairing's resource id, taken from its nsp item, must match the destination's
               // resourceId for forward rows and the source's resourceId for reverse rows.
               if (isForward &&
               !(pairing.getResourceId().equals(destination.optString("resourceId")))) {
                  continue;
               } else if (!isForward &&
               !(pairing.getResourceId().equals(source.optString("resourceId")))){
                  continue;
               }
               Migration migration = null;
               String migId = "";
               // replicationId is the preferred key. A missing or blank one falls back to
               // migrationId, which getString requires.
               if (migObject.getJSONObject("migrationInfo").has("replicationId")) {
                  migId = migObject.getJSONObject("migrationInfo").getString("replicationId");
               }

               if (StringUtils.isBlank(migId)) {
                  migId = migObject.getString("migrationId");
               }

               if (migObject.getJSONObject("migrationInfo").has("progressDetails")) {
                  JSONObject progressDetails = migObject.getJSONObject("migrationInfo").getJSONObject("progressDetails");

                  // VR and Cold rows enrich entries in the forward or reverse cache. An entry is
                  // created if none exists and the row started on or after the cutoff. It is
                  // removed if the row is older or has no startTime.
                  if ((type.equalsIgnoreCase("VR") || type.equalsIgnoreCase("Cold")) && isForward) {
                     migration = this.fwdMigrationsCacheByGroupId.get(migId);
                     // Check for retention time
                     if (progressDetails.has("startTime") &&
                     progressDetails.getLong("startTime") >= lastRetentionTime) {
                        if (migration == null) {
                           migration = new Migration();
                           migration.setMigrationId(migId);
                           this.fwdMigrationsCacheByGroupId.put(migId, migration);
                        }
                     } else {
                        if (migration != null) {
                           this.fwdMigrationsCacheByGroupId.remove(migId);
                        }
                        // ignore replicated VMs which have not been replicated in a long time
                        continue;
                     }
                  } else if ((type.equalsIgnoreCase("VR") || type.equalsIgnoreCase("Cold")) && !isForward) {
                     migration = this.revMigrationsCacheByGroupId.get(migId);
                     // Check for retention time
                     if (progressDetails.has("startTime") &&
                     progressDetails.getLong("startTime") >= lastRetentionTime) {
                        if (migration == null) {
                           migration = new Migration();
                           migration.setMigrationId(migId);
                           this.revMigrationsCacheByGroupId.put(migId, migration);
                        }
                     } else {
                        if (migration != null) {
                           this.revMigrationsCacheByGroupId.remove(migId);
                        }
                        // ignore replicated VMs which have not been replicated in a long time
                        continue;
                     }

                  } else if (type.equalsIgnoreCase("vMotion") && Boolean.valueOf(migrationInfo.optString("isDeltaVmotion"))) {
                     migration = new Migration();
                     migration.setMigrationId(migId);
                     migration.type = HCMConstants.MigrationType.fromString("CloudMotion");
                     this.cloudMotionMigrationsCacheById.put(migId, migration);
                  } else {
                     migration = new Migration();
                     migration.setMigrationId(migId);
                     migration.type = HCMConstants.MigrationType.fromString(type);
                     this.vMotionCacheById.put(migId, migration);
                  }

                  // The fields below are written into the cached object itself. Forward and
                  // reverse entries fetched earlier gain these details in place.
                  if (migration != null) {
                     migration.setForward(isForward);
                     migration.setSourceEndpointId(source.getString("endpointId"));
                     migration.setDestEndpointId(destination.getString("endpointId"));

                     // Switchover Window for VR Migration
                     if (type.equalsIgnoreCase("VR")
                     && input.has("schedule")) {
                        JSONObject schedule = input.getJSONObject("schedule");
                        if (schedule.has("scheduledFailover")
                        && schedule.getBoolean("scheduledFailover")) {
                           Calendar startCal = Calendar.getInstance();
                           Calendar endCal = Calendar.getInstance();
                           SimpleDateFormat fm = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                           int startYear = schedule.getInt("startYear");
                           int startMonth = schedule.getInt("startMonth");
                           int startDay = schedule.getInt("startDay");
                           int startHour = schedule.getInt("startHour");
                           int startMinute = schedule.getInt("startMinute");
                           int endYear = schedule.getInt("endYear");
                           int endMonth = schedule.getInt("endMonth");
                           int endDay = schedule.getInt("endDay");
                           int endHour = schedule.getInt("endHour");
                           int endMinute = schedule.getInt("endMinute");
                           // Months arrive one-based and Calendar expects zero-based months, hence
                           // the minus one. Seconds and milliseconds keep the values of the
                           // current time from getInstance.
                           startCal.set(startYear, (startMonth - 1), startDay, startHour, startMinute);
                           endCal.set(endYear, (endMonth - 1), endDay, endHour, endMinute);
                           String startCalendar = fm.format(startCal.getTime());
                           String endCalendar = fm.format(endCal.getTime());
                           // Both ends use the MM/dd/yyyy HH:mm pattern in the default time zone
                           // and are joined by a hyphen.
                           migration.setSwitchOverWindow(startCalendar + "-" + endCalendar);
                        }
                     }

                     // A missing storage object throws and ends the row. totalSize is divided by
                     // 1.073741824E09, so 2147483648 bytes gives 2.0.
                     if (vmDetails.getJSONObject("storage").has("totalSize")) {
                        // bytes to GB
                        migration.setVmSizeInGB(vmDetails.getJSONObject("storage").getDouble("totalSize")
                        / 1.073741824E09);
                     }

                     // For VCD pairings the cloud side is named by vdcName and its VM is
                     // identified through an href. The id is parsed and only the text after vm- is
                     // kept; substringAfter returns an empty string when vm- is absent.
                     if (HCMConstants.CloudType.VCD.equals(pairing.cloudType)) {
                        if (isForward) {
                           migration.setSourceDatacenter(source.optString("dataCenterName", ""));
                           migration.setDestDatacenter(destination.optString("vdcName", ""));
                           migration.setSourceVMMoid(vmDetails.getString("entityId"));
                           String vmId = VCHSUtil.parseIdFromHref(migrationInfo.optString("destinationVmHref", ""));
                           migration.setDestVMMoid(StringUtils.substringAfter(vmId, "vm-"));
                        } else {
                           migration.setSourceDatacenter(source.optString("vdcName", ""));
                           migration.setDestDatacenter(destination.optString("dataCenterName", ""));
                           String vmId = VCHSUtil.parseIdFromHref(vmDetails.getString("entityId"));
                           migration.setSourceVMMoid(StringUtils.substringAfter(vmId, "vm-"));
                           migration.setDestVMMoid(vmDetails.optString("destinationEntityMoref", ""));
                        }
                     } else {
                        // Other cloud types take both datacenters from dataCenterName. The
                        // destination VM id comes from migratedEntityDetails when that object
                        // exists, and is empty otherwise.
                        migration.setSourceDatacenter(source.optString("dataCenterName", ""));
                        migration.setDestDatacenter(destination.optString("dataCenterName", ""));
                        migration.setSourceVMMoid(vmDetails.getString("entityId"));
                        migration.setDestVMMoid(destVMDetails != null ? destVMDetails.getString("entityId") : "");
                     }
                     migration.setVmName(vmDetails.getString("entityName"));
                     migration.setStartTime(progressDetails.optLong("startTime", 0l));
                     migration.setEndTime(progressDetails.optLong("completionTime", 0l));
                     // The status starts from progressDetails and may be overridden by the job
                     // state just below.
                     migration.setStatus(progressDetails.optString("status",
                     StatsUtil.MigrationSrcState.UNKNOWN.name()));

                     // MIGRATE_CANCELED replaces the status with ABORTED. MIGRATED and
                     // MIGRATE_FAILED only set flags and keep the status text.
                     if (jobInfo != null && jobInfo.has("state")) {
                        String state = jobInfo.getString("state");
                        if (state.equalsIgnoreCase("MIGRATE_CANCELED")) {
                           migration.setStatus("ABORTED");
                        }
                        if (state.equalsIgnoreCase("MIGRATED")) {
                           migration.setIsDone(true);
                        }
                        if (state.equalsIgnoreCase("MIGRATE_FAILED")) {
                           migration.setDidFail(true);
                        }
                     }
                     migration.setProgressPercentage(progressDetails.optLong("progressPercentage", 0l));
                     migration.setEstimatedCompletionTime(progressDetails.optLong("estimatedCompletionTime", 0l));
                     // The type is set again here. For delta rows, a COMPLETED progress state also
                     // rewrites the status text.
                     if (type.equalsIgnoreCase("vMotion") && Boolean.valueOf(migrationInfo.optString("isDeltaVmotion"))) {
                        migration.type = HCMConstants.MigrationType.fromString("CloudMotion");
                        if (progressDetails.optString("state").equalsIgnoreCase("COMPLETED")) {
                           migration.setStatus("Migration completed");
                        }
                     } else {
                        migration.type = HCMConstants.MigrationType.fromString(type);
                     }
                     // Update pairing info
                     updatePairingDetailsOnMigration(migration,
                     source.getString("endpointId"), pairing);
                  }
               }
            } catch (JSONException e) {
               this.logger.error("Error in parsing migration JSON", e);
            }
         }
      } catch (IOException e) {
         this.logger.error("Error in fetching migrationVMs from HCM", e);
      } catch (JSONException e) {
         this.logger.error("Error in serializing migrationVMs to JSON", e);
      }
   }

   /*
    * Fetches mobility RAV type migrations
    */
   protected void fetchMobilityBasedMigrations(SitePairing pairing) {
      // Queries the migrations endpoint for recent mobility group items and keeps this pairing's
      // RAV migrations. Each one is filed in the CloudMotion map under its migrationId, replacing
      // any entry with that id from fetchMigrationDetails. Direction and resource filtering work
      // as in fetchMigrationDetails. Fetch errors and top-level parse errors are logged, not
      // thrown.
      String apiURL = this.url + "/hybridity/api/migrations?action=query";
      String requestBody;
      try {
         // only migrations created within the last 14 days
         requestBody = ("{\"filter\":{\"createTimeEpoch\":\"CREATE_TIME_EPOCH\"},"
         + "\"options\":{\"resultLevel\":\"MOBILITYGROUP_ITEMS\",\"compat\":1.9}}")
         .replaceFirst("CREATE_TIME_EPOCH", String.valueOf(System.currentTimeMillis() - 1209600000L));
         String responseBody = this.httpClient.postObject(apiURL, String.class, requestBody, this.apiQueryHeaders,
         Constants.APIFORMAT.JSON);
         if (responseBody == null) {
            this.logger.error("Null response received for url: " + apiURL);
            return;
         }

         JSONObject responseObject = new JSONObject(responseBody);
         if (!responseObject.has("data") || !responseObject.getJSONObject("data").has("items")) {
            this.logger.debug("No Mobility RAV Migrations found in API response");
            return;
         }

         long lastRetentionTime = this.currentCollectionTime - this.retainMigrationsTimestamp * 1000;
         this.logger.debug("Fetching mobility migrations newer than " +
            VCHSConstants.migDateFormatter.format(lastRetentionTime));

         JSONArray migrationsArray = responseObject.getJSONObject("data").getJSONArray("items");
         // Go through each migration and process them
         for (int i = 0; i < migrationsArray.length(); i++) {
            // The migration object is read outside the per-item try. An item without one throws to
            // the outer catch and ends processing of all later items.
            JSONObject migObject = migrationsArray.getJSONObject(i);
            if (!migObject.getJSONObject("migration").has("migrationType")
                  || !(migObject.getJSONObject("migration").getString("migrationType").equals("RAV"))) {
               continue;
            }
            try {
               if (!migObject.has("source") || !migObject.has("destination")) {
                  continue;
               }

               JSONObject source = migObject.getJSONObject("source");
               JSONObject destination = migObject.getJSONObject("destination");
               // summary, workload and progress are required through getJSONObject. An item
               // lacking one throws and is skipped by the inner catch.
               JSONObject vmSummary = migObject.getJSONObject("summary");
               JSONObject workloadDetails = migObject.getJSONObject("workload");
               JSONObject progress = migObject.getJSONObject("progress");

               String type = migObject.getJSONObject("migration").getString("migrationType");
               boolean isForward = true;
               if (!pairing.getSourceEndpointId().equalsIgnoreCase(source.getString("endpointId"))
               && !pairing.getDestEndpointId().equalsIgnoreCase(source.getString("endpointId"))) {
                  continue;
               } else if (pairing.getDestEndpointId().equalsIgnoreCase(source.getString("endpointId"))) {
                  isForward = false;
               }

               if (isForward &&
               !(pairing.getResourceId().equals(destination.optString("resourceId")))) {
                  continue;
               } else if (!isForward &&
               !(pairing.getResourceId().equals(source.optString("resourceId")))){
                  continue;
               }
               Migration migration = null;
               String migId = "";
               // Items without a migrationId produce no record.
               if (migObject.has("migrationId")) {
                  migId = migObject.getString("migrationId");
                  if (migObject.has("progress")) {
                     migObject.getJSONObject("progress");

                     if (type.equalsIgnoreCase("RAV")) {
                        migration = new Migration();
                        migration.setMigrationId(migId);
                        migration.type = HCMConstants.MigrationType.fromString("CloudMotion");
                        this.cloudMotionMigrationsCacheById.put(migId, migration);
                     }

                     if (migration != null) {
                        migration.setForward(isForward);
                        migration.setSourceEndpointId(source.getString("endpointId"));
                        migration.setDestEndpointId(destination.getString("endpointId"));

                        if (vmSummary.has("diskSize")) {
                           // bytes to GB
                           migration.setVmSizeInGB(vmSummary.getDouble("diskSize")
                           / 1.073741824E09);
                        }

                        // For VCD pairings only one VM id is set from the workload: the source for
                        // forward items and the destination for reverse items. The datacenters are
                        // left unset.
                        if (HCMConstants.CloudType.VCD.equals(pairing.cloudType)) {
                           if (isForward) {
                              migration.setSourceVMMoid(workloadDetails.getString("entityId"));
                           } else {
                              migration.setDestVMMoid(workloadDetails.getString("entityId"));
                           }
                        } else {
                           migration.setSourceDatacenter(source.optString("dataCenterName", ""));
                           migration.setDestDatacenter(destination.optString("dataCenterName", ""));
                           migration.setSourceVMMoid(workloadDetails.getString("entityId"));
                           migration.setDestVMMoid("");
                        }
                        migration.setVmName(workloadDetails.getString("entityName"));
                        try {
                           // Times arrive as English-locale text in this pattern. A parse failure
                           // is logged and leaves unset whichever of start and end had not yet
                           // been set, and the item is still kept.
                           DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
                           migration.setStartTime(df.parse(progress.getString("startTime"))
                           .getTime());
                           migration.setEndTime(df.parse(progress.getString("endTime"))
                           .getTime());
                        } catch (Exception e) {
                           this.logger.error("Error Parsing date for mobility migrations!");
                        }

                        // The completion and failure states set both a flag and a fixed status
                        // text. Cancellation only rewrites the status.
                        if (migObject.has("state")) {
                           String state = migObject.getString("state");
                           if (state.equalsIgnoreCase("MIGRATE_CANCELED")) {
                              migration.setStatus("ABORTED");
                           }
                           if (state.equalsIgnoreCase("MIGRATION_COMPLETE") ||
                           state.equalsIgnoreCase("SWITCHOVER_COMPLETE")) {
                              migration.setIsDone(true);
                              migration.setStatus("Migration completed");
                           }
                           if (state.equalsIgnoreCase("MIGRATE_FAILED") ||
                           state.equalsIgnoreCase("SWITCH_OVER_FAILED")) {
                              migration.setDidFail(true);
                              migration.setStatus("Migration failed");
                           }
                        }

                        // Progress is all or nothing: 100 for the two completion states and 0
                        // otherwise.
                        migration.setProgressPercentage(
                        migObject.optString("state").equalsIgnoreCase("MIGRATION_COMPLETE") ||
                        migObject.optString("state").equalsIgnoreCase("SWITCHOVER_COMPLETE")
                        ? 100l : 0l);

                        // Update pairing info
                        updatePairingDetailsOnMigration(migration,
                        source.getString("endpointId"), pairing);
                     }
                  }
               }
            } catch (JSONException e) {
               this.logger.error("Error in parsing migration JSON", e);
            }
         }
      } catch (IOException e) {
         this.logger.error("Error fetching Mobility based migrations from HCM", e);
      } catch (JSONException e) {
         this.logger.error("Error in parsing migration JSON", e);
      }
   }

   /**
    * Returns true when some pairing has the given source endpoint, as found by
    * SitePairings.getForSourceEndpointId.
    */
   protected boolean isForwardMigration(String sourceEndpoint, SitePairings pairings) {
      if (pairings.getForSourceEndpointId(sourceEndpoint) != null) {
         return true;
      }
      return false;
   }

   /**
    * Reverse migrations get the pairing's names swapped, so the source and destination names
    * follow the migration's own direction. The endpoint comparison ignores case.
    */
   private void updatePairingDetailsOnMigration(Migration mig, String sourceEndpoint,
         SitePairing pairing) {
      if (pairing.getSourceEndpointId().equalsIgnoreCase(sourceEndpoint)) {
         mig.setSourceName(pairing.getSourceName());
         mig.setDestName(pairing.getDestName());
      } else {
         mig.setSourceName(pairing.getDestName());
         mig.setDestName(pairing.getSourceName());
      }
   }

   /**
    * Fleet metrics use the window starting at startTimeForMetrics, with the appliance type filling
    * the serviceType slot. The template's tokens for resource id, type, window bounds and paging
    * go to StatsUtil.paginatePostMetrics together with the matching values.
    */
   protected JSONObject paginatePostMetricsHCM(String apiEndpoint, String applianceType,
         String resourceId) {
      String apiURL = this.url + apiEndpoint;
      return StatsUtil.paginatePostMetrics(this.httpClient, this.startTimeForMetrics,
            this.endTimeForMetrics, apiURL,
            this.apiQueryHeaders, this.logger, applianceType, resourceId,
            "{" + "  \"filter\": {" + "   \"resourceId\": \"RESOURCEID\"," + "  \"serviceType\" : "
                  + "\"SERVICETYPE\"," + "  \"duration\": {"
                  + "     \"from\": FROM, \"to\": TO" + "   }" + "  },"
                  + " \"paging\": { \"offset\": \"OFFSET\",   \"pageSize\": PAGESIZE  }" + "}");
   }

   /**
    * Uses the same pagination as the fleet call, but over the migration window from
    * startTimeForMigrationMetrics and with the type in the statsType slot.
    */
   protected JSONObject paginatePostMetricsMigrations(String apiEndpoint, String statsType,
         String resourceId) {
      String apiURL = this.url + apiEndpoint;
      return StatsUtil.paginatePostMetrics(this.httpClient, this.startTimeForMigrationMetrics,
            this.endTimeForMetrics,
            apiURL, this.apiQueryHeaders, this.logger, statsType, resourceId,
            "{" + "  \"filter\": {" + "   \"resourceId\": \"RESOURCEID\","
                  + "  \"statsType\" : " + "\"STATSTYPE\"," + "  \"duration\": {"
                  + "     \"from\": FROM, \"to\": TO" + "   }" + "  },"
                  + " \"paging\": { \"offset\": \"OFFSET\",   \"pageSize\": PAGESIZE  }" + "}");
   }

   /*
    * Creates headers for authenticated API queries
    */
   private Map<String, String> makeHCMHeaders() {
      Map<String, String> headers = new HashMap<String, String>();
      // The token is always sent under x-hm-authorization, whatever header name login found it
      // under.
      headers.put("x-hm-authorization", this.hm_auth_token);
      headers.put("Accept", "application/json");

      return headers;
   }

   /*
    * Extract out the authentication token from the response headers
    */
   private String getTokenFromResponseHeaders(Header[] allHeaders) {
      // Default header name, used unless the server names another one in an auth_token_name
      // header.
      String authHeader = "x-hm-authorization";
      for (int i = 0; i < allHeaders.length; i++) {
         // Header names are matched with equals, so case must match exactly, and only the first
         // auth_token_name header counts.
         if (allHeaders[i].getName().equals("auth_token_name")) {
            authHeader = allHeaders[i].getValue();
            break;
         }
      }

      for (int i = 0; i < allHeaders.length; i++) {
         if (allHeaders[i].getName().equals(authHeader)) {
            return allHeaders[i].getValue();
         }
      }

      // A missing token header is an error, and it escapes login as a RuntimeException.
      throw new RuntimeException("Auth token not found in HCM sessions API response in header "
            + authHeader);
   }

   /*
    * Update parent ids for fleet appliances - WANOPT appliance's parent is the gateway
    */
   private void updateParentIds(List<FleetAppliance> fleetApplianceList) {
      // Only the last GATEWAY and the last WANOPT in the list are kept, so with several of either,
      // only one WANOPT gets a parent.
      FleetAppliance gatewayApp = null;
      FleetAppliance wanOptApp = null;
      for (FleetAppliance app : fleetApplianceList) {
         if (app.getApplianceType().equalsIgnoreCase("GATEWAY")) {
            gatewayApp = app;
         }
         if (app.getApplianceType().equalsIgnoreCase("WANOPT")) {
            wanOptApp = app;
         }
      }
      // Nothing changes unless both types are present.
      if ((gatewayApp != null) && (wanOptApp != null)) {
         wanOptApp.setParentId(gatewayApp.getApplianceId());
      }
   }

   /**
    * Copies the hcm item's endpoint fields into the pairing's source side, and a null item leaves
    * the pairing unchanged. When present, resourceName replaces the endpoint name as the source
    * name. The method also overwrites containerType with the hcm endpointType, so in
    * querySitePairings an nsp pairing keeps the nsp type only when no hcm item was found. Missing
    * endpoint, endpointId, name, uuid or endpointType throw a JSONException.
    */
   private void updateHCMDetailsOnSitePairing(SitePairing pairing, JSONObject hcm) throws JSONException {
      if (hcm == null) {
         return;
      }

      JSONObject endpoint = hcm.getJSONObject(StatsUtil.JsonSchemaFields.endpoint.name());
      pairing.setSourceEndpointId(endpoint.getString(StatsUtil.JsonSchemaFields.endpointId.name()));
      pairing.setSourceName(endpoint.getString(StatsUtil.JsonSchemaFields.name.name()));
      pairing.setSourceUuid(endpoint.getString(StatsUtil.JsonSchemaFields.uuid.name()));
      pairing.setSourceVcUuid(hcm.optString(StatsUtil.JsonSchemaFields.vcuuid.name(), ""));
      if (hcm.has("resourceName")) {
         pairing.setSourceName(hcm.getString("resourceName"));
      }
      pairing.setContainerType(endpoint.getString(StatsUtil.JsonSchemaFields.endpointType.name()));
   }

   /**
    * Shared HTTP helper. login builds its own client from it, and the other calls go through
    * postObject and getObject.
    */
   private HttpClientCommon httpClient = null;
   private String username = null;
   private String password = null;
   private String url = null;
   private String hm_auth_token = null;

   /**
    * Window bounds default to zero until the setters run; the metric queries use whatever values
    * are current.
    */
   private long startTimeForMetrics = 0L;
   private long startTimeForMigrationMetrics = 0L;
   private long endTimeForMetrics = 0L;
   @SuppressWarnings("unused")
   private int batchSize = 128;
   private int collectionInterval;
   private long currentCollectionTime = 0L;
   /**
    * Combined with currentCollectionTime to compute the retention cutoff in the migration details
    * query.
    */
   private long retainMigrationsTimestamp = 0L;

   /**
    * Each cache uses null to mean not fetched in this cycle; fetchAndCacheFleetData checks for
    * null and clearCache restores it.
    */
   private Map<String, Map<String, List<VMMetric>>> statsCacheByAppId = null;
   /**
    * The forward and reverse caches are filled by processMigrationStats, then enriched or pruned
    * by fetchMigrationDetails using replicationId or migrationId keys.
    */
   private Map<String, Migration> fwdMigrationsCacheByGroupId = null;
   private Map<String, Migration> revMigrationsCacheByGroupId = null;
   /**
    * These two maps are created empty by fetchAndCacheFleetData and then filled by the detail and
    * mobility queries.
    */
   private Map<String, Migration> vMotionCacheById = null;
   private Map<String, Migration> cloudMotionMigrationsCacheById = null;

   /**
    * Set by login or by the second constructor. The null checks in the query methods rely on this
    * field.
    */
   private Map<String, String> apiQueryHeaders = null;

   private Logger logger;
}
