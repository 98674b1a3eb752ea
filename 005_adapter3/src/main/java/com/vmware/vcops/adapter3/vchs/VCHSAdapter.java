/*
 * Runs a monitoring adapter that, in each collection cycle, logs in to a cloud service endpoint
 * and discovers clouds, virtual data centers, vApps, templates, VMs, hosts, datastores and storage
 * profiles, then attaches metrics, statuses, tags and relationships to them. onCollect drives the
 * cycle. It first assumes every monitored resource is gone, lets each discovery step strike off
 * what it sees, fetches metric windows in parallel on three thread pools, and hands the payloads
 * to per-resource metric processors. At the end it marks the leftovers as not existing. Per-cycle
 * maps for sessions, statuses, tags, storage profiles and time windows are shared by the worker
 * threads and cleared when the cycle ends, while metric processors, allowed keys and last-collect
 * times carry over between cycles. The same top-level client also serves VM power actions, and
 * checkActionStatus polls the task each action leaves behind.
 */
package com.vmware.vcops.adapter3.vchs;

import com.vmware.vcops.adapter3.hcm.VMMetricProcessor;
import com.vmware.vcops.adapter3.hcm.MetricProcessor;
import com.vmware.vcops.adapter3.hcm.VMMetricAdapter;
import com.galvarex.alive.common.adapter3.AdapterStatus;
import com.galvarex.alive.common.adapter3.DiscoveryParam;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.DiscoveryResult.StateChangeEnum;
import com.galvarex.alive.common.adapter3.IdentifierCredentialProperties;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.TestParam;
import com.galvarex.alive.common.adapter3.action.ActionParam;
import com.galvarex.alive.common.adapter3.action.ActionResult;
import com.galvarex.alive.common.adapter3.action.ActionResult.ActionStatus;
import com.galvarex.alive.common.adapter3.action.ActionableAdapterInterface;
import com.galvarex.alive.common.adapter3.action.MethodInstance;
import com.galvarex.alive.common.adapter3.action.ParameterValue;
import com.galvarex.alive.common.adapter3.action.ResourceParameterGroup;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapter3.events.EventFactory;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.util.CommonConstants.ResourceStatusEnum;
import com.galvarex.alive.common.util.CustomLogLevel;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.common.util.WorkItem;
import com.vmware.ares.pub.api.ServiceType;
import com.vmware.vcloud.api.rest.schema.QueryResultVAppRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultVAppTemplateRecordType;
import com.vmware.vcloud.api.rest.schema.QueryResultVMRecordType;
import com.vmware.vcloud.api.rest.schema.TaskType;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcloud.extensions.metrics.model.Datastore;
import com.vmware.vcloud.extensions.metrics.model.Host;
import com.vmware.vcloud.extensions.metrics.model.Metrics;
import com.vmware.vcops.adapter3.vchs.StorageProfile.Level;
import com.vmware.vcops.adapter3.vchs.client.IVCloudClient;
import com.vmware.vcops.adapter3.vchs.client.MetricsClient;
import com.vmware.vcops.adapter3.vchs.client.NSPClient;
import com.vmware.vcops.adapter3.vchs.client.SuiteClient;
import com.vmware.vcops.adapter3.vchs.client.VCDClient;
import com.vmware.vcops.adapter3.vchs.client.VCloudClientFactory;
import com.vmware.vcops.adapter3.vchs.model.VAppModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Lifecycle methods must run in order. onConfigure creates the thread pools and the client that
 * onCollect and the action methods dereference. reset, which onConfigure and onDiscard both call,
 * logs out the sessions, shuts the pools down and sets them to null.
 */
public class VCHSAdapter extends VCHSAdapterBase implements ActionableAdapterInterface, VMMetricAdapter {

    protected final Logger logger;

    /**
     * Holds one metric processor per monitored ResourceConfig. collectVCHSMetrics creates each
     * processor lazily and reuses it in later cycles, so any state a processor holds carries over,
     * such as the last collection time that callPerVM mode reads. An entry leaves only through
     * onRemoveResources or when processNotExistingResources marks its resource NOTEXIST.
     */
    private Map<ResourceConfig, MetricProcessor> metricProcessorMap = new HashMap<ResourceConfig, MetricProcessor>();
    /**
     * Maps a vDC id to its vCloud session for the current cycle. processCloudService fills it only
     * for allowed vDCs with status 1. Metric setup and processNotExistingResources read it, and
     * onCollect's finally block logs every session out and clears the map.
     */
    private Map<String, VCDClient> vCloudClientMap = new HashMap<String, VCDClient>();
    /**
     * Maps a cloud key to the sessions of its allowed vDCs, in the order the server listed the
     * vDCs. Metrics, NSX, replication, storage profiles and availability checks all iterate it,
     * and checkServerAvailability looks only at the first session of each list. It is emptied
     * after every cycle.
     */
    private Map<ResourceKey, List<VCDClient>> cloudToVCloudClientsMap = new ConcurrentHashMap<ResourceKey, List<VCDClient>>();
    /**
     * Holds the storage profiles of each vDC, keyed by vDC id, as built through
     * getOrUpdateStorageProfileForVdc. processStorageProfiles and
     * VCloudMetricProcessor.addCalculatedMetrics read it, and it is cleared at the end of each
     * cycle.
     */
    public Map<String, List<StorageProfile>> vdcIdToStorageProfiles = new HashMap<String, List<StorageProfile>>();
    /**
     * Holds the cloud-level storage profiles, keyed by whatever cloudId
     * getOrUpdateStorageProfileForCloud received. processStorageProfiles looks entries up by the
     * cloud key's ComputeId, so only entries stored under that id are ever processed.
     */
    public Map<String, List<StorageProfile>> cloudIdToStorageProfiles = new HashMap<String, List<StorageProfile>>();
    /**
     * Holds the keys presumed missing this cycle. It starts with every monitored key that is
     * neither an NSX nor a replication resource, and each discovery step removes the keys it sees.
     * Whatever survives processNotExistingResources is set to NOTEXIST. vDC workers remove keys
     * concurrently, so the set is synchronized.
     */
    private Set<ResourceKey> notExistingResourceList = Collections.synchronizedSet(new HashSet<ResourceKey>());
    /**
     * Collects every key that passed isResourceAllowed. collectVCHSMetrics builds processors only
     * for keys found here. Only reset empties it, so a key admitted in one cycle stays in it
     * across later cycles.
     */
    private Set<ResourceKey> allowedResources = Collections.synchronizedSet(new HashSet<ResourceKey>());
    /**
     * Maps each tag key to the resources tagged with it this cycle. prepareTags and tagResource
     * fill it, processTags turns it into relationships, and onCollect clears it afterwards.
     */
    private Map<ResourceKey, Collection<ResourceKey>> tagParentChildrenMap = new HashMap<ResourceKey, Collection<ResourceKey>>();
    /**
     * Holds the VM and power-state counts of each vApp, built by concurrent vDC workers and handed
     * to VAppMetricProcessor through setVAppModel.
     */
    private Map<ResourceKey, VAppModel> vappModelMap = new ConcurrentHashMap<ResourceKey, VAppModel>();
    /**
     * Holds the set-down actions that processDownResource queues. They run only after
     * processResourceStatuses, so a down state is the last status written for its resource.
     */
    private LinkedList<WorkItem> delayedTaskList = new LinkedList<WorkItem>();
    /**
     * Holds the status to apply to each key at the end of the cycle. A later put for the same key
     * overwrites an earlier one, and keys without a monitoring config are ignored when the
     * statuses are applied.
     */
    private Map<ResourceKey, ResourceStatusEnum> resourceStatusMap = Collections
            .synchronizedMap(new HashMap<ResourceKey, ResourceStatusEnum>());
    /**
     * Holds each vDC session's metric payload for the current pass, where a null value means
     * nothing usable was fetched. The map is handed to VM and edge gateway processors, so they
     * read the payload of their own session.
     */
    private Map<VCDClient, Metrics> vcdClientsToMetrics = Collections.synchronizedMap(new HashMap<VCDClient, Metrics>());
    /**
     * Lists the resource kinds passed to every setRelationships call in this class; after
     * onConfigure it holds the adapter kind.
     */
    Set<String> resKindsToClear = new HashSet<String>();

    /**
     * Created in onConfigure only when callPerVM is set. That is also the only mode that queues VM
     * metric work, so while this pool is null nothing is submitted to it.
     */
    private ThreadPoolExecutor vmMetricGetterThreadPool = null;
    private ThreadPoolExecutor vdcMetricGetterThreadPool = null;
    private ThreadPoolExecutor propertyGetterThreadPool = null;

    /**
     * Maps a vDC id to the end of the last metric window fetched for it. The map persists across
     * cycles, and its value becomes the lower bound of the next window's start.
     */
    private Map<String, Long> vDCVmsMinLastCollectTimeMap = Collections.synchronizedMap(new HashMap<String, Long>());
    /**
     * Holds the inferred vCPU speed of each vDC id, exposed through the getter below. An entry is
     * dropped when the vDC resource is removed from monitoring.
     */
    Map<String, Double> vDCInferredVcpuSpeeds = new ConcurrentHashMap<String, Double>();

    public Map<String, Double> getVDCInferredVcpuSpeeds() {
        return vDCInferredVcpuSpeeds;
    }

    /**
     * Spans the smallest start and the largest end of all metric windows scheduled this cycle.
     * addStartEndTimesToPair widens it, collectNSXResources reads it, and both parts are reset to
     * null after each cycle.
     */
    private Pair<Long, Long> startTimeEndTimePair = new Pair<Long, Long>();
    /**
     * Spans the same range for migration statistics, except that on a first collection its start
     * may reach back by maxRetentionOnServer instead of the history window.
     */
    private Pair<Long, Long> startTimeEndTimeMigrationsPair = new Pair<Long, Long>();

    // VCHS metrics are pulled within an interval.So there may be more data
    // available at server
    private boolean hasMoreDataToFetch = false;
    /**
     * Counts the metric data points added in the current pass. It is reset to zero at the start of
     * each pass and only appears in a debug log.
     */
    private int metricCount;
    /**
     * Lists the resource kinds handled by the network collector. Resources of these kinds are kept
     * out of the not-existing set and routed to the NSX list.
     */
    private Set<String> NSXResKinds = new HashSet<String>();

    /**
     * Per-instance power-state tags, named state:instance name, plus the matching state:all tags,
     * whose names are the same for every instance; all are built in onConfigure.
     */
    private ResourceKey tagPoweredOnKey;
    private ResourceKey tagPoweredOffKey;
    private ResourceKey tagSuspendedKey;
    private ResourceKey tagNotExistingKey;
    private ResourceKey tagPoweredOnAllKey;
    private ResourceKey tagPoweredOffAllKey;
    private ResourceKey tagSuspendedAllKey;
    private ResourceKey tagNotExistingAllKey;

    /**
     * Delegates with a null instance name and id.
     */
    public VCHSAdapter() {
        this(null, null);
    }

    /**
     * Registers the resource kinds treated as network resources. It reads resolveAddress from the
     * adapter properties file, defaulting to false when the key is absent, and sets up the proxy
     * authenticator once for each adapter object.
     */
    public VCHSAdapter(String instanceName, Integer instanceId) {
        super(instanceName, instanceId);
        logger = loggerFactory.getLogger(VCHSAdapter.class);
        NSXResKinds.add("EdgeServicesGateway");
        NSXResKinds.add("DHCPEdgeService");
        NSXResKinds.add("DNSEdgeService");
        NSXResKinds.add("FirewallEdgeService");
        NSXResKinds.add("IPSecEdgeService");
        NSXResKinds.add("L2VPNEdgeService");
        NSXResKinds.add("LoadBalancerEdgeService");
        NSXResKinds.add("NATEdgeService");
        NSXResKinds.add("RoutingEdgeService");
        NSXResKinds.add("SSLVPNEdgeService");
        NSXResKinds.add("VCHSVDC_Network");
        NSXResKinds.add("HCML2C-HT");
        NSXResKinds.add("HCMGateway");
        NSXResKinds.add("HCML2C");
        NSXResKinds.add("HCMWanOpt");

        PropertiesConfiguration prop = VCHSUtil.loadProperties(loggerFactory,
                VCHSConstants.VCHS_PROPERTIES_FILE,
                "vchs_adapter3");
        resolveAddress = prop.getBoolean("resolveAddress",
                false);
        VCHSUtil.setProxyAuthenticator(logger);
    }

    /**
     * Top-level client created in onConfigure. It stays null if creation failed or never ran, and
     * onCollect then reports the instance down.
     */
    private IVCloudClient vCHSClient;

    /**
     * Names pool threads prefix-1, prefix-2 and so on, numbering from 1 per factory. Threads are
     * daemons, so idle pool threads do not keep the JVM from exiting.
     */
    public static class CustomThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String threadNamePrefix;

        public CustomThreadFactory(String threadNamePrefix) {
            this.threadNamePrefix = threadNamePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName(threadNamePrefix + "-" + threadNumber.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    }

    /**
     * Prepares the instance for collection: builds the tag keys, reads connection settings,
     * resets, then creates fresh pools and the client. Pool sizes have floors: with 4 CPUs the
     * property and VM pools get max(8, 16) = 16 threads and the vDC pool gets max(3, 7) = 7; with
     * 12 CPUs they get 24, 24 and 11. Any exception sets the instance down with the exception
     * message instead of propagating.
     */
    @Override
    public void onConfigure(ResourceStatus status, ResourceConfig adapterInstResource) {
        try {
            logger.debug("onConfigure started");

            // Each instance tag joins a state with the instance name, so an instance named Lab
            // gets PoweredOn:Lab, while the :all names are the same for every instance.
            String tagValuePoweredOn = "PoweredOn"
                    + ":" + adapterInstResource.getResourceName();
            String tagValuePoweredOff = "PoweredOff"
                    + ":" + adapterInstResource.getResourceName();
            String tagValueSuspended = "Suspended"
                    + ":" + adapterInstResource.getResourceName();
            String tagValueNotExisting = "NotExisting"
                    + ":" + adapterInstResource.getResourceName();
            String tagValuePoweredOnAll = "PoweredOn"
                    + ":" + "all";
            String tagValuePoweredOffAll = "PoweredOff"
                    + ":" + "all";
            String tagValueSuspendedAll = "Suspended"
                    + ":" + "all";
            String tagValueNotExistingAll = "NotExisting"
                    + ":" + "all";

            tagPoweredOnKey = new ResourceKey(tagValuePoweredOn,
                    "VCHSVMEntityStatus",
                    "VCHSAdapter");
            tagPoweredOffKey = new ResourceKey(tagValuePoweredOff,
                    "VCHSVMEntityStatus",
                    "VCHSAdapter");
            tagSuspendedKey = new ResourceKey(tagValueSuspended,
                    "VCHSVMEntityStatus",
                    "VCHSAdapter");
            tagNotExistingKey = new ResourceKey(tagValueNotExisting,
                    "VCHSVMEntityStatus",
                    "VCHSAdapter");
            tagPoweredOnAllKey = new ResourceKey(tagValuePoweredOnAll,
                    "VCHSVMEntityStatus",
                    "VCHSAdapter");
            tagPoweredOffAllKey = new ResourceKey(tagValuePoweredOffAll,
                    "VCHSVMEntityStatus",
                    "VCHSAdapter");
            tagSuspendedAllKey = new ResourceKey(tagValueSuspendedAll,
                    "VCHSVMEntityStatus",
                    "VCHSAdapter");
            tagNotExistingAllKey = new ResourceKey(tagValueNotExistingAll,
                    "VCHSVMEntityStatus",
                    "VCHSAdapter");

            // resKindsToClear is a set, so calling onConfigure again adds nothing new.
            resKindsToClear.add(getAdapterKind());

            ai = getAdapterInfo(adapterInstResource);
            initConfiguration(adapterInstResource,
                    VCHSConstants.VCHS_PROPERTIES_FILE,
                    "vchs_adapter3");
            // reset must come before the pools are created, because it shuts down and nulls the
            // pools of any earlier configuration together with their sessions.
            reset();

            int cpuCount = Runtime.getRuntime().availableProcessors();
            final int minPropertyGetterThreadPoolSize = 16;
            final int minVdcMetricGetterThreadPoolSize = 7;
            final int minVmMetricGetterThreadPoolSize = 16;

            int propertyGetterThreadPoolSize = Math.max(cpuCount * 2, minPropertyGetterThreadPoolSize);
            int vdcMetricGetterThreadPoolSize = Math.max(cpuCount - 1, minVdcMetricGetterThreadPoolSize);
            int vmMetricGetterThreadPoolSize = Math.max(cpuCount * 2, minVmMetricGetterThreadPoolSize);

            // The VM metric pool exists only for per-VM collection; in vDC mode every VM's data
            // comes from the vDC payloads instead.
            if (ai.callPerVM) {
                vmMetricGetterThreadPool = new ThreadPoolExecutor(
                        vmMetricGetterThreadPoolSize,
                        vmMetricGetterThreadPoolSize, 600, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new CustomThreadFactory("ProcessMetrics"));
            }

            // Core and maximum sizes are equal, so each pool runs a fixed number of threads, and
            // the unbounded LinkedBlockingQueue holds every extra task instead of rejecting it.
            vdcMetricGetterThreadPool = new ThreadPoolExecutor(
                    vdcMetricGetterThreadPoolSize,
                    vdcMetricGetterThreadPoolSize, 600, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new CustomThreadFactory("VDC ProcessMetrics"));

            propertyGetterThreadPool = new ThreadPoolExecutor(
                    propertyGetterThreadPoolSize,
                    propertyGetterThreadPoolSize, 600, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new CustomThreadFactory("Get VM Properties"));

            // Builds the client from the connection settings just read into ai, so it must follow
            // getAdapterInfo.
            vCHSClient = VCloudClientFactory.getVCloudClient(ai, loggerFactory,
                    getSocketFactory(), getVerifier(), httpCache);
            logger.debug("onConfigure ended");
        } catch (Exception ex) {
            setResourceDown(adapterInstResource,
                    System.currentTimeMillis(), ex.getMessage(), true);
            logger.error("Exception occured in onConfigure: " + ex.getMessage(),
                    ex);
        }
    }

    /**
     * Loads describe.xml from the adapter home, at a path such as
     * home/vchs_adapter3/conf/describe.xml. When loading fails it logs the path and returns null.
     */
    @Override
    public AdapterDescribe onDescribe() {
        logger.debug("onDescribe started");
        String describeFilename = new StringBuilder().append(
                VCHSUtil.getAdapterHome()).append(File.separator)
                .append("vchs_adapter3")
                .append("/conf/describe.xml").toString();
        AdapterDescribe adapDescribe = AdapterDescribe.make(describeFilename);
        if (adapDescribe == null) {
            logger.error("Unable to load adapter describe from "
                    + describeFilename);
        }
        logger.debug("onDescribe ended");
        return adapDescribe;
    }

    /**
     * Always returns null. New resources are reported instead through the DiscoveryResult that
     * onCollect attaches to collectResult.
     */
    @Override
    public DiscoveryResult onDiscover(DiscoveryParam discoveryParam) {
        return null;
    }

    /**
     * Runs one collection cycle in a fixed order. Discovery fills the sessions, allowed keys and
     * not-existing set that the metric, network, replication and storage-profile steps then read.
     * Not-existing processing and tags come last, once every step has struck off the keys it saw.
     * The finally block applies statuses, then the queued down states, then logs out and clears
     * all per-cycle state, so a failed cycle leaves nothing behind for the next one.
     */
    @Override
    public void onCollect(ResourceConfig adapterInstResource,
            Collection<ResourceConfig> monitoringResources) {

        // Rounds down to the start of the minute, so 10:07:45 becomes 10:07:00.
        long currentTime = System.currentTimeMillis();
        long currentTimeRoundedUp = currentTime
                / 60000L
                * 60000L;
        currentTime = currentTimeRoundedUp;

        // Skips the cycle unless at least 270 s have passed since currentCollectionTime. With the
        // last value at 10:00:00, a call at 10:04:59 rounds to 10:04:00, and 240 s plus 30 s is
        // under 300 s, so it returns. A call at 10:05:10 gives 300 s plus 30 s and runs.
        if ((currentTime - currentCollectionTime)
                + 30000L < 300000L) {
            return;
        }
        currentCollectionTime = currentTime;
        logger.log(CustomLogLevel.information, "onCollect started with current collection time "
                + new Date(currentCollectionTime));

        updateCollectionTimeWithBuffer();

        // prepareTags must run before discovery, so the power-state lists already exist and are
        // shared with their :all keys. Otherwise tagResource would create separate lists, and the
        // :all tags would get no members.
        prepareTags();
        httpCache.updateRefreshTime(currentCollectionTime);
        // One DiscoveryResult collects the discovery output of the whole cycle. Worker threads add
        // to it inside synchronized blocks on the object.
        DiscoveryResult discoveryResult = new DiscoveryResult(
                adapterInstResource);
        collectResult.setDiscoveryResult(discoveryResult);
        try {
            SuiteClient suiteClient = new SuiteClient(loggerFactory);
            // A null client means onConfigure did not build one. The instance is queued to go
            // down, and the finally block still runs.
            if (vCHSClient == null) {
                String error = "Unable to create client to remote cloud server with given credentials";
                processDownResource(adapterInstResource, error, true);
                logger.error(error);
                return;
            }
            if (vCHSClient.login()) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Got following monitoring resources in onCollect: ");
                    for (ResourceConfig rconfig : monitoringResources) {
                        logger.trace(rconfig.getResourceId() + " " + rconfig.getResourceName() + " " + rconfig.getResourceKey());
                    }
                }
                // Maps a network name to the VMs attached to it. vDC workers fill it, and the NSX
                // and replication collectors read it later.
                Map<String, List<ResourceKey>> networkNameToVMKey = new ConcurrentHashMap<String, List<ResourceKey>>();

                // Must run before discovery, so each key discovery sees can be struck off the set.
                fillNotExistingReourceList(monitoringResources);

                processVCHSResources(discoveryResult, networkNameToVMKey);

                if (logger.isDebugEnabled()) {
                    logger.debug("Processing vCHS Information took "
                            + (System.currentTimeMillis() - currentCollectionTime)
                            + " ms");
                }

                Collection<ResourceConfig> vcaMonitoringResources = new ArrayList<ResourceConfig>();
                Collection<ResourceConfig> nsxMonitoringResources = new ArrayList<ResourceConfig>();
                Collection<ResourceConfig> replsMonitoringResources = new ArrayList<ResourceConfig>();
                // Splits the monitored resources. A resource of an NSX kind goes to the NSX list
                // and also to the general list unless it is a replication resource.
                populateResourceCollections(vcaMonitoringResources,
                        nsxMonitoringResources, replsMonitoringResources,
                        monitoringResources);

                // Creates processors, fetches metric windows and records the time spans that the
                // network and migration steps below depend on.
                collectVCHSMetrics(vcaMonitoringResources,
                        nsxMonitoringResources, discoveryResult,
                        adapterInstResource);
                collectNSXResources(nsxMonitoringResources, discoveryResult,
                        networkNameToVMKey, suiteClient);
                // Replication receives the full monitored collection as its general list, not the
                // filtered one.
                collectReplications(monitoringResources,
                        replsMonitoringResources, discoveryResult,
                        suiteClient, networkNameToVMKey);
                // Runs only after collectVCHSMetrics, which sets the migration window this step
                // reads.
                collectMigrationAndReplStats(suiteClient);

                // Needs cloudToVCloudClientsMap and the storage profile maps as built earlier in
                // this cycle, before the finally block clears them.
                processStorageProfiles(discoveryResult);

                // Only the keys left after every discovery step are considered here.
                processNotExistingResources(notExistingResourceList);

                // Follows processNotExistingResources so the NotExisting tags are built from the
                // pruned set.
                processTags();
                checkServerAvailability();
            } else {
                processDownResource(adapterInstResource,
                        "Failed to login to vCloud Server", true);
            }
        } catch (FatalRuntimeException re) {
            setResourceError(adapterInstResource, System.currentTimeMillis(),
                    re.getMessage());
            logger.error(
                    "Exception occured in collecting HCX data for vCD cloud: "
                            + re.getMessage(), re);
        } catch (Exception e) {
            logger.error("Failed to collect data from vCHS.", e);
        } finally {
            // Statuses are applied first and the queued down tasks second, so a down state
            // overrides a DATA_RECEIVING status set for the same resource earlier in the cycle.
            processResourceStatuses();
            runDelayedTasks();
            for (VCDClient vCloudClient : vCloudClientMap.values()) {
                vCloudClient.logout();
            }
            if (vCHSClient != null) {
                vCHSClient.logout();
            }
            // Clears the per-cycle state. metricProcessorMap, allowedResources and the
            // last-collect-time map are left intact for the next cycle.
            vappModelMap.clear();
            vCloudClientMap.clear();
            vcdClientsToMetrics.clear();
            cloudToVCloudClientsMap.clear();
            notExistingResourceList.clear();
            resourceStatusMap.clear();
            tagParentChildrenMap.clear();
            vdcIdToStorageProfiles.clear();
            cloudIdToStorageProfiles.clear();
            startTimeEndTimePair.setfirst(null);
            startTimeEndTimePair.setsecond(null);
            startTimeEndTimeMigrationsPair.setfirst(null);
            startTimeEndTimeMigrationsPair.setsecond(null);
        }
        logger.log(CustomLogLevel.information, "onCollect ended. Collection took "
                + (System.currentTimeMillis() - currentCollectionTime) + " ms");
    }

    /**
     * Checks availability of the first VCD server of each cloud and of its NSP.
     * Unavailable servers are logged as errors and set the adapter instance down.
     */
    private void checkServerAvailability() {
        for (Map.Entry<ResourceKey, List<VCDClient>> cloudEntry : cloudToVCloudClientsMap.entrySet()) {
            for (VCDClient vcdClient : cloudEntry.getValue()) {
                if (!vcdClient.isVCDAvailable()) {
                    String message = String.format("VCD server %s is unavailable", vcdClient.getVcloudUrl());
                    // The down state is queued and applied in runDelayedTasks once statuses have
                    // been set.
                    processDownResource(getAdapterInstResource(), message, true);
                }
                // The NSP client is derived from the same first vCD session and probed in the same
                // way.
                NSPClient nspClient = vCHSClient.instantiateNSPClient(vcdClient, getLoggerFactory(), getSocketFactory(), getVerifier());
                if (!nspClient.isNSPAvailable()) {
                    String message = String.format("NSP server %s is unavailable", nspClient.getvcdURL());
                    processDownResource(getAdapterInstResource(), message, true);
                }
                //Only the first vCD of the cloud is checked
                break;
            }
        }
    }

    private void processStorageProfiles(DiscoveryResult discoveryResult) {
        //Create or update each cloud-level storage profile. 
        //Add parent cloud as relationship. Add vdc-level profiles as relationship
        //Sum up metrics for all corresponding profiles from vDCs and apply to profile
        for (Map.Entry<ResourceKey, List<VCDClient>> cloudEntry : cloudToVCloudClientsMap.entrySet()) {
            ResourceKey cloudResourceKey = cloudEntry.getKey();
            // Cloud-level profiles are looked up by the cloud key's ComputeId identifier.
            String cloudComputeId = VCHSUtil.getResourceIdByName(cloudResourceKey, "ComputeId");
            // Maps a profile name to the allowed vDC profile keys of this cloud; the cloud-level
            // loop below links and aggregates by that name.
            Map<String, List<ResourceKey>> vCloudStorageProfilesMap = new HashMap<String, List<ResourceKey>>(); 
            for (VCDClient vcdClient : cloudEntry.getValue()) {
                String vdcId = vcdClient.getVdc().getId();
                if (!vdcIdToStorageProfiles.containsKey(vdcId)) {
                    continue;
                }
                //Create or update vdc-level storage profiles and put them to map for later processing
                for (StorageProfile vdcStorageProfile : vdcIdToStorageProfiles.get(vdcId)) {
                    try {
                        ResourceKey profileKey = constructStorageProfileKey(vdcStorageProfile);
                        getMonitoringResource(profileKey);
                        notExistingResourceList.remove(profileKey);
                        // The allowed check uses the three-part name path cloud/parent/profile, so
                        // a white-list entry naming only the cloud admits all of its profiles.
                        if (isResourceAllowed(cloudResourceKey, vdcStorageProfile.getParentKey(), profileKey)) {
                            // Must run before the cloud-level loop, which reads
                            // getAggregatedMetricsList from these same objects.
                            vdcStorageProfile.aggregateBaseMetrics();
                            logger.debug("Aggregated vdc metrics " + vdcStorageProfile.getAggregatedMetricsList().size() + " " + vdcStorageProfile.getLevelName()); 
                            addOrUpdateProfileResource(vdcStorageProfile, profileKey, discoveryResult);
                            
                            Relationships relationships = new Relationships();
                            // The profile's own children are set only when it has some; the
                            // parent-to-profile link is always added.
                            if (!vdcStorageProfile.getChildKeys().isEmpty()) {
                                relationships.setRelationships(profileKey , vdcStorageProfile.getChildKeys());
                            }
                            relationships.addRelationships(vdcStorageProfile.getParentKey(), 
                                    Collections.singletonList(profileKey));
                            discoveryResult.addRelationships(relationships);

                            if (!vCloudStorageProfilesMap.containsKey(vdcStorageProfile.getName())) {
                                vCloudStorageProfilesMap.put(vdcStorageProfile.getName(), 
                                        new ArrayList<ResourceKey>());
                            }
                            vCloudStorageProfilesMap.get(vdcStorageProfile.getName()).add(profileKey);
                        } else {
                            // A disallowed profile still leaves the not-existing set but gets no
                            // resource, metrics or links.
                            resourceStatusMap.put(profileKey, ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
                        }

                    } catch (Exception ex) {
                        logger.error("Exception occurred in processing vdc storage profile for: " + vdcId, ex);
                    }
                }   
                
            }
            //Create or update cloud-level storage profiles. Sum up metrics from vdc profiles and apply them to cloud-level profiles
            if (!cloudIdToStorageProfiles.containsKey(cloudComputeId)) {
                //No profiles retrieved from vDCs, so no profiles at cloud level as well
                continue;
            }
            // Example: if vDCs A and B both report Gold, both keys sit under Gold in
            // vCloudStorageProfilesMap, so the cloud's Gold profile takes both as children and
            // sums their metrics.
            for (StorageProfile cloudStorageProfile : cloudIdToStorageProfiles.get(cloudComputeId)) {
                try {
                    ResourceKey profileKey = constructStorageProfileKey(cloudStorageProfile);
                    getMonitoringResource(profileKey);
                    notExistingResourceList.remove(profileKey);
                    // Checked on the two-part path parent/profile, unlike the three-part path used
                    // for vDC profiles.
                    if (isResourceAllowed(cloudStorageProfile.getParentKey(), profileKey)) {
                        // Gets a null list when no allowed vDC profile carries this name, and the
                        // cloud profile is then left unaggregated.
                        applyBaseMetricsAndAggregate(cloudStorageProfile, 
                                vCloudStorageProfilesMap.get(cloudStorageProfile.getName()));
                        addOrUpdateProfileResource(cloudStorageProfile, profileKey, discoveryResult);

                        Relationships relationships = new Relationships();
                        relationships.addRelationships(cloudStorageProfile.getParentKey(), 
                                Collections.singletonList(profileKey));
                        // Cloud profiles without matching vDC profiles get only the parent link.
                        if (vCloudStorageProfilesMap.containsKey(cloudStorageProfile.getName())) {
                            relationships.addRelationships(profileKey, 
                                    vCloudStorageProfilesMap.get(cloudStorageProfile.getName()));
                        }
                        discoveryResult.addRelationships(relationships);
                    } else {
                        resourceStatusMap.put(profileKey, ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
                    }


                } catch (Exception ex) {
                    logger.error("Exception occurred in processing cloud storage profile for: " + cloudComputeId);
                }
            }   
            
        }
    }

    /**
     * Feeds each matching vDC profile's aggregated list into the cloud profile's base metrics,
     * then aggregates once. The vDC id is read back from the ID identifier, which
     * constructStorageProfileKey sets to the level identifier, the vDC id for VDC profiles.
     * Matching is by name, so for keys of vDCs A and B a cloud Gold profile picks up only the Gold
     * entries of A and B. A null key list leaves the profile untouched.
     */
    private void applyBaseMetricsAndAggregate(
            StorageProfile cloudStorageProfile,
            List<ResourceKey> vdcProfileKeys) {
        if (vdcProfileKeys == null) {
            //No vdc profiles at all
            return;
        }
        for (ResourceKey vdcProfileKey : vdcProfileKeys) {
            String vdcId = VCHSUtil.getResourceIdByName(vdcProfileKey, "ID");
            for (StorageProfile vdcStorageProfile : vdcIdToStorageProfiles.get(vdcId)) {
                if (!cloudStorageProfile.getName().equals(vdcStorageProfile.getName())) {
                    continue;
                }
                cloudStorageProfile.addToBaseMetrics(vdcStorageProfile.getAggregatedMetricsList());
            }
        }
        
        cloudStorageProfile.aggregateBaseMetrics();
        logger.debug("Aggregated cloud metrics " + cloudStorageProfile.getAggregatedMetricsList().size() + " " + cloudStorageProfile.getLevelName()); 
        
    }

    /**
     * Reports a new key for discovery and marks it DATA_RECEIVING. Metrics are attached only when
     * the adapter cache already holds a config for the key and a profile was given.
     */
    private void addOrUpdateProfileResource(StorageProfile storageProfile,
            ResourceKey profileKey, DiscoveryResult discoveryResult) {
        if (isNewResource(profileKey)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Discovered new profile resource: "
                        + profileKey.getResourceName());
            }
            discoveryResult.addResource(new ResourceConfig(profileKey));
            resourceStatusMap.put(profileKey,
                    ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
        }
        
        ResourceConfig profileConfig = adapterCache.getMonitoringResource(profileKey);  
        if (profileConfig != null && storageProfile != null) {
            addMetricData(profileConfig, storageProfile.getStorageMdList());
        }
    }

    /**
     * Sorts the monitored resources into the three lists. An NSX kind that is not a replication
     * resource goes to both the NSX and the general list. A replication resource goes to the
     * replication list, and also to the NSX list if its kind is an NSX kind.
     */
    private void populateResourceCollections(
            Collection<ResourceConfig> vcaMonitoringResources,
            Collection<ResourceConfig> nsxMonitoringResources,
            Collection<ResourceConfig> replsMonitoringResources,
            Collection<ResourceConfig> monitoringResources) {
        for (ResourceConfig config : monitoringResources) {
            if (isNSXResource(config)) {
                nsxMonitoringResources.add(config);
            }
            if (isReplResource(config)) {
                replsMonitoringResources.add(config);
            } else {
                vcaMonitoringResources.add(config);

            }

        }
    }

    /**
     * Logs in with a fresh client built from the test's instance settings and logs out again on
     * success. As a side effect it replaces this.ai with those settings. When login fails it
     * returns false and sets an error message on testParam.
     */
    @Override
    public boolean onTest(TestParam testParam) {
        logger.debug("onTest started");
        boolean result = false;

        ResourceConfig adapterInstResource = testParam.getAdapterConfig()
                .getAdapterInstResource();
        this.ai = getAdapterInfo(adapterInstResource);
        IVCloudClient vCHSClient = VCloudClientFactory.getVCloudClient(ai,
                loggerFactory, getSocketFactory(), getVerifier(), httpCache);
        if (vCHSClient.login()) {
            result = true;
            vCHSClient.logout();
        } else {
            testParam.setErrorMsg("Login to vCloud Air server has failed");

        }

        logger.debug("onTest ended");
        return result;
    }

    /**
     * Closes sessions and stops pools through reset, then purges the HTTP cache.
     */
    @Override
    public void onDiscard() {
        logger.debug("onDiscard started");
        reset();
        httpCache.purge();
        logger.debug("onDiscard ended");

    }

    /**
     * Drops the metric processor of each removed resource and, for a vDC, its inferred vCPU speed.
     */
    @Override
    public void onRemoveResources(AdapterStatus adStatus,
            Collection<ResourceConfig> removedResources) {
        logger.debug("onRemoveResources started");
        for (ResourceConfig resConf : removedResources) {
            removeVdcInferredSpeed(resConf.getResourceKey());
            metricProcessorMap.remove(resConf);
        }
        logger.debug("onRemoveResources ended");

    }

    private AdapterInfo getAdapterInfo(ResourceConfig adapterInstResource) {

        IdentifierCredentialProperties prop = new IdentifierCredentialProperties(
                loggerFactory, adapterInstResource);
        AdapterInfo ai = new AdapterInfo();
        ai.vchsURL = "https://"
                + prop.getIdentifier("VCHSServer", "");
        ai.vcaUsername = prop.getCredential("UserName", "");
        ai.vcaPassword = prop.getCredential("Password", "");
        String whiteListStr = prop.getIdentifier("WhiteList",
                "");
        if (whiteListStr != null && !whiteListStr.equals("")) {
            ai.whiteList = Arrays.asList(whiteListStr.split("[\\s,]+"));
        } else {
            ai.whiteList = new ArrayList<String>();
        }
        String blackListStr = prop.getIdentifier("BlackList",
                "");
        if (blackListStr != null && !blackListStr.equals("")) {
            ai.blackList = Arrays.asList(blackListStr.split("[\\s,]+"));
        } else {
            ai.blackList = new ArrayList<String>();
        }

        ai.resolveAddress = resolveAddress;
        return ai;

    }

    /**
     * Discovers the clouds from the service list. Every cloud is tagged with its CloudType, struck
     * off the not-existing set and made a child of the instance, whether or not it is allowed.
     * Only allowed clouds are reported, marked DATA_RECEIVING and walked through
     * processCloudService. A null list queues the instance down and removes all VCHSCloud keys
     * from the not-existing set, so a failed query does not declare the clouds missing.
     */
    private void processVCHSResources(DiscoveryResult discoveryResult,
            Map<String, List<ResourceKey>> networkNameToVMKey) {
        logger.debug("Starting to get service list from vCHS server");
        List<ServiceType> services = vCHSClient.getServiceList();
        logger.debug("Finished getting service list from vCHS server");
        if (services == null) {
            String errorMessage = "Failed to retrieve service list from vCHS server";
            processDownResource(getAdapterInstResource(), errorMessage, true);
            removeResourceTypeFromNotExistingList("VCHSCloud");
            return;
        }
        Collection<ResourceKey> children = new ArrayList<ResourceKey>(services.size());
        for (ServiceType svc : services) {
            ResourceKey rkey = constructCloudResKey(svc,
                    "VCHSAutoDiscovery");

            try {

                //tag cloud resource with cloud type
                String cloudType = VCHSUtil.getResourceIdByName(rkey, "CloudType");
                // The cloud-type tag is registered even for clouds that fail the allowed check.
                tagResource(rkey, new ResourceKey(cloudType, "VCHSCloudType",
                        getAdapterKind()));
                notExistingResourceList.remove(rkey);
                children.add(rkey);
                if (isResourceAllowed(rkey)) {
                    if (isNewResource(rkey)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Discovered new service resource: "
                                    + rkey.getResourceName());
                        }
                        discoveryResult.addResource(new ResourceConfig(rkey));
                    }

                    resourceStatusMap.put(rkey,
                            ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);

                    // Runs one cloud at a time. processCloudService waits for all of that cloud's
                    // vDC workers before it returns.
                    processCloudService(rkey, svc, discoveryResult, networkNameToVMKey);
                } else {
                    resourceStatusMap.put(rkey,
                            ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
                }
            } catch (Exception ex) {
                String errorMessage = "Exception occured in processing service: "
                        + svc.getName();
                logger.error(errorMessage, ex);
            }
        }

        // Clouds seen this cycle leave both NotExisting tags, and the instance's children are set
        // to exactly these clouds.
        Relationships relationships = new Relationships();
        relationships.removeRelationships(tagNotExistingKey, children);
        relationships.removeRelationships(tagNotExistingAllKey, children);
        relationships.setRelationships(getAdapterInstResource().getResourceKey(),
                children, resKindsToClear);
        discoveryResult.addRelationships(relationships);

    }

    /**
     * Walks the vDCs of one cloud, opening sessions only for vDCs with status 1. For each allowed
     * vDC it records the session, reports the vDC, queues a processVdc task, and reads hosts and
     * datastores once per distinct vCD URL on the calling thread. The queued tasks run on the vDC
     * pool after the loop, and the method waits on a latch for all of them. If no vDC yielded a
     * session, the cloud gets a notification event and UNKNOWN status rather than being set down.
     */
    private void processCloudService(ResourceKey cloudResKey,
            ServiceType cloudService, DiscoveryResult discoveryResult,
            Map<String, List<ResourceKey>> networkNameToVMKey) {
        // A null list marks both the cloud and the instance down and protects every vDC key from
        // being declared missing.
        List<VdcType> vdcTypeList = vCHSClient.getVdcTypeList(cloudService);
        if (vdcTypeList == null) {
            String errorMessage = "Failed to retrieve vdc list from vCHS cloud '"
                    + cloudResKey.getResourceName() + "'";
            processDownResource(getMonitoringResource(cloudResKey), errorMessage, true);
            processDownResource(getAdapterInstResource(), errorMessage, true);
            removeResourceTypeFromNotExistingList("VCHSVirtualDataCenter");
            return;
        }
        Set<ResourceKey> children = new HashSet<ResourceKey>();
        List<VCDClient> vCloudClients = null;

        final List<WorkItem> workItemList = new LinkedList<WorkItem>();
        final Set<String> queriedVCDUrlsForHosts = new HashSet<String>();

        // Starts true only for a non-empty list, so a cloud without vDCs is not flagged. With two
        // vDCs where one session is obtained, it ends false.
        boolean allVdcRequestsFailed = !vdcTypeList.isEmpty();

        for (final VdcType vdc : vdcTypeList) {
            try {

                final ResourceKey vdcKey = constructDCResKey(vdc,
                        "VCHSAutoDiscovery");

                // A null key means the vDC is skipped entirely, so it does not even become a
                // child.
                if (vdcKey == null) {
                    continue;
                }
                children.add(vdcKey);
                // The status is compared to the Integer 1. vDCs with any other status remain
                // children of the cloud but get no session and no processing.
                if (vdc.getStatus().equals(1)) {
                    final VCDClient vcloudClient = vCHSClient
                            .getVCDClient(vdc);
                    if (vcloudClient != null) {
                        if (vdc != null) {
                            allVdcRequestsFailed = false;
                            getMonitoringResource(vdcKey);
                            notExistingResourceList.remove(vdcKey);

                            // The allowed check uses the path cloud/vDC. A disallowed vDC with a
                            // session is still struck off the not-existing set and counts as a
                            // success for allVdcRequestsFailed.
                            if (isResourceAllowed(cloudResKey, vdcKey)) {
                                if (vCloudClients == null) {
                                    vCloudClients = new ArrayList<VCDClient>();
                                }
                                vCloudClients.add(vcloudClient);

                                vCloudClientMap.put(vdc.getId(), vcloudClient);

                                if (isNewResource(vdcKey)) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("Discovered new vdc resource: "
                                                + vdcKey.getResourceName());
                                    }
                                    discoveryResult.addResource(new ResourceConfig(vdcKey));

                                }
                                resourceStatusMap.put(vdcKey,
                                        ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
                                // processVdc is deferred to the pool. It catches its own
                                // exceptions, so the wrapping task always reaches countDown.
                                workItemList.add(new WorkItem() {

                                    @Override
                                    public void run() {
                                        try {
                                            processVdc(cloudResKey, vdcKey,
                                                    vcloudClient, vdc, discoveryResult,
                                                    networkNameToVMKey);
                                        } catch (Exception ex) {
                                            logger.error("Exception occured in processing vdc "
                                                    + vdcKey.getResourceName(), ex);

                                        }
                                    }
                                });
                                // Several vDCs can share one vCD; three vDCs on the same URL
                                // trigger a single host and datastore query. The allowed hosts and
                                // datastores join this cloud's children.
                                if (!queriedVCDUrlsForHosts.contains(vcloudClient.getVcloudUrl())) {
                                    processVcdHostsAndDatastores(cloudResKey, vdcKey, vcloudClient, vdc,
                                            discoveryResult, children);
                                    queriedVCDUrlsForHosts.add(vcloudClient.getVcloudUrl());
                                }
                            } else {
                                resourceStatusMap.put(vdcKey,
                                        ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);   
                            }
                        }

                    } else {
                        // Without a session the vDC is queued to go down, and it stays in the
                        // not-existing set.
                        processDownResource(adapterCache.getMonitoringResource(vdcKey), 
                                "Failed to obtain vCloud session for vDC '" 
                                        + vdc.getName() + "'", true); 
                    }
                }
            } catch (Exception ex) {
                logger.error("Exception occured in processing vdc: " + vdc.getName(), ex);
            }
        }
        if (allVdcRequestsFailed) {
            String errorMessage = "Failed to get data from all vDCs";
            processDownResource(getMonitoringResource(cloudResKey), errorMessage, false);
        }

        if (vCloudClients != null) {
            // Only clouds with at least one allowed vDC session enter the map that the later
            // metric, NSX and replication steps iterate.
            cloudToVCloudClientsMap.put(cloudResKey, vCloudClients);
        }
        // Counts one for each queued processVdc task; each wrapper counts down after its task
        // returns.
        CountDownLatch doneSignal = new CountDownLatch(workItemList.size());
        for (final WorkItem wi : workItemList) {
            vdcMetricGetterThreadPool.execute(new WorkItem() {
                @Override
                public void run() {
                    wi.run();
                    doneSignal.countDown();

                }
            });
        }

        // The cloud's children are vDCs, hosts and datastores; the ones seen this cycle leave the
        // NotExisting tags.
        Relationships relationships = new Relationships();
        relationships.removeRelationships(tagNotExistingKey, children);
        relationships.removeRelationships(tagNotExistingAllKey, children);
        relationships.setRelationships(cloudResKey, children, resKindsToClear);
        discoveryResult.addRelationships(relationships);

        try {
            // Blocks until every processVdc task of this cloud has finished.
            doneSignal.await();
        } catch (InterruptedException e) {

        }

    }

    /**
     * Discovers templates, vApps and VMs of one vDC on a pool thread. Templates and vApps are read
     * first, because each VM finds its parent by container id in residToVappTemplateMap or
     * residToVappMap. A VM whose parent is unknown or disallowed gets UNKNOWN status. Shared state
     * is touched only through synchronized collections, blocks synchronized on discoveryResult and
     * networkNameToVMKey, and the synchronized tagResource. Each failed list query sets the vDC
     * down and removes its kind from the not-existing set, and a failed vApp query also skips the
     * VM query.
     */
    private void processVdc(
            ResourceKey cloudKey,
            ResourceKey vdcKey,
            VCDClient vcloudClient,
            VdcType vcloudVdc,
            DiscoveryResult discoveryResult,
            Map<String, List<ResourceKey>> networkNameToVMKey) {

        if (logger.isDebugEnabled()) {
            logger.debug("started to process " + vdcKey.getResourceName()
                    + " vDC");
        }
        String discoveryType = null;
        ResourceConfig vdcResConf = getMonitoringResource(vdcKey);
        if (vdcResConf != null) {
            discoveryType = VCHSUtil.getResourceIdByName(vdcKey, "DiscoveryType");
        }

        Map<String, ResourceKey> residToVappMap = new HashMap<String, ResourceKey>();
        Map<String, ResourceKey> residToVappTemplateMap = new HashMap<String, ResourceKey>();

        Map<String, List<ResourceKey>> vappVmMapping = new HashMap<String, List<ResourceKey>>();
        Map<String, List<ResourceKey>> vappTemplateVmMapping = new HashMap<String, List<ResourceKey>>();

        // Per-vDC tag that groups all VMs of the vDC, carrying a VDCId identifier. Registering it
        // with a null resource makes it exist even when the vDC has no VMs.
        ResourceKey tagVdcVirtualMachines = new ResourceKey(
                vcloudVdc.getName() + ":Virtual Machines",
                "VCHSVDC_VM", getAdapterKind());
        tagVdcVirtualMachines.addIdentifier(new ResourceIdentifierConfig("VDCId", vcloudVdc.getId(),
                true));
        tagResource(null, tagVdcVirtualMachines);

        List<QueryResultVAppTemplateRecordType> vappTemplateList = vcloudClient
                .getVappTemplateList();
        if (vappTemplateList != null) {
            for (QueryResultVAppTemplateRecordType vappTemplate : vappTemplateList) {
                // Templates that failed creation, or that sit in the catalog named Public Catalog,
                // are skipped, so they are neither tracked nor struck off the not-existing set.
                if ((vappTemplate.getStatus() != null && vappTemplate.getStatus()
                        .equals("FAILED_CREATION")) || 
                        (vappTemplate.getCatalogName() != null && 
                        vappTemplate.getCatalogName().equals("Public Catalog"))) {
                    continue;
                }
                ResourceKey vappTemplateKey = constructVappTemplateResKey(
                        vappTemplate, vcloudVdc);
                getMonitoringResource(vappTemplateKey);
                notExistingResourceList.remove(vappTemplateKey);

                // Every listed template gets a map entry and an empty VM list even when not
                // allowed, so the VM loop can resolve its container.
                residToVappTemplateMap.put(vappTemplate.getId(),
                        vappTemplateKey);
                vappTemplateVmMapping.put(vappTemplate.getId(),
                        new LinkedList<ResourceKey>());
                // The allowed check uses the three-part path cloud/vDC/template.
                if (isResourceAllowed(cloudKey, vdcKey, vappTemplateKey)) {
                    if (isNewResource(vappTemplateKey)) {
                        synchronized (discoveryResult) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Discovered new vapp template resource: "
                                        + vappTemplateKey.getResourceName());
                            }
                            discoveryResult.addResource(new ResourceConfig(
                                    vappTemplateKey));
                            continue;
                        }
                    }
                    resourceStatusMap.put(vappTemplateKey,
                            ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
                } else {
                    resourceStatusMap.put(vappTemplateKey,
                            ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
                }
            }
        } else {
            // A null template list makes the whole VCHSVappTemplate kind exempt from being
            // declared missing this cycle.
            String errorMessage = "Failed to retrieve vApp template list from vDC '"
                    + vdcKey.getResourceName() + "'";
            processDownResource(getMonitoringResource(vdcKey), errorMessage, true);
            removeResourceTypeFromNotExistingList("VCHSVappTemplate");
        }

        List<QueryResultVAppRecordType> vappList = vcloudClient.getVappList();
        if (vappList != null) {
            for (QueryResultVAppRecordType vapp : vappList) {
                // vApps that failed creation are skipped in the same way as failed templates.
                if (vapp.getStatus() != null && vapp.getStatus().equals("FAILED_CREATION")) {
                    continue;
                }
                final ResourceKey vappKey = constructVappResKey(vapp, vcloudVdc);
                getMonitoringResource(vappKey);
                notExistingResourceList.remove(vappKey);

                // Registered before the allowed check, so VMs of disallowed vApps still find a
                // parent key and fail their own allowed check.
                residToVappMap.put(vapp.getId(), vappKey);
                vappVmMapping.put(vapp.getId(), new LinkedList<ResourceKey>());

                if (isResourceAllowed(cloudKey, vdcKey, vappKey)) {
                    if (isNewResource(vappKey)) {
                        synchronized (discoveryResult) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Discovered new vapp resource: "
                                        + vappKey.getResourceName());
                            }
                            discoveryResult.addResource(new ResourceConfig(
                                    vappKey));
                        }
                    }
                    resourceStatusMap.put(vappKey,
                            ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
                } else {
                    resourceStatusMap.put(vappKey,
                            ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
                }
            }
            
            List<QueryResultVMRecordType> vmList = vcloudClient.getVmList();
            if (vmList != null) {
                // Initialises the session's VM counters before the loop below increments them for
                // each power state.
                vcloudClient.initVMCounts();
                for (QueryResultVMRecordType vm : vmList) {
                    if (vm.getStatus() != null && vm.getStatus().equals("FAILED_CREATION")) {
                        continue;
                    }
                    // Template VMs are keyed and parented separately from regular VMs and get no
                    // power-state tags.
                    if (vm.isIsVAppTemplate()) {
                        ResourceKey vmTemplateKey = constructVMTemplateResKey(
                                vm, vcloudVdc);
                        getMonitoringResource(vmTemplateKey);
                        notExistingResourceList.remove(vmTemplateKey);
                        String vappTemplateId = vm.getContainer();
                        ResourceKey parentVAppTemplateKey = residToVappTemplateMap
                                .get(vappTemplateId);

                        // A template VM counts only when its container template is known and the
                        // four-part path cloud/vDC/template/VM template is allowed.
                        if (parentVAppTemplateKey != null && 
                                isResourceAllowed(cloudKey, vdcKey, 
                                        parentVAppTemplateKey, vmTemplateKey)) {
                            List<ResourceKey> vmTemplates = vappTemplateVmMapping
                                    .get(vappTemplateId);
                            if (vmTemplates != null) {
                                vmTemplates.add(vmTemplateKey);

                                if (isNewResource(vmTemplateKey)) {
                                    synchronized (discoveryResult) {
                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Discovered new vm template resource: "
                                                    + vmTemplateKey
                                                            .getResourceName());
                                        }
                                        discoveryResult
                                                .addResource(new ResourceConfig(
                                                        vmTemplateKey));
                                    }
                                }
                                resourceStatusMap
                                        .put(vmTemplateKey,
                                                ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
                            }
                        } else {
                            resourceStatusMap
                                    .put(vmTemplateKey,
                                            ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
                        }
                    } else {
                        ResourceKey vmKey = constructVMResKey(vm, vcloudVdc);
                        getMonitoringResource(vmKey);

                        String vappId = vm.getContainer();
                        ResourceKey parentVAppKey = residToVappMap.get(vappId);
                        VAppModel vAppModel = null;
                        if (parentVAppKey != null) {
                            // vApp models are created lazily, and every VM of a known vApp is
                            // counted even when the VM is not allowed, so the vApp's counts cover
                            // all its VMs.
                            vAppModel = vappModelMap.get(parentVAppKey);
                            if (vAppModel == null) {
                                vAppModel = new VAppModel();
                                vappModelMap.put(parentVAppKey, vAppModel);

                            }
                            vAppModel.incrementVMCount();
                        }

                        // Tags are applied before the allowed check and regardless of the parent.
                        // A status other than the three named below adds no power-state tag and no
                        // count.
                        tagResource(vmKey, tagVdcVirtualMachines);
                        if ("POWERED_ON".equals(vm.getStatus())) {
                            tagResource(vmKey, tagPoweredOnKey);
                            vcloudClient.incrementPoweredOnVMCount();
                            if (vAppModel != null) {
                                vAppModel.incrementPoweredOnVMCount();
                            }
                        } else if ("POWERED_OFF".equals(vm.getStatus())) {
                            tagResource(vmKey, tagPoweredOffKey);
                            vcloudClient.incrementPoweredOffVMCount();
                            if (vAppModel != null) {
                                vAppModel.incrementPoweredOffVMCount();
                            }
                        } else if ("SUSPENDED".equals(vm.getStatus())) {
                            tagResource(vmKey, tagSuspendedKey);
                            vcloudClient.incrementSuspendedVMCount();
                            if (vAppModel != null) {
                                vAppModel.incrementSuspendedVMCount();
                            }
                        }
                        String networkName = vm.getNetworkName();
                        // Blank network names are ignored. Workers on several vDCs share this map,
                        // so the create-then-add step is done under its lock.
                        if (!StringUtils.isBlank(networkName)) {
                            synchronized (networkNameToVMKey) {
                                if (!networkNameToVMKey.containsKey(networkName)) {
                                    networkNameToVMKey.put(networkName,
                                            new ArrayList<ResourceKey>());
                                }
                                networkNameToVMKey.get(networkName).add(vmKey);
                            }
                        }
                        // The VM is struck off the not-existing set whether or not it is allowed.
                        notExistingResourceList.remove(vmKey);
                        // The allowed check uses the path cloud/vDC/vApp/VM, and the VM becomes a
                        // child of its vApp only when that check passes.
                        if (parentVAppKey != null && 
                                isResourceAllowed(cloudKey, vdcKey, 
                                        parentVAppKey, vmKey)) {
                            List<ResourceKey> vms = vappVmMapping.get(vappId);
                            if (vms != null) {
                                vms.add(vmKey);

                                if (isNewResource(vmKey)) {
                                    synchronized (discoveryResult) {
                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Discovered new vm resource: "
                                                    + vmKey.getResourceName());
                                        }
                                        discoveryResult
                                                .addResource(new ResourceConfig(
                                                        vmKey));
                                    }
                                }

                                resourceStatusMap
                                        .put(vmKey,
                                                ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
                            }
                        } else {
                            resourceStatusMap.put(vmKey,
                                    ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
                        }

                    }

                }

                // Relationships are built only when both the vApp and VM lists were read, so a
                // failed VM query leaves this vDC's links unchanged this cycle.
                ArrayList<ResourceKey> vapps = new ArrayList<ResourceKey>(
                        residToVappMap.values());
                ArrayList<ResourceKey> vappTemplates = new ArrayList<ResourceKey>(
                        residToVappTemplateMap.values());

                Relationships relationships = new Relationships();
                relationships.removeRelationships(tagNotExistingKey, vapps);
                relationships.removeRelationships(tagNotExistingAllKey, vapps);
                relationships.removeRelationships(tagNotExistingKey,
                        vappTemplates);
                relationships.removeRelationships(tagNotExistingAllKey,
                        vappTemplates);

                Collection<ResourceKey> children = new ArrayList<ResourceKey>(
                        vapps);
                children.addAll(vappTemplates);
                // The vDC's children include every listed vApp and template, disallowed ones too.
                relationships.setRelationships(vdcKey, children, resKindsToClear);

                for (Map.Entry<String, List<ResourceKey>> entry : vappVmMapping
                        .entrySet()) {
                    ResourceKey vappKey = residToVappMap.get(entry.getKey());
                    if (vappKey != null) {
                        List<ResourceKey> vms = entry.getValue();
                        relationships.removeRelationships(tagNotExistingKey, vms);
                        relationships.removeRelationships(tagNotExistingAllKey, vms);
                        // Each vApp's children are set to its allowed VMs only.
                        relationships.setRelationships(vappKey, vms, resKindsToClear);
                    }
                }
                for (Map.Entry<String, List<ResourceKey>> entry : vappTemplateVmMapping
                        .entrySet()) {
                    ResourceKey vappTemplateKey = residToVappTemplateMap
                            .get(entry.getKey());
                    if (vappTemplateKey != null) {
                        List<ResourceKey> vmTemplates = entry.getValue();
                        relationships.removeRelationships(tagNotExistingKey, vmTemplates);
                        relationships.removeRelationships(tagNotExistingAllKey, vmTemplates);
                        relationships.setRelationships(vappTemplateKey,
                                vmTemplates, resKindsToClear);
                    }
                }
                // discoveryResult is shared with the other vDC workers, hence the lock.
                synchronized (discoveryResult) {
                    discoveryResult.addRelationships(relationships);
                }
            } else {
                // Both VM kinds become exempt from the not-existing check when the VM list cannot
                // be read.
                String errorMessage = "Failed to retrieve vm list from vDC '"
                        + vdcKey.getResourceName() + "'";
                processDownResource(getMonitoringResource(vdcKey), errorMessage, true);
                removeResourceTypeFromNotExistingList("VCHSVirtualMachine");
                removeResourceTypeFromNotExistingList("VCHSVmTemplate");
            }
        } else {
            String errorMessage = "Failed to retrieve vapp list from vDC '"
                    + vdcKey.getResourceName() + "'";
            processDownResource(getMonitoringResource(vdcKey), errorMessage, true);
            removeResourceTypeFromNotExistingList("VCHSVapp");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("processed " + vdcKey.getResourceName() + " vDC");
        }
    }

    /**
     * Reads the hosts and datastores of one vCD through an NSP client, on the thread that runs
     * processCloudService. A newly seen host or datastore is only reported. A known one gets
     * metrics stamped with currentCollectionTime and DATA_RECEIVING status. Every allowed one is
     * added to the caller's children set, which becomes the cloud's children. A null list is
     * logged at info level and exempts that whole kind from the not-existing check.
     */
    private void processVcdHostsAndDatastores(ResourceKey cloudKey, ResourceKey vdcKey, 
            VCDClient vcloudClient, VdcType vcloudVdc, DiscoveryResult discoveryResult, 
            Set<ResourceKey> children) {
        if (logger.isDebugEnabled()) {
            logger.debug("started to process vcd hosts for url " + vcloudClient.getVcloudUrl());
        }
        NSPClient nspClient = vCHSClient.instantiateNSPClient(vcloudClient, loggerFactory, 
                getSocketFactory(), getVerifier());
        List<Host> cloudHostList = nspClient.getHostList();
        if (cloudHostList != null) {
            for (Host host : cloudHostList) {
                try {
                    // Host keys are identified by the host name alone.
                    ResourceKey cloudHostKey = constructCloudHostKey(host);
                    ResourceConfig hostConfig = adapterCache.getMonitoringResource(cloudHostKey);
                    notExistingResourceList.remove(cloudHostKey);
                    // The allowed check uses the path cloud/vDC/host, with the vDC that first
                    // reached this vCD URL.
                    if (isResourceAllowed(cloudKey, vdcKey, cloudHostKey)) {
                        if (isNewResource(cloudHostKey)) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Discovered new cloud host resource: "
                                        + cloudHostKey.getResourceName());
                            }
                            discoveryResult.addResource(new ResourceConfig(cloudHostKey));
                        } else {
                            addMetricData(hostConfig, 
                                    host.getMetricDataList(currentCollectionTime));
                            resourceStatusMap.put(cloudHostKey, 
                                    ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
                            
                            // Refreshes the ids the host processor needs. The processor exists
                            // only once collectVCHSMetrics has created it in an earlier cycle.
                            if (metricProcessorMap.containsKey(hostConfig)) {
                                MetricProcessor processor = metricProcessorMap.get(hostConfig);
                                if (processor instanceof HostMetricProcessor) {
                                    ((HostMetricProcessor)processor).setHostId(host.getEntityId());
                                    ((HostMetricProcessor)processor).setSourceId(host.getSourceId());
                                }
                            }
                        }
                        children.add(cloudHostKey);
                    } else {
                        resourceStatusMap.put(cloudHostKey, ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
                    }

                } catch (Exception ex) {
                    logger.error("Exception occured in processing host: " 
                            + host.getName(), ex);
                }
            }
        } else {
            logger.info("Failed to retrieve cloud hosts list from vcd '"
                    + vcloudClient.getVcloudUrl() + "'");
            removeResourceTypeFromNotExistingList("VCHSHost");
        }
        
        
        List<Datastore> cloudDatastoresList = nspClient.getDatastoreList();
        if (cloudDatastoresList != null) {
            for (Datastore ds : cloudDatastoresList) {
                try {
                    // Datastore keys are identified by the datastore name alone.
                    ResourceKey cloudDatastoreKey = constructCloudDatastoreKey(ds);
                    ResourceConfig dsConfig = adapterCache.getMonitoringResource(cloudDatastoreKey);

                    notExistingResourceList.remove(cloudDatastoreKey);
                    if (isResourceAllowed(cloudKey, vdcKey, cloudDatastoreKey)) {
                        if (isNewResource(cloudDatastoreKey)) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Discovered new cloud datastore resource: "
                                        + cloudDatastoreKey.getResourceName());
                            }
                            discoveryResult.addResource(new ResourceConfig(cloudDatastoreKey));
                        } else {
                            addMetricData(dsConfig, 
                                    ds.getMetricDataList(currentCollectionTime));
                            resourceStatusMap.put(cloudDatastoreKey,
                                    ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
                        }
                        children.add(cloudDatastoreKey);
                    } else {
                        resourceStatusMap.put(cloudDatastoreKey, ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
                    }

                } catch (Exception ex) {
                    logger.error("Exception occured in processing datatstore: " 
                            + ds.getName(), ex);
                }
            }
        } else {
            logger.info("Failed to retrieve cloud datastores list from vcd '"
                    + vcloudClient.getVcloudUrl() + "'");
            removeResourceTypeFromNotExistingList("VCHSDatastore");
        }
    }

    /**
     * Keys a template VM by its name, with VM id and vDC id identifiers.
     */
    private ResourceKey constructVMTemplateResKey(
            QueryResultVMRecordType vm, VdcType vcloudVdc) {
        ResourceKey resKey = new ResourceKey(vm.getName(),
                "VCHSVmTemplate",
                "VCHSAdapter");
        resKey.addIdentifier(new ResourceIdentifierConfig(
                "VmTemplateName", vm.getName(), false));
        resKey.addIdentifier(new ResourceIdentifierConfig(
                "VmTemplateId", vm.getId(), true));
        resKey.addIdentifier(new ResourceIdentifierConfig(
                "VDCId", vcloudVdc.getId(), true));
        return resKey;
    }

    /**
     * Keys a vApp template by its name, with template id and vDC id identifiers.
     */
    private ResourceKey constructVappTemplateResKey(
            QueryResultVAppTemplateRecordType vappTemplate, VdcType vcloudVdc) {
        ResourceKey resKey = new ResourceKey(vappTemplate.getName(),
                "VCHSVappTemplate",
                "VCHSAdapter");
        resKey.addIdentifier(new ResourceIdentifierConfig(
                "VappTemplateName",
                vappTemplate.getName(), false));
        resKey.addIdentifier(new ResourceIdentifierConfig(
                "VappTemplateId",
                vappTemplate.getId(), true));
        resKey.addIdentifier(new ResourceIdentifierConfig(
                "VDCId", vcloudVdc.getId(), true));
        return resKey;
    }

    /**
     * Builds a cloud key named after the service id. ComputeId is the last path segment of the
     * service href, so an href ending in /compute/abc123 gives abc123. A null service id is stored
     * as an empty string. The VCHSServer identifier uses ai.vchsURL, so ai must be set first.
     */
    private ResourceKey constructCloudResKey(ServiceType service,
            String discoveryType) {
        String serviceType = service.getServiceType();
        String resourceKind = "VCHSCloud";

        int cloudIdIndex = service.getHref().lastIndexOf('/');
        String cloudId = service.getHref().substring(cloudIdIndex + 1);

        ResourceKey resourcekey = new ResourceKey(service.getServiceId(),
                resourceKind, "VCHSAdapter");

        String serviceId = service.getId();
        if (serviceId == null) {
            serviceId = "";
        }
        resourcekey.addIdentifier(new ResourceIdentifierConfig(
                "ServiceId", serviceId, true));
        resourcekey.addIdentifier(new ResourceIdentifierConfig(
                "VCHSServer", ai.vchsURL, true));
        resourcekey.addIdentifier(new ResourceIdentifierConfig(
                "Region", service.getRegion(), false));
        resourcekey.addIdentifier(new ResourceIdentifierConfig(
                "CloudType", serviceType, false));
        resourcekey.addIdentifier(new ResourceIdentifierConfig(
                "ComputeId", cloudId, true));
        resourcekey.addIdentifier(new ResourceIdentifierConfig(
                "DiscoveryType", discoveryType, false));
        return resourcekey;
    }

    /**
     * Keys a vApp by its name, with vApp id and vDC id identifiers.
     */
    private ResourceKey constructVappResKey(
            QueryResultVAppRecordType vappRecord,
            VdcType vcloudVdc) {
        ResourceKey resKey = new ResourceKey(vappRecord.getName(),
                "VCHSVapp", "VCHSAdapter");
        resKey.addIdentifier(new ResourceIdentifierConfig("VappName", vappRecord.getName(), false));
        resKey.addIdentifier(new ResourceIdentifierConfig("VAppId", vappRecord.getId(), true));
        resKey.addIdentifier(new ResourceIdentifierConfig("VDCId", vcloudVdc.getId(), true));
        return resKey;
    }

    /**
     * Keys a VM by its name, with VM id and vDC id identifiers; processNotExistingResources and
     * metric setup later read the VDCId back.
     */
    private ResourceKey constructVMResKey(QueryResultVMRecordType vm, VdcType vcloudVdc) {
        ResourceKey resKey = new ResourceKey(vm.getName(), "VCHSVirtualMachine",
                "VCHSAdapter");
        resKey.addIdentifier(new ResourceIdentifierConfig("VMName", vm.getName(), false));
        resKey.addIdentifier(new ResourceIdentifierConfig("VMId", vm.getId(), true));
        resKey.addIdentifier(new ResourceIdentifierConfig("VDCId", vcloudVdc.getId(), true));
        return resKey;
    }


    private ResourceKey constructCloudHostKey(Host host) {
        ResourceKey resKey = new ResourceKey(host.getName(), "VCHSHost",
                "VCHSAdapter");
        resKey.addIdentifier(new ResourceIdentifierConfig("HostID", host.getName()));
        return resKey;
    }
    
    private ResourceKey constructCloudDatastoreKey(Datastore ds) {
        ResourceKey resKey = new ResourceKey(ds.getName(), "VCHSDatastore",
                "VCHSAdapter");
        resKey.addIdentifier(new ResourceIdentifierConfig("DatastoreID", ds.getName()));
        return resKey;
    }
    
    /**
     * Names the key after the profile and its level name in parentheses, such as Gold (Cloud1),
     * and picks the kind by level. Any other level yields null. The ID identifier carries the
     * level identifier, the vDC id or cloud id, which applyBaseMetricsAndAggregate reads back.
     */
    private ResourceKey constructStorageProfileKey(StorageProfile profile) {
        String resourceName = profile.getName() + " (" + profile.getLevelName() + ")";
        ResourceKey resKey = null;
        if (profile.getLevel().equals(StorageProfile.Level.CLOUD)) {
            resKey = new ResourceKey(resourceName, 
                    "CloudStorageProfile", "VCHSAdapter");
        } else if (profile.getLevel().equals(StorageProfile.Level.VDC)) {
            resKey = new ResourceKey(resourceName, 
                    "VDCStorageProfile", "VCHSAdapter");
        }
        if (resKey != null) {
            resKey.addIdentifier(new ResourceIdentifierConfig(
                    "ID", profile.getLevelIdentifier()));
            resKey.addIdentifier(new ResourceIdentifierConfig(
                    "ProfileName", profile.getName()));
        }
        
        return resKey;
    }

    /**
     * Fetches and processes metrics in phases. First it creates or refreshes a processor for every
     * allowed resource of a supported kind and fetches VM and VM template properties on the
     * property pool. Then, for each cloud, it runs passes. Each pass computes a window per vDC, or
     * per VM when callPerVM is set, fetches payloads on the vDC and VM pools, runs every
     * processor, sends partial data and persists the window end. A pass repeats while a fetch
     * reports that its window ended at least one interval before the query-lagged time.
     */
    private void collectVCHSMetrics(Collection<ResourceConfig> vcaMonitoringResources,
            Collection<ResourceConfig> nsxMonitoringResources, 
            DiscoveryResult discoveryResult, ResourceConfig adapterInstResource) {

        long measureStartTime = System.currentTimeMillis();

        List<VCDClient> vCloudClientsHavingVms = new ArrayList<VCDClient>();
        Map<VCDClient, Metrics> vcdClientToHostMetrics =
                Collections.synchronizedMap(new HashMap<VCDClient, Metrics>());
        final List<WorkItem> vmPropsWorkItems = new LinkedList<WorkItem>();
        for (ResourceConfig resConf : vcaMonitoringResources) {
            String vdcId = VCHSUtil.getResourceIdByName(resConf.getResourceKey(), "VDCId");
            // A key without a VDCId value, such as a cloud or host, gets a null session.
            VCDClient vCloudClient = vdcId == null ? null
                    : vCloudClientMap.get(vdcId);
            if (resConf.getResourceKind().equals(
                    "VCHSCloud")
                    && allowedResources.contains(resConf.getResourceKey())) {
                VCloudMetricProcessor result = (VCloudMetricProcessor) metricProcessorMap
                        .get(resConf);
                if (result == null) {
                    result = new VCloudMetricProcessor(this, resConf);
                    metricProcessorMap.put(resConf, result);
                }
                // The count and the sessions cover every cloud in this cycle, not just this cloud.
                result.setDCCount(vCloudClientMap.size());
                result.setVCDClients(vCloudClientMap.values());
            } else if (resConf.getResourceKind().equals(
                    "VCHSVirtualDataCenter")
                    && allowedResources.contains(resConf.getResourceKey())) {
                VDCMetricProcessor result = (VDCMetricProcessor) metricProcessorMap
                        .get(resConf);
                if (result == null) {
                    result = new VDCMetricProcessor(this, resConf);
                    metricProcessorMap.put(resConf, result);
                }
                // The session may be null when the vDC had none this cycle; the processor receives
                // it as is.
                result.setVCDClient(vCloudClient);
            } else if (resConf.getResourceKind().equals("VCHSVapp")
                    && allowedResources.contains(resConf.getResourceKey())) {
                VAppMetricProcessor result = (VAppMetricProcessor) metricProcessorMap
                        .get(resConf);
                if (result == null) {
                    result = new VAppMetricProcessor(this, resConf);
                    metricProcessorMap.put(resConf, result);
                }
                // A vApp with no VMs counted this cycle has no model, and its processor receives
                // null.
                result.setVAppModel(vappModelMap
                        .get(resConf.getResourceKey()));
            } else if (resConf.getResourceKind().equals("VCHSVirtualMachine")
                    && allowedResources.contains(resConf.getResourceKey())) {
                VMMetricProcessor metricProcessor = (VMMetricProcessor) metricProcessorMap
                        .get(resConf);
                if (metricProcessor == null) {
                    metricProcessor = new VMMetricProcessor(this, resConf);
                    metricProcessorMap.put(resConf, metricProcessor);
                }
                metricProcessor.setVCDClient(vCloudClient);
                metricProcessor.setMetricsMap(vcdClientsToMetrics);
                final VMMetricProcessor vmMetricProcessor = metricProcessor;
                // Property work is queued only when a session exists, so VMs of vDCs without one
                // keep their processor but fetch nothing.
                if (vmMetricProcessor != null && vCloudClient != null) {
                    vCloudClientsHavingVms.add(vCloudClient);
                    vmPropsWorkItems.add(new WorkItem() {
                        @Override
                        public void run() {
                            try {
                                vmMetricProcessor.getVm();
                            } catch (Exception ex) {
                                logger.error("Exception occurred in fetching VM details. ", ex);
                            }
                        }
                    });
                }

            } else if (resConf.getResourceKind().equals("VCHSVmTemplate")
                    && allowedResources.contains(resConf.getResourceKey())) {
                VMTemplateMetricProcessor metricProcessor = (VMTemplateMetricProcessor) metricProcessorMap
                        .get(resConf);
                if (metricProcessor == null) {
                    metricProcessor = new VMTemplateMetricProcessor(this, resConf);
                    metricProcessorMap.put(resConf, metricProcessor);
                }

                metricProcessor.setVCDClient(vCloudClient);
                final VMTemplateMetricProcessor vmMetricProcessor = metricProcessor;
                if (metricProcessor != null && vCloudClient != null) {
                    vmPropsWorkItems.add(new WorkItem() {
                        @Override
                        public void run() {
                            try {
                                vmMetricProcessor.getVm();
                            } catch (Exception ex) {
                                logger.error("Exception occurred in fetching VM details. ", ex);
                            }
                        }
                    });
                }

            } else if (resConf.getResourceKind().equals("VCHSHost")
                    && allowedResources.contains(resConf.getResourceKey())) {
                HostMetricProcessor metricProcessor = (HostMetricProcessor) metricProcessorMap
                        .get(resConf);
                if (metricProcessor == null) {
                    metricProcessor = new HostMetricProcessor(this, resConf);
                    metricProcessorMap.put(resConf, metricProcessor);
                }
                // All host processors share one map, which the host-metrics tasks below fill for
                // each session.
                metricProcessor.setVcdClientToHostMetrics(vcdClientToHostMetrics);
            }
        }
        for (ResourceConfig resConf : nsxMonitoringResources) {
            // Among the network kinds, only edge gateways get a processor here; they read the same
            // vDC payload map as VMs.
            if (resConf.getResourceKind().equals("EdgeServicesGateway")) {
                String vdcId = VCHSUtil.getResourceIdByName(resConf.getResourceKey(), "VDCId");
                VCDClient vCloudClient = vdcId == null ? null
                        : vCloudClientMap.get(vdcId);

                EdgeVMMetricProcessor metricProcessor = (EdgeVMMetricProcessor) metricProcessorMap
                        .get(resConf);
                if (metricProcessor == null) {
                    metricProcessor = new EdgeVMMetricProcessor(this, resConf);
                    metricProcessorMap.put(resConf, metricProcessor);
                }

                metricProcessor.setVCDClient(vCloudClient);
                metricProcessor.setMetricsMap(vcdClientsToMetrics);
            }
        }

        // Each wrapper counts down in finally, so a failing task cannot leave the latch waiting.
        final CountDownLatch vmPropsDoneSignal = new CountDownLatch(vmPropsWorkItems.size());
        for (final WorkItem wi : vmPropsWorkItems) {
            propertyGetterThreadPool.execute(new WorkItem() {
                @Override
                public void run() {
                    try {
                        wi.run();
                    } finally {
                        vmPropsDoneSignal.countDown();
                    }
                }
            });
        }
        try {
            // Waits at most 1800 s, that is 30 minutes. If the wait times out, collection goes on
            // with whatever properties arrived.
            vmPropsDoneSignal.await(1800, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            logger.warn("Interrupted exception received while waiting for vm properties threadpool to finish");
        }

        //If some of clouds have more VMs than allowed, only real time data will be collected for those clouds   
        for (ResourceKey cloud : cloudToVCloudClientsMap.keySet()) {
            // Sums the VM counts of the cloud's sessions, adding nothing for a null count.
            Long cloudVmCount = 0l;
            List<VCDClient> vCloudClients = cloudToVCloudClientsMap
                    .get(cloud);
            for (VCDClient dc : vCloudClients) {
                Long dcVmCount = dc.getVmCount();
                if (dcVmCount != null) {
                    cloudVmCount += dcVmCount;
                }
            }
            // Decided once per cloud and reused by every pass of the loop below.
            boolean moreVMsThanAllowed = cloudVmCount > ai.maxAllowedVMCount;

            do {
                // Cleared before the workers run, so only fetches of this pass can request another
                // one.
                hasMoreDataToFetch = false;
                long startPoint;
                long endPoint;

                metricCount = 0;
                // Sentinels: if no window is scheduled, they stay at MAX and MIN, and the window
                // end is neither adopted nor persisted.
                startPoint = Long.MAX_VALUE;
                endPoint = Long.MIN_VALUE;

                logger.debug("Started to retrieve vCHS metrics");

                Set<String> vcdQueriedForHostMetrics = new HashSet<String>();
                List<WorkItem> vdcMetricsWorkItems = new LinkedList<WorkItem>();
                List<WorkItem> vmMetricsWorkItems = new LinkedList<WorkItem>();

                // In vDC mode, one metrics query per vDC covers all its VMs, and the VM pool stays
                // unused.
                if (!ai.callPerVM) {
                    for (final VCDClient vCloudClient : vCloudClients) {
                        long startTime;
                        long endTime;
                        long startTimeToProcessMigrations;
                        Long vDCVmsMinLastCollectTime = getVDCVmsMinLastCollectTime(vCloudClient
                                .getVdc().getId());
                        // First collection for this vDC: go back historicalGoBackTime, and never
                        // before adapterStartTime when that is set. The migration window reaches
                        // back maxRetentionOnServer instead.
                        if (vDCVmsMinLastCollectTime == null) {
                            if (adapterStartTime == null) { 
                                startTime = getQueryLaggedCollectionTime()
                                        - ai.historicalGoBackTime;
                                endTime = getQueryLaggedCollectionTime();
                                startTime = VCHSUtil.calculateStartTimeAsMultipleOfInterval(startTime, endTime, ai.historicalDataRetrievalInterval);
                                startTimeToProcessMigrations = getQueryLaggedCollectionTime()
                                        - ai.maxRetentionOnServer;                                
                                startTimeToProcessMigrations = VCHSUtil.calculateStartTimeAsMultipleOfInterval(startTimeToProcessMigrations, endTime, ai.historicalDataRetrievalInterval);

                            } else {
                                startTime = Math.max(
                                        getQueryLaggedCollectionTime()
                                                - ai.historicalGoBackTime,
                                        adapterStartTime.getTime());
                                startTimeToProcessMigrations = Math
                                        .max(getQueryLaggedCollectionTime()
                                                - ai.maxRetentionOnServer,
                                                adapterStartTime.getTime());
                                endTime = getQueryLaggedCollectionTime();
                                endTime = VCHSUtil.calculateEndTimeAsMultipleOfInterval(startTime, endTime, ai.historicalDataRetrievalInterval);
                                startTimeToProcessMigrations = VCHSUtil.calculateStartTimeAsMultipleOfInterval(startTimeToProcessMigrations, endTime, ai.historicalDataRetrievalInterval);
                            }
                            logger.debug("vDCVmsMinLastCollectTime is null and startTime "
                                    + new Date(startTime)
                                    + " endTime "
                                    + new Date(endTime));
                        } else {
                            // Resumes from the last window end, but never earlier than the history
                            // limit. A vDC last collected 3 hours ago with a 1-hour limit restarts
                            // 1 hour back, and migrations use the same start.
                            startTime = Math.max(
                                    getQueryLaggedCollectionTime()
                                            - ai.historicalGoBackTime,
                                    vDCVmsMinLastCollectTime);
                            endTime = getQueryLaggedCollectionTime();
                            endTime = VCHSUtil.calculateEndTimeAsMultipleOfInterval(startTime, endTime, ai.historicalDataRetrievalInterval);
                            logger.debug("vDCVmsMinLastCollectTime is NOT null "
                                    + new Date(vDCVmsMinLastCollectTime)
                                    + " and startTime "
                                    + new Date(startTime) + " endTime "
                                    + new Date(endTime));
                            //needed for migrations
                            startTimeToProcessMigrations = startTime;
                        }
                        long startTimeToProcess;
                        long endTimeToProcess;

                        // Over the VM limit, only the latest interval is fetched. With a start of
                        // 10:00, a query-lagged time of 10:25 and a 5-minute interval,
                        // dataPointCount = 5 and the window is 10:20 to 10:25. The log entry
                        // appears only when more than one interval was pending.
                        if (moreVMsThanAllowed) {
                            long dataPointCount = (getQueryLaggedCollectionTime()
                                        - startTime)
                                    / getCollectionInterval();
                            startTimeToProcess = startTime
                                    + getCollectionInterval()
                                    * (dataPointCount - 1);
                            endTimeToProcess = startTime
                                    + getCollectionInterval()
                                    * dataPointCount;
                            if (dataPointCount > 1) {
                                logger.log(
                                              CustomLogLevel.information, "Collecting only real time data for vDC '"
                                                + vCloudClient.getVdc().getName()
                                                + "' of vCHS Cloud '"
                                                + cloud.getResourceName()
                                                + "' as there are more VMs under cloud than defined in properties.");
                                if (logger.isDebugEnabled()) {
                                    logger.debug("VMs count under vCHS Cloud '"
                                            + cloud.getResourceName()
                                            + "' is "
                                            + cloudVmCount
                                            + ". Maximum allowed VMs count defined in property is "
                                            + ai.maxAllowedVMCount + ". Data Point count is " + dataPointCount);
                                }
                            }
                        } else {
                            startTimeToProcess = startTime;
                            endTimeToProcess = endTime;
                        }

                        // Tracks the overall span of this pass across vDCs; VM processors and the
                        // persisted end use it.
                        if (startPoint > startTimeToProcess) {
                            startPoint = startTimeToProcess;
                        }
                        if (endPoint < endTimeToProcess) {
                            endPoint = endTimeToProcess;
                        }
                        // A window shorter than one interval is skipped unless the cloud is over
                        // the limit. The null entry makes processors see no payload for this
                        // session in this pass.
                        if ((endTimeToProcess - startTimeToProcess) < collectionInterval &&
                                !moreVMsThanAllowed) {
                            vcdClientsToMetrics.put(vCloudClient, null);
                            continue;
                        }
                        // Feeds the cycle-wide spans that the NSX and migration steps read later.
                        addStartEndTimesToPair(startTimeToProcess,
                                endTimeToProcess);
                        addStartEndTimesMigsToPair(
                                startTimeToProcessMigrations,
                                endTimeToProcess);

                        final MetricsClient<?> metricsClient = vCHSClient
                                .instantiateMetricsClient(vCloudClient,
                                        loggerFactory, getSocketFactory(), getVerifier());
                        vdcMetricsWorkItems.add(new WorkItem() {
                            @Override
                            public void run() {
                                // Cleared first, so a failed fetch leaves null rather than the
                                // previous pass's payload.
                                vcdClientsToMetrics.put(vCloudClient, null);
                                try {
                                    Object object = metricsClient
                                            .fetchVCMetricsVdc(
                                                    startTimeToProcess,
                                                    endTimeToProcess);
                                    if (object == null) {
                                        logger.error("Null or empty metrics received from client for "
                                                + startTimeToProcess
                                                + " and "
                                                + endTimeToProcess);
                                    } else {
                                        if (!(object instanceof Metrics)) {
                                            throw new RuntimeException(
                                                    "Unsupported metrics type returned by vcloud client");
                                        } else {
                                            vcdClientsToMetrics.put(vCloudClient,
                                                    (Metrics) object);
                                        }
                                    }

                                    // More data remains when the window ends at least one interval
                                    // before the query-lagged time. With an end of 10:30, a lagged
                                    // time of 10:45 and a 5-minute interval, another pass follows.
                                    // The stored end becomes that pass's start.
                                    if (vcdClientsToMetrics.get(vCloudClient) != null) {
                                        if (getQueryLaggedCollectionTime()
                                                - endTimeToProcess >= collectionInterval) {
                                            if (logger.isDebugEnabled()) {
                                                logger.debug("There is more data to get for "
                                                        + vCloudClient.getVdc()
                                                                .getName()
                                                        + " vDC");
                                            }
                                            setHasMoreDataToFetch(true);
                                        }
                                        setVDCVmsMinLastCollectTime(
                                                vCloudClient.getVdc().getId(),
                                                endTimeToProcess);
                                    }
                                } catch (Exception e) {
                                    logger.error(
                                            "Exception occurred while fetching metrics for VDC "
                                                    + vCloudClient
                                                            .getVcloudUrl(), e);
                                }
                            }
                        });
                        // Host metrics are fetched once per vCD URL per pass, using the window of
                        // the first vDC that reaches that URL.
                        if (!vcdQueriedForHostMetrics.contains(vCloudClient.getVcloudUrl())) {
                            vdcMetricsWorkItems.add(new WorkItem() {
                                @Override
                                public void run() {
                                    vcdClientToHostMetrics.put(vCloudClient, 
                                            null);
                                    try {

                                        Object object = metricsClient
                                                .fetchInternalHostsMetrics(
                                                        startTimeToProcess,
                                                        endTimeToProcess);

                                        if (object == null) {
                                            logger.error("Null or empty host metrics received from client for "
                                                    + startTimeToProcess
                                                    + " and "
                                                    + endTimeToProcess);
                                        } else {
                                            if (!(object instanceof Metrics)) {
                                                throw new RuntimeException(
                                                        "Unsupported metrics type returned by vcloud client");
                                            } else {
                                                vcdClientToHostMetrics
                                                        .put(vCloudClient,
                                                                (Metrics) object);
                                            }
                                        }

                                    } catch (Exception e) {
                                        logger.error(
                                                "Exception occurred while fetching host metrics for VCD "
                                                        + vCloudClient
                                                                .getVcloudUrl(), e);
                                    }
                                }
                            });
                            vcdQueriedForHostMetrics.add(vCloudClient.getVcloudUrl());
                        }
                    }
                } else {
                    // In per-VM mode, each allowed VM gets its own query and window, and the
                    // resume point comes from the processor's last collection time instead of the
                    // per-vDC map.
                    for (final ResourceConfig resConf : vcaMonitoringResources) {
                        if (resConf.getResourceKind().equals("VCHSVirtualMachine") &&
                                allowedResources.contains(resConf.getResourceKey())) {

                            final VMMetricProcessor vmMetricProcessor = (VMMetricProcessor) metricProcessorMap
                                    .get(resConf);
                            String vdcId = VCHSUtil.getResourceIdByName(resConf.getResourceKey(), "VDCId");
                            final VCDClient vCloudClient = vdcId == null ? null
                                    : vCloudClientMap.get(vdcId);
                            // Only VMs whose session belongs to this cloud are fetched in this
                            // cloud's pass.
                            if (vCloudClient != null && vCloudClients.contains(vCloudClient)) {
                                long startTime;
                                long endTime;
                                long startTimeToProcessMigrations;
                                long vmLastCollectTime = vmMetricProcessor
                                        .getLastCollectionTime();

                                // The endpoint is built from the VMId identifier, so VMId abc
                                // gives /api/vApp/vm-abc.
                                final String vmEndPoint = "/api/vApp/vm-"
                                        + VCHSUtil
                                                .getVCHSResourceIdByName(
                                                        resConf,
                                                        "VMId");

                                // A last collection time of 0 means the VM was never collected, so
                                // the first-collection windows apply.
                                if (vmLastCollectTime == 0) {
                                    if (adapterStartTime == null) { 
                                        startTime = getQueryLaggedCollectionTime()
                                                - ai.historicalGoBackTime;
                                        endTime = getQueryLaggedCollectionTime();
                                        startTime = VCHSUtil.calculateStartTimeAsMultipleOfInterval(startTime, endTime, ai.historicalDataRetrievalInterval);
                                        startTimeToProcessMigrations = getQueryLaggedCollectionTime()
                                                - ai.maxRetentionOnServer;                                
                                        startTimeToProcessMigrations = VCHSUtil.calculateStartTimeAsMultipleOfInterval(startTimeToProcessMigrations, endTime, ai.historicalDataRetrievalInterval);
                                    } else {
                                        startTime = Math.max(
                                                getQueryLaggedCollectionTime()
                                                        - ai.historicalGoBackTime,
                                                adapterStartTime.getTime());
                                        endTime = getQueryLaggedCollectionTime();
                                        endTime = VCHSUtil.calculateEndTimeAsMultipleOfInterval(startTime, endTime, ai.historicalDataRetrievalInterval);
                                        
                                        startTimeToProcessMigrations = Math
                                                .max(getQueryLaggedCollectionTime()
                                                        - ai.maxRetentionOnServer,
                                                        adapterStartTime.getTime());
                                        startTimeToProcessMigrations = VCHSUtil.calculateStartTimeAsMultipleOfInterval(startTimeToProcessMigrations, endTime, ai.historicalDataRetrievalInterval);
                                    }
                                } else {
                                    startTime = Math.max(
                                            getQueryLaggedCollectionTime()
                                                    - ai.historicalGoBackTime,
                                            vmLastCollectTime);
                                    endTime = getQueryLaggedCollectionTime();
                                    endTime = VCHSUtil.calculateEndTimeAsMultipleOfInterval(startTime, endTime, ai.historicalDataRetrievalInterval);
                                    //needed for migrations
                                    startTimeToProcessMigrations = startTime;
                                }

                                long startTimeToProcess;
                                long endTimeToProcess;
                                if (moreVMsThanAllowed) {
                                    long dataPointCount = (getQueryLaggedCollectionTime()
                                                - startTime)
                                            / getCollectionInterval();
                                    startTimeToProcess = startTime
                                            + getCollectionInterval()
                                            * (dataPointCount - 1);
                                    endTimeToProcess = startTime
                                            + getCollectionInterval()
                                            * dataPointCount;
                                    if (dataPointCount > 1) {
                                        logger.log(
                                                      CustomLogLevel.information, "Collecting only real time data for VM '"
                                                        + resConf.getResourceName()
                                                        + "' of vCHS Cloud '"
                                                        + cloud.getResourceName()
                                                        + "' as there are more VMs under cloud than defined in properties.");
                                        if (logger.isDebugEnabled()) {
                                            logger.debug("VMs count under vCHS Cloud '"
                                                    + cloud.getResourceName()
                                                    + "' is "
                                                    + cloudVmCount
                                                    + ". Maximum allowed VMs count defined in property is "
                                                    + ai.maxAllowedVMCount + ". Data Point count is " + dataPointCount);
                                        }
                                    }
                                } else {
                                    startTimeToProcess = startTime;
                                    endTimeToProcess = endTime;
                                }

                                if (startPoint > startTimeToProcess) {
                                    startPoint = startTimeToProcess;
                                }
                                if (endPoint < endTimeToProcess) {
                                    endPoint = endTimeToProcess;
                                }
                                if ((endTimeToProcess - startTimeToProcess) < collectionInterval && 
                                        !moreVMsThanAllowed) {
                                    // With no window, the processor's payload is cleared so it
                                    // does not process stale data.
                                    vmMetricProcessor.setMetrics(null);
                                    continue;
                                }

                                addStartEndTimesToPair(startTimeToProcess,
                                        endTimeToProcess);
                                addStartEndTimesMigsToPair(
                                        startTimeToProcessMigrations,
                                        endTimeToProcess);

                                final MetricsClient<?> metricsClient = vCHSClient
                                        .instantiateMetricsClient(
                                                vCloudClient, loggerFactory,
                                                getSocketFactory(), getVerifier());
                                vmMetricsWorkItems.add(new WorkItem() {
                                    @Override
                                    public void run() {
                                        try {
                                            Object metricsObject = metricsClient
                                                    .fetchVCMetricsVM(
                                                            startTimeToProcess,
                                                            endTimeToProcess,
                                                            vmEndPoint);

                                            if (metricsObject == null) {
                                                logger.error("Null or empty metrics received from client for "
                                                        + startTimeToProcess
                                                        + " and "
                                                        + endTimeToProcess);
                                            } else {
                                                if (!(metricsObject instanceof Metrics)) {
                                                    throw new RuntimeException(
                                                            "Unsupported metrics type returned by vcloud client");
                                                } else {
                                                    vmMetricProcessor
                                                            .setMetrics((Metrics) metricsObject);
                                                }
                                            }
                                            if (vmMetricProcessor.getMetrics() != null) {
                                                if (getQueryLaggedCollectionTime()
                                                        - endTimeToProcess >= collectionInterval) {
                                                    if (logger.isDebugEnabled()) {
                                                        logger.debug("There is more data to get for "
                                                                + vCloudClient
                                                                        .getVdc()
                                                                        .getName()
                                                                + " vDC");
                                                    }
                                                    setHasMoreDataToFetch(true);
                                                }
                                            }
                                        } catch (Exception e) {
                                            logger.error(
                                                    "Exception while retrieving VM metrics for "
                                                            + vmEndPoint
                                                            + " for "
                                                            + startTimeToProcess
                                                            + " until "
                                                            + endTimeToProcess,
                                                    e);
                                        }
                                    }
                                });
                            }
                        }

                    }
                }

                // Each wrapper counts down in finally, so an exception cannot leave its latch
                // waiting.
                final CountDownLatch vdcDoneSignal = new CountDownLatch(
                        vdcMetricsWorkItems.size());
                for (final WorkItem wi : vdcMetricsWorkItems) {
                    vdcMetricGetterThreadPool.execute(new WorkItem() {
                        @Override
                        public void run() {
                            try {
                                wi.run();
                            } finally {
                                vdcDoneSignal.countDown();
                            }
                        }
                    });

                }

                // Empty unless callPerVM is set, so the VM pool, which may be null, is only used
                // in the mode that created it.
                final CountDownLatch vmDoneSignal = new CountDownLatch(
                        vmMetricsWorkItems.size());
                for (final WorkItem wi : vmMetricsWorkItems) {
                    vmMetricGetterThreadPool.execute(new WorkItem() {
                        @Override
                        public void run() {
                            try {
                                wi.run();
                            } finally {
                                vmDoneSignal.countDown();
                            }
                        }
                    });

                }

                try {
                    // Each wait lasts at most 1800 s. On a timeout, processing goes ahead with the
                    // payloads that have arrived.
                    vdcDoneSignal.await(1800, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    logger.warn("Interrupted exception received while waiting for vdc metrics threadpool to finish");
                }
                try {
                    vmDoneSignal.await(1800, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    logger.warn("Interrupted exception received while waiting for vm metrics threadpool to finish");
                }

                measureStartTime = System.currentTimeMillis();
                logger.log(CustomLogLevel.information, "Started to process vCHS metrics and properties within time interval from "
                        + VCHSConstants.vCHSDateFormatter.format(startPoint)
                        + " to "
                        + VCHSConstants.vCHSDateFormatter.format(endPoint));
                // From here on, currentCollectionTime holds the end of the metric window rather
                // than the wall-clock time. The next onCollect throttle and any later timestamps
                // in this cycle are therefore measured from that end point. A pass that set no
                // window leaves it at the wall-clock time.
                if (endPoint != Long.MIN_VALUE) {
                    currentCollectionTime = endPoint;
                }
                
                // Every processor in the map runs in each pass, including those of other clouds.
                // VM processors get the overall span of this pass.
                for (MetricProcessor metricProcessor : metricProcessorMap
                        .values()) {
                    try {
                        if (metricProcessor instanceof VMMetricProcessor) {
                            VMMetricProcessor vmMetricProcessor = (VMMetricProcessor) metricProcessor;
                            vmMetricProcessor.setStartTime(startPoint);
                            vmMetricProcessor.setEndTime(endPoint);
                        }                            
                        metricProcessor.setCurrentCollectionTime(endPoint);
                        metricProcessor.processMetrics();
                    } catch (Exception ex) {
                        logger.error(
                                "Exception occured in processing metrics for resource: "
                                        + metricProcessor.resourceConfig
                                                .getResourceName(), ex);
                    }
                }
                // Calculated metrics run in a separate loop, so they start only after every
                // processor has processed this pass.
                for (MetricProcessor metricProcessor : metricProcessorMap
                        .values()) {
                    try {
                        if (metricProcessor instanceof VCloudMetricProcessor) {
                            ((VCloudMetricProcessor) metricProcessor).
                                addCalculatedMetrics(vdcIdToStorageProfiles);
                        }
                    } catch (Exception ex) {
                        logger.error(
                                "Exception occured in processing calculated metrics for resource: "
                                        + metricProcessor.resourceConfig
                                                .getResourceName(), ex);
                    }
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("Processing " + metricCount
                            + " metrics and properties took "
                            + (System.currentTimeMillis() - measureStartTime)
                            + " ms");
                }

                // Partial data is sent after every pass, so a cycle with several passes sends
                // several batches.
                sendPartialDataToCollector();

                // Persists the pass end only when at least one window was scheduled.
                if (startPoint != Long.MAX_VALUE) {
                    VCHSUtil.updateLastCollectionTime(loggerFactory, lastCollectProperties, 
                            endPoint, getAdapterInstResourceId());
                }
            
            } while (hasMoreDataToFetch);
        }

    }

    /**
     * Runs the network collector with the metric span of this cycle. When no window was scheduled
     * it logs a warning, and the collector runs without times. Resources the collector reports as
     * inactive are set to NOTEXIST, and exceptions are only logged.
     */
    private void collectNSXResources(
            Collection<ResourceConfig> nsxMonitoringResources,
            DiscoveryResult discoveryResult, Map<String, List<ResourceKey>> networkNameToVMKey, SuiteClient suiteClient) {
        try {
            NetworkDataCollector nsxCollector = new NetworkDataCollector(this,
                    nsxMonitoringResources, loggerFactory);
            if (startTimeEndTimePair == null
                    || startTimeEndTimePair.getfirst() == null
                    || startTimeEndTimePair.getsecond() == null) {
                logger.warn("Start and end times not set for NSX stats collection");
            } else {
                nsxCollector.setStartTimeForMetrics(startTimeEndTimePair.getfirst());
                nsxCollector.setEndTimeForMetrics(startTimeEndTimePair.getsecond());
            }
            nsxCollector.setvCHSClient(vCHSClient);
            nsxCollector.collectNSXData(cloudToVCloudClientsMap,
                    discoveryResult, networkNameToVMKey, suiteClient);

            List<ResourceConfig> inactiveResources = nsxCollector
                    .getInactiveResources();
            for (ResourceConfig config : inactiveResources) {
                changeResourceState(config, StateChangeEnum.NOTEXIST);
                logger.trace("Setting state to NOTEXIST for NSX resource: "
                        + config.getResourceKey());
            }
        } catch (Exception ex) {
            logger.error("Exception occured in collecting nsx resources/metrics ", ex);
        }

    }

    /**
     * Processes migration and replication statistics over the migration span of this cycle. It is
     * skipped, with a warning, when no migration window was scheduled, and exceptions are only
     * logged.
     */
    private void collectMigrationAndReplStats(SuiteClient suiteClient) {
        try {

            MigrationStatsCollector migCollector = new MigrationStatsCollector(
                    this, loggerFactory, getSocketFactory(), getVerifier(), null, suiteClient);

            if (startTimeEndTimeMigrationsPair == null
                    || startTimeEndTimeMigrationsPair.getfirst() == null
                    || startTimeEndTimeMigrationsPair.getsecond() == null) {
                logger.warn("Start and end times not set for migration stats collection");
            } else {
                migCollector.setStartTimeForMetrics(startTimeEndTimeMigrationsPair.getfirst());
                migCollector.setEndTimeForMetrics(startTimeEndTimeMigrationsPair.getsecond());
                migCollector.processMigrationAndReplStats(cloudToVCloudClientsMap);
            }

        } catch (Exception e) {
            logger.error("Exception occured in updating migration stats: ", e);
        }

    }

    /**
     * Runs the replication collector over the cycle's sessions and network map, then sets the
     * resources it reports as inactive to NOTEXIST. Exceptions are only logged.
     */
    private void collectReplications(
            Collection<ResourceConfig> vcaMonitoringResources,
            Collection<ResourceConfig> replsMonitoringResources, 
            DiscoveryResult discoveryResult, SuiteClient client, 
            Map<String, List<ResourceKey>> networkNameToVMKey) {
        try {
            ReplicationDataCollector replCollector = new ReplicationDataCollector(
                    this, replsMonitoringResources, client, loggerFactory);
            replCollector.setvCHSClient(vCHSClient);
            replCollector
                    .processReplications(cloudToVCloudClientsMap,
                            vcaMonitoringResources, discoveryResult, networkNameToVMKey);
            List<ResourceConfig> inactiveResources = replCollector
                    .getInactiveResources();
            for (ResourceConfig config : inactiveResources) {
                changeResourceState(config, StateChangeEnum.NOTEXIST);
                logger.trace("Setting state to NOTEXIST for replication resource: "
                        + config.getResourceKey());
            }
        } catch (Exception ex) {
            logger.error("Excetion occured in collecting replications: ", ex);
        }
    }

    /**
     * Widens the cycle's span to cover this window. With windows 10:00 to 10:30 and 10:15 to
     * 10:45, the pair becomes 10:00 to 10:45. A null part is always replaced.
     */
    private void addStartEndTimesToPair(long startTimeToProcess,
            long endTimeToProcess) {
        if (startTimeEndTimePair.getfirst() == null || startTimeEndTimePair.getfirst() > startTimeToProcess) {
            startTimeEndTimePair.setfirst(new Long(startTimeToProcess));
        }
        if (startTimeEndTimePair.getsecond() == null || startTimeEndTimePair.getsecond() < endTimeToProcess) {
            startTimeEndTimePair.setsecond(new Long(endTimeToProcess));
        }
    }
    
    /**
     * Widens the migration span in the same way as addStartEndTimesToPair.
     */
    private void addStartEndTimesMigsToPair(long startTimeToProcess,
            long endTimeToProcess) {
        if (startTimeEndTimeMigrationsPair.getfirst() == null ||
                startTimeEndTimeMigrationsPair.getfirst() > startTimeToProcess) {
            startTimeEndTimeMigrationsPair.setfirst(new Long(startTimeToProcess));
        }
        if (startTimeEndTimeMigrationsPair.getsecond() == null || 
                startTimeEndTimeMigrationsPair.getsecond() < endTimeToProcess) {
            startTimeEndTimeMigrationsPair.setsecond(new Long(endTimeToProcess));
        }
    }

    /**
     * Makes each instance tag share one list object with its :all tag, so tagging a VM PoweredOn
     * also lists it under PoweredOn:all. The NotExisting tags are left to processTags.
     */
    private void prepareTags() {
        ArrayList<ResourceKey> resList;
        tagParentChildrenMap.put(tagPoweredOnKey,
                resList = new ArrayList<ResourceKey>());
        tagParentChildrenMap.put(tagPoweredOnAllKey, resList);
        tagParentChildrenMap.put(tagPoweredOffKey,
                resList = new ArrayList<ResourceKey>());
        tagParentChildrenMap.put(tagPoweredOffAllKey, resList);
        tagParentChildrenMap.put(tagSuspendedKey,
                resList = new ArrayList<ResourceKey>());
        tagParentChildrenMap.put(tagSuspendedAllKey, resList);
    }

    /**
     * Seeds the not-existing set with every monitored key except NSX and replication resources,
     * which their own collectors mark inactive.
     */
    private void fillNotExistingReourceList(
            Collection<ResourceConfig> monitoringResources) {
        for (ResourceConfig rc : monitoringResources) {
            if ((!isNSXResource(rc) && !isReplResource(rc))) {
                notExistingResourceList.add(rc.getResourceKey());
            }
        }
    }

    /**
     * Membership test on the resource kind alone.
     */
    private boolean isNSXResource(ResourceConfig rc) {
        if (NSXResKinds.contains(rc.getResourceKind())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops every key of one kind from the not-existing set, so that after a failed list query
     * none of that kind is declared missing. Iterating a synchronized set needs an explicit lock
     * on the set, which the inner block takes.
     */
    private synchronized void removeResourceTypeFromNotExistingList(
            String resKindToRemove) {
        synchronized (notExistingResourceList) {
            Iterator<ResourceKey> it = notExistingResourceList.iterator();
            while (it.hasNext()) {
                ResourceKey resKey = it.next();
                String resKind = resKey.getResourceKind();
                if (resKind.equals(resKindToRemove)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Works in two passes. The first removes keys that cannot be judged this cycle: keys whose
     * VDCId has no session this cycle, and vApp, template or VM keys whose session reports the
     * matching query failed. The second sets the remaining keys to NOTEXIST, dropping their metric
     * processors but skipping vDC keys. The argument is the same set that processTags reads
     * afterwards.
     */
    private void processNotExistingResources(
            Set<ResourceKey> notExistingResourceList) {
        Iterator<ResourceKey> it = notExistingResourceList.iterator();
        while (it.hasNext()) {
            ResourceKey resKey = it.next();
            String resKind = resKey.getResourceKind();

            if (resKind.equals("VCHSCloud")
                    && resKind
                            .equals("VCHSVirtualDataCenter")) {
                continue;
            }

            String vdcId = VCHSUtil.getResourceIdByName(resKey,
                    "VDCId");
            // A key with no VDCId value passes this check and reaches the kind tests with a null
            // session; none of those tests match such kinds.
            if (!StringUtils.isBlank(vdcId)
                    && !vCloudClientMap.containsKey(vdcId)) {
                it.remove();
                continue;
            }

            VCDClient vCloudClient = vCloudClientMap.get(vdcId);

            if (resKind.equals("VCHSVappTemplate")
                    && vCloudClient.didVappTemplateQueryFail()) {
                it.remove();
                continue;
            }
            if (resKind.equals("VCHSVapp")
                    && vCloudClient.didVappQueryFail()) {
                it.remove();
                continue;
            }
            if ((resKind.equals("VCHSVirtualMachine") || 
                    resKind.equals("VCHSVmTemplate"))
                    && vCloudClient.didVmQueryFail()) {
                it.remove();
                continue;
            }
        }
        // vDC keys are never set to NOTEXIST here, even when they stay in the set.
        for (ResourceKey rkey : notExistingResourceList) {
            String resKind = rkey.getResourceKind();

            if (resKind.equals("VCHSVirtualDataCenter")) {
                continue;
            }
            removeVdcInferredSpeed(rkey);
            metricProcessorMap.remove(getMonitoringResource(rkey));
            changeResourceState(getMonitoringResource(rkey),
                    StateChangeEnum.NOTEXIST);
            logger.debug("Setting state to NOTEXIST for resource: " + rkey);
        }
    }

    /**
     * Acts only on vDC keys and ignores all others.
     */
    private void removeVdcInferredSpeed(ResourceKey rkey) {
        String resKind = rkey.getResourceKind();
        if (resKind.equals("VCHSVirtualDataCenter")) {
            String vdcId = VCHSUtil.getResourceIdByName(rkey,
                    "VDCId");
            vDCInferredVcpuSpeeds.remove(vdcId);

        }
    }

    /**
     * Applies the collected statuses to keys that still have a monitoring config and skips the
     * rest.
     */
    private void processResourceStatuses() {
        for (Map.Entry<ResourceKey, ResourceStatusEnum> entry : resourceStatusMap
                .entrySet()) {
            ResourceConfig resourceConfig = getMonitoringResource(entry
                    .getKey());
            if (resourceConfig != null) {
                setResourceStatus(resourceConfig, entry.getValue());
            }
        }

    }

    /**
     * Turns tag membership into relationships, adding new tag keys as resources and marking
     * existing ones DATA_RECEIVING. Instance power-state tags have their children set outright,
     * and the NotExisting tags only add children. Every other tag, including the :all power tags,
     * the cloud-type tags and the per-vDC VM tags, first removes this instance's monitored keys
     * that are not members and then adds its members. Keys are compared by identity, so only the
     * exact objects built in onConfigure match the first two branches.
     */
    private void processTags() {
        tagParentChildrenMap.put(tagNotExistingKey, notExistingResourceList);
        tagParentChildrenMap.put(tagNotExistingAllKey,
                new ArrayList<ResourceKey>(notExistingResourceList));
        LinkedList<ResourceKey> monitoringResourceKeys = new LinkedList<ResourceKey>();
        for (ResourceConfig rc : adapterCache.getMonitoringResources()) {
            monitoringResourceKeys.add(rc.getResourceKey());
        }
        Relationships relationships = new Relationships();
        for (Map.Entry<ResourceKey, Collection<ResourceKey>> entry : tagParentChildrenMap
                .entrySet()) {
            ResourceKey tagKey = entry.getKey();
            if (isNewResource(tagKey)) {
                collectResult.addNewResource(tagKey);
            } else {
                ResourceConfig resConfig = getMonitoringResource(tagKey);
                if (resConfig != null) {
                    setResourceStatus(resConfig,
                            ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
                }
            }
            if (entry.getKey() == tagPoweredOnKey
                    || entry.getKey() == tagPoweredOffKey
                    || entry.getKey() == tagSuspendedKey) {
                relationships.setRelationships(tagKey, entry.getValue(), resKindsToClear);
            } else if (entry.getKey() == tagNotExistingKey
                    || entry.getKey() == tagNotExistingAllKey) {
                relationships.addRelationships(tagKey, entry.getValue());
            } else {
                LinkedList<ResourceKey> removeResList = new LinkedList<ResourceKey>(
                        monitoringResourceKeys);
                removeResList.removeAll(entry.getValue());

                relationships.removeRelationships(tagKey, removeResList);
                relationships.addRelationships(tagKey, entry.getValue());
            }
        }
        collectResult.addRelationships(relationships);
    }

    /**
     * Synchronized because vDC workers tag VMs concurrently. A null resKey only registers the tag
     * with an empty list, and an unknown tag gets its own new list.
     */
    private synchronized void tagResource(ResourceKey resKey, ResourceKey tagKey) {
        Collection<ResourceKey> resList = tagParentChildrenMap.get(tagKey);
        if (resList == null) {
            tagParentChildrenMap.put(tagKey,
                    resList = new ArrayList<ResourceKey>());
        }
        if (resKey != null) {
            resList.add(resKey);
        }
    }

    /**
     * Logs out and forgets all sessions, stops each pool with shutdownNow, which interrupts
     * running tasks, and sets it to null, then empties the allowed keys.
     */
    @Override
    public void reset() {
        for (VCDClient vCloudClient : vCloudClientMap.values()) {
            vCloudClient.logout();
        }
        vCloudClientMap.clear();
        if (propertyGetterThreadPool != null) {
            propertyGetterThreadPool.shutdownNow();
            propertyGetterThreadPool = null;
        }
        if (vdcMetricGetterThreadPool != null) {
            vdcMetricGetterThreadPool.shutdownNow();
            vdcMetricGetterThreadPool = null;
        }
        if (vmMetricGetterThreadPool != null) {
            vmMetricGetterThreadPool.shutdownNow();
            vmMetricGetterThreadPool = null;
        }
        if (allowedResources != null) {
            allowedResources.clear();
        }
    }

    @Override
    public boolean isResourceRenameAllowed() {
        return true;
    }

    /**
     * Joins the resource names into a path such as CloudA/VDC1/App1 and tests it against the
     * lists. A white-list entry with more parts than the path admits it when the entry starts with
     * the path, so the entry CloudA/VDC1 admits the cloud CloudA. An entry with as many parts or
     * fewer admits the path when the path starts with it, so CloudA/VDC1 admits CloudA/VDC1/App1.
     * The black list must match the full path exactly. An admitted path adds its last key to
     * allowedResources.
     */
    private boolean isResourceAllowed(ResourceKey... resourceKeys) {
        List<String> resourceNames = new ArrayList<String>();
        for (ResourceKey rkey : resourceKeys) {
            resourceNames.add(rkey.getResourceName());
        }
        String fullName = StringUtils.join(resourceNames, "/");
        if (!ai.whiteList.isEmpty()) {
            boolean resourceIsAllowed = false;
            boolean hierarchyIsAllowed = false;
            for (String whitelistItemName : ai.whiteList) {

                String[] whiteListItemParts = whitelistItemName.split("/");
                //Whitelist item is deeper (contains more elements) than current lowest level of hierarchy
                if (whiteListItemParts.length > resourceKeys.length) {
                    if (whitelistItemName.startsWith(fullName)) {
                        hierarchyIsAllowed = true;
                        break;
                    }
                } else {
                    if (fullName.startsWith(whitelistItemName)) {
                        resourceIsAllowed = true;
                        break;
                    }
                }
            }
            if (!hierarchyIsAllowed && !resourceIsAllowed) {
                return false;
            }
        }
        if (ai.blackList.contains(fullName)) {
            return false;
        }
        ResourceKey lastResourcekey = resourceKeys[resourceKeys.length - 1];
        allowedResources.add(lastResourcekey);
        return true;
    }

    /**
     * Returns null for a vDC that has not been collected yet, which makes collectVCHSMetrics use
     * the first-collection window.
     */
    public Long getVDCVmsMinLastCollectTime(String vdcID) {
        return vDCVmsMinLastCollectTimeMap.get(vdcID);
    }

    /**
     * Called from vDC metric tasks after a payload arrives; the value is the end of the window
     * just fetched.
     */
    public void setVDCVmsMinLastCollectTime(String vdcID,
            Long allVmsMinLastCollectTime) {
        logger.debug("Setting vDCVmsMinLastCollectTime for vdc " + vdcID
                + " time " + new Date(allVmsMinLastCollectTime));
        vDCVmsMinLastCollectTimeMap.put(vdcID, allVmsMinLastCollectTime);
    }

    /**
     * Set from worker threads; collectVCHSMetrics resets it before each pass.
     */
    public void setHasMoreDataToFetch(boolean hasMoreDataToFetch) {
        this.hasMoreDataToFetch = hasMoreDataToFetch;
    }

    /**
     * Adds the list size to metricCount before delegating, so mdList must not be null.
     */
    @Override
    public boolean addMetricData(ResourceConfig resConf, List<MetricData> mdList) {
        metricCount = metricCount + mdList.size();
        return super.addMetricData(resConf, mdList);
    }
    
    /**
     * Logs the message and, for a non-null resource, either queues a set-down action for
     * runDelayedTasks or immediately raises a notification event and sets UNKNOWN status. A null
     * resource is only logged.
     */
    private void processDownResource(final ResourceConfig res, 
            final String errorMessage, boolean setToDown) {
        logger.error(errorMessage);
        if (res != null) {
            if (setToDown) {
                synchronized (delayedTaskList) {
                    delayedTaskList.add(new WorkItem() {

                        @Override
                        public void run() {
                            setResourceDown(res, System.currentTimeMillis(), 
                                    errorMessage, true);
                            
                        }
                    });
                }
            } else {
                ExternalEvent event = EventFactory.createNotificationEvent(
                        System.currentTimeMillis(), errorMessage, false);
                addEvent(res, event);
                setResourceStatus(res,
                        ResourceStatusEnum.RESOURCE_STATUS_UNKNOWN);
            }
           
        }
    }
    
    /**
     * Runs the queued down actions in queue order and empties the queue; onCollect calls it after
     * processResourceStatuses.
     */
    private void runDelayedTasks() {
        for (WorkItem wi : delayedTaskList) {
            wi.run();
        }
        delayedTaskList.clear();  
    }

    @Override
    public String getConnectionURL(AdapterConfig adapterConfig) {
        IdentifierCredentialProperties prop = 
                new IdentifierCredentialProperties(loggerFactory,
                adapterConfig.getAdapterInstResource());
        String vchsUrl = prop.getIdentifier("VCHSServer", null);
        if (vchsUrl != null) {
            vchsUrl =  "https://" + vchsUrl ;
            if (resolveAddress) {
                vchsUrl = VCHSUtil.convertHostToIP(vchsUrl);
            }
        }
        return vchsUrl;
    }

    /**
     * Dispatches on the method key to the four VM power actions. An unknown key returns null.
     */
    @Override
    public ActionResult onAction(ActionParam actionParam) {
        MethodInstance methodInst = actionParam.getMethodInstance();
        String methodKey = methodInst.getKey();
        ActionResult actionResult = null;
        if (logger.isInfoEnabled()) {
            logger.info("Method [" + methodKey + "] is triggered");
        }
        switch (methodKey) {
        case "powerOnVm":
            actionResult = powerOnVm(actionParam);
            break;
        case "powerOffVm":
            actionResult = powerOffVm(actionParam);
            break;
        case "suspendVm":
            actionResult = suspendVm(actionParam);
            break;
        case "resetVm":
            actionResult = resetVm(actionParam);
            break;
        default:
            break;
        
        }
        return actionResult;
    }
    
    /**
     * Flattens all parameter groups into one map; when a name appears twice, the last value wins.
     */
    private Map<String, Object> getActionParamMap(ActionParam actionParam) {
        Map<String, Object> actionParamMap = new HashMap<String, Object>();
        MethodInstance methodInst = actionParam.getMethodInstance();
        List<ResourceParameterGroup> paramGroups = methodInst
                .getResourceParameterGroups();
        for (ResourceParameterGroup rpg : paramGroups) {
            for (ParameterValue pv : rpg.getParameterValues()) {
                actionParamMap.put(pv.getParameterName(), pv.getParameterValue());
            }
        }
        return actionParamMap;
    }
    
    /**
     * Maps a vCloud task status to an action status. Any value other than the seven listed becomes
     * UNKNOWN.
     */
    private ActionStatus convertTaskStatusToActionStatus(String taskStatus) {
        switch (taskStatus) {
        case "preRunning":
        case "running":
        case "queued":
            return ActionStatus.IN_PROGRESS;
        case "success":
            return ActionStatus.COMPLETED;
        case "error":
            return ActionStatus.FAILED;
        case "canceled":
        case "aborted":
            return ActionStatus.CANCELLED;
        default:
            return ActionStatus.UNKNOWN;
        }
    }
    
    /**
     * Reads ComputeId, VDCId and VMId from the action parameters, opens a session to that vDC and
     * starts a power-on task. It returns the task's mapped status along with ComputeId, VDCId and
     * taskHref, which checkActionStatus later uses to poll. A failed login, session or task
     * request returns FAILED. The finally block logs the top-level client out on every path,
     * including the early returns.
     */
    public ActionResult powerOnVm(ActionParam actionParam) {
        Map<String, Object> paramMap = getActionParamMap(actionParam);
        String computeId = (String) paramMap.get("ComputeId");
        String vdcId = (String) paramMap.get("VDCId");
        String vmId = (String) paramMap.get("VMId");
        ActionResult actionResult = new ActionResult();
        try {
            if (vCHSClient.login()) {
                VCDClient vcloudClient = vCHSClient.getVCDClient(computeId, vdcId);
                if (vcloudClient == null) {
                    logger.error("Couldn't get vcloud session from the server");
                    actionResult.setActionStatus(ActionStatus.FAILED);
                    return actionResult;
                }
                TaskType task = vcloudClient.powerOnVm(vmId);
                if (task == null) {
                    logger.error("Task request failed");
                    actionResult.setActionStatus(ActionStatus.FAILED);
                    return actionResult;
                } 
                
                ActionStatus actionStatus = convertTaskStatusToActionStatus(task.getStatus());
                actionResult.setActionStatus(actionStatus);
                actionResult.setActionPropery("ComputeId", computeId);
                actionResult.setActionPropery("VDCId", vdcId);
                actionResult.setActionPropery("taskHref", task.getHref());
                
            } else {
                logger.error("Failed to login to vCloud Air server");
                actionResult.setActionStatus(ActionStatus.FAILED);
            }
        } finally {
            vCHSClient.logout();
        }
        return actionResult;
    }
    
    /**
     * Follows the same flow and outcomes as powerOnVm, but starts a power-off task.
     */
    public ActionResult powerOffVm(ActionParam actionParam) {
        Map<String, Object> paramMap = getActionParamMap(actionParam);
        String computeId = (String) paramMap.get("ComputeId");
        String vdcId = (String) paramMap.get("VDCId");
        String vmId = (String) paramMap.get("VMId");
        ActionResult actionResult = new ActionResult();
        try {
            if (vCHSClient.login()) {
                VCDClient vcloudClient = vCHSClient.getVCDClient(computeId, vdcId);
                if (vcloudClient == null) {
                    logger.error("Couldn't get vcloud session from the server");
                    actionResult.setActionStatus(ActionStatus.FAILED);
                    return actionResult;
                }
                TaskType task = vcloudClient.powerOffVm(vmId);
                if (task == null) {
                    logger.error("Task request failed");
                    actionResult.setActionStatus(ActionStatus.FAILED);
                    return actionResult;
                } 
                
                ActionStatus actionStatus = convertTaskStatusToActionStatus(task.getStatus());
                actionResult.setActionStatus(actionStatus);
                actionResult.setActionPropery("ComputeId", computeId);
                actionResult.setActionPropery("VDCId", vdcId);
                actionResult.setActionPropery("taskHref", task.getHref());
                
            } else {
                logger.error("Failed to login to vCloud Air server");
                actionResult.setActionStatus(ActionStatus.FAILED);
            }
        } finally {
            vCHSClient.logout();
        }
        return actionResult;
    }
    
    /**
     * Follows the same flow and outcomes as powerOnVm, but starts a suspend task.
     */
    public ActionResult suspendVm(ActionParam actionParam) {
        Map<String, Object> paramMap = getActionParamMap(actionParam);
        String computeId = (String) paramMap.get("ComputeId");
        String vdcId = (String) paramMap.get("VDCId");
        String vmId = (String) paramMap.get("VMId");
        ActionResult actionResult = new ActionResult();
        try {
            if (vCHSClient.login()) {
                VCDClient vcloudClient = vCHSClient.getVCDClient(computeId, vdcId);
                if (vcloudClient == null) {
                    logger.error("Couldn't get vcloud session from the server");
                    actionResult.setActionStatus(ActionStatus.FAILED);
                    return actionResult;
                }
                TaskType task = vcloudClient.suspendVm(vmId);
                if (task == null) {
                    logger.error("Task request failed");
                    actionResult.setActionStatus(ActionStatus.FAILED);
                    return actionResult;
                } 
                
                ActionStatus actionStatus = convertTaskStatusToActionStatus(task.getStatus());
                actionResult.setActionStatus(actionStatus);
                actionResult.setActionPropery("ComputeId", computeId);
                actionResult.setActionPropery("VDCId", vdcId);
                actionResult.setActionPropery("taskHref", task.getHref());
                
            } else {
                logger.error("Failed to login to vCloud Air server");
                actionResult.setActionStatus(ActionStatus.FAILED);
            }
        } finally {
            vCHSClient.logout();
        }
        return actionResult;
    }
    
    /**
     * Follows the same flow and outcomes as powerOnVm, but starts a reset task.
     */
    public ActionResult resetVm(ActionParam actionParam) {
        Map<String, Object> paramMap = getActionParamMap(actionParam);
        String computeId = (String) paramMap.get("ComputeId");
        String vdcId = (String) paramMap.get("VDCId");
        String vmId = (String) paramMap.get("VMId");
        ActionResult actionResult = new ActionResult();
        try {
            if (vCHSClient.login()) {
                VCDClient vcloudClient = vCHSClient.getVCDClient(computeId, vdcId);
                if (vcloudClient == null) {
                    logger.error("Couldn't get vcloud session from the server");
                    actionResult.setActionStatus(ActionStatus.FAILED);
                    return actionResult;
                }
                TaskType task = vcloudClient.resetVm(vmId);
                if (task == null) {
                    logger.error("Task request failed");
                    actionResult.setActionStatus(ActionStatus.FAILED);
                    return actionResult;
                } 
                
                ActionStatus actionStatus = convertTaskStatusToActionStatus(task.getStatus());
                actionResult.setActionStatus(actionStatus);
                actionResult.setActionPropery("ComputeId", computeId);
                actionResult.setActionPropery("VDCId", vdcId);
                actionResult.setActionPropery("taskHref", task.getHref());
                
            } else {
                logger.error("Failed to login to vCloud Air server");
                actionResult.setActionStatus(ActionStatus.FAILED);
            }
        } finally {
            vCHSClient.logout();
        }
        
        return actionResult;
    }
    
    /**
     * Polls the task recorded by a power action, using the ComputeId, VDCId and taskHref it
     * stored, and updates the given result in place. When the session or the task cannot be read
     * it returns UNKNOWN, not FAILED. Each logged-in path logs out explicitly.
     */
    @Override
    public ActionResult checkActionStatus(ActionResult actionResult,
            ActionParam actionParam) {
        String computeId = actionResult.getActionPropertyValue("ComputeId");
        String vdcId = actionResult.getActionPropertyValue("VDCId");
        String taskHref = actionResult.getActionPropertyValue("taskHref");
        
        if (vCHSClient.login()) {
            VCDClient vcloudClient = vCHSClient.getVCDClient(computeId, vdcId);
            if (vcloudClient == null) {
                logger.error("Couldn't get vcloud session from the server");
                actionResult.setActionStatus(ActionStatus.UNKNOWN);
                vCHSClient.logout();
                return actionResult;
            }
            TaskType task = vcloudClient.getTask(taskHref);
            if (task != null) {
                ActionStatus actionStatus = convertTaskStatusToActionStatus(task.getStatus());
                actionResult.setActionStatus(actionStatus);
            }else {
                logger.error("Task request failed");
                actionResult.setActionStatus(ActionStatus.UNKNOWN);
            }
            vCHSClient.logout();
        } else {
            logger.error("Failed to login to vCloud Air server");
            actionResult.setActionStatus(ActionStatus.UNKNOWN);
        }
        
        return actionResult;
    }

    /**
     * Returns the profile with this name for the vDC, creating and storing it on first request.
     * Repeated calls with the same pair therefore return the same object, which
     * processStorageProfiles later turns into a VDC-level resource.
     */
    public StorageProfile getOrUpdateStorageProfileForVdc(String vdcId, 
            String profileName) {
        if (!vdcIdToStorageProfiles.containsKey(vdcId)) {
            vdcIdToStorageProfiles.put(vdcId, 
                    new ArrayList<StorageProfile>());
        }
        List<StorageProfile> profileList = vdcIdToStorageProfiles.get(vdcId);
        for (StorageProfile profile : profileList) {
            if (profile.getName().equals(profileName)) {
                return profile;
            }
        }
        StorageProfile newProfile = new StorageProfile(Level.VDC, vdcId, profileName);
        profileList.add(newProfile);
        return newProfile;
    }
    
    /**
     * Works like the vDC variant at cloud level, keyed by cloudId, which must be the cloud's
     * ComputeId for processStorageProfiles to find it. The cloud name is applied only when the
     * profile is first created.
     */
    public StorageProfile getOrUpdateStorageProfileForCloud(String cloudId, 
            String cloudName, String profileName) {
        if (!cloudIdToStorageProfiles.containsKey(cloudId)) {
            cloudIdToStorageProfiles.put(cloudId, 
                    new ArrayList<StorageProfile>());
        }
        List<StorageProfile> profileList = cloudIdToStorageProfiles.get(cloudId);
        for (StorageProfile profile : profileList) {
            if (profile.getName().equals(profileName)) {
                return profile;
            }
        }
        StorageProfile newProfile = new StorageProfile(Level.CLOUD, cloudId, profileName);
        newProfile.setLevelName(cloudName);
        profileList.add(newProfile);
        return newProfile;
    }

}
