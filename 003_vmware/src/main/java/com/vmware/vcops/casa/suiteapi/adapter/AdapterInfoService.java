/*
 * Builds lists of adapter instance details (name, id, status, object and metric counts, last
 * collection time, creation time) from Suite-API REST calls. There are two paths. The
 * address-based path goes collectors of a host, then adapters of each collector, then one bulk
 * resource query that supplies each adapter's status. The uuid-based path makes one
 * internal-service call for all listed nodes and joins the result with cluster slice data.
 * readString and readNumber turn missing or mistyped JSON fields into "UNKNOWN" or -1. Most
 * retrieve helpers log failures and return null, which callers treat as an empty list.
 */
package com.vmware.vcops.casa.suiteapi.adapter;

import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;
import com.jayway.jsonpath.Predicate;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.exception.CasaSuiteApiUnavailableException;
import com.vmware.vcops.casa.suiteapi.PlatformInfoLight;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.suiteapi.SuiteApiService;
import com.vmware.vcops.casa.suiteapi.SuiteApiURI;
import com.vmware.vcops.casa.suiteapi.SuiteApiUtils;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Class used to query adapter information through Suite-API REST calls.
 */
public class AdapterInfoService {
    // pattern used for filtering adapter href from collector links
    private static final String FILTERED_COLLECTOR_ADAPTER_HREF_JSON_PATH = "$.[?].links[?].href";

    // adapter instance ids key
    private static final String ADAPTER_INSTANCE_IDS_KEY = "adapterInstanceIds";

    // links name key
    private static final String LINKS_TO_ADAPTERS_NAME_VALUE = "linksToAdapters";
    /**
     * Together with the value above, ADAPTER_LINKS_FILTER keeps only the link objects whose "name"
     * field equals "linksToAdapters".
     */
    private static final String LINKS_NAME_KEY = "name";

    // relative paths
    private static final String COLLECTORS_RELATIVE_PATH_PATTERN = "collectors?host={0}";
    /**
     * {0} is a collector id, not an adapter id.
     */
    private static final String ADAPTERS_RELATIVE_PATH_PATTERN = "collectors/{0}/adapters";
    /**
     * {0} is an adapter instance id; this fetches one resource, with links suppressed by the URI
     * helper used for it.
     */
    private static final String RESOURCES_RELATIVE_PATH_PATTERN = "resources/{0}";
    /**
     * POST endpoint that receives a JSON body listing many resource ids at once.
     */
    private static final String RESOURCES_RELATIVE_BULK_PATH = "resources/query";

    // compile the key JSON Paths here
    private static final JsonPath ADAPTER_INSTANCE_ID_JSON_PATH = JsonPath.compile("$.id");
    private static final JsonPath ADAPTER_INSTANCE_LAST_COLLECTED_JSON_PATH =
            JsonPath.compile("$.lastCollected");
    private static final JsonPath ADAPTER_INSTANCE_NAME_JSON_PATH =
            JsonPath.compile("$.resourceKey.name");
    private static final JsonPath ADAPTER_INSTANCE_NUMBER_OF_METRICS_COLLECTED_JSON_PATH =
            JsonPath.compile("$.numberOfMetricsCollected");
    private static final JsonPath ADAPTER_INSTANCE_NUMBER_OF_OBJECTS_COLLECTED_JSON_PATH =
            JsonPath.compile("$.numberOfResourcesCollected");
    private static final JsonPath COLLECTORS_JSON_PATH =
            JsonPath.compile("$.collector[*]");
    private static final JsonPath ADAPTERS_JSON_PATH =
            JsonPath.compile("$.adapterInstancesInfoDto[*]");
    private static final JsonPath RESOURCES_JSON_PATH =
            JsonPath.compile("$.resourceList[*]");
    private static final JsonPath RESOURCES_ADDED_ON_JSON_PATH = JsonPath.compile("$.creationTime");
    private static final JsonPath RESOURCES_IDENTIFIER_JSON_PATH = JsonPath.compile("$.identifier");
    /**
     * In the internal-service response, this object is keyed by node uuid, and each key holds an
     * array of adapter entries.
     */
    private static final JsonPath ADAPTERS_INSTANCES_JSON_PATH = JsonPath.compile("$.adapterInstancesInfo");
    /**
     * The ADAPTERS_INSTANCE_* paths read entries from the internal-service response in
     * parseAdapterInfo; the ADAPTER_INSTANCE_* paths above read the collector adapters endpoint.
     */
    private static final JsonPath ADAPTERS_INSTANCE_ID = JsonPath.compile("$.airUUID");
    private static final JsonPath ADAPTERS_INSTANCE_NAME = JsonPath.compile("$.adapterInstance");
    private static final JsonPath ADAPTERS_INSTANCE_STATUS = JsonPath.compile("$.status");
    private static final JsonPath ADAPTERS_INSTANCE_COLLECTED_OBJECTS = JsonPath.compile("$.collectedObjects");
    private static final JsonPath ADAPTERS_INSTANCE_COLLECTED_METRICS = JsonPath.compile("$.collectedMetrics");
    /**
     * Read with a plain map lookup rather than JsonPath, so a missing key gives null rather than a
     * fallback value.
     */
    private static final String ADAPTERS_INSTANCE_IS_PINNED = "isPinned";

    // compile the filters here
    private static final Filter ADAPTER_LINKS_FILTER = Filter.filter(Criteria.where(LINKS_NAME_KEY).eq(LINKS_TO_ADAPTERS_NAME_VALUE));

    // default values in case of missing data
    private static final Number UNKNOWN_NUMBER_VALUE = -1;
    /**
     * Fallbacks used by readNumber and readString when a path is absent or has the wrong type; the
     * numeric fallback is -1.
     */
    private static final String UNKNOWN_STRING_VALUE = "UNKNOWN";


    /**
     * getClass() is used, so a subclass logs under its own class name.
     */
    private final Logger log = LoggerFactory.getLogger(getClass());

    private CasaClusterManager casaClusterManager;
    private SuiteApiService suiteApiService;
    private SuiteApiInternalService suiteApiInternalService;

    public List<NodeAdapterInfo> getAllClusterAdapterInfo() {
        List<NodeAdapterInfo> clusterAdapters = new ArrayList<NodeAdapterInfo>();
        for (String ip : casaClusterManager.getClusterMembers()) {
            clusterAdapters.add(new NodeAdapterInfo().setIp(ip).setAdapters(getAllAdapterInfo(ip)));
        }
        Collections.sort(clusterAdapters, new Comparator<NodeAdapterInfo>() {
            @Override
            public int compare(NodeAdapterInfo o1, NodeAdapterInfo o2) {
                return o1.getIp().compareTo(o2.getIp());
            }
        });
        return clusterAdapters;
    }

    /**
     * Resolves every listed uuid with a single internal-service call. The result keeps the order
     * of the input array, and each entry carries the slice's name and IP. A CasaSuiteApiException
     * caught below turns the whole call into an empty list, not partial results.
     */
    public List<NodeAdapterInfo> getAdaptersInfoForListedNodes(String[] uuids) {
        try {
            // A null or empty array is rejected before any remote call.
            if (null == uuids || 0 == uuids.length) {
                throw new CasaException("Can't parse specified node uuids.");
            }
            List<NodeAdapterInfo> result = new ArrayList<NodeAdapterInfo>();

            String nodesAdaptersInfo = suiteApiInternalService.getNodesAdaptersInfo(uuids);
            if (null == nodesAdaptersInfo) {
                throw new CasaException("Can't get response from suite-api.");
            }

            // Wraps the uuid-keyed map so that each per-uuid path below can be read from one
            // parsed object. If the key is missing, the PathNotFoundException is not caught by
            // this method's handler.
            JSONObject nodes = new JSONObject(ADAPTERS_INSTANCES_JSON_PATH.<LinkedHashMap<String,Object>>read(nodesAdaptersInfo));
            for (String uuid : uuids) {
                NodeAdapterInfo nodeAdapterInfo = new NodeAdapterInfo();
                // A uuid unknown to the cluster manager aborts the whole request; nodes already
                // processed are discarded.
                Slice slice = casaClusterManager.getSlice(uuid);
                nodeAdapterInfo.setUuid(uuid);
                if (null == slice) {
                    throw new CasaException("Can't get node with uuid: " + uuid);
                }
                nodeAdapterInfo.setName(slice.getSliceName());
                nodeAdapterInfo.setIp(slice.getIpAddress());
                // Built per uuid by string concatenation; "[*]" yields that node's array of
                // adapter entries.
                JsonPath nodeAdaptersInfo = JsonPath.compile("$."+uuid+"[*]");
                JSONArray adapters = nodeAdaptersInfo.<JSONArray> read(nodes);
                List<AdapterInfo> allAdapterInfo = new ArrayList<AdapterInfo>();
                // A null array counts as zero adapters, so the node still appears with an empty
                // list.
                int asz  = null != adapters ? adapters.size() : 0;
                for( int j = 0; j < asz; j++ ) {
                    // Assumes the JSON parser produced LinkedHashMap entries; any other element
                    // type fails the cast.
                    JSONObject adapter = new JSONObject( (LinkedHashMap<String,Object>) adapters.get(j) );
                    AdapterInfo adapterInfo = null != adapter ? parseAdapterInfo(adapter) : null;
                    if (null != adapterInfo) {
                        allAdapterInfo.add(adapterInfo);
                    }
                }
                nodeAdapterInfo.setAdapters(allAdapterInfo);
                result.add(nodeAdapterInfo);
            }
            return result;
        }
        catch (CasaSuiteApiException e) {
            // The warning logs only the exception text, and the caller gets an empty list.
            log.warn("Could not retrieve adapters info from suite-api, return input: {}", e.toString());
            return new ArrayList<NodeAdapterInfo>();
        }
    }

    /**
     * Maps one internal-service entry onto AdapterInfo. Absent string fields become "UNKNOWN" and
     * absent counts become -1. Last collection time and added-on are never set on this path.
     */
    private AdapterInfo parseAdapterInfo(JSONObject adapterInstance) {
        String name = readString(adapterInstance, ADAPTERS_INSTANCE_NAME);
        String id = readString(adapterInstance, ADAPTERS_INSTANCE_ID);
        String status = readString(adapterInstance, ADAPTERS_INSTANCE_STATUS);

        Number numberOfObjects = readNumber(adapterInstance, ADAPTERS_INSTANCE_COLLECTED_OBJECTS);
        Number numberOfMetrics = readNumber(adapterInstance, ADAPTERS_INSTANCE_COLLECTED_METRICS);
        // A missing flag leaves pinned as null; a non-Boolean value throws ClassCastException,
        // which this method does not catch.
        Boolean pinned = (Boolean) adapterInstance.get(ADAPTERS_INSTANCE_IS_PINNED);

        return new AdapterInfo().setName(name).setId(id).setStatus(status).setNumberOfObjects(numberOfObjects).setNumberOfMetrics(numberOfMetrics).setPinned(pinned);
    }

    /**
     * Sorts by name with String.compareTo, which is case-sensitive. Adapters whose name fell back
     * to "UNKNOWN" sort among the rest; for example "UNKNOWN" comes before "vCenter" because
     * uppercase letters sort first.
     */
    public List<AdapterInfo> getAllAdapterInfo(String ip) {
        List<AdapterInfo> allAdapterInfo = retrieveAllAdapterInfo(ip);
        Collections.sort(allAdapterInfo, new Comparator<AdapterInfo>() {
            @Override
            public int compare(AdapterInfo o1, AdapterInfo o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        return allAdapterInfo;
    }

    /**
     * Finds the collectors on the host that list id in adapterInstanceIds and takes the href of
     * their linksToAdapters link. It fetches that adapter and fills in its resource status. Any
     * failure along the way, such as no collectors (null), no match (index 0 missing) or a bad
     * href, produces an empty AdapterInfo.
     */
    public AdapterInfo getAdapterInfo(final String id, final String ip) {

        AdapterInfo adapterInfo;
        JSONArray adapterHrefs;
        JSONArray collectors;

        collectors = retrieveCollectorsForHost(ip);

        //fill in filters
        final Predicate adapterInstanceIdsFilter = new Predicate() {
            @Override
            public boolean apply(Predicate.PredicateContext context) {
                Object adapterInstanceIds = context.item(Map.class).get(ADAPTER_INSTANCE_IDS_KEY);
                // Collectors without an id array are excluded instead of causing a cast failure.
                if (!(adapterInstanceIds instanceof JSONArray)) {
                    return false;
                }
                return ((JSONArray) adapterInstanceIds).contains(id);
            }
        };

        try {
            //filter collectors based on adapter instance id and links name
            adapterHrefs = JsonPath.read(collectors, FILTERED_COLLECTOR_ADAPTER_HREF_JSON_PATH, adapterInstanceIdsFilter, ADAPTER_LINKS_FILTER);
            // Only the first matching href is fetched; if several collectors match, the others are
            // ignored.
            adapterInfo = extractAdapterInfo(retrieveAdapterInfo(ip, (String) adapterHrefs.get(0)), ip);
        } catch (Exception e) {
            adapterInfo = new AdapterInfo();
        }

        return adapterInfo;
    }

    /**
     * Appends to the caller's list rather than returning a new one. It costs two REST calls per
     * collector: the adapters list, then one bulk resource query.
     */
    private void retrieveAdapterInfoLocal(String cid, List<AdapterInfo> allAdapterInfo, String ip) {
        JSONArray adapters = retrieveCollectorAdapters(ip, cid);
        List<AdapterInfo> adapterInfos = extractAdaptersInfoBulk(adapters, ip);
        allAdapterInfo.addAll(adapterInfos);
    }


    /**
     * Ids come back in the same order as the adapters; an adapter without an id contributes
     * "UNKNOWN".
     */
    private List<String> extractAdaptersIds(List<JSONObject> adapters) {
        ArrayList<String> adapterIds = new ArrayList<String>();
        if (adapters != null) {
            for (int i = 0; i < adapters.size(); i++) {
            	adapterIds.add(readString(adapters.get(i), ADAPTER_INSTANCE_ID_JSON_PATH));
            }
        }
        return adapterIds;
    }

    /**
     * Sends all adapter ids in one POST and returns the resourceList array, or null on any
     * failure. In that case extractAdaptersInfoBulk yields nothing, because each adapter needs a
     * matching resource.
     */
    private JSONArray retrieveAdaptersResources(List<JSONObject> adapters, String ip) {
        List<String> adapterIds = extractAdaptersIds(adapters);
        JSONArray adapterResources = null;
        try {
            URI uri = SuiteApiURI.generateSuiteApiURINoLinks(ip, RESOURCES_RELATIVE_BULK_PATH);
            // The ids are serialised as a JSON array, giving a body such as {"resourceId"
            // :["a","b"]}.
            String jsonBody = "{" + "\"resourceId\" :" + JSONArray.toJSONString(adapterIds) + "}";
            String response = suiteApiService.getResponseBodyFromSuiteApiPostCall(uri, jsonBody);
            adapterResources = RESOURCES_JSON_PATH.read(response);
        } catch (CasaSuiteApiUnavailableException e) {
            log.info("Service at {} is temporarily unavailable.", RESOURCES_RELATIVE_BULK_PATH);
        } catch (Exception e) {
            log.error("Error retrieving resources from {}.", RESOURCES_RELATIVE_BULK_PATH);
            log.info("", e);
        }
        return adapterResources;
    }

    /**
     * Does work only when the cluster reports ONLINE; otherwise the list comes back empty. The
     * address is first expanded to one or more IPs, and every collector found on each IP
     * contributes its adapters.
     */
    private List<AdapterInfo> retrieveAllAdapterInfo(String nodeAddress) {

        List<AdapterInfo> allAdapterInfo = new ArrayList<AdapterInfo>();

        // Key holding each collector's id in the collectors response.
        final String CONTROLLER_ID = "id";

        ClusterOnlineState onlineState = casaClusterManager.getCluster().getOnlineState();
        // Checking for null first avoids calling equals on a missing state.
        if ( onlineState != null && onlineState.equals( ClusterOnlineState.ONLINE )) {
            String ipArray[] = lookUpIpsFromFqdn(nodeAddress);
            for (String ip : ipArray) {

                JSONArray collectors = retrieveCollectorsForHost(ip);
                // A failed collectors request (null) is treated as having no collectors.
                int sz = null != collectors ? collectors.size() : 0;
                for (int i = 0; i < sz; i++) {
                    JSONObject cl = new JSONObject((LinkedHashMap<String,Object>) collectors.get(i));
                    // Collectors without an id are skipped; a non-String id would fail the cast.
                    String cid = null != cl ? (String)cl.get(CONTROLLER_ID) : null;
                    if( null != cid) {
                        retrieveAdapterInfoLocal(cid, allAdapterInfo, ip);
                    }
                }
            }
            return allAdapterInfo;
        }

        return allAdapterInfo;
    }

    /**
     * Look up ip info from fqdn, return input if no matching found
     *
     * @return list of ips, otherwise return input
     */
    private String[] lookUpIpsFromFqdn(String nodeAddress) {

        String ipArray[] = {nodeAddress};

        // An address the cluster manager cannot map to a member uuid skips both remote lookups.
        String uuid = casaClusterManager.getMemberUuidFromIp(nodeAddress);
        if ( uuid == null ) {
            log.info("Input ip/fqdn invalid, uuid lookup failed, return input");
            return ipArray;
        }

        try {
            PlatformInfoLight platformInfo = suiteApiInternalService.getPlatformInfo(PlatformInfoLight.class, "analytics");
            for (PlatformInfoLight.LDUInfo lduInfo : platformInfo.getLduInfos()) {
                for (PlatformInfoLight.AnalyticsInfo analyticsInfo : lduInfo.getAnalyticsInfo()) {
                    String instanceId = analyticsInfo.getInstanceId();
                    if (uuid.equals(instanceId)) {
                        // An analytics match can yield several addresses, and each one is then
                        // queried for collectors.
                        ipArray = analyticsInfo.getIpAddresses();
                        log.info("Input ip/fqdn: {} translated to: {}", nodeAddress, ipArray);
                        // Leaves only the inner loop, so the outer loop still visits the remaining
                        // LDUs.
                        break;
                    }
                }
            }

            // The second pass runs even after an analytics match, and a hit here narrows the
            // result to a single host.
            platformInfo = suiteApiInternalService.getPlatformInfo(PlatformInfoLight.class, "collector");
            for (PlatformInfoLight.LDUInfo lduInfo : platformInfo.getLduInfos()) {
                for (PlatformInfoLight.CollectorInfo collectorInfo : lduInfo.getCollectorInfo()) {
                    String instanceId = collectorInfo.getInstanceId();
                    if (uuid.equals(instanceId)) {
                        ipArray = new String[]{collectorInfo.getHost()};
                        log.info("Input ip/fqdn: {} translated to: {}", nodeAddress, ipArray);
                        break;
                    }
                }
            }

        }
        catch (Exception e) {
            // On any failure, including partially read platform info, the last assigned array is
            // returned.
            log.warn("Could not retrieve ip info from suite-api, return input: {}", e.toString());
        }
        return ipArray;
    }

    /**
     * Asks the Suite-API on the given IP for the collectors whose host equals that same IP. On
     * failure it returns null, logging unavailability at info level and other errors at error
     * level.
     */
    private JSONArray retrieveCollectorsForHost(String ip) {
        String path = MessageFormat.format(COLLECTORS_RELATIVE_PATH_PATTERN, ip);
        JSONArray collectors = null;
        try {
            URI uri = SuiteApiURI.generateSuiteApiURI(ip, path);
            String response = suiteApiService.getResponseBodyFromSuiteApi(uri);
            collectors = COLLECTORS_JSON_PATH.read(response);
        } catch (CasaSuiteApiUnavailableException e) {
            log.info("Service at {} is temporarily unavailable.", path);
        } catch (Exception e) {
            log.error("Error retrieving collectors from {}.", path);
            log.info("", e);
        }
        return collectors;
    }

    /**
     * Protected so a subclass can replace it. It returns the adapterInstancesInfoDto entries of
     * one collector, or null on any failure.
     */
    protected JSONArray retrieveCollectorAdapters(String ip, String id) {
        String path = MessageFormat.format(ADAPTERS_RELATIVE_PATH_PATTERN, id);
        JSONArray adapters = null;
        try {
            URI uri = SuiteApiURI.generateSuiteApiURI(ip, path);
            String response = suiteApiService.getResponseBodyFromSuiteApi(uri);
            adapters = ADAPTERS_JSON_PATH.read(response);
        } catch (CasaSuiteApiUnavailableException e) {
            log.info("Service at {} is temporarily unavailable.", path);
        } catch (Exception e) {
            log.error("Error retrieving adapters from {}.", path);
            log.info("", e);
        }
        return adapters;
    }

    private JSONObject retrieveAdapterInfo(String ip, String href) {
        // The href carries the full context path, and the first getContextPathLength() characters
        // are removed before the URI helper rebuilds the URI. An href shorter than that throws
        // outside the try block, and getAdapterInfo catches it.
        String path = href.substring(SuiteApiURI.getContextPathLength());
        JSONObject adapterInfo = null;
        try {
            URI uri = SuiteApiURI.generateSuiteApiURINoLinks(ip, path);
            String response = suiteApiService.getResponseBodyFromSuiteApi(uri);
            // A response that is not a JSON object fails the cast; the failure is logged and null
            // is returned.
            adapterInfo = (JSONObject) JSONValue.parseWithException(response);
        } catch (CasaSuiteApiUnavailableException e) {
            log.info("Service at {} is temporarily unavailable.", path);
        } catch (Exception e) {
            log.error("Error retrieving adapter info from {}.", path);
            log.info("", e);
        }
        return adapterInfo;
    }

    /**
     * Fetches the single resource for an adapter id, or returns null when the call or the parsing
     * fails.
     */
    private JSONObject retrieveResources(String id, String ip) {
        String path = MessageFormat.format(RESOURCES_RELATIVE_PATH_PATTERN, id);
        JSONObject resources = null;
        try {
            URI uri = SuiteApiURI.generateSuiteApiURINoLinks(ip, path);
            String response = suiteApiService.getResponseBodyFromSuiteApi(uri);
            resources = (JSONObject) JSONValue.parseWithException(response);
        } catch (CasaSuiteApiUnavailableException e) {
            log.info("Service at {} is temporarily unavailable.", path);
        } catch (Exception e) {
            log.error("Error retrieving resources from {}.", path);
            log.info("", e);
        }
        return resources;
    }

    /**
     * Joins fields from the adapter instance with status and creationTime from its resource. The
     * same id is used both to fetch the resource and to select its status entry.
     */
    private AdapterInfo extractAdapterInfo(JSONObject adapterInstance, String ip) {
        String name = readString(adapterInstance, ADAPTER_INSTANCE_NAME_JSON_PATH);
        Number numberOfObjects = readNumber(adapterInstance, ADAPTER_INSTANCE_NUMBER_OF_OBJECTS_COLLECTED_JSON_PATH);
        Number numberOfMetrics = readNumber(adapterInstance, ADAPTER_INSTANCE_NUMBER_OF_METRICS_COLLECTED_JSON_PATH);
        Number lastCollectionTime = readNumber(adapterInstance, ADAPTER_INSTANCE_LAST_COLLECTED_JSON_PATH);
        String id = readString(adapterInstance, ADAPTER_INSTANCE_ID_JSON_PATH);
        JSONObject resources = retrieveResources(id, ip);
        // status is read from resourceStatusStates, filtered by adapter instance id
        String quoted_id = SuiteApiUtils.decorateStringWithSingleQuotes(id);
        String filter = MessageFormat.format("$.resourceStatusStates[?(@.adapterInstanceId=={0})].resourceStatus", quoted_id);
        JsonPath rpath = JsonPath.compile(filter);

        // The filter yields an array, so readString returns its first status, or "" when no state
        // matches the id.
        String status = readString(resources,  rpath);
        Number addedOn = readNumber(resources, RESOURCES_ADDED_ON_JSON_PATH);

        return new AdapterInfo().setName(name).setId(id).setStatus(status).setNumberOfObjects(numberOfObjects).setNumberOfMetrics(numberOfMetrics).setLastCollectionTime(lastCollectionTime).setAddedOn(addedOn);
    }

    /**
     * Makes one bulk resource query for all adapters. Each adapter is paired with the resource
     * whose identifier equals its id, and output follows adapter order. An adapter with no
     * matching resource is left out entirely.
     */
    private List<AdapterInfo> extractAdaptersInfoBulk(JSONArray adapters, String ip) {
        List<AdapterInfo> extractedAdapterInfos = new ArrayList<AdapterInfo>();

        List<JSONObject> adaptersAsJSONObj = new ArrayList<JSONObject>();
        if (adapters != null) {
            for (int i = 0; i < adapters.size(); i++) {
                // Assumes LinkedHashMap elements, as in the other conversions in this class.
                JSONObject adapterInstance = new JSONObject( (LinkedHashMap<String,Object>) adapters.get(i) );
                adaptersAsJSONObj.add(adapterInstance);
            }
        }

        JSONArray adapterResources = retrieveAdaptersResources(adaptersAsJSONObj, ip);
        List<JSONObject> adapterResourcesAsJSONObj = new ArrayList<JSONObject>();
        if (adapterResources != null) {
            for (int i = 0; i < adapterResources.size(); i++) {
                JSONObject adapterResource = new JSONObject( (LinkedHashMap<String,Object>) adapterResources.get(i) );
                adapterResourcesAsJSONObj.add(adapterResource);
            }
        }

        for (int i = 0; i < adaptersAsJSONObj.size(); i++) {
            JSONObject adapterInstance = adaptersAsJSONObj.get(i);
            String name = readString(adapterInstance, ADAPTER_INSTANCE_NAME_JSON_PATH);
            Number numberOfObjects = readNumber(adapterInstance, ADAPTER_INSTANCE_NUMBER_OF_OBJECTS_COLLECTED_JSON_PATH);
            Number numberOfMetrics = readNumber(adapterInstance, ADAPTER_INSTANCE_NUMBER_OF_METRICS_COLLECTED_JSON_PATH);
            Number lastCollectionTime = readNumber(adapterInstance, ADAPTER_INSTANCE_LAST_COLLECTED_JSON_PATH);
            String id = readString(adapterInstance, ADAPTER_INSTANCE_ID_JSON_PATH);
            for (int j = 0; j < adapterResourcesAsJSONObj.size(); j++) {
                JSONObject resources = adapterResourcesAsJSONObj.get(j);
                
                // readString never returns null for a missing identifier. It returns "UNKNOWN",
                // which matches only an adapter whose id also fell back to "UNKNOWN".
                if (!readString(resources, RESOURCES_IDENTIFIER_JSON_PATH).equals(id))
                {
                    continue;
                }
                // status is read from resourceStatusStates, filtered by adapter instance id
                String quoted_id = SuiteApiUtils.decorateStringWithSingleQuotes(id);
                String filter = MessageFormat.format("$.resourceStatusStates[?(@.adapterInstanceId=={0})].resourceStatus", quoted_id);
                JsonPath rpath = JsonPath.compile(filter);
                String status = readString(resources, rpath);
                Number addedOn = readNumber(resources, RESOURCES_ADDED_ON_JSON_PATH);
                AdapterInfo adapterInfo = new AdapterInfo().setName(name).setId(id).setStatus(status)
                        .setNumberOfObjects(numberOfObjects).setNumberOfMetrics(numberOfMetrics)
                        .setLastCollectionTime(lastCollectionTime).setAddedOn(addedOn);
                extractedAdapterInfos.add(adapterInfo);
                // Remove the matched resource to cut down on later searches
                adapterResourcesAsJSONObj.remove(j);
                break;
            }
        }
        return extractedAdapterInfos;
    }

    /**
     * Returns -1 when the path is absent or the value is not a Number. An explicit JSON null comes
     * back as null.
     */
    private Number readNumber(JSONObject json, JsonPath path) {
        Number value = UNKNOWN_NUMBER_VALUE;
        try {
            value = path.<Number>read(json);
        } catch (PathNotFoundException | ClassCastException e) {
        }
        return value;
    }

    /**
     * For a filter path that yields an array, returns the first element as text, "" for an empty
     * array, or "UNKNOWN" when that element is null. For example, ["OK","DOWN"] gives "OK". A
     * scalar is converted with toString, and a null value or a missing path keeps "UNKNOWN".
     */
    private String readString(JSONObject json, JsonPath path) {
        String value = UNKNOWN_STRING_VALUE;
        try {
        	Object obj = path.read(json);
        	if( obj instanceof JSONArray )
        	{
        		// Evaluates the path a second time to obtain it typed as a JSONArray.
        		JSONArray jsonArray = path.<JSONArray>read(json);
        		
        		if (!jsonArray.isEmpty())
        		{
        			if (jsonArray.get(0) != null)
        				value = jsonArray.get(0).toString();
        		}
        		else {
					value = "";
				}
        	}
        	else if (obj != null)
        		value = obj.toString();
        } catch (PathNotFoundException | ClassCastException e) {        
        }

        return value;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public AdapterInfoService setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public SuiteApiService getSuiteApiService() {
        return suiteApiService;
    }

    /**
     * Performs the GET and POST calls behind every retrieve helper.
     */
    @Required
    public AdapterInfoService setSuiteApiService(SuiteApiService suiteApiService) {
        this.suiteApiService = suiteApiService;
        return this;
    }

    public SuiteApiInternalService getSuiteApiInternalService() {
        return suiteApiInternalService;
    }

    /**
     * Supplies the uuid-based node adapter data and the platform info used for address lookup.
     */
    @Required
    public AdapterInfoService setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
        this.suiteApiInternalService = suiteApiInternalService;
        return this;
    }
}
