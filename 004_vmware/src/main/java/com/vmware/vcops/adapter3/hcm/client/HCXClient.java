/*
 * Wraps a hybrid-cloud management server's REST API under /hybridity/api. The client signs in with
 * a username and password, or reuses the headers of a session opened elsewhere. It then queries
 * appliances, site pairings, service meshes, fleet appliances, stretched networks, mobility
 * groups, migrations and replications, and turns the JSON replies into model objects. Every
 * request goes through one shared HttpClientCommon, which carries the auth header set at login or
 * construction. Fleet statistics and migrations live in per-client caches: fetchAndCacheFleetData
 * or fetchAndCacheFleetMirrorsData creates and fills them, the getters read them, and clearCache
 * empties them and sets them to null. The metric window, collection interval and retention set
 * through the setters are read by these fetches, so they take effect only when set before the
 * fetches run.
 */
package com.vmware.vcops.adapter3.hcm.client;

import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcloud.extensions.metrics.model.Migration;
import com.vmware.vcloud.extensions.metrics.model.Replication;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.DiagnosticTimer;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.HCMUtil;
import com.vmware.vcops.adapter3.hcm.Logging;
import com.vmware.vcops.adapter3.hcm.StatsUtil;
import com.vmware.vcops.adapter3.hcm.data.ComputeProfile;
import com.vmware.vcops.adapter3.hcm.data.HCXCC;
import com.vmware.vcops.adapter3.hcm.data.HealthCheck;
import com.vmware.vcops.adapter3.hcm.data.MobilityGroup;
import com.vmware.vcops.adapter3.hcm.data.ServiceMesh;
import com.vmware.vcops.adapter3.hcm.data.SitePairing;
import com.vmware.vcops.adapter3.hcm.data.SitePairings;
import com.vmware.vcops.adapter3.hcm.model.FleetAppliance;
import com.vmware.vcops.adapter3.hcm.model.StretchNetwork;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class HCXClient implements Closeable {
    /**
     * Only stores the settings; no request is made until login or a query runs.
     * maxConcurrentRequests sizes the fixed thread pool that getMobilityGroups creates, and
     * Executors.newFixedThreadPool rejects a size below 1. The HttpClientCommon built here is
     * shared by every request this client sends, and login stores the token header on it.
     */
    public HCXClient(
        final String user,
        final String pwd,
        final String url,
        final int maxConcurrentRequests,
        final AdapterLoggerFactory loggerFactory,
        final SSLSocketFactory sslSocketFactory,
        final HostnameVerifier hostnameVerifier,
        final HttpCache httpCache)
    {
        this.username = user;
        this.password = pwd;
        this.url = url;
        logger = loggerFactory.getLogger(HCXClient.class);
        httpClient = new HttpClientCommon(loggerFactory, sslSocketFactory, hostnameVerifier, httpCache);
        migrationDateParser = new MigrationDateParser(loggerFactory);
        this.maxConcurrentRequests = maxConcurrentRequests;
    }

    /**
     * For a session opened elsewhere (the vCloud session of the vCloud adapter): the given headers
     * go with every request, and no login is needed.
     */
    public HCXClient(String url, Map<String, String> headers, InstanceLoggerFactory loggerFactory,
        SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, HttpCache httpCache)
    {
        // The null username and password make login return false without sending a request. A
        // concurrency of 1 makes getMobilityGroups handle one group at a time.
        this(null, null, url, 1, new AdapterLoggerFactory(), sslSocketFactory, hostnameVerifier, httpCache);
        this.apiQueryHeaders = headers;
        // Each header becomes an auth header on the shared HTTP client. Setting authenticated lets
        // the query methods that check the flag run without calling login.
        headers.forEach(this.httpClient::setAuthHeader);
        authenticated = true;
    }

    /**
     * Posts the credentials to the sessions endpoint. On status 200 or 201 it copies the token
     * header, chosen by getTokenFromResponseHeaders, onto the shared HTTP client so that later
     * requests carry it. A blank username, password or URL returns false at once. Any other status
     * is only logged, and the method returns the authenticated flag, which a failed attempt leaves
     * as it was. An IOException is logged and rethrown.
     */
    public boolean login() throws IOException
    {
        if ((!StringUtils.isBlank(username)) && (!StringUtils.isBlank(password)) && (!StringUtils.isBlank(url))) {
            // Java escaping keeps quotes and backslashes in the password from breaking the JSON
            // literal below. The escaped value is kept in a local, so the field stays unescaped.
            String password = StringEscapeUtils.escapeJava(this.password);
            // A separate client is built for this one request and closed in the finally block
            // below. Every other request goes through the shared httpClient's own methods.
            CloseableHttpClient hclient = httpClient.makeHttpClient();
            try {
                String urlToPost = url + "/hybridity/api/sessions";
                // The placeholders are replaced literally, and the username is Java-escaped as
                // well. For example, a name containing a double quote is sent as a backslash
                // followed by the quote, so it stays inside its JSON string.
                String requestBody = "{ \"username\" : \"USERNAME\", \"password\" : \"PASSWORD\" }".replace("USERNAME", StringEscapeUtils.escapeJava(this.username));
                requestBody = requestBody.replace("PASSWORD", password);
                HttpPost httppost = httpClient.makeHttpPost(urlToPost);
                httppost.setEntity(new StringEntity(requestBody));
                httppost.addHeader("Accept", "application/json");
                CloseableHttpResponse response = hclient.execute(httppost);
                try {
                    HttpEntity entity = response.getEntity();
                    // Reads the body to its end and discards it; only the status line and headers
                    // are used.
                    EntityUtils.toString(entity);
                    int responseCode = response.getStatusLine().getStatusCode();
                    if ((responseCode == 201) || (responseCode == 200)) {
                        // If a 2xx reply has no matching token header, getTokenFromResponseHeaders
                        // throws a RuntimeException. That exception passes the IOException catch
                        // below, and authenticated stays unchanged.
                        Header authToken = getTokenFromResponseHeaders(response.getAllHeaders());
                        this.httpClient.setAuthHeader(authToken.getName(), authToken.getValue());
                        authenticated = true;
                    }
                    else
                    {
                        String errorMessage = "HTTPS POST request failure " + urlToPost + ". Failed with response code " + responseCode + " with message " + response.getStatusLine().getReasonPhrase();
                        logger.error(errorMessage);
                    }
                }
                finally
                {
                    response.close();
                }
            }
            catch (IOException e)
            {
                logger.error("Exception occurred while login to url " + url + " with message: " + e.getMessage(), e);
                throw e;
            }
            finally {
                // A failure to close is only logged, so it cannot replace the login result or the
                // exception already being thrown.
                try {
                    hclient.close();
                } catch (IOException e) {
                    logger.error("Unable to close http client");
                }
            }
            return authenticated;
        }
        return false;
    }

    /**
     * Sends the local-appliance query and returns that appliance's version string. It throws a
     * RuntimeException when not authenticated, and getString throws JSONException when the version
     * key is missing.
     */
    public String getServerVersion() throws Exception
    {
        if (!this.authenticated) {
            throw new RuntimeException("Cannot query as auth token is missing");
        }
        JSONObject appliance = getLocalAppliance("{\"action\":\"query\",\"filter\":{\"local\":\"true\"}}");
        return appliance.getString("version");
    }


    /**
     * Makes one request for the local appliance and maps its systemType. The first string checked
     * gives NSP, the second gives HCM, and any other value raises a RuntimeException.
     * getHealthStatus and getHCXCCInfo call this method, so each of them costs one extra request.
     */
    public HCMConstants.ServerType getServerType()
        throws Exception
    {
        if (!this.authenticated) {
            throw new RuntimeException("Cannot query as auth token is missing");
        }

        JSONObject appliance = getLocalAppliance("{\"action\":\"query\",\"filter\":{\"local\":\"true\"}}");
        if (appliance.getString("systemType").equals("HCX Cloud")) {
            return HCMConstants.ServerType.NSP;
        } else if (appliance.getString("systemType").equals("HCX Connector")) {
            return HCMConstants.ServerType.HCM;
        } else {
            throw new RuntimeException("Unknow server type");
        }
    }


    /**
     * Asks the resource-container list for local, non-remote clouds and returns the endpointId of
     * the first item. It returns null when the reply has no data object.
     */
    public String getEndpointId()
        throws IOException, JSONException
    {
        if (!this.authenticated) {
            throw new RuntimeException("Cannot query as auth token is missing");
        }

        String endpointId = querySitePairingsForEndpointId("{\"filter\":{\"cloud\":{\"local\":true,\"remote\":false}}}");
        return endpointId;
    }



    /**
     * Requests only remote clouds; querySitePairings turns each of them into one SitePairing with
     * the local endpoint as its source.
     */
    public SitePairings getSitePairings()
        throws Exception
    {
        if (!this.authenticated) {
            throw new RuntimeException("Cannot fetch site pairings as auth token is missing");
        }

        return querySitePairings("{\"filter\":{\"remote\":true}}");
    }


    /**
     * Does not check authenticated. Builds the filter {"filter":{"cloud":{"remote":false}}} and
     * returns the first item of data.items. Both success and completed must be true; otherwise a
     * RuntimeException is thrown, and getBoolean throws JSONException when either key is missing.
     * An empty items array also throws JSONException. Callers read the item's endpoint object and
     * its name or endpointName.
     */
    public JSONObject getLocalEndPointDetails()
        throws Exception
    {
        JSONObject cloud = new JSONObject();
        cloud.put("remote", false);
        JSONObject filter = new JSONObject();
        filter.put("cloud", cloud);
        JSONObject payload = new JSONObject();
        payload.put("filter", filter);
        String urlToPost = url + "/hybridity/api/service/inventory/resourcecontainer/list";
        String result = this.httpClient.postObject(urlToPost, String.class, payload.toString(), Constants.APIFORMAT.JSON);
        JSONObject response = new JSONObject(result);
        logger.debug("Get response of query local endpoint " + response);
        if ((response.getBoolean("success")) && (response.getBoolean("completed")))
        {
            JSONObject appliance = response.getJSONObject("data").getJSONArray("items").getJSONObject(0);
            return appliance;
        }


        throw new RuntimeException("Failed to get the local appliance endpoint");
    }

    public HealthCheck getHealthStatus()
        throws Exception
    {
        if (!this.authenticated) {
            throw new RuntimeException("Cannot fetch service mesh as auth token is missing");
        }
        String urlToGet = url + "/hybridity/api/monitoring/health";
        try
        {
            String responseBody = this.httpClient.getObject(urlToGet, String.class, Constants.APIFORMAT.JSON, false);
            // A null body is turned into a RuntimeException. The catch below handles only IO and
            // JSON failures, so this exception reaches the caller without being logged here.
            if (responseBody == null) {
                throw new RuntimeException("Query to get Health Check API failed " + urlToGet);
            }
            JSONObject responseObject = new JSONObject(responseBody);
            HealthCheck hc = new HealthCheck(this.logger);
            // Each missing status key becomes an empty string rather than an error.
            hc.setAppStatus(responseObject.optString("app-status", ""));
            hc.setWebStatus(responseObject.optString("web-status", ""));
            hc.setApplianceStatus(responseObject.optString("appliance-status", ""));
            hc.setConfigManagerStatus(responseObject.optString("configManager-status", ""));
            hc.setMessagingStatus(responseObject.optString("messaging-status", ""));
            hc.setPersistenceManagerStatus(responseObject.optString("persistenceManager-status", ""));
            hc.setSshdStatus(responseObject.optString("sshd-status", ""));
            hc.setUrl(url);
            // A second request, made through getServerType, fills in the server type.
            hc.setServerType(getServerType().toString());

            return hc;
        } catch (IOException|JSONException e) {
            this.logger.error("Exception in fetching Health Check Status ", e);
            throw e;
        }
    }

    /**
     * Reads the license activation status. When the reply has no data object, it returns an HCXCC
     * with none of its fields set. Otherwise it also calls getServerVersion and getServerType,
     * which each send one more appliance query.
     */
    public HCXCC getHCXCCInfo()
        throws Exception
    {
        if (!this.authenticated) {
            throw new RuntimeException("Cannot fetch HCX CC info as auth token is missing");
        }

        final HCXCC hcx = new HCXCC(this.logger);
        final String urlToGet = url + "/hybridity/api/license/hcx/activationStatus";
        try {
            final String responseBody = this.httpClient.getObject(urlToGet, String.class, Constants.APIFORMAT.JSON, false);
            if (responseBody == null) {
                throw new RuntimeException("Query to get HCX CC info API failed " + urlToGet);
            }
            final JSONObject responseObject = new JSONObject(responseBody);
            if (!responseObject.has(StatsUtil.JsonSchemaFields.data.name())) {
                logger.info("No HCX CC info returned in HCM API");
                return hcx;
            }
            final JSONObject data = responseObject.getJSONObject(StatsUtil.JsonSchemaFields.data.name());
            hcx.setActivationDone(data.optString("activationDone"));
            hcx.setActivationStatus(data.optString("activationStatus"));
            hcx.setHasCommunicationBroken(data.optString("hasCommunicationBroken"));
            hcx.setWarnCommunicationBroken(data.optString("warnCommunicationBroken"));
            // isGraceTimeExpired is read from data itself, and only when data also has a moreInfo
            // key.
            if (data.has("moreInfo")) {
                hcx.setIsGraceTimeExpired(data.optString("isGraceTimeExpired"));
            }
            hcx.setVersion(getServerVersion());
            hcx.setServerType(getServerType().toString());

            return hcx;
        } catch (final IOException|JSONException e) {
            this.logger.error("Exception in fetching service mesh list ", e);
            throw e;
        }
    }

    /**
     * Fetches every service mesh in one request. processServiceMesh keeps only the meshes whose
     * compute profiles all sit on the pairing's source or destination endpoint and returns null
     * for the others. A reply without items gives an empty list.
     */
    public List<ServiceMesh> getServiceMesh(final SitePairing sp)
            throws IOException, JSONException
    {
        final List<ServiceMesh> serviceMeshes = new ArrayList<>();
        if (!this.authenticated) {
            throw new RuntimeException("Cannot fetch service mesh as auth token is missing");
        }
        final String urlToGet = url + "/hybridity/api/interconnect/serviceMesh";
        try {
            final String responseBody = this.httpClient.getObject(urlToGet, String.class, Constants.APIFORMAT.JSON, false);
            if (responseBody == null) {
                throw new RuntimeException("Query to get Service Mesh API failed " + urlToGet);
            }
            final JSONObject responseObject = new JSONObject(responseBody);
            if (!responseObject.has(StatsUtil.JsonSchemaFields.items.name())) {
                logger.info("No service mesh returned in HCM API");
                return serviceMeshes;
            }
            // Holds the pairing's two endpoint IDs. For example, with endpoints A and B, a mesh
            // whose profiles sit on A and C is dropped, while one on A and B is kept.
            final Set<String> endpointIds = new HashSet<>();
            endpointIds.add(sp.getSourceEndpointId());
            endpointIds.add(sp.getDestEndpointId());
            final JSONArray serviceMeshArray = responseObject.getJSONArray(StatsUtil.JsonSchemaFields.items.name());
            for (int i = 0; i < serviceMeshArray.length(); i++) {
                final JSONObject sm = serviceMeshArray.getJSONObject(i);
                final ServiceMesh serviceMesh = processServiceMesh(sm, endpointIds, sp);
                if (serviceMesh != null) {
                    serviceMeshes.add(serviceMesh);
                }
            }
            return serviceMeshes;
        } catch (final IOException|JSONException e) {
            this.logger.error("Exception in fetching service mesh list ", e);
            throw e;
        }
    }

    /**
     * Builds one ServiceMesh, but returns null as soon as any compute profile's endpoint is
     * outside endpointIds, discarding the profiles already added. The name is the source site
     * name, a dash, then the mesh name: "siteA" and "sm1" give "siteA-sm1". A mesh without
     * computeProfiles throws JSONException, which ends getServiceMesh as a whole.
     */
    private ServiceMesh processServiceMesh(final JSONObject sm, final Set<String> endpointIds, final SitePairing sp) throws JSONException {
        final ServiceMesh serviceMesh = new ServiceMesh(this.logger);
        serviceMesh.setName(sp.getSourceName() + "-" + sm.optString("name", ""));
        serviceMesh.setId(sm.optString("serviceMeshId", ""));
        final JSONArray computeProfiles = sm.getJSONArray(StatsUtil.JsonSchemaFields.computeProfiles.name());
        for (int j = 0; j < computeProfiles.length(); j++) {
            final JSONObject cp = computeProfiles.getJSONObject(j);
            final ComputeProfile computeProfile = new ComputeProfile();
            // getString makes endpointId mandatory, so a profile without it throws JSONException.
            if (!endpointIds.contains(cp.getString("endpointId"))) {
                this.logger.debug("Service Mesh " + serviceMesh.getName() + " is not from this SitePair " + sp.getName());
                return null;
            }
            computeProfile.setComputeProfileId(cp.optString("computeProfileId", ""));
            computeProfile.setComputeProfileName(cp.optString("computeProfileName", ""));
            computeProfile.setEndpointId(cp.optString("endpointId", ""));
            computeProfile.setEndpointName(cp.optString("endpointName", ""));
            if (cp.has("networks")) {
                computeProfile.setNetworks(cp.optJSONArray("networks"));
            }
            serviceMesh.addComputeProfileToServiceMesh(computeProfile);
        }
        serviceMesh.setState(sm.optString("state", ""));
        // The timestamp and services are read only when status exists and is non-empty. Otherwise
        // setServices is never called for this mesh.
        if (sm.has("status") && sm.getJSONObject("status").length() > 0) {
            final Map<String, JSONObject> servicemap = new HashMap<>();
            serviceMesh.setTimestamp(sm.getJSONObject("status").optLong("timestamp"));
            final JSONArray services = sm.getJSONObject("status").optJSONArray("services");
            if (services != null) {
                for (int j = 0; j < services.length(); j++) {
                    final JSONObject service = services.getJSONObject(j);
                    final JSONObject details = new JSONObject();
                    details.put("status", service.optString("status", ""));
                    details.put("reason", service.optJSONArray("reason"));
                    // The map is keyed by serviceName, so a repeated name keeps the later entry.
                    // Each value holds the status (empty when missing) and the reason array.
                    servicemap.put(service.optString("serviceName"), details);
                }
            }
            serviceMesh.setServices(servicemap);
        }
        return serviceMesh;
    }

    /**
     * Posts the given body to the resource-container list and returns the first item's endpointId.
     * It returns null when the reply has no data. JSONException is thrown when data lacks items,
     * when items is empty, or when the item lacks endpointId. IO and JSON failures are logged and
     * rethrown.
     */
    protected String querySitePairingsForEndpointId(final String body)
            throws IOException, JSONException
    {
        final String urlToPost = url + "/hybridity/api/service/inventory/resourcecontainer/list";
        try {
            final String responseBody = this.httpClient.postObject(urlToPost, String.class, body, Constants.APIFORMAT.JSON);
            if (responseBody == null) {
                throw new RuntimeException("Query to inventory API failed " + urlToPost);
            }
            final JSONObject responseObject = new JSONObject(responseBody);
            if (!responseObject.has(StatsUtil.JsonSchemaFields.data.name())) {
                logger.info("No cloud inventory returned in HCM API");
                return null;
            }
            final JSONObject item = responseObject.getJSONObject(StatsUtil.JsonSchemaFields.data.name()).getJSONArray(StatsUtil.JsonSchemaFields.items.name()).getJSONObject(0);
            return item.getString("endpointId");
        } catch (final IOException|JSONException e) {
            this.logger.error("Exception in fetching hcx cloud inventory list", e);
            throw e;
        }
    }

    /**
     * Sends the given filter body to the appliance query and returns the first item. A null reply,
     * or one where success or completed is false, raises a RuntimeException.
     */
    protected JSONObject getLocalAppliance(final String body) throws Exception {
        final String urlToPost = url + "/hybridity/api/hcspAppliances";
        logger.info("Make a call to " + urlToPost);
        final String responseBody = this.httpClient.postObject(urlToPost, String.class, body, Constants.APIFORMAT.JSON);
        if (responseBody == null)
            throw new RuntimeException("Query local appliance api failed " + urlToPost);
        final JSONObject response = new JSONObject(responseBody);
        logger.debug("Get response of query local appliance " + response);
        if ((response.getBoolean("success")) && (response.getBoolean("completed")))
        {
            final JSONObject appliance = response.getJSONObject("data").getJSONArray("items").getJSONObject(0);
            return appliance;
        }
        throw new RuntimeException("Failed to get the appliance info");
    }
    
    /**
     * Posts {"filter":{"serviceMeshId":...}} to the appliance query. A null type returns every
     * item; otherwise only items whose applianceType equals the type exactly are returned. A null
     * reply gives an empty array instead of an error. A reply without items throws JSONException,
     * and so does an item without applianceType when a type is given.
     */
    public JSONArray getSMAppliances(final String type, final String serviceMeshId)
        throws Exception
    {
        final String apiURL = new StringBuilder().append(this.url).append("/hybridity/api/interconnect/appliances").append("/query").toString();
        logger.info("Make a call to " + apiURL);
            
        JSONObject filter = new JSONObject();
        filter.put("serviceMeshId", serviceMeshId);
        JSONObject request = new JSONObject();
        request.put("filter", filter);
            
        String responseBody = null;
        responseBody = httpClient.postObject(apiURL, String.class,
            	    request.toString(), Constants.APIFORMAT.JSON);
            
        if( responseBody == null ) {
            logger.error( "NO appliances returned for serivce " + serviceMeshId );
            return new JSONArray();
        } else if( logger.isTraceEnabled() ) {
            logger.trace( "Retrieval of appliances for " + apiURL + " endpoint from with request body: " + request.toString() + " was successful with response: " + responseBody );
        }

        JSONObject response = new JSONObject(responseBody);

        JSONArray items = response.getJSONArray("items");
        JSONArray appliances = new JSONArray();
            
        if(type != null){
            for(int i = 0; i < items.length(); i++) {
                if (items. getJSONObject(i).getString("applianceType").equals(type)){
                    appliances.put(items.getJSONObject(i));
                }
            }
        }
        else {
        	appliances = items;
        }
        return appliances;
    }
    
    /**
     * Makes three requests: the local endpoint details, the paired-cloud list with the given body,
     * and the remote resource containers. Each cloud item becomes one SitePairing, with its source
     * side taken from the local endpoint and its destination side from the item. A reply without
     * data or items returns an empty SitePairings. IO and JSON failures are logged and rethrown.
     */
    protected SitePairings querySitePairings(final String body) throws Exception {
        final JSONObject localappliance = getLocalEndPointDetails();
        String urlToPost = this.url + "/hybridity/api/service/inventory/cloud/list";
        logger.info("Make a site pair call to " + urlToPost);
        SitePairings sitePairings = new SitePairings();
        try {
            String responseBody = this.httpClient.postObject(urlToPost, String.class, body, Constants.APIFORMAT.JSON);
            if (responseBody == null) {
                throw new RuntimeException("Query to inventory API failed " + urlToPost);
            }

            JSONObject responseObject = new JSONObject(responseBody);
            logger.debug("Get response of site pairing " + responseObject);
            if (!responseObject.has(StatsUtil.JsonSchemaFields.data.name())) {
                this.logger.info("No site pair returned in HCM API");
                return sitePairings;
            }

            JSONObject dataObj = responseObject.getJSONObject(StatsUtil.JsonSchemaFields.data.name());
            if (!dataObj.has(StatsUtil.JsonSchemaFields.items.name())) {
                this.logger.info("No site pair returned in HCM API");
                return sitePairings;
            }

            JSONArray items = dataObj.getJSONArray(StatsUtil.JsonSchemaFields.items.name());

            // The remote resource containers are used only to look up remoteVC, which is matched
            // to each paired cloud by cloudName.
            urlToPost = this.url + "/hybridity/api/service/inventory/resourcecontainer/list";
            responseBody = this.httpClient.postObject(urlToPost, String.class, "{\"filter\":{\"cloud\":{\"local\":false,\"remote\":true}}}", Constants.APIFORMAT.JSON);
            logger.debug("Got remote inventory response: " + responseBody);
            responseObject = new JSONObject(responseBody);
            dataObj = responseObject.getJSONObject(StatsUtil.JsonSchemaFields.data.name());
            // Without items the list is empty, so no remoteVC is found and every pair name takes
            // the short form.
            final JSONArray remoteSites = dataObj.has("items") ? dataObj.getJSONArray(StatsUtil.JsonSchemaFields.items.name()) : new JSONArray();

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                SitePairing pairing = new SitePairing();
                // The source side is filled from the local endpoint before the destination fields
                // are set from the item.
                updateHCMDetailsOnSitePairing(pairing, localappliance);

                pairing.setDestEndpointId(item.getString(StatsUtil.JsonSchemaFields.endpointId.name()));
                pairing.setDestName(item.optString(StatsUtil.JsonSchemaFields.name.name()));
                pairing.setDestUuid(item.optString(StatsUtil.JsonSchemaFields.uuid.name()));
                pairing.setDestVcUuid(item.optString(StatsUtil.JsonSchemaFields.vcuuid.name(), ""));
                pairing.setDestResourceName(item.optString("resourceName"));
                pairing.setContainerType(item.optString(StatsUtil.JsonSchemaFields.endpointType.name()));
                pairing.setVersion(item.optString(StatsUtil.JsonSchemaFields.version.name()));
                pairing.cloudType = HCMConstants.CloudType.fromString(item.optString("cloudType"));

                String remoteVC = null;
                // Scans the remote sites for one whose endpoint.cloudName equals the item's
                // cloudName. The first matching site that has a name wins. A matching site without
                // a name is skipped with a warning, so a later match can still supply the name.
                for (int t = 0; t < remoteSites.length(); t++) {
                    JSONObject remoteSite = remoteSites.getJSONObject(t);
                    // cloudName is read inside this loop, so an item without it fails only when
                    // remoteSites is not empty.
                    String cloudName = item.getString("cloudName");
                    if (remoteSite.getJSONObject("endpoint").getString("cloudName").equals(cloudName)) {
                        final String remoteSiteRepr = "remote site at index " + t + " with cloud name " + Logging.repr(cloudName);
                        Logging.debug(this.logger, () -> "Getting name for " + remoteSiteRepr);
                        final String nameKey = "name";
                        final String name = remoteSite.optString(nameKey, null);
                        if (name != null) {
                            Logging.debug(this.logger, () -> "Setting remoteVC to " + remoteSiteRepr + " with name " + Logging.repr(name));
                            remoteVC = name;
                            break;
                        } else {
                            Logging.warn(this.logger, () -> "The " + remoteSiteRepr + " has no JSON key " + Logging.repr("name") + "; skipping");
                        }
                    }
                }
                // Example: local endpointName "Local" and destination name "Remote" give
                // "Local-Remote", or "Local-Remote(vc1)" when remoteVC is "vc1".
                String pairName;
                if (remoteVC == null) {
                    pairName = localappliance.getString("endpointName") + "-" + pairing.getDestName();
                } else {
                    pairName = localappliance.getString("endpointName") + "-" + pairing.getDestName() + "(" + remoteVC + ")";
                }
                pairing.setName(pairName);
                pairing.setResourceId(item.optString("resourceId"));

                sitePairings.add(pairing);
            }
            return sitePairings;
        } catch (IOException|JSONException e) {
            this.logger.error("Exception in fetching hcx cloud inventory list", e);
            throw e;
        }
    }

    
    /**
     * Fetches the fleet of the local endpoint and adds each appliance to the first pairing found
     * by findSitePairedForFleetAppliance. The given pairings are changed in place. Appliances with
     * no matching pairing are only logged.
     */
    public void updateFleetOnSitePairings(final SitePairings sp)
            throws Exception
    {
        final List<FleetAppliance> fleet = getFleet();
        for (final FleetAppliance app : fleet) {
            final SitePairing pairing = findSitePairedForFleetAppliance(app, sp);
            if (pairing == null) {
                this.logger.warn("Site pairing for fleet appliance not found: " + app.getApplianceId() + " for endpointId: " + app.getEndpointId());
            } else {
                pairing.addToOnPremFleet(app);
                this.logger.debug(" Added to onsite pairing : " + app.getApplianceName() + " with endpointId " + app.getEndpointId() + " and sitepair " + pairing.getName());
            }
        }
    }
    
    /**
     * Requires authenticated and then delegates to queryFleetAPI, which keeps only appliances of
     * the local endpoint.
     */
    public List<FleetAppliance> getFleet()
        throws Exception
    {
        if (!authenticated) {
            throw new RuntimeException("Cannot fetch fleet appliances as auth token is missing");
        }
        
        return queryFleetAPI();
    }
    
    /**
     * The fleet appliances of the given resource (for example a vDC) only.
     */
    public List<FleetAppliance> getFleet(String resourceId) throws IOException, JSONException {
        // The list from getFleet is changed in place: appliances whose resourceId differs are
        // removed. For example, resourceId "r1" keeps only appliances whose cmpId was "r1".
        // Checked exceptions other than IO and JSON ones are wrapped in IOException, and runtime
        // exceptions pass through unchanged.
        try {
            List<FleetAppliance> fleet = getFleet();
            fleet.removeIf(app -> !resourceId.equals(app.getResourceId()));
            return fleet;
        } catch (IOException | JSONException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Accepts either orientation. Take an appliance on endpoint S whose peer is D: a pairing with
     * source S and destination D matches, and so does one with source D and destination S. The
     * first match in iteration order is returned, or null when none matches.
     */
    protected SitePairing findSitePairedForFleetAppliance(final FleetAppliance app, final SitePairings sp) {
        for (final SitePairing pairing : sp) {
            if (!(pairing.getDestEndpointId().equals(app.getEndpointId()) && app.getPeerEndpointId().equals(pairing.getSourceEndpointId())) && !(pairing.getDestEndpointId().equals(app.getPeerEndpointId()) && app.getEndpointId().equals(pairing.getSourceEndpointId()))) {
                continue;
            }
            return pairing;
        }
        return null;
    }

    /**
     * Calls getLocalEndPointDetails twice, which is two requests, to get the local endpointId and
     * name. It then fetches all interconnect appliances and keeps those on the local endpoint that
     * have applianceId, applianceType, endpointId and serviceMeshId; the rest only log a warning.
     * updateParentIds then links the appliances to each other. Any IO or JSON failure ends the
     * whole call.
     */
    protected List<FleetAppliance> queryFleetAPI() throws Exception {
        final String localendpointId = getLocalEndPointDetails().getJSONObject(StatsUtil.JsonSchemaFields.endpoint.name()).getString(StatsUtil.JsonSchemaFields.endpointId.name());
        final String localendpointName = getLocalEndPointDetails().getString("name");
        final String urlToPost = url + "/hybridity/api/interconnect/appliances";
        final List<FleetAppliance> fleetApplianceList = new ArrayList<>();
        try {
            final String responseBody = this.httpClient.getObject(urlToPost, String.class, Constants.APIFORMAT.JSON, false);
            if (responseBody == null) {
                throw new RuntimeException("Query to inventory API failed " + urlToPost);
            }
            final JSONObject responseObject = new JSONObject(responseBody);
            final JSONArray appliancesArray = responseObject.getJSONArray(StatsUtil.JsonSchemaFields.items.name());
            for (int i = 0; i < appliancesArray.length(); i++) {
                final JSONObject applianceObject = appliancesArray.getJSONObject(i);
                // The has checks run first, so opt("endpointId") is non-null when equals is called
                // on it.
                if (applianceObject.has(StatsUtil.JsonSchemaFields.applianceId.name()) && applianceObject.has(StatsUtil.JsonSchemaFields.applianceType.name()) && applianceObject.has(StatsUtil.JsonSchemaFields.endpointId.name()) && applianceObject.has(StatsUtil.JsonSchemaFields.serviceMeshId.name()) && applianceObject.opt("endpointId").equals(localendpointId)) {
                    final FleetAppliance fleet = new FleetAppliance();
                    fleet.setApplianceId(applianceObject.getString(StatsUtil.JsonSchemaFields.applianceId.name()));
                    fleet.setServiceMeshId(applianceObject.getString(StatsUtil.JsonSchemaFields.serviceMeshId.name()));
                    if (applianceObject.has(StatsUtil.JsonSchemaFields.moref.name())) {
                        fleet.setApplianceMoId(applianceObject.getString(StatsUtil.JsonSchemaFields.moref.name()));
                    } else {
                        fleet.setApplianceMoId("");
                    }
                    // The local endpoint's name and a colon prefix the appliance name, e.g.
                    // "Local:ix-1".
                    fleet.setApplianceName(localendpointName + ":" + applianceObject.optString(StatsUtil.JsonSchemaFields.applianceName.name(), null));
                    fleet.setApplianceType(applianceObject.getString(StatsUtil.JsonSchemaFields.applianceType.name()));
                    fleet.setEndpointId(applianceObject.getString(StatsUtil.JsonSchemaFields.endpointId.name()));
                    // getString makes cmpId mandatory even though the filter above does not check
                    // it. An appliance without it throws JSONException and ends the whole call.
                    fleet.setResourceId(applianceObject.getString(StatsUtil.JsonSchemaFields.cmpId.name()));
                    fleet.setvCenterId("");
                    final JSONArray networksStretchedArray = applianceObject.optJSONArray(StatsUtil.JsonSchemaFields.networksStretched.name());
                    if (networksStretchedArray != null) {
                        // Held in a set, so duplicate network names collapse to one.
                        final Set<String> networkNames = new HashSet<>();
                        for (int j = 0; j < networksStretchedArray.length(); j++) {
                            final String network = networksStretchedArray.getString(j);
                            networkNames.add(network);
                        }
                        fleet.setNetworksStretched(networkNames);
                    }
                    final JSONArray peerConfig = applianceObject.optJSONArray(StatsUtil.JsonSchemaFields.peerAppliances.name());
                    if (peerConfig != null) {
                        // Each peer overwrites the values set by the one before, so with several
                        // peers the last one's IDs remain.
                        for (int c = 0; c < peerConfig.length(); c++) {
                            final JSONObject pConfig = peerConfig.getJSONObject(c);
                            final String peerAppId = pConfig.optString(StatsUtil.JsonSchemaFields.applianceId.name());
                            final String peerEndpointId = pConfig.optString(StatsUtil.JsonSchemaFields.endpointId.name());
                            if (peerAppId != null) {
                                fleet.setPeerApplianceId(peerAppId);
                                this.logger.debug("Fleet peer Appliance Id set for " + fleet.getApplianceName() + " as " + fleet.getPeerApplianceId());
                            }
                            if (peerEndpointId != null) {
                                fleet.setPeerEndpointId(peerEndpointId);
                                this.logger.debug("Fleet peer Endpoint ID set for " + fleet.getApplianceName() + " as " + fleet.getPeerEndpointId());
                            }
                        }
                    }
                    else {
                        // Without a peer list both peer IDs are empty strings, which
                        // findSitePairedForFleetAppliance then compares against the pairing's
                        // endpoints.
                        fleet.setPeerApplianceId("");
                        fleet.setPeerEndpointId("");
                    }
                    fleetApplianceList.add(fleet);
                } else {
                    this.logger.warn( "In HCM API response, for fleet appliance one or more mandatory fields not found - appliance Id, type or endpointId" );
                }
            }
            updateParentIds(fleetApplianceList);
            return fleetApplianceList;
        } catch (IOException|JSONException e) {
            this.logger.error("Exception in fetching hcx fleet list", e);
            throw e;
        }
    }
    
    /**
     * Fetches all mobility groups in one request and reads the given pairing's pairing IDs for
     * both directions from the categories list. Each group matching one of them is then processed
     * on a thread pool: getMobilityGroupMigrations collects its migration IDs and fills the
     * migration caches, and prepareMobilityGroupObject builds its bean. The method never throws;
     * failures are logged and the groups gathered so far are returned. The list is synchronized
     * because worker threads add to it, and its order follows task completion rather than the
     * reply.
     */
    public List<MobilityGroup> getMobilityGroups(final SitePairing pairing) {
        final List<MobilityGroup> mobilityGroups = Collections.synchronizedList(new ArrayList<MobilityGroup>());
        try {
            final String mobilityGroupsURL = new StringBuilder().append(this.url).append("/hybridity/api").append("/migration/queryMobilityGroups").toString();

            Logging.debug(this.logger, () -> "Requesting mobility groups from " + Logging.repr(mobilityGroupsURL));
            final String requestBody = "{\"filter\":{\"skipDrafts\":false},\"options\":{\"compat\":2.1}}";
            final String responseBody = this.httpClient.postObject(mobilityGroupsURL, String.class, requestBody, Constants.APIFORMAT.JSON);
            Logging.debug(this.logger, () -> "Received mobility groups response: " + responseBody );

            if( null == responseBody ) {
                this.logger.error( "Received null in the response of url: " + mobilityGroupsURL);
                return mobilityGroups;
            }

            final JSONObject responseObject = new JSONObject(responseBody);
            // Only data.items is checked here. A reply without data.categories throws
            // JSONException below, which the final catch logs before the empty list is returned.
            if (!responseObject.has("data") || !responseObject.getJSONObject("data").has("items")) {
                this.logger.debug( "No Mobility Groups found in response of: " + mobilityGroupsURL);
                return mobilityGroups;
            }

            final JSONArray  categories = responseObject.getJSONObject("data").getJSONArray("categories");

            String sourceToDestPairingTemp = null;
            String destToSourcePairingTemp = null;

            // A category whose source and destination endpoints match the pairing in one
            // orientation supplies that direction's pairingId; the last match for each direction
            // wins. For a pairing S to D, a category S to D gives sourceToDest and one D to S
            // gives destToSource.
            for (int j = 0; j < categories.length(); ++j) {
                final JSONObject category = categories.getJSONObject(j);
                if (category.getJSONObject("source").getString("endpointId").equals(pairing.getSourceEndpointId())
                        && category.getJSONObject("destination").getString("endpointId").equals(pairing.getDestEndpointId())) {
                    sourceToDestPairingTemp = category.getString("pairingId");
                }
                if (category.getJSONObject("destination").getString("endpointId").equals(pairing.getSourceEndpointId())
                        && category.getJSONObject("source").getString("endpointId").equals(pairing.getDestEndpointId())) {
                    destToSourcePairingTemp = category.getString("pairingId");
                }
            }

            // The values are copied into final locals so that the task lambdas can capture them.
            final String sourceToDestPairing = sourceToDestPairingTemp;
            final String destToSourcePairing = destToSourcePairingTemp;
            final JSONArray mobilityGroupsArray = responseObject.getJSONObject("data").getJSONArray("items");

            Logging.debug(this.logger, () -> "Discovered " + mobilityGroupsArray.length() + " mobility group(s)");

            Logging.debug(this.logger, () -> "Booting executor service to concurrently process mobility groups with " + this.maxConcurrentRequests + " threads");
            try (final DiagnosticTimer.AutoLogTimer t = DiagnosticTimer.logTime("Getting Mobility Groups", this.logger)) {
                // One task per group is submitted to a pool of maxConcurrentRequests threads.
                final ExecutorService executorService = Executors.newFixedThreadPool(this.maxConcurrentRequests);

                for (int i = 0; i < mobilityGroupsArray.length(); ++i) {
                    final int index = i;
                    // The context carries the group index into every log message this task writes.
                    final MobilityGroupContext context = new MobilityGroupContext(index, this.logger);
                    executorService.submit(() -> {
                        try (final DiagnosticTimer.AutoLogTimer groupTimer =
                                     DiagnosticTimer.logTime("Getting Mobility Group [" + index + "]", this.logger)) {

                            try {
                                context.debug("Processing");

                                final JSONObject group = mobilityGroupsArray.getJSONObject(index);
                                // Groups missing source, destination or migrationGroupId are
                                // skipped with a debug message. A group whose pairingId matches
                                // neither direction ends its task without adding anything, and
                                // when neither direction was found every group is skipped.
                                if( group.has("source") && group.has("destination") && group.has("migrationGroupId") ) {
                                    if ((sourceToDestPairing == null || !group.getString("pairingId").equals(sourceToDestPairing))
                                            && (destToSourcePairing == null || !group.getString("pairingId").equals(destToSourcePairing))) {
                                        return;
                                    }
                                    final List<String> migrationIds = this.getMobilityGroupMigrations(group, pairing, context);
                                    context.debug(() -> "Discovered " + migrationIds.size() + " migration IDs");
                                    if (!group.has("entityName")) {
                                        context.debug("Skipping older versions than 2.1");
                                    }
                                    final MobilityGroup bean = prepareMobilityGroupObject(group, migrationIds, context);
                                    context.debug(() -> "Recording " + bean);
                                    mobilityGroups.add(bean);
                                }
                                else {
                                    context.debug( "JSON object does not match expected format; skipping" );
                                }

                            } catch (Exception e) {
                                // An exception in one group is only logged, and the other tasks go
                                // on.
                                context.logSuppressedException(() -> "Failed to process", e);
                            }
                        }
                    });
                }

                final Duration timeout = Duration.ofHours(1);
                Logging.debug(this.logger, () -> "Waiting for mobility group tasks to complete with a timeout of " + timeout);
                // shutdown lets submitted tasks finish but accepts no new ones, and
                // awaitTermination then blocks for up to one hour. The method goes on to return
                // the list either way; a timeout only produces a debug message.
                executorService.shutdown();
                boolean success = executorService.awaitTermination(timeout.toHours(), TimeUnit.HOURS);
                if( success ) {
                    this.logger.debug( "Mobility group executor service terminated normally" );
                }
                else {
                    Logging.debug(this.logger, () -> "Mobility group executor service timed out after " + timeout );
                }
            }
        } catch (Exception e) {
            Logging.logSuppressedException( this.logger, () -> "Error processing getMobilityGroups API response. ", e );
        }

        return mobilityGroups;
    }

    /**
     * Builds the bean from the group's summary and progress objects. summary and progress, and
     * progress's error, switchover, transfer and parked objects, must all exist: optJSONObject
     * gives null for a missing one, and the chained call then throws NullPointerException, which
     * the calling task logs. It also makes one request, through getVmsInMobilityGroupMigration,
     * for the VM names.
     */
    private MobilityGroup prepareMobilityGroupObject (JSONObject group, List<String> migrationIds, MobilityGroupContext context)
        throws Exception
    {
        final MobilityGroup mobilityGroup = new MobilityGroup(logger);
        mobilityGroup.setMobilityGroupMigrationIds(migrationIds);

        final JSONObject source = group.getJSONObject("source");
        final JSONObject destination = group.getJSONObject("destination");

        if(null != source) {
            mobilityGroup.setSourceEndpointId(source.optString("endpointId"));
            mobilityGroup.setSourceEndpointName(source.optString("endpointName"));
        }

        if(null != destination) {
            mobilityGroup.setDestinationEndpointId(destination.optString("endpointId"));
            mobilityGroup.setDestinationEndpointName(destination.optString("endpointName"));
        }

        mobilityGroup.setMigrationGroupId(group.optString("migrationGroupId"));
        mobilityGroup.setNumberOfMigration(group.optJSONObject("summary").optInt("numVm"));

        JSONObject progress = group.optJSONObject("progress");
        mobilityGroup.setNoOfErrorMigrations(progress.optJSONObject("error").optInt("count"));

        mobilityGroup.setNoOfCompletedMigrations(progress.optJSONObject("switchover").optInt("completedCount"));
        // Example: transfer.progressCount 2, switchover.progressCount 1 and parked.count 3 give 6
        // running migrations; a missing count adds 0.
        Integer runningMigrationsCount = progress.optJSONObject("transfer").optInt("progressCount", 0) +
                progress.optJSONObject("switchover").optInt("progressCount", 0) +
                progress.optJSONObject("parked").optInt("count", 0);

        mobilityGroup.setNoOfRunningMigrations(runningMigrationsCount);

        JSONObject summary = group.optJSONObject("summary");
        // Divides by 2^30 and rounds to two decimals with Math.round(x * 100) / 100.0. For
        // example, 3221225472 gives 3.0, and 1717986918 gives 1.6 because 159.99999... rounds to
        // 160.
        mobilityGroup.setTotalDiskSize(Math.round((summary.optDouble("diskSize") / 1073741824.0) * 100) / 100.0);
        mobilityGroup.setTotalMemorySize(Math.round((summary.optDouble("memorySize") / 1073741824.0) * 100) / 100.0);
        mobilityGroup.setTotalNoOfCPUs(summary.optInt("numCpu"));

        // An empty or missing entityName falls back to the migrationGroupId.
        String name = group.optString("entityName");
        if (name == null || name.length() == 0) {
            name = group.getString("migrationGroupId");
        }
        // Five groups of 8-4-4-4-12 hex digits, anchored at both ends, so only a name made
        // entirely of this shape is replaced below.
        final String pattern =  "^([0-9a-fA-F]{8})-([0-9a-fA-F]{4})-([0-9a-fA-F]{4})-([0-9a-fA-F]{4})-([0-9a-fA-F]{12})$";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(name);

        if (matcher.find()) {
            context.debug("Found UUID entity name");
            long createDate = group.optLong("creationDate");
            Date date = new Date(createDate);
            // Formats creationDate, read as milliseconds, in the JVM's default time zone and
            // locale, and keeps the first two whitespace-separated fields: the month abbreviation
            // and the day. The name becomes "MG-", the first eight hex digits, " / ", and those
            // two fields. A missing creationDate gives 0, the epoch.
            DateFormat df = new SimpleDateFormat("MMM dd HH:mm:ss zzz yyyy");
            String mydate = df.format(date);
            String[] data = mydate.split("\\s+");

            name = "MG-" + matcher.group(1) + " / " + data[0] + " " + data[1] ;
        }

        mobilityGroup.setName(name);
        mobilityGroup.setMigratedVmNames(getVmsInMobilityGroupMigration(group));

        int cnt = 0;
        // drafts is optional, and its count defaults to 0.
        if(progress.has("drafts")) {
            cnt = progress.optJSONObject("drafts").optInt("count", 0);
        }
        mobilityGroup.setNumberOfDraftMigrations(cnt);
        return mobilityGroup;
    }

    /**
     * Works out the group's direction relative to the pairing, fetches the group's migrations, and
     * returns the IDs of those that are neither older than the retention window nor drafts. For
     * each of these it also builds a Migration in the cache for its type, unless that cache
     * already holds the ID. A group that belongs to neither direction of the pairing gives an
     * empty list. Failures are logged, and the IDs collected so far are returned.
     */
    public List<String> getMobilityGroupMigrations(final JSONObject group, final SitePairing pairing, final MobilityGroupContext context) {
        final String migrationGroupId = group.optString("migrationGroupId");
        final List<String> migrationIds = new ArrayList<>();
        try {
            Boolean isForward = null;
            // The group is reverse when it was initiated at the pairing's destination and heads to
            // its source. It is forward when initiated at the source and heading to the
            // destination. Any other combination leaves isForward null.
            if (group.getJSONObject("initiator").getString("location").equals(pairing.getDestEndpointId()) && group.getJSONObject("destination").getString("endpointId").equals(pairing.getSourceEndpointId())) {
                isForward = false;
            } else if (group.getJSONObject("initiator").getString("location").equals(pairing.getSourceEndpointId()) && group.getJSONObject("destination").getString("endpointId").equals(pairing.getDestEndpointId())) {
                isForward = true;
            }
            if (isForward == null) {
                final String entityName = group.getString("entityName");
                context.error( () -> "Migration group " + entityName + " does not belong to pairing " + pairing.getSourceName() + ":" + pairing.getDestName());
                return migrationIds;
            }
            final String mobilityGroupsMigrationsURL = new StringBuilder().append(this.url).append("/hybridity/api").append("/migration/queryMobilityGroupItems").toString();

            context.debug( () -> "Requesting migrations within mobility group with ID " + Logging.repr(migrationGroupId) + " from URL " + Logging.repr(mobilityGroupsMigrationsURL));

            // The group ID goes into a fixed JSON template. skipDrafts is false, so drafts come
            // back and are filtered out below.
            final String migrationRequestBody = "{\"filter\":{\"migrationGroupId\":\"MIGRATIONGROUPID\",\"skipDrafts\":false},\"options\":{\"compat\":2.1}}".replaceFirst("MIGRATIONGROUPID", migrationGroupId);
            final String migrationsResponseBody = this.httpClient.postObject(mobilityGroupsMigrationsURL, String.class, migrationRequestBody, Constants.APIFORMAT.JSON);

            context.debug( () -> "Received mobility group migrations response: " + migrationsResponseBody );
            if (migrationsResponseBody == null) {
                context.error( () -> "Null response received for url: " + mobilityGroupsMigrationsURL);
                return migrationIds;
            }
            final JSONObject responseObject = new JSONObject(migrationsResponseBody);
            if (!responseObject.has("data") || !responseObject.getJSONObject("data").has("items")) {
                context.warn( () -> "No Mobility Group Migration found in response of: " + mobilityGroupsMigrationsURL);
                return migrationIds;
            }

            final JSONArray migrationsArray = responseObject.getJSONObject("data").getJSONArray("items");

            context.debug( () -> "Discovered " + migrationsArray.length() + " migration(s) for mobility group with ID " + Logging.repr(migrationGroupId) );

            for (int i = 0; i < migrationsArray.length(); ++i) {
                final int tempIndex = i;
                context.debug( () -> "Processing migration at index " + tempIndex);

                final JSONObject migObject = migrationsArray.getJSONObject(i);
                String migrationType = migObject.optString("migrationType");

                final JSONObject progress = migObject.getJSONObject("progress");

                if(migrationType != null && migObject.has("migrationId")) {
                    final String migrationId = migObject.getString("migrationId");

                    // Skip migrations started before the retention window.
                    long lastRetentionTime = (System.currentTimeMillis() - this.retainMigrationsTimestamp * 1000);

                    // retainMigrationsTimestamp is read as seconds: 86400 puts the cutoff
                    // 86,400,000 ms before now, and progress.startTime is compared against it as
                    // milliseconds. A missing progress or startTime throws outside the inner try,
                    // so the outer catch ends the whole loop.
                    if( migObject.getJSONObject("progress").getLong("startTime") < lastRetentionTime ) {
                        context.debug( () -> "Migration at index " + tempIndex + " is older than last retention time " + HCMConstants.migDateFormatter.format(lastRetentionTime) + "; skipping" );
                        continue;
                    }

                    if( progress.optString("draftState") != null && progress.optString("draftState").equals("DRAFT")) {
                        context.debug( () -> "Migration at index " + tempIndex + " is a draft; skipping" );
                        continue;
                    }
                    // The ID is recorded before the cache work, so it is returned even when the
                    // Migration below is skipped as already cached or fails to build.
                    migrationIds.add(migrationId);

                    try {
                        if (migObject.has("source") && migObject.has("destination")) {
                            // Maps the long type names to the short forms that the switch and the
                            // branches below test.
                            if ("vSphereReplication".equals(migrationType)) {
                                migrationType = "VR";
                            }
                            if ("ColdMigration".equals(migrationType)) {
                                migrationType = "Cold";
                            }
                            // Inside this switch, continue skips to the next migration in the
                            // loop, so an ID already in its type's cache is not rebuilt. Unknown
                            // types are logged and fall through to the branches below, where they
                            // are rejected.
                            switch (migrationType) {
                                case "RAV":
                                    if (this.cloudMotionMigrationsCacheById.containsKey(migrationId)) {
                                        continue;
                                    }
                                    break;
                                case "VR":
                                case "Cold":
                                    if (this.fwdMigrationsCacheByGroupId.containsKey(migrationId) || this.revMigrationsCacheByGroupId.containsKey(migrationId)) {
                                        continue;
                                    }
                                    break;
                                case "OsAssistedMigration":
                                    if (this.osamMigrationsCacheById.containsKey(migrationId)) {
                                        continue;
                                    }
                                    break;
                                case "vMotion":
                                    if (this.vMotionCacheById.containsKey(migrationId)) {
                                        continue;
                                    }
                                    break;
                                default:
                                    String tempMigrationType = migrationType;
                                    context.error(() -> "Invalid MigrationType in getMobilityMigrations request, migrationType: " + tempMigrationType);
                                    break;
                            }

                            String migId = "";

                            if (!migObject.has("migrationId")) {
                                context.debug( () -> "Migration at index " + tempIndex + " does not have an ID; skipping");
                                continue;
                            }

                            migId = migObject.getString("migrationId");
                            if (!migObject.has("progress")) {
                                context.debug( () -> "Cannot determine start time of migration at index " + tempIndex + "; skipping" );
                                continue;
                            }
                            final Migration migration = new Migration();
                            migration.setMigrationId(migId);

                            if (migrationType.equals("RAV")) {
                                migration.type = HCMConstants.MigrationType.fromString("CloudMotion");
                                this.cloudMotionMigrationsCacheById.put(migId, migration);
                            } else if (migrationType.equals("OsAssistedMigration")) {
                                migration.type = HCMConstants.MigrationType.fromString("OsAssistedMigration");
                                this.osamMigrationsCacheById.put(migId, migration);
                            } else if (migrationType.equals("vMotion")) {
                                migration.type = HCMConstants.MigrationType.fromString("vMotion");
                                this.vMotionCacheById.put(migId, migration);
                            } else if (!migrationType.equals("VR") &&
                                    !migrationType.equals("Cold") &&
                                    !migrationType.equals("vSphereReplication") && !migrationType.equals("ColdMigration") ||
                                    !isForward) {
                                // Bulk/cold migrations in the reverse direction go to the reverse cache
                                if (!migrationType.equals("VR") &&
                                        !migrationType.equals("Cold") &&
                                        !migrationType.equals("vSphereReplication") &&
                                        !migrationType.equals("ColdMigration") || isForward) {
                                    // Only types other than VR and Cold reach this point. For VR
                                    // or Cold, the outer test holds only when isForward is false,
                                    // which makes this test false, so reverse VR and Cold entries
                                    // go to the reverse cache below and forward ones go to the
                                    // else branch.
                                    final String tempMigrationType = migrationType;
                                    context.error( () -> "Invalid Migration Type: " + tempMigrationType );
                                    continue;
                                }
                                migration.type = HCMConstants.MigrationType.fromString(migrationType);
                                this.revMigrationsCacheByGroupId.put(migId, migration);
                            } else {
                                context.debug( "Got VR migration" );
                                migration.type = HCMConstants.MigrationType.fromString(migrationType);
                                this.fwdMigrationsCacheByGroupId.put(migId, migration);
                            }
                            if (migration != null) {
                                context.debug( () -> "Recording " + migration );
                                // Fills in place the Migration object already stored in its cache
                                // above.
                                setMigrationObj(migration, migObject, isForward, pairing);
                            }
                        }
                    } catch (Exception e) {
                        context.logSuppressedException(() -> "Error Parsing JSONObject Migration", e);
                    }
                }
            }
        } catch (Exception e) {
            context.logSuppressedException(() -> "Error getMobilityGroupMigrations", e);
        }

        return migrationIds;
    }

    /**
     * Copies endpoints, size, VM IDs, data centres, times, status and progress from one
     * migration's JSON into the given Migration. source, destination, summary, entity, progress,
     * placement and progress.transfer are all mandatory, and a missing one throws JSONException.
     * It ends by setting the site names from the pairing according to the direction.
     */
    private void setMigrationObj(Migration migration, JSONObject mig, boolean isForward, SitePairing pairing) throws Exception {
        JSONObject source = mig.getJSONObject("source");
        JSONObject destination = mig.getJSONObject("destination");
        JSONObject vmSummary = mig.getJSONObject("summary");
        JSONObject workloadDetails = mig.getJSONObject("entity");
        JSONObject progress = mig.getJSONObject("progress");
        migration.setForward(isForward);
        migration.setSourceEndpointId( source.getString("endpointId"));
        migration.setDestEndpointId(destination.getString("endpointId"));
        if (vmSummary.has("diskSize")) {
            // Divides by 2^30 without rounding; for example, 5368709120 gives 5.0.
            migration.setVmSizeInGB(vmSummary.getDouble("diskSize")/1073741824.0);
        }
        // For VCD pairings only one VM ID is set, as the source ID on forward migrations and as
        // the destination ID on reverse ones, and no data centres are taken from the endpoints.
        // For other cloud types entityId is always the source ID and the destination ID is empty.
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
        JSONArray placements = mig.getJSONArray("placement");
        // The first placement of type dataCenter overrides the destination data centre set above.
        for (int t =0; t<placements.length(); t++) {
            JSONObject placement = placements.getJSONObject(t);
            if (placement.getString("type").equals("dataCenter")) {
                migration.setDestDatacenter(placement.getString("name"));
                break;
            }
        }
        migration.setStartTime(this.migrationDateParser.parseDate(progress, "startTime"));
        String key = "endTime";
        // An endTime equal to the text "0" leaves the end time unset. getString throws when
        // endTime is missing.
        if (!progress.getString(key).equalsIgnoreCase("0")) {
            migration.setEndTime(this.migrationDateParser.parseDate(progress, "endTime"));
        }
        // The message is only a provisional status; when state is present, the code below replaces
        // it.
        if (progress.optString("message", null) != null) {
            migration.setStatus(progress.getString("message"));
        }
        migration.setEstimatedCompletionTime(progress.getJSONObject("transfer").optLong("estimatedTimeToComplete", 0L));
        // The raw state is kept as the status unless it is mapped. The two cancel spellings become
        // ABORTED. The three completion states become COMPLETED and set isDone. The four failure
        // states become FAILED and set didFail. The progress percentage is only computed when
        // state exists.
        if (mig.has("state")) {
            String state = mig.getString("state");
            migration.setStatus(state);
            if (state.equalsIgnoreCase("MIGRATE_CANCELED")) {
                migration.setStatus("ABORTED");
            }
            if (state.equalsIgnoreCase("MIGRATION_CANCELLED")) {
                migration.setStatus("ABORTED");
            }
            if ((state.equalsIgnoreCase("MIGRATION_COMPLETE")) || (state.equalsIgnoreCase("SWITCHOVER_COMPLETE")) || (state.equalsIgnoreCase("MIGRATED")))
            {
                migration.setIsDone(true);
                migration.setStatus("COMPLETED");
            }
            if ((state.equalsIgnoreCase("MIGRATE_FAILED")) || (state.equalsIgnoreCase("MIGRATION_FAILED")) || (state.equalsIgnoreCase("SWITCH_OVER_FAILED")) || (state.equalsIgnoreCase("TRANSFER_FAILED")))
            {
                migration.setDidFail(true);
                migration.setStatus("FAILED");
            }

            // Integer percentage: transfer.value * 100 / total.value. For example, 750 * 100 /
            // 1000 = 75. A total of 0 leaves the percentage unset.
            final long totalValue = progress.getJSONObject("total").getLong("value");
            if (totalValue != 0L) {
                migration.setProgressPercentage(progress.getJSONObject("transfer").getLong("value") * 100L / totalValue);
            }
        } else {
            this.logger.warn("Migration status value : empty");
        }
        this.logger.warn("Migration Status value :: " + migration.getStatus());
        updatePairingDetailsOnMigration(migration, isForward, pairing);
    }

    /**
     * Sends the same group-items request again and returns each item's entity.entityName. No
     * retention or draft filter is applied here. A failure is logged, and the names collected so
     * far are returned.
     */
    public List<String> getVmsInMobilityGroupMigration(final JSONObject group) {
        final String migrationGroupId = group.optString("migrationGroupId");
        final List<String> migrationNames = new ArrayList<String>();
        try {
            final String mobilityGroupsMigrationsURL = new StringBuilder().append(this.url).append("/hybridity/api").append("/migration/queryMobilityGroupItems").toString();
            final String migrationRequestBody = "{\"filter\":{\"migrationGroupId\":\"MIGRATIONGROUPID\",\"skipDrafts\":false},\"options\":{\"compat\":2.1}}".replaceFirst("MIGRATIONGROUPID", migrationGroupId);
            final String migrationsResponseBody = this.httpClient.postObject(mobilityGroupsMigrationsURL, String.class, migrationRequestBody, Constants.APIFORMAT.JSON);
            if (migrationsResponseBody == null) {
                this.logger.error("Null response received for url: " + mobilityGroupsMigrationsURL);
                return migrationNames;
            }
            final JSONObject responseObject = new JSONObject(migrationsResponseBody);
            if (!responseObject.has("data") || !responseObject.getJSONObject("data").has("items")) {
                this.logger.warn("No Mobility Group Migration found in response of: " + mobilityGroupsMigrationsURL);
                return migrationNames;
            }
            final JSONArray migrationsArray = responseObject.getJSONObject("data").getJSONArray("items");
            for (int i = 0; i < migrationsArray.length(); ++i) {
                final JSONObject migObject = migrationsArray.getJSONObject(i);
                JSONObject workloadDetails = migObject.getJSONObject("entity");
                migrationNames.add(workloadDetails.getString("entityName"));
            }
        } catch (Exception e) {
            this.logger.error("Error Parsing JSONObject Migration", e);
        }

        return migrationNames;
    }

    /**
     * Fetches the layer-2 extensions in one GET, and each item becomes one StretchNetwork. Each
     * optional section (destinationNetwork, sourceNetwork, source, destination and both
     * appliances) is read only when present, with its missing keys as empty strings. A reply
     * without items gives an empty list; a null reply raises a RuntimeException.
     */
    public List<StretchNetwork> getStretchNetworks() throws IOException, JSONException {
        final List<StretchNetwork> stretchNetworkList = new ArrayList<>();
        final String urlToPost = url + "/hybridity/api/l2Extensions";
        try {
            final String responseBody = this.httpClient.getObject(urlToPost, String.class, Constants.APIFORMAT.JSON, false);
            if (responseBody == null) {
                throw new RuntimeException("Query to inventory API failed " + urlToPost);
            }
            final JSONObject responseObject = new JSONObject(responseBody);
            if (!responseObject.has(StatsUtil.JsonSchemaFields.items.name())) {
                logger.info("No stretch networks returned in HCM API");
                return stretchNetworkList;
            }
            final JSONArray networksArray = responseObject.getJSONArray(StatsUtil.JsonSchemaFields.items.name());

            for (int i = 0; i < networksArray.length(); i++) {
                final JSONObject tmp = networksArray.getJSONObject(i);
                StretchNetwork stretchNetwork = new StretchNetwork();

                // When networkHref is absent, networkId is stored as the destination href, so that
                // field may hold an ID.
                if (tmp.has("destinationNetwork")) {
                    if (tmp.getJSONObject("destinationNetwork").has("networkHref")) {
                        stretchNetwork.setDestNetworkHref(tmp.getJSONObject("destinationNetwork").optString("networkHref", ""));
                    }
                    else {
                        stretchNetwork.setDestNetworkHref(tmp.getJSONObject("destinationNetwork").optString("networkId", ""));
                    }

                    stretchNetwork.setDestNetworkName(tmp.getJSONObject("destinationNetwork").optString("networkName",  ""));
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

                if (tmp.has("sourceAppliance")) {
                    stretchNetwork.setSourceApplianceId(tmp.getJSONObject("sourceAppliance").optString("applianceId", ""));
                }

                if (tmp.has("destinationAppliance")) {
                    stretchNetwork.setDestApplianceId(tmp.getJSONObject("destinationAppliance").optString("applianceId", ""));
                }

                stretchNetwork.setVdcId(tmp.optString("resourceId", ""));
                stretchNetwork.setvLanId(tmp.optString("vlanId", ""));
                stretchNetwork.setName(tmp.optString("networkName", ""));
                stretchNetwork.setType(tmp.optString("networkType", ""));

                stretchNetworkList.add(stretchNetwork);
            }
            return stretchNetworkList;
        } catch (final IOException|JSONException e) {
            this.logger.error("Exception in fetching stretch networks list", e);
            throw e;
        }
    }
    
    /**
     * Null before the first fetch and after clearCache. Otherwise the forward cache's values go to
     * StatsUtil together with collectionInterval and the migration metric window.
     */
    public Map<String, Migration> getForwardMigrationStats() {
        if (fwdMigrationsCacheByGroupId == null) {
            return null;
        }
        final Collection<Migration> migrationList = this.fwdMigrationsCacheByGroupId.values();
        return StatsUtil.convertMigrationListToMap(migrationList, collectionInterval, startTimeForMigrationMetrics, endTimeForMetrics);
    }
    
    public Map<String, Migration> getReverseMigrationStats()
    {
        if (revMigrationsCacheByGroupId == null) {
            return null;
        }
        final Collection<Migration> migrationList = revMigrationsCacheByGroupId.values();
        return StatsUtil.convertMigrationListToMap(migrationList, collectionInterval, startTimeForMigrationMetrics, endTimeForMetrics);
    }
    
    /**
     * Returns the live cache map itself, which may be null. Later fetches change its contents, and
     * clearCache empties it before dropping it, so a caller holding it sees it emptied.
     */
    public Map<String, Migration> getVMotionMigrations()
    {
        return vMotionCacheById;
    }
    
    public Map<String, Migration> getCloudMotionMigrations()
    {
        return cloudMotionMigrationsCacheById;
    }
    
    public Map<String, Migration> getOsamMigrations()
    {
        return osamMigrationsCacheById;
    }
    
    /**
     * Fetches the stats of the "HCX-WAN-IX" and "HCX-NET-EXT" appliances for resourceId, merges
     * them into the stats cache, creates any missing migration cache, and then loads the
     * migrations for the pairing. Nothing is cleared first: entries from earlier calls stay, and
     * equal keys are overwritten until clearCache runs.
     */
    public void fetchAndCacheFleetData(String resourceId, SitePairing pairing)
        throws Exception
    {
        Map<String, Map<String, List<VMMetric>>> gatewayStats = fetchStatsForFleet(resourceId, "HCX-WAN-IX");
        
        Map<String, Map<String, List<VMMetric>>> l2cStats = fetchStatsForFleet(resourceId, "HCX-NET-EXT");
        
        if (statsCacheByAppId == null) {
            statsCacheByAppId = new ConcurrentHashMap<>();
        }
        if ((gatewayStats != null) || (l2cStats != null)) {
            statsCacheByAppId.putAll(gatewayStats);
            statsCacheByAppId.putAll(l2cStats);
        }
        // The migration caches must exist before fetchMobilityBasedMigrations runs, because it
        // writes into them without null checks.
        if (fwdMigrationsCacheByGroupId == null) {
            fwdMigrationsCacheByGroupId = new ConcurrentHashMap<>();
        }
        if (revMigrationsCacheByGroupId == null) {
            revMigrationsCacheByGroupId = new ConcurrentHashMap<>();
        }
        if (vMotionCacheById == null) {
            vMotionCacheById = new ConcurrentHashMap<>();
        }
        if (cloudMotionMigrationsCacheById == null) {
            cloudMotionMigrationsCacheById = new ConcurrentHashMap<>();
        }
        if (osamMigrationsCacheById == null) {
            osamMigrationsCacheById = new ConcurrentHashMap<>();
        }
        
        fetchMobilityBasedMigrations(pairing);
    }
    
    /**
     * Caches the stats of the fleet appliances of the given resource, as fetchAndCacheFleetData
     * does, with empty migration caches so that no migrations are read for them. A failed fetch
     * is logged and leaves the stats cache empty.
     */
    public void fetchAndCacheFleetMirrorsData(String resourceId) {
        // Stats are fetched only when no stats cache exists; an existing cache is kept as it is.
        if (statsCacheByAppId == null) {
            statsCacheByAppId = new ConcurrentHashMap<>();
            try {
                statsCacheByAppId.putAll(fetchStatsForFleet(resourceId, HCMConstants.JSON_TYPE_GATEWAY));
                statsCacheByAppId.putAll(fetchStatsForFleet(resourceId, HCMConstants.JSON_TYPE_L2C_HT));
            } catch (Exception e) {
                logger.error("Unable to fetch the stats of the fleet of " + resourceId, e);
            }
        }
        // The migration caches are always replaced by new empty maps, which drops the migrations
        // held before.
        fwdMigrationsCacheByGroupId = new ConcurrentHashMap<>();
        revMigrationsCacheByGroupId = new ConcurrentHashMap<>();
        vMotionCacheById = new ConcurrentHashMap<>();
        cloudMotionMigrationsCacheById = new ConcurrentHashMap<>();
        osamMigrationsCacheById = new ConcurrentHashMap<>();
    }

    public Map<String, List<VMMetric>> getFleetApplianceStats(String applianceId)
    {
        // The value maps metric names to their samples for one appliance. WAN optimisation data
        // sits under the separate key "WANOPTS_ID:" followed by that appliance's ID.
        if ((statsCacheByAppId != null) && (statsCacheByAppId.containsKey(applianceId))) {
            return statsCacheByAppId.get(applianceId);
        }
        this.logger.debug("StatsCacheByAppId doesn't contain " + applianceId);
        return null;
    }
    
    /**
     * Empties every cache and sets it to null. Afterwards, getFleetApplianceStats returns null and
     * the migration getters return null until a fetch creates the caches again. Maps handed out
     * earlier are emptied too, because clear() runs on them first.
     */
    public void clearCache()
    {
        if (statsCacheByAppId != null) {
            statsCacheByAppId.clear();
            statsCacheByAppId = null;
        }
        if (fwdMigrationsCacheByGroupId != null) {
            fwdMigrationsCacheByGroupId.clear();
            fwdMigrationsCacheByGroupId = null;
        }
        if (revMigrationsCacheByGroupId != null) {
            revMigrationsCacheByGroupId.clear();
            revMigrationsCacheByGroupId = null;
        }
        if (vMotionCacheById != null) {
            vMotionCacheById.clear();
            vMotionCacheById = null;
        }
        if (cloudMotionMigrationsCacheById != null) {
            cloudMotionMigrationsCacheById.clear();
            cloudMotionMigrationsCacheById = null;
        }
        if (osamMigrationsCacheById != null) {
            osamMigrationsCacheById.clear();
            osamMigrationsCacheById = null;
        }
    }
    
    /**
     * The metric window start and end are passed to paginatePostMetricsHCM and to the StatsUtil
     * aggregation in fetchStatsForFleet and in the migration stats; both are 0 until set.
     */
    public long getStartTimeForMetrics()
    {
        return startTimeForMetrics;
    }
    
    public void setStartTimeForMetrics(long startTimeForMetrics) {
        this.startTimeForMetrics = startTimeForMetrics;
    }
    
    public long getEndTimeForMetrics() {
        return endTimeForMetrics;
    }
    
    public void setEndTimeForMetrics(long endTimeForMetrics) {
        this.endTimeForMetrics = endTimeForMetrics;
    }
    
    /**
     * Passed to StatsUtil for every aggregation; it is 0 until set.
     */
    public int getCollectionInterval()
    {
        return collectionInterval;
    }
    
    public void setCollectionInterval(int collectionInterval) {
        this.collectionInterval = collectionInterval;
    }
    
    /**
     * Only stored and returned here; no request in this class reads it.
     */
    public long getCurrentCollectionTime() {
        return currentCollectionTime;
    }
    
    public void setCurrentCollectionTime(long currentCollectionTime) {
        this.currentCollectionTime = currentCollectionTime;
    }
    
    /**
     * Read as seconds: the migration fetches subtract value * 1000 from the current time in
     * milliseconds. With 0, the cutoff is the present moment.
     */
    public void setRetainMigrationsTimestamp(long retainMigrationsTimestamp) {
        this.retainMigrationsTimestamp = retainMigrationsTimestamp;
    }
    
    /**
     * Used only when converting the migration caches into stats, not for fleet metrics.
     */
    public long getStartTimeForMigrationMetrics() {
        return startTimeForMigrationMetrics;
    }
    
    public void setStartTimeForMigrationMetrics(long startTimeForMigrationMetrics) {
        this.startTimeForMigrationMetrics = startTimeForMigrationMetrics;
    }
    
    /** The headers given to the constructor for a session opened elsewhere; null otherwise. */
    public Map<String, String> getApiQueryHeaders() {
        return apiQueryHeaders;
    }

    /**
     * Every endpoint path is appended straight to this URL, so a trailing slash would give a
     * double slash in each request URL.
     */
    public String getUrl() {
        return url;
    }
    
    /**
     * Returns the applianceId of the entry whose location equals locationId. The loop does not
     * stop at a match, so the last match wins. It returns null when the list is null or nothing
     * matches, and each entry needs both location and applianceId.
     */
    private String getWanOptApplianceId(JSONArray wanopt_appliances, String locationId) throws Exception {
        String wanopt_applianceId = null;
        if (wanopt_appliances != null) {
            for (int i = 0; i < wanopt_appliances.length(); i++) {
                String wanopt_applianceLocation = wanopt_appliances.getJSONObject(i).getString("location");
                if (wanopt_applianceLocation.equals(locationId)) {
                    this.logger.debug("Found matching wanopt for location " + locationId);
                    wanopt_applianceId = wanopt_appliances.getJSONObject(i).getString("applianceId");
                }
            }
        }
        return wanopt_applianceId;
    }
    
    /**
     * Builds a map from appliance ID to a map from metric name to a list of samples, for one
     * appliance type, from the paged interconnect metrics. Each sample is created with 60 and the
     * row's timestamp. The lists are then sorted and aggregated by StatsUtil. A null reply, or one
     * without items, gives an empty map.
     */
    protected Map<String, Map<String, List<VMMetric>>> fetchStatsForFleet(String resourceId, String applianceType)
            throws Exception
    {
        Set<String> fleetMetricNames;
        Map<String, Map<String, List<VMMetric>>> mapOfStatsByAppId = new HashMap<>();
        
        String apiEndpoint = "/hybridity/api/metrics/interconnect";
        JSONObject jsonStats = paginatePostMetricsHCM(apiEndpoint, applianceType, resourceId);
        if ((jsonStats != null) && (jsonStats.has(StatsUtil.JsonSchemaFields.items.name()))) {
            try
            {
                JSONArray rows = jsonStats.getJSONArray(StatsUtil.JsonSchemaFields.items.name());
                if (rows.length() == 0) {
                    this.logger.debug("empty stats for captured for url " + apiEndpoint + " appliance type " + applianceType + " resource id " + resourceId);
                    return mapOfStatsByAppId;
                }
                
                this.logger.debug("Got stats for captured for url " + apiEndpoint + " appliance type " + applianceType + " resource id " + resourceId);
                
                JSONArray wanopt_appliances = null;
                
                // The WAN optimisation appliances are looked up only for this type, with
                // resourceId passed as the service mesh ID. For other types the array stays null,
                // so their WanOpts statistics are ignored.
                if (applianceType.equals("HCX-WAN-IX")) {
                    wanopt_appliances = getSMAppliances("HCX-WAN-OPT", resourceId);
                }
                
                for (int i = 0; i < rows.length(); i++) {
                    try
                    {
                        JSONObject object = rows.getJSONObject(i);
                        // Rows without timestamp or applianceId are skipped silently. A row
                        // without location throws, and the catch below logs it and moves on.
                        if ((object.has(StatsUtil.JsonSchemaFields.timestamp.name())) && (object.has(StatsUtil.JsonSchemaFields.applianceId.name())))
                        {
                            String applianceId = object.getString(StatsUtil.JsonSchemaFields.applianceId.name());
                            String locationId = object.getString("location");
                            Map<String, List<VMMetric>> vmMetricsMap = null;
                            if (mapOfStatsByAppId.containsKey(applianceId)) {
                                vmMetricsMap = mapOfStatsByAppId.get(applianceId);
                            } else {
                                vmMetricsMap = new HashMap<>();
                                mapOfStatsByAppId.put(applianceId, vmMetricsMap);
                            }
                            // Only names that are keys of fleetMetricNameToAggrMethodMap are
                            // collected, whether from summary, statistics or tunnel counters.
                            fleetMetricNames = HCMConstants.fleetMetricNameToAggrMethodMap.keySet();

                            if (object.has(StatsUtil.JsonSchemaFields.summary.name())) {
                                JSONObject summary = object.optJSONObject(StatsUtil.JsonSchemaFields.summary.name());                                
                                // continue skips the whole row, its statistics included, when
                                // summary is not an object.
                                if(summary == null)
                                    continue;                                    

                                for (String metric : fleetMetricNames) {
                                    if (summary.has(metric)) {
                                        if (!vmMetricsMap.containsKey(metric)) {
                                            vmMetricsMap.put(metric, new ArrayList<>());
                                        }
                                        vmMetricsMap.get(metric).add(StatsUtil.createVMMetric(metric, summary.getString(metric), Integer.valueOf(60), Long.valueOf(object.getLong(StatsUtil.JsonSchemaFields.timestamp.name()))));

                                        this.logger.debug("Added summary " + metric + ": " + summary.getString(metric));
                                    }
                                }
                            }
                            if (object.has(StatsUtil.JsonSchemaFields.statistics.name())) {
                                JSONObject statistics = object.optJSONObject(StatsUtil.JsonSchemaFields.statistics.name());
                                if (statistics != null) {
                                    // The Summary field of PeerSiteConnectivity is recorded under
                                    // the metric name "tunnelStatus".
                                    if (statistics.has(StatsUtil.JsonSchemaFields.PeerSiteConnectivity.name())) {
                                        String metric = "tunnelStatus";
                                        if (!vmMetricsMap.containsKey(metric)) {
                                            vmMetricsMap.put(metric, new ArrayList<>());
                                        }
                                        vmMetricsMap.get(metric).add(StatsUtil.createVMMetric(metric, StatsUtil.parseFieldAsString(statistics.getJSONObject(StatsUtil.JsonSchemaFields.PeerSiteConnectivity.name()), "Summary", this.logger), Integer.valueOf(60), Long.valueOf(object.getLong(StatsUtil.JsonSchemaFields.timestamp.name()))));
                                    }
                                
                                    for (String metric : fleetMetricNames) {
                                        if (statistics.has(metric)) {
                                            if (!vmMetricsMap.containsKey(metric)) {
                                                vmMetricsMap.put(metric, new ArrayList<>());
                                            }

                                            vmMetricsMap.get(metric).add(StatsUtil.createVMMetric(metric, StatsUtil.parseFieldAsString(statistics, metric, this.logger), Integer.valueOf(60), Long.valueOf(object.getLong(StatsUtil.JsonSchemaFields.timestamp.name()))));
                                        }
                                    }

                                    // The tunnel list may come under either capitalisation, and
                                    // the capitalised key is tried first. Entries need Id,
                                    // Counters and Summary, and TunnelType must exist. IPSec
                                    // tunnels are only logged. Other tunnels give keys of the form
                                    // "Tunnel.summary.<Id>" and "Tunnel.<metric>.<Id>"; for
                                    // example, Id "t1" gives "Tunnel.summary.t1".
                                    if ((statistics.has(StatsUtil.JsonSchemaFields.Tunnels.name())) || (statistics.has(StatsUtil.JsonSchemaFields.tunnels.name()))) {
                                        JSONArray tunnelsArray = statistics.optJSONArray(StatsUtil.JsonSchemaFields.Tunnels.name());
                                        if (tunnelsArray == null) {
                                            tunnelsArray = statistics.optJSONArray(StatsUtil.JsonSchemaFields.tunnels.name());
                                        }
                                        if (tunnelsArray != null) {
                                            for (int j = 0; j < tunnelsArray.length(); j++) {
                                                JSONObject tunnelObject = tunnelsArray.getJSONObject(j);

                                                if ((tunnelObject.has(StatsUtil.JsonSchemaFields.Id.name())) && (tunnelObject.has(StatsUtil.JsonSchemaFields.Counters.name())) && tunnelObject.has(StatsUtil.JsonSchemaFields.Summary.name())) {

                                                    if (tunnelObject.getString("TunnelType").equals("IPSec")) {
                                                        this.logger.debug("Got ipSec tunnel");
                                                    } else {
                                                        JSONObject counters = tunnelObject.optJSONObject(StatsUtil.JsonSchemaFields.Counters.name());
                                                        if (counters != null) {
                                                            String metricPrefix = "Tunnel";
                                                            String metricSuffix = tunnelObject.getString(StatsUtil.JsonSchemaFields.Id.name());

                                                            String summaryKey = metricPrefix + "." + "summary" + "." + metricSuffix;
                                                            if (!vmMetricsMap.containsKey(summaryKey)) {
                                                                vmMetricsMap.put(summaryKey, new ArrayList<>());
                                                            }
                                                            vmMetricsMap.get(summaryKey).add(StatsUtil.createVMMetric(summaryKey, tunnelObject.getString(StatsUtil.JsonSchemaFields.Summary.name()), Integer.valueOf(60), Long.valueOf(object.getLong(StatsUtil.JsonSchemaFields.timestamp.name()))));

                                                            for (String metric : fleetMetricNames)
                                                            {
                                                                if (counters.has(metric)) {
                                                                    String metricKey = metricPrefix + "." + metric + "." + metricSuffix;
                                                                    if (!vmMetricsMap.containsKey(metricKey)) {
                                                                        vmMetricsMap.put(metricKey, new ArrayList<>());
                                                                    }
                                                                    vmMetricsMap.get(metricKey).add(StatsUtil.createVMMetric(metricKey, StatsUtil.parseFieldAsString(counters, metric, this.logger), Integer.valueOf(60), Long.valueOf(object.getLong(StatsUtil.JsonSchemaFields.timestamp.name()))));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (statistics.has(StatsUtil.JsonSchemaFields.WanOpts.name())) {
                                        String wanOptId = getWanOptApplianceId(wanopt_appliances, locationId);
                                        JSONArray wanOpts = statistics.optJSONArray(StatsUtil.JsonSchemaFields.WanOpts.name());
                                        // Used only when there is exactly one WanOpts entry and a
                                        // WAN optimisation appliance matches the row's location.
                                        // Its Summary is stored as the metric "summary" under the
                                        // key "WANOPTS_ID:" plus that appliance's ID, beside the
                                        // appliance entries in the same map.
                                        if ((wanOpts != null) && (wanOptId != null) && (wanOpts.length() == 1)) {
                                            JSONObject wanOpt = wanOpts.getJSONObject(0);
                                            if (wanOpt.has(StatsUtil.JsonSchemaFields.Summary.name())) {
                                                Map<String, List<VMMetric>> wanoptMetricsMap = null;
                                                String key = "WANOPTS_ID:" + wanOptId;
                                                if (mapOfStatsByAppId.containsKey(key)) {
                                                    wanoptMetricsMap = mapOfStatsByAppId.get(key);
                                                } else {
                                                    wanoptMetricsMap = new HashMap<>();
                                                    mapOfStatsByAppId.put(key, wanoptMetricsMap);
                                                    this.logger.debug("Adding wantop: " + key);
                                                }
                                                if (!wanoptMetricsMap.containsKey("summary")) {
                                                    wanoptMetricsMap.put("summary", new ArrayList<>());
                                                }
                                                wanoptMetricsMap.get("summary").add(StatsUtil.createVMMetric("summary", StatsUtil.parseFieldAsString(wanOpt, StatsUtil.JsonSchemaFields.Summary.name(), this.logger), Integer.valueOf(60), Long.valueOf(object.getLong(StatsUtil.JsonSchemaFields.timestamp.name()))));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A failure in one row is logged, and any samples that row already added
                        // stay in the map.
                        this.logger.error("JSONException in processing one sample of fleet stats ", e);
                    }
                }
                // Runs once after all rows, over every list. It is skipped when the outer
                // JSONException catch is taken.
                StatsUtil.sortAndAggregateMap(mapOfStatsByAppId, collectionInterval, HCMConstants.fleetMetricNameToAggrMethodMap, startTimeForMetrics, endTimeForMetrics);
            } catch (JSONException e) {
                this.logger.error("JSONException in processing fleet stats ", e);
            }
        }
        for (String appId : mapOfStatsByAppId.keySet()) {
            this.logger.debug("returning stats for " + appId);
        }
        return mapOfStatsByAppId;
    }
    
    /**
     * Fetches every migration created within the retention window in one request. Non-draft
     * migrations between the pairing's two endpoints are stored by ID in the cache for their type,
     * replacing any existing entry. RAV, OsAssistedMigration and vMotion each have their own
     * cache. vSphereReplication, stored with type "Bulk", and ColdMigration, stored as "Cold", go
     * to the forward or reverse cache. Other types are ignored. IO and JSON failures are logged,
     * not thrown.
     */
    protected void fetchMobilityBasedMigrations(SitePairing pairing)
        throws Exception
    {
        this.logger.debug("Started Fetching Migrations");
        String apiURL = this.url + "/hybridity/api/migrations?action=query";
        try {
            // createTimeEpoch is the current time in milliseconds minus the retention in seconds
            // times 1000, sent as text. For example, a retention of 3600 gives one hour before
            // now.
            String requestBody = "{\"filter\":{\"createTimeEpoch\":\"CREATE_TIME_EPOCH\"},\"options\":{\"resultLevel\":\"MOBILITYGROUP_ITEMS\",\"compat\":1.9}}".replaceFirst("CREATE_TIME_EPOCH", String.valueOf(System.currentTimeMillis() - this.retainMigrationsTimestamp * 1000L));
            String responseBody = this.httpClient.postObject(apiURL, String.class, requestBody, Constants.APIFORMAT.JSON);
            if (responseBody == null) {
                this.logger.error("Null response received for url: " + apiURL);
                return;
            }
            JSONObject responseObject = new JSONObject(responseBody);
            if ((!responseObject.has("data")) || (!responseObject.getJSONObject("data").has("items"))) {
                this.logger.debug("No Mobility OSAM/RAV Migrations found in API response");
                return;
            }
            JSONArray migrationsArray = responseObject.getJSONObject("data").getJSONArray("items");
            this.logger.debug("Mobility Migrations List: " + migrationsArray);
            for (int i = 0; i < migrationsArray.length(); i++) {
                JSONObject migObject = migrationsArray.getJSONObject(i);
                if (!migObject.has("migrationType")) {
                    this.logger.warn("Migration does not have migration type" + migObject.toString(5));
                }
                else {
                    try {
                        if ((migObject.has("source")) && (migObject.has("destination"))) {
                            JSONObject source = migObject.getJSONObject("source");
                        
                            JSONObject destination = migObject.getJSONObject("destination");
                            // progress is mandatory here; a missing one throws JSONException,
                            // which is logged for that item alone.
                            JSONObject progress = migObject.getJSONObject("progress");

                            if ((progress.optString("draftState") == null) || (!progress.optString("draftState").equals("DRAFT"))) {
                                boolean isForward = true;
                                // Both endpoints must belong to the pairing. The direction turns
                                // reverse when the source is the pairing's destination, and then
                                // the destination must be the opposite side. For a pairing S to D,
                                // source D and destination S is reverse; source S and destination
                                // S counts as forward but fails the destination test and is
                                // skipped.
                                if ((pairing.getSourceEndpointId().equalsIgnoreCase(source.getString("endpointId"))) || (pairing.getDestEndpointId().equalsIgnoreCase(source.getString("endpointId"))))
                                {
                                    if ((pairing.getSourceEndpointId().equalsIgnoreCase(destination.getString("endpointId"))) || (pairing.getDestEndpointId().equalsIgnoreCase(destination.getString("endpointId"))))
                                    {
                                        if (pairing.getDestEndpointId().equalsIgnoreCase(source.getString("endpointId"))) {
                                            isForward = false;
                                        }
                                        if (isForward ? pairing.getDestEndpointId().equals(destination.getString("endpointId")) : pairing.getSourceEndpointId().equals(destination.getString("endpointId")))
                                        {
                                            Migration migration = null;
                                            String migId = "";
                                            if (migObject.has("migrationId")) {
                                                migId = migObject.getString("migrationId");
                                                if (migObject.has("progress")) {
                                                    migration = new Migration();
                                                    migration.setMigrationId(migId);
                                                    if (migObject.getString("migrationType").equals("RAV")) {
                                                        migration.type = HCMConstants.MigrationType.fromString("RAV");
                                                        this.cloudMotionMigrationsCacheById.put(migId, migration);
                                                    } else if (migObject.getString("migrationType").equals("OsAssistedMigration")) {
                                                        migration.type = HCMConstants.MigrationType.fromString("OsAssistedMigration");
                                                        this.osamMigrationsCacheById.put(migId, migration);
                                                    } else if (migObject.getString("migrationType").equals("vMotion")) {
                                                        migration.type = HCMConstants.MigrationType.fromString("vMotion");
                                                        this.vMotionCacheById.put(migId, migration);
                                                    } else if (migObject.getString("migrationType").equals("vSphereReplication")) {
                                                        migration.type = HCMConstants.MigrationType.fromString("Bulk");
                                                        if (isForward) {
                                                            this.fwdMigrationsCacheByGroupId.put(migId, migration);
                                                        } else {
                                                            this.revMigrationsCacheByGroupId.put(migId, migration);
                                                        }
                                                    } else if (migObject.getString("migrationType").equals("ColdMigration")) {
                                                        migration.type = HCMConstants.MigrationType.fromString("Cold");
                                                        if (isForward) {
                                                            this.fwdMigrationsCacheByGroupId.put(migId, migration);
                                                        } else {
                                                            this.revMigrationsCacheByGroupId.put(migId, migration);
                                                        }
                                                    }
                                                }
                                            }
                                            if (migration != null) {
                                                setMigrationObj(migration, migObject, isForward, pairing);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        this.logger.error("Error in parsing migration JSON", e);
                    }
                }
            }
        } catch (IOException e) {
            this.logger.error("Error fetching Mobility based migrations from HCM", e);
        } catch (JSONException e) {
            this.logger.error("Error in parsing migration JSON", e);
        }
    }   

    

    /**
     * Sends one request for up to 1024 replications (size 1024, offset 1); no further pages are
     * requested. The local endpointId decides whether each replication is incoming or outgoing. A
     * JSON error in one item is logged and that item dropped. IO or JSON failures of the request
     * as a whole are logged and give an empty list, while a null body raises a RuntimeException.
     */
    public List<Replication> getReplicationList()
        throws Exception
    {
        final JSONObject localAppliance = getLocalEndPointDetails();
        final JSONObject endpoint = localAppliance.getJSONObject(StatsUtil.JsonSchemaFields.endpoint.name());
        final String localEndpointId = endpoint.getString(StatsUtil.JsonSchemaFields.endpointId.name());
        final String recoveryVMsURL = getUrl() + "/hybridity/api/replications?action=query";
        JSONObject requestbody = new JSONObject();
        requestbody.put("type", "details");
        requestbody.put("size", 1024);
        requestbody.put("offset", 1);
        List<Replication> replications = new ArrayList<>();
        try
        {
            String responseBody = this.httpClient.postObject(recoveryVMsURL, String.class, requestbody.toString(), Constants.APIFORMAT.JSON);
            logger.debug("Get replication List response: " + responseBody);
            if (responseBody == null) {
                throw new RuntimeException("Query to replications API failed " + recoveryVMsURL);
            }
            final JSONObject responseObject = new JSONObject(responseBody);
            if (!responseObject.has("replications")) {
                this.logger.info("No replication details returned in HCM API");
                return replications;
            }
            final JSONArray items = responseObject.getJSONArray("replications");
            this.logger.warn("Replications for site: " + recoveryVMsURL + " Total: " + items.length());
            for (int i = 0; i < items.length(); i++) {
                try {
                    Replication repl = new Replication();
                    final JSONObject item = items.getJSONObject(i);
                    this.logger.debug("Replication item: " + (i + 1));
                    this.logger.debug(item.toString(5));

                    if (item.has("replicationStatusDetails")) {
                        final JSONObject tmp = item.getJSONObject("replicationStatusDetails");
                        if (tmp.has("updatedReplicationParams")) {
                            // updatedReplicationParams takes precedence; replicationParams is used
                            // only when no rpo has been set from it.
                            repl.setRpoInMins(tmp.getJSONObject("updatedReplicationParams").getLong("rpo"));
                            repl.setNoOfSnapshots(tmp.getJSONObject("updatedReplicationParams").getLong("noOfSnapshots"));
                            repl.setQuiesceGuestEnabled(tmp.getJSONObject("updatedReplicationParams").getBoolean("quiesceGuestEnabled"));
                            repl.setNetworkCompressionEnabled(tmp.getJSONObject("updatedReplicationParams").getBoolean("networkCompressionEnabled"));
                        } 
                    }

                    if ((repl.getRpoInMins() == null) && (item.has("replicationParams"))) {
                        final JSONObject tmp = item.getJSONObject("replicationParams");
                        repl.setRpoInMins(tmp.getLong("rpo"));
                        repl.setNoOfSnapshots(tmp.getLong("noOfSnapshots"));
                        repl.setQuiesceGuestEnabled(tmp.getBoolean("quiesceGuestEnabled"));
                        repl.setNetworkCompressionEnabled(tmp.getBoolean("networkCompressionEnabled"));
                    }

                    repl.setId(item.getString("replicationId"));
                    // When the destination is local, the type is Incoming: the Source fields take
                    // the item's destination and the Destination fields take its source. When the
                    // source is local, the type is Outgoing and the fields follow the item. If
                    // both are local, the second block wins.
                    if (item.getJSONObject("destination").getString("endpointId").equals(localEndpointId)) {
                        repl.setType("IncomingReplication");
                        repl.setSource(item.getJSONObject("destination").getString("endpointName"));
                        repl.setSourceEndpointId(item.getJSONObject("destination").getString("endpointId"));
                        repl.setDestination(item.getJSONObject("source").getString("endpointName"));
                        repl.setDestEndpointId(item.getJSONObject("source").getString("endpointId"));
                    }
                    
                    if (item.getJSONObject("source").getString("endpointId").equals(localEndpointId)) {
                        repl.setType("OutgoingReplication");
                        repl.setDestination(item.getJSONObject("destination").getString("endpointName"));
                        repl.setDestEndpointId(item.getJSONObject("destination").getString("endpointId"));
                        repl.setSource(item.getJSONObject("source").getString("endpointName"));
                        repl.setSourceEndpointId(item.getJSONObject("source").getString("endpointId"));
                    }
                    
                    // For an outgoing replication to an endpoint of type VCD, the destination
                    // entity ID goes through HCMUtil.parseIdFromHref, and only the text after
                    // "vm-" is kept. A parsed "vm-abc" gives "abc"; without "vm-",
                    // StringUtils.substringAfter gives an empty string.
                    if ((repl.getType().equals("OutgoingReplication")) && 
                        (item.has("destination")) && 
                        (item.getJSONObject("destination").getString("endpointType").equalsIgnoreCase("VCD"))) {
                        if (item.has("sourceEntityDetail")) {
                            repl.setSourceVmId(item.getJSONObject("sourceEntityDetail").getString("entityId"));
                        }
                        if (item.has("destinationEntityDetail")) {
                            String vmRef = item.getJSONObject("destinationEntityDetail").getString("entityId");
                            vmRef = HCMUtil.parseIdFromHref(vmRef);
                            repl.setDestVmId(StringUtils.substringAfter(vmRef, "vm-"));
                        }
                    }
                    
                    if ((repl.getType().equals("IncomingReplication")) && 
                        (item.has("source")) && 
                        (item.getJSONObject("source").getString("endpointType").equalsIgnoreCase("VCD")))
                    {
                        if (item.has("destinationEntityDetail")) {
                            repl.setDestVmId(item.getJSONObject("destinationEntityDetail").getString("entityId"));
                        }
                        
                        if (item.has("sourceEntityDetail")) {
                            String vmRef = item.getJSONObject("sourceEntityDetail").getString("entityId");
                            vmRef = HCMUtil.parseIdFromHref(vmRef);
                            repl.setSourceVmId(StringUtils.substringAfter(vmRef, "vm-"));
                        }
                    }
                    
                    // When several placements share a type, the last dataCenter and the last
                    // cluster win.
                    if (item.has("placement")) {
                        final JSONArray placement = item.getJSONArray("placement");
                        for (int index = 0; index < placement.length(); index++) {
                            if (placement.getJSONObject(index).get("containerType").equals("dataCenter")) {
                                repl.setDatacenter(placement.getJSONObject(index).getString("containerName"));
                            }
                            if (placement.getJSONObject(index).get("containerType").equals("cluster")) {
                                repl.setCluster(placement.getJSONObject(index).getString("containerName"));
                            }
                        }
                    }
                    if (item.has("storage")) {
                        repl.setStorage(item.getJSONObject("storage").getString("datastoreName"));
                    }
                    if (item.has("sourceEntityDetail")) {
                        final JSONObject tmp = item.getJSONObject("sourceEntityDetail");
                        repl.setName(tmp.getString("name"));
                        if ((tmp.has("configInfo")) && (tmp.getJSONObject("configInfo").has("hardware"))) {
                            repl.setNumCPUs(tmp.getJSONObject("configInfo").getJSONObject("hardware").getLong("numCPU"));
                        }
                        if ((tmp.has("summary")) && (tmp.getJSONObject("summary").has("config"))) {
                            repl.setMemoryMB(tmp.getJSONObject("summary").getJSONObject("config").getLong("memorySizeMB"));
                        }
                        if ((tmp.has("guest")) && (tmp.getJSONObject("guest").has("guestFullName"))) {
                            repl.setGuestOS(tmp.getJSONObject("guest").getString("guestFullName"));
                        }
                    }
                    // sourceEntity's entityName replaces the name taken from sourceEntityDetail,
                    // and is empty when that key is absent.
                    if (item.has("sourceEntity")) {
                        repl.setName(item.getJSONObject("sourceEntity").optString("entityName", ""));
                    }
                    // Activity names are added in reply order. The list is then sorted by
                    // startTime, newest first, and the comparator returns 0 when either start time
                    // is missing. The status helpers below treat the first entry as the latest, so
                    // they rely on this order. Both statuses are set only when activities exist.
                    if (item.has("activities")) {
                        JSONArray activitiesArray = item.getJSONArray("activities");
                        ArrayList<JSONObject> activities = new ArrayList<>();
                        for (int index = 0; index < activitiesArray.length(); index++) {
                            JSONObject currentActivity = activitiesArray.getJSONObject(index).getJSONObject("activity");
                            activities.add(currentActivity);
                            repl.addActivity(currentActivity.getString("name"));
                        }
                        Collections.sort(activities, new Comparator<JSONObject>() {
                            @Override
                            public int compare(JSONObject a, JSONObject b) {
                                try {
                                    long startTimeA = a.getLong("startTime");
                                    long startTimeB = b.getLong("startTime");
                                    return Long.compare(startTimeB, startTimeA);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });

                        repl.setDetailedStatus(getDetailedStatus(item, activities));
                        repl.setReplStatus(getReplicationStatus(item, activities));
                    }
                    replications.add(repl);
                } catch (JSONException e) {
                    this.logger.error("Error in parsing replication JSON", e);
                }
            }
        } catch (IOException e) {
            this.logger.error("Error in fetching Replications from NSP", e);
        } catch (JSONException e) {
            this.logger.error("Error in serializing replications to JSON", e);
        }
        logger.debug("Replication object created : " + replications.size());
        return replications;
    }
    /**
     * Takes the first of these that applies: the message of a running activity, "Syncing", the
     * newest activity's message, and finally getReplicationStatus.
     */
    private String getDetailedStatus(JSONObject replication, ArrayList<JSONObject> activities) throws JSONException {
        JSONObject runningActivity = getLatestActivityByStatus(activities);
        if (runningActivity != null) {
            return runningActivity.optString("message", "");
        }
        if (isSyncing(replication)) {
            return "Syncing";
        }
        JSONObject latestActivity = getLatestNamedActivity(activities, null);
        if (latestActivity != null) {
            return latestActivity.optString("message", "");
        }
        return getReplicationStatus(replication, activities);
    }
    
    /**
     * The first rule that matches, in this order, decides the status. Example: replicationState
     * "ok" with transferStats.state "paused" gives "Paused". State "ok", not paused, with the
     * newest recover activity successful, gives "Recovered".
     */
    private String getReplicationStatus(JSONObject replication, ArrayList<JSONObject> activities) throws JSONException {
        if (isLatestNamedActivityRunning(activities, "protect")) {
            return "Configuring";
        }
        if (isLatestNamedActivityError(activities, "protect")) {
            return "Configuring Error";
        }
        if (!replication.has("replicationStatusDetails")) {
            this.logger.debug("Error: no replicationStatusDetails - " + replication.optString("replicationId", ""));
            return "Configuring";
        }
        if (replication.getJSONObject("replicationStatusDetails").optString("replicationState", "").equalsIgnoreCase("error")) {
            return "Error";
        }
        if (isPaused(replication)) {
            return "Paused";
        }
        if (isDisaster(replication, activities)) {
            return "Inactive";
        }
        if (isRpoViolation(replication)) {
            return "RPO Violation";
        }
        if (isLatestNamedActivityComplete(activities, "recover")) {
            return "Recovered";
        }
        if (isLatestNamedActivityRunning(activities, "recover")) {
            return "Recovering";
        }
        if (isSyncing(replication)) {
            return "Syncing";
        }
        if (isProtected(replication, activities)) {
            return "Active";
        }
        if (replication.getJSONObject("replicationStatusDetails").has("replicationState")) {
            this.logger.error("Error: unhandled replication state - " + replication.optString("replicationId", ""));
            return "unhandled";
        }
        this.logger.error("Error: undefined replication state - " + replication.optString("replicationId", ""));
        return "undefined";
    }
    
    /**
     * Returns the first running activity, which is the newest one given the sort.
     */
    private JSONObject getLatestActivityByStatus(ArrayList<JSONObject> activities) {
        for (JSONObject currentActivity : activities) {
            if (currentActivity.optString("status", "").equalsIgnoreCase("running")) {
                return currentActivity;
            }
        }
        return null;
    }
    
    /**
     * True when transferStats.state is exactly "syncing" (case-sensitive), or when
     * replicationState is initialFullSync, fullSync or sync (case-insensitive).
     */
    private boolean isSyncing(JSONObject replication) throws JSONException {
        boolean xferSync = false;
        if ((replication.has("replicationStatusDetails")) && (replication.getJSONObject("replicationStatusDetails").has("transferStats"))) {
        
            JSONObject transferStats = replication.getJSONObject("replicationStatusDetails").getJSONObject("transferStats");
            xferSync = transferStats.optString("state", "").equals("syncing");
        }
        boolean repSync = false;
        if (replication.has("replicationStatusDetails")) {
            String state = replication.getJSONObject("replicationStatusDetails").optString("replicationState", "");
            repSync = (state.equalsIgnoreCase("initialFullSync")) || (state.equalsIgnoreCase("fullSync")) || (state.equalsIgnoreCase("sync"));
        }
        
        return (repSync) || (xferSync);
    }
    
    /**
     * A null name returns the newest activity of any name; otherwise the newest activity with that
     * name, compared case-insensitively.
     */
    private JSONObject getLatestNamedActivity(ArrayList<JSONObject> activities, String name)
    {
        for (JSONObject currentActivity : activities) {
            if ((name == null) || (currentActivity.optString("name", "").equalsIgnoreCase(name))) {
                return currentActivity;
            }
        }
        return null;
    }
    
    private boolean isLatestNamedActivityRunning(ArrayList<JSONObject> activities, String name) {
        JSONObject latestActivity = getLatestNamedActivity(activities, name);
        if (latestActivity != null) {
            return latestActivity.optString("status", "").equalsIgnoreCase("running");
        }
        
        return false;
    }
    
    private boolean isLatestNamedActivityError(ArrayList<JSONObject> activities, String name) {
        JSONObject latestActivity = getLatestNamedActivity(activities, name);
        if (latestActivity != null) {
            return latestActivity.optString("status", "").equalsIgnoreCase("error");
        }
        
        return false;
    }
    
    private boolean isRpoViolation(JSONObject replication)
        throws JSONException
    {
        if (replication.has("replicationStatusDetails")) {
            return replication.getJSONObject("replicationStatusDetails").optString("replicationState", "").equalsIgnoreCase("rpoViolation");
        }
        
        return false;
    }
    
    private boolean isProtected(JSONObject replication, ArrayList<JSONObject> activities) throws JSONException {
        if (isPaused(replication)) {
            return false;
        }
        if (replication.has("replicationStatusDetails")) {
            String state = replication.getJSONObject("replicationStatusDetails").optString("replicationState", "");
            if ((state.equalsIgnoreCase("rpoViolation")) || (state.equalsIgnoreCase("ok"))) {
                boolean isProtected = true;
                return (!isLatestNamedActivityComplete(activities, "recover")) && (isProtected);
            }
        }
        return false;
    }
    
    /**
     * True only when transferStats.state is exactly "paused"; the comparison is case-sensitive.
     */
    private boolean isPaused(JSONObject replication)
        throws JSONException
    {
        if ((replication.has("replicationStatusDetails")) && (replication.getJSONObject("replicationStatusDetails").has("transferStats"))) {
        
            JSONObject transferStats = replication.getJSONObject("replicationStatusDetails").getJSONObject("transferStats");
            return transferStats.optString("state", "").equals("paused");
        }
        
        return false;
    }
    
    /**
     * True when replicationState is notActive or error, or the transfer state is "error", and
     * there is no successful or running recover activity, and the replication is not syncing.
     */
    private boolean isDisaster(JSONObject replication, ArrayList<JSONObject> activities) throws JSONException {
        boolean transferError = false;
        if ((replication.has("replicationStatusDetails")) && (replication.getJSONObject("replicationStatusDetails").has("transferStats"))) {
        
            JSONObject transferStats = replication.getJSONObject("replicationStatusDetails").getJSONObject("transferStats");
            transferError = transferStats.optString("state", "").equals("error");
        }
        
        if (replication.has("replicationStatusDetails")) {
            String state = replication.getJSONObject("replicationStatusDetails").optString("replicationState", "");
            return (((state.equalsIgnoreCase("notActive")) || (state.equalsIgnoreCase("error")) || (transferError)) && (!isLatestNamedActivityComplete(activities, "recover")) && (!isLatestNamedActivityRunning(activities, "recover")) && (!isSyncing(replication)));
        }
        
        return false;
    }
    
    private boolean isLatestNamedActivityComplete(ArrayList<JSONObject> activities, String name) {
        JSONObject latestActivity = getLatestNamedActivity(activities, name);
        if (latestActivity != null) {
            return latestActivity.optString("status", "").equalsIgnoreCase("success");
        }
        
        return false;
    }
    
    /**
     * For a reverse migration the names swap: the pairing's destination name becomes the
     * migration's source name.
     */
    private void updatePairingDetailsOnMigration(Migration mig, boolean isForward, SitePairing pairing)
    {
        if (isForward) {
            mig.setSourceName(pairing.getSourceName());
            mig.setDestName(pairing.getDestName());
        } else {
            mig.setSourceName(pairing.getDestName());
            mig.setDestName(pairing.getSourceName());
        }
    }
    
    /**
     * Passes the base URL plus the endpoint, the metric window, the appliance type, the resource
     * ID and a JSON request template to StatsUtil.paginatePostInterConnectMetrics.
     */
    protected JSONObject paginatePostMetricsHCM(String apiEndpoint, String applianceType, String resourceId)
    {
        String apiURL = this.url + apiEndpoint;
        
        return StatsUtil.paginatePostInterConnectMetrics(this.httpClient, this.startTimeForMetrics, this.endTimeForMetrics, apiURL, this.logger, applianceType, resourceId, "{  \"filter\": {   \"serviceMeshIds\": [\"SERVICEMESHID\"],  \"applianceTypes\" : [\"APPLIANCETYPE\"],  \"duration\": {     \"from\": FROM, \"to\": TO   }  }, \"paging\": { \"count\": PAGESIZE  }}");
    }

    /**
     * The token header name defaults to "x-hm-authorization". If the reply has an auth_token_name
     * header, its value names the header to use instead. For example, auth_token_name "X-Tok" plus
     * an X-Tok header returns X-Tok. Names are compared case-sensitively, and a missing token
     * header raises a RuntimeException.
     */
    private Header getTokenFromResponseHeaders(Header[] allHeaders)
    {
        String authHeader = "x-hm-authorization";
        for (int i = 0; i < allHeaders.length; i++) {
            if (allHeaders[i].getName().equals("auth_token_name")) {
                authHeader = allHeaders[i].getValue();
                break;
            }
        }
        for (int i = 0; i < allHeaders.length; i++) {
            if (allHeaders[i].getName().equals(authHeader)) {
                return allHeaders[i];
            }
        }
        throw new RuntimeException("Auth token not found in HCM sessions API response in header " + authHeader);
    }

    /**
     * Keeps the last HCX-WAN-IX and the last HCX-WAN-OPT appliance, matching case-insensitively,
     * and sets the gateway's ID as that WAN-OPT appliance's parent. Only that one pair is linked,
     * and nothing changes unless both types are present.
     */
    private void updateParentIds(List<FleetAppliance> fleetApplianceList)
    {
        FleetAppliance gatewayApp = null;
        FleetAppliance wanOptApp = null;
        for (FleetAppliance app : fleetApplianceList) {
            if (app.getApplianceType().equalsIgnoreCase("HCX-WAN-IX")) {
                gatewayApp = app;
            }
            if (app.getApplianceType().equalsIgnoreCase("HCX-WAN-OPT")) {
                wanOptApp = app;
            }
        }
        
        if ((gatewayApp != null) && (wanOptApp != null)) {
            wanOptApp.setParentId(gatewayApp.getApplianceId());
        }
    }

    /**
     * A null hcm leaves the pairing's source side unset. endpoint and its endpointId, name, uuid
     * and endpointType are mandatory; vcuuid and resourceId default to empty strings.
     */
    private void updateHCMDetailsOnSitePairing(SitePairing pairing, JSONObject hcm) throws IOException, JSONException {
        if (hcm == null) {
            return;
        }
        
        JSONObject endpoint = hcm.getJSONObject(StatsUtil.JsonSchemaFields.endpoint.name());
        pairing.setSourceEndpointId(endpoint.getString(StatsUtil.JsonSchemaFields.endpointId.name()));
        pairing.setSourceName(endpoint.getString(StatsUtil.JsonSchemaFields.name.name()));
        pairing.setSourceUuid(endpoint.getString(StatsUtil.JsonSchemaFields.uuid.name()));
        pairing.setSourceVcUuid(hcm.optString(StatsUtil.JsonSchemaFields.vcuuid.name(), ""));
        pairing.setHcmResourceId(hcm.optString(StatsUtil.JsonSchemaFields.resourceId.name(), ""));

        pairing.setContainerType(endpoint.getString(StatsUtil.JsonSchemaFields.endpointType.name()));
        pairing.setVersion(endpoint.optString(StatsUtil.JsonSchemaFields.version.name()));
    }
    
    /**
     * Shared by every request and the holder of the auth headers set by login or the second
     * constructor.
     */
    private HttpClientCommon httpClient = null;
    private final MigrationDateParser migrationDateParser;
    private String username = null;
    private String password = null;
    private String url = null;
    /**
     * Together with endTimeForMetrics, this bounds the fleet metrics fetched and aggregated;
     * startTimeForMigrationMetrics bounds only the migration stats.
     */
    private long startTimeForMetrics = 0L;
    private long startTimeForMigrationMetrics = 0L;
    private long endTimeForMetrics = 0L;
    private int batchSize = 128;
    private int collectionInterval;
    private long currentCollectionTime = 0L;
    /**
     * Retention in seconds, used for the migration cutoffs; it is 0 until set.
     */
    private long retainMigrationsTimestamp = 0L;

    /**
     * Maps appliance ID, or "WANOPTS_ID:" plus an ID, to a map from metric name to samples. It is
     * null until a fleet fetch and after clearCache.
     */
    private Map<String, Map<String, List<VMMetric>>> statsCacheByAppId = null;
    /**
     * Like the other migration caches below, keyed by migration ID. It is created by the fleet
     * fetch methods, filled by fetchMobilityBasedMigrations and getMobilityGroupMigrations (from
     * worker threads), and set to null by clearCache.
     */
    private Map<String, Migration> fwdMigrationsCacheByGroupId = null;
    private Map<String, Migration> revMigrationsCacheByGroupId = null;
    private Map<String, Migration> vMotionCacheById = null;
    private Map<String, Migration> cloudMotionMigrationsCacheById = null;
    private Map<String, Migration> osamMigrationsCacheById = null;
    private final int maxConcurrentRequests;
    /**
     * Set to true by a successful login or by the header constructor; nothing in the class sets it
     * back to false.
     */
    private boolean authenticated = false;
    private Map<String, String> apiQueryHeaders = null;

    private Logger logger;

    @Override
    public void close() throws IOException {
        // Releases the shared HTTP client; the caches are left as they are.
        this.httpClient.close();
    }
}
