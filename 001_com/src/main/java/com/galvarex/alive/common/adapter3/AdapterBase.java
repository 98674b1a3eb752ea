package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.events.EventFactory;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Base of every adapter. The collector hands an instance its configuration ({@link #configure}),
 * which fills the resource cache and calls onConfigure, and then collects from it ({@link #collect}),
 * which calls onCollect. What the adapter reports through the methods below (metric data, statuses,
 * events, new resources, relationships, state changes) gathers in {@link #collectResult} and is
 * handed over with the next collect (or earlier with {@link #sendPartialDataToCollector}).
 */
public abstract class AdapterBase implements AdapterInterface3 {

    /** Gives adapters loggers of the SDK's Logger type. */
    public static AdapterLoggerFactory adapterLoggerFactory = new AdapterLoggerFactory();

    /** Gives this instance log4j loggers named after the class and the instance. */
    protected InstanceLoggerFactory loggerFactory;

    /** What the instance reported since the last hand-over. */
    protected CollectResult collectResult;

    /** The monitored and stopped resources; read under {@link #locker}. */
    protected final AdapterCache adapterCache = new AdapterCache();

    protected final AdapterLocker locker = new AdapterLocker();

    private final String instanceName;
    private final Integer instanceId;
    private volatile AdapterConfig adapterConfig;
    private final List<X509Certificate> acceptedCertificates = new ArrayList<X509Certificate>();
    private Consumer<CollectResult> partialDataHandler;

    public AdapterBase() {
        this(null, null);
    }

    public AdapterBase(String instanceName, Integer instanceId) {
        this.instanceName = instanceName;
        this.instanceId = instanceId;
        this.loggerFactory = new InstanceLoggerFactory(instanceId != null ? String.valueOf(instanceId) : instanceName);
        this.collectResult = new CollectResult(null, instanceId != null ? instanceId : 0);
    }

    // ---- collector side -------------------------------------------------------------------------

    /**
     * Takes the configuration: fills the cache, starts a new collect result, lets the adapter drop
     * removed resources and configure itself.
     *
     * @return the adapter instance's status after onConfigure
     */
    @Override
    public ResourceStatus configure(AdapterConfig config) {
        locker.acquire();
        try {
            this.adapterConfig = config;
            adapterCache.update(config);
        } finally {
            locker.release();
        }
        ResourceConfig air = config.getAdapterInstResource();
        collectResult = new CollectResult(air.getAdapterKind(), air.getResourceId());
        if (!config.getRemovedResources().isEmpty()) {
            onRemoveResources(collectResult.getAdapterStatus(), config.getRemovedResources());
        }
        ResourceStatus status = new ResourceStatus(air, air, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
        onConfigure(status, air);
        ResourceStatus reported = collectResult.getAdapterStatus().getResourceStatus(air.getResourceId());
        return reported != null ? reported : status;
    }

    /**
     * One collection: every monitored resource and the adapter instance get an (empty) result
     * entry, onCollect fills them (or drops entries of resources it does not report this time),
     * and the result is handed back. A new result is started for the next period.
     */
    @Override
    public CollectResult collect() {
        ResourceConfig air = getAdapterInstResource();
        Collection<ResourceConfig> monitoring;
        locker.acquire();
        try {
            monitoring = new ArrayList<ResourceConfig>(adapterCache.getMonitoringResources());
        } finally {
            locker.release();
        }
        collectResult.getOrCreateResourceCollectResult(air.getResourceId());
        for (ResourceConfig resource : monitoring) {
            collectResult.getOrCreateResourceCollectResult(resource.getResourceId());
        }
        onCollect(air, monitoring);
        CollectResult result = collectResult;
        collectResult = new CollectResult(air.getAdapterKind(), air.getResourceId());
        return result;
    }

    /** Where {@link #sendPartialDataToCollector} hands results; without one they wait for collect. */
    public void setPartialDataHandler(Consumer<CollectResult> partialDataHandler) {
        this.partialDataHandler = partialDataHandler;
    }

    /** Certificates the user accepted for this instance's connections. */
    public void setAcceptedCertificates(Collection<X509Certificate> certificates) {
        acceptedCertificates.clear();
        acceptedCertificates.addAll(certificates);
    }

    // ---- defaults of the life cycle -------------------------------------------------------------

    @Override
    public DiscoveryResult onDiscover(DiscoveryParam discParam) {
        return new DiscoveryResult(discParam.getAdapterInstResource());
    }

    /** Nothing to release by default. */
    @Override
    public void onDiscard() {
    }

    /** Nothing to forget by default. */
    @Override
    public void onRemoveResources(AdapterStatus adapterStatus, Collection<ResourceConfig> removedResources) {
    }

    /** No connection URL by default. */
    @Override
    public String getConnectionURL(AdapterConfig config) {
        return null;
    }

    @Override
    public boolean isResourceRenameAllowed() {
        return false;
    }

    // ---- what the base hands to the adapter -------------------------------------------------------

    public AdapterLoggerFactory getAdapterLoggerFactory() {
        return adapterLoggerFactory;
    }

    public InstanceLoggerFactory getLoggerFactory() {
        return loggerFactory;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public AdapterConfig getAdapterConfig() {
        return adapterConfig;
    }

    public ResourceConfig getAdapterInstResource() {
        AdapterConfig config = adapterConfig;
        return config == null ? null : config.getAdapterInstResource();
    }

    /** The adapter instance resource's id, or the instance id given at construction before configure. */
    public int getAdapterInstResourceId() {
        ResourceConfig air = getAdapterInstResource();
        if (air != null) {
            return air.getResourceId();
        }
        return instanceId != null ? instanceId : 0;
    }

    public String getAdapterKind() {
        ResourceConfig air = getAdapterInstResource();
        return air == null ? null : air.getAdapterKind();
    }

    public ResourceConfig getMonitoringResource(ResourceKey key) {
        locker.acquire();
        try {
            return adapterCache.getMonitoringResource(key);
        } finally {
            locker.release();
        }
    }

    public ResourceConfig getMonitoringResource(Integer resourceId) {
        locker.acquire();
        try {
            return adapterCache.getMonitoringResource(resourceId);
        } finally {
            locker.release();
        }
    }

    public ResourceConfig getStoppedResource(ResourceKey key) {
        locker.acquire();
        try {
            return adapterCache.getStoppedResource(key);
        } finally {
            locker.release();
        }
    }

    /** True when the key is neither a monitored nor a stopped resource nor the adapter instance. */
    public boolean isNewResource(ResourceKey key) {
        ResourceConfig air = getAdapterInstResource();
        if (air != null && air.getResourceKey().equals(key)) {
            return false;
        }
        return getMonitoringResource(key) == null && getStoppedResource(key) == null;
    }

    /** True when no known resource (nor the adapter instance) is of this kind. */
    public boolean isNewResourceKind(String adapterKind, String resourceKind) {
        ResourceConfig air = getAdapterInstResource();
        if (air != null && air.getAdapterKind().equals(adapterKind) && air.getResourceKind().equals(resourceKind)) {
            return false;
        }
        locker.acquire();
        try {
            for (Collection<ResourceConfig> resources : java.util.Arrays.asList(adapterCache.getMonitoringResources(),
                    adapterCache.getStoppedResources())) {
                for (ResourceConfig resource : resources) {
                    if (resource.getAdapterKind().equals(adapterKind) && resource.getResourceKind().equals(resourceKind)) {
                        return false;
                    }
                }
            }
        } finally {
            locker.release();
        }
        return true;
    }

    public boolean isMetricStopped(ResourceConfig resource, MetricKey key) {
        return resource.getStoppedMetrics().contains(key);
    }

    /**
     * Drops property values that equal the resource's last known value and records the changed
     * ones as its last known values. Metrics pass unchanged.
     */
    public List<MetricData> processProperties(CollectResult result, ResourceCollectResult resourceResult, ResourceConfig resource,
            List<MetricData> data) {
        List<MetricData> kept = new ArrayList<MetricData>(data.size());
        for (MetricData md : data) {
            if (md.getMetricKey().isProperty() || md.isStringValue()) {
                MetricData last = resource.getPropertyData().get(md.getMetricKey());
                if (last != null && sameValue(last, md)) {
                    continue;
                }
                resource.getPropertyData().put(md.getMetricKey(), md);
            }
            kept.add(md);
        }
        return kept;
    }

    private static boolean sameValue(MetricData a, MetricData b) {
        if (a.isStringValue() || b.isStringValue()) {
            return a.getStringValue() != null && a.getStringValue().equals(b.getStringValue());
        }
        return Double.compare(a.getValue(), b.getValue()) == 0;
    }

    /**
     * Adds the data of the resource, less its stopped metrics and unchanged properties.
     *
     * @return whether any observation was added
     */
    public boolean addMetricData(ResourceConfig resource, List<MetricData> data) {
        ResourceCollectResult resourceResult = collectResult.getOrCreateResourceCollectResult(resource.getResourceId());
        List<MetricData> wanted = new ArrayList<MetricData>(data.size());
        for (MetricData md : data) {
            if (!isMetricStopped(resource, md.getMetricKey())) {
                wanted.add(md);
            }
        }
        List<MetricData> added = processProperties(collectResult, resourceResult, resource, wanted);
        resourceResult.addMetricData(added);
        return !added.isEmpty();
    }

    public boolean addMetricData(ResourceConfig resource, MetricData data) {
        List<MetricData> list = new ArrayList<MetricData>(1);
        list.add(data);
        return addMetricData(resource, list);
    }

    public void addEvent(ResourceConfig resource, ExternalEvent event) {
        collectResult.addEvent(resource.getResourceId(), event);
    }

    public void setResourceStatus(ResourceConfig resource, CommonConstants.ResourceStatusEnum status) {
        collectResult.setResourceStatus(new ResourceStatus(resource, getAdapterInstResource(), status));
    }

    /** Marks the resource down at the time, with the message; with sendEvent also as an event. */
    public void setResourceDown(ResourceConfig resource, long time, boolean sendEvent, String message) {
        ResourceStatus status = new ResourceStatus(resource, getAdapterInstResource(), CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DOWN,
                message);
        status.setTimestamp(time);
        collectResult.setResourceStatus(status);
        if (sendEvent) {
            addEvent(resource, EventFactory.createNotificationEvent(time, message, true));
        }
    }

    public void setResourceDown(ResourceConfig resource, long time, String message, boolean sendEvent) {
        setResourceDown(resource, time, sendEvent, message);
    }

    /** Marks the resource down with the error message (no event). */
    public void setResourceError(ResourceConfig resource, long time, String message) {
        setResourceDown(resource, time, false, message);
    }

    public void setResourceError(ResourceConfig resource, LocalizedMsg message, long time) {
        setResourceDown(resource, time, false, message == null ? null : message.toString());
    }

    public void changeResourceState(ResourceConfig resource, DiscoveryResult.StateChangeEnum state) {
        changeResourceState(resource, new DiscoveryResult.StateChange(state));
    }

    /** Requests the state change of the resource; an unknown (null) resource is ignored. */
    public void changeResourceState(ResourceConfig resource, DiscoveryResult.StateChange stateChange) {
        if (resource == null) {
            return;
        }
        CollectResult result = collectResult;
        synchronized (result) {
            DiscoveryResult discovery = result.getDiscoveryResult();
            if (discovery == null) {
                discovery = new DiscoveryResult(getAdapterInstResource());
                result.setDiscoveryResult(discovery);
            }
            discovery.addStateChange(resource.getResourceKey(), stateChange);
        }
    }

    /** Hands what was gathered so far to the collector now and starts a new result. */
    public void sendPartialDataToCollector() {
        Consumer<CollectResult> handler = partialDataHandler;
        if (handler == null) {
            return;
        }
        CollectResult partial = collectResult;
        collectResult = new CollectResult(partial.getAdapterKind(), partial.getAdapterInstResourceId());
        handler.accept(partial);
    }

    /** The SHA-256 thumbprint of an encoded certificate as upper-case hex, e.g. "3FA0...". */
    public static String getThumbprint(byte[] encodedCertificate) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(encodedCertificate);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

    /** Trusts what the JVM trusts and the certificates the user accepted. */
    public CustomTrustManager getTrustManager() {
        return new CustomTrustManager(acceptedCertificates);
    }

    /** Accepts a host the default check accepts, or whose certificate the user accepted. */
    public HostnameVerifier getVerifier() {
        final CustomTrustManager trustManager = getTrustManager();
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (defaultVerifier.verify(hostname, session)) {
                    return true;
                }
                try {
                    Certificate[] chain = session.getPeerCertificates();
                    return chain.length > 0 && trustManager.isAccepted(chain[0]);
                } catch (SSLPeerUnverifiedException e) {
                    return false;
                }
            }
        };
    }
}
