/*
 * Lets a component report metrics about itself. publishJmxResource starts a daemon scheduler that
 * retries, every period seconds after an initial delay, until the node ID is known and the
 * component's JMX resource is published; then it stops the scheduler. The published resource holds
 * a JmxCollectCallable that pulls data through getAllStats. getAllStats reads the
 * SelfMetricProcessor through getInternalStats and turns each stat into SliceMetricData.
 * Subclasses supply the resource name, the adapter resource key and the metric map. The scheduler
 * thread and callers share nodeId, isStarted and the processor.
 */
package com.vmware.vcops.monitoring;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.util.Pair;
import com.vmware.ops.api.model.resource.ResourceKey;
import com.vmware.ops.api.model.stat.ResourceStatContent;
import com.vmware.ops.api.model.stat.ResourceStatContentList;
import com.vmware.ops.api.model.stat.StatContent;
import com.vmware.vcops.common.util.IPHelper;
import com.vmware.vcops.metrics.ComponentMetrics;
import com.vmware.vcops.metrics.JmxResource;
import com.vmware.vcops.platform.api.model.common.SliceMetricData;
import com.vmware.vcops.util.admin.cluster.ClusterManagement;
import com.vmware.vcops.util.result.ResultUIDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.ArrayUtils;
import org.codehaus.jackson.map.AnnotationIntrospector;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.introspect.JacksonAnnotationIntrospector;
import org.codehaus.jackson.xc.JaxbAnnotationIntrospector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SelfMonitorBase {
    /**
     * Worked out once, when the class loads, and shared by every subclass instance.
     */
    protected static final String IP_ADDRESS = getSystemIpAddress();
    private final static Logger logger = LoggerFactory.getLogger(SelfMonitorBase.class);

    /**
     * Has one daemon thread, so a pending publish retry does not keep the JVM alive;
     * FixedExecutionRunnable shuts it down after the first successful publish.
     */
    private ScheduledExecutorService selfMetricsPostScheduler;
    /**
     * Guards publishJmxResource so the publish task and the aggregate reset run once per instance.
     */
    private volatile boolean isStarted;
    private volatile ScheduledFuture<?> scheduledFuture;
    private final SelfMetricProcessor metricProcessor;
    private final int period;
    private final int delay;
    private final ObjectMapper objectMapper;

    /**
     * Both arguments are in seconds and are clamped to the range 15 to 3600 before use.
     */
    protected SelfMonitorBase(int durationSeconds, int initialDelay) {
        AnnotationIntrospector primary = new JaxbAnnotationIntrospector();
        AnnotationIntrospector secondary = new JacksonAnnotationIntrospector();
        AnnotationIntrospector pair = new AnnotationIntrospector.Pair(primary, secondary);

        // JAXB annotations are read first and Jackson annotations second; unknown JSON properties
        // are ignored when reading, and null fields are left out when writing.
        objectMapper = new ObjectMapper().setAnnotationIntrospector(pair)
                .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);

        nodeId = null;
        
        isStarted = false;
        // Example: durationSeconds 5 becomes 15 and 7200 becomes 3600; initialDelay below is
        // clamped the same way.
        if(durationSeconds < 15) {
            durationSeconds = 15;
        } else if(durationSeconds > 3600) {
            durationSeconds = 3600;
        }
        period = durationSeconds;
        if(initialDelay < 15) {
            initialDelay = 15;
        } else if(initialDelay > 3600) {
            initialDelay = 3600;
        }
        delay = initialDelay;
        selfMetricsPostScheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = Executors.defaultThreadFactory().newThread(r);
                t.setDaemon(true);
                return t;
            }
        });
        // The processor gets the clamped period and delay, so its timing matches the publish
        // schedule.
        metricProcessor = new SelfMetricProcessor(this, 5, period, delay);
    }
    
    protected abstract String getResourceName();

    protected abstract ResourceKey getVcopsAdapterKey();

    
    /**
     * Exposes the processor through its writer interface, so callers can record metrics that
     * getInternalStats later reads back.
     */
    public final IMetricWriter geMetrictWriter() {
        return metricProcessor;
    }

    /**
     * The values of this map are passed to the processor's resetAggregateMetrics on the first call
     * to publishJmxResource.
     */
    public abstract Map<String, SelfMetric> getExigibleMetrics();

    /**
     * Null until the scheduler thread gets a full success from ClusterManagement; once set, later
     * retries reuse it and do not query again.
     */
    protected String nodeId;

    /**
     * One publish attempt: it returns true only when the node ID is known and publishResourceMBean
     * returned without throwing; in every other case it returns false so the next scheduled run
     * tries again.
     */
    private class JMXPublishCallable implements Callable<Boolean> {
        
        private String name;
        private String resourceKind;
        private String domain;
        private SelfMonitorBase selfMonitor;

        public JMXPublishCallable(String resourceKind,
        		                  String name,
        		                  String domain,
        		                  SelfMonitorBase selfMonitor) {
        	this.resourceKind = resourceKind;
            this.name = name;
            this.domain = domain;
            this.selfMonitor = selfMonitor;
        }
        
        
        @Override
        public Boolean call() throws Exception {
            try {
                // A partial or failed node-ID result leaves nodeId null, so this attempt returns
                // false without publishing.
                if (null == nodeId) {
                    ResultUIDto<String> resultNodeId = ClusterManagement.getNodeID();
                    if (resultNodeId.isSucceededCompletely()) {
                        nodeId = resultNodeId.getDto();
                    } else {
                        logger.warn("Node ID is Unknown.");
                    }
                }
                if (null != nodeId) {
                    JmxResource resource = JmxResource.newBuilder("vCenter Operations Adapter",
                    		                                      this.resourceKind,
                    		                                      name)
                                                      .instanceId(nodeId)
                                                      .addMetricDomain(domain)
                                                      .collectCallable(new JmxCollectCallable(selfMonitor))
                                                      .build();
                    ComponentMetrics.publishResourceMBean(resource, null);
                    logger.info("JMX for " + name + " is published.");
                    return true;
                }
            } catch (Throwable e) {
                logger.error("Publishing jmx " + name + " failed.", e);
            }
            return false;
        }
    }

    /**
     * Wraps a publish attempt in a fixed-rate task that cancels itself and shuts down the
     * scheduler after the first success.
     */
    private class FixedExecutionRunnable implements Runnable {
        private final Callable<Boolean> delegate;
        /**
         * Set by runTillPublished only after scheduleAtFixedRate returns, so run may see it still
         * null.
         */
        private volatile ScheduledFuture<?> self;

        public FixedExecutionRunnable(Callable<Boolean> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void run() {
            boolean isPublished = false;
            // Errors are caught here because a fixed-rate task that throws has all its later runs
            // suppressed by the executor, which would end the retries.
            try {
                isPublished = delegate.call();
            } catch (Throwable e) {
                logger.error("Publishing jmx failed. Will try to republish in the next cycle.", e);
            }
            if (isPublished) {
                boolean interrupted = false;
                try {
                    // Polls every 30 ms until runTillPublished has stored the future, so cancel is
                    // never called on null.
                    while (self == null) {
                        try {
                            Thread.sleep(30); //Wait until the scheduled future has been assigned.
                        } catch (InterruptedException e) {
                            interrupted = true;
                        }
                    }
                    // Cancels without interrupting the run in progress, then shuts the executor
                    // down; the scheduler cannot be used after the first successful publish.
                    self.cancel(false);
                    selfMetricsPostScheduler.shutdown();
                    logger.info("JMX is already published, stop publishing.");
                } finally {
                    // An interrupt swallowed during the wait is restored so the executor thread
                    // still sees it.
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        /**
         * The first run comes after delay seconds, then one every period seconds, using the
         * clamped values.
         */
        public void runTillPublished(ScheduledExecutorService executor) {
            self = executor.scheduleAtFixedRate(this, delay, period, TimeUnit.SECONDS);
        }
    }

    /**
     * Synchronized and acting only on the first call; later calls do nothing, whatever their
     * arguments. The scheduling happens before isStarted is set, all inside the lock.
     */
    public synchronized final void publishJmxResource(String resourceKind, String name, String domain, SelfMonitorBase selfMonitor) {
        if (!isStarted) {
            logger.info("Starting publishing jmx thread.");
            new FixedExecutionRunnable(new JMXPublishCallable(resourceKind, name, domain, selfMonitor)).runTillPublished(selfMetricsPostScheduler);
            isStarted = true;
            metricProcessor.resetAggregateMetrics(getExigibleMetrics().values());
        }
    }

    /**
     * The collector held by the published JMX resource: each call takes a fresh snapshot from
     * getAllStats and returns it as a SliceMetricData array.
     */
    public static class JmxCollectCallable implements Callable<Serializable> {
        private final SelfMonitorBase selfMonitor;

        public JmxCollectCallable(SelfMonitorBase selfMonitor) {
            this.selfMonitor = selfMonitor;
        }

        @Override
        public Serializable call() throws Exception {
            ResourceStatContentList list = selfMonitor.getAllStats();
            // No stats gives an empty array rather than null.
            if (list == null) {
                return new SliceMetricData[0];
            }

            List<SliceMetricData> result = new ArrayList<SliceMetricData>(list.getList().size());

            for (ResourceStatContent content : list.getList()) {
                SliceMetricData smd = new SliceMetricData(content.getResourceKey().getName(), content.getResourceKey().getResourceKindKey(), content.getResourceKey().getAdapterKindKey());
                // Copies each identifier's name, value and unique flag into the slice's resource
                // key.
                for (com.vmware.ops.api.model.resource.ResourceIdentifier aResourceIdentifier: content.getResourceKey().getResourceIdentifiers()) {
                    smd.getResourceKey().addIdentifier(
                            new ResourceIdentifierConfig(
                                aResourceIdentifier.getName(),
                                aResourceIdentifier.getValue(),
                                aResourceIdentifier.isUniquelyIdentifying()));
                }

                result.add(smd);
                if (logger.isDebugEnabled()) {
                    logger.debug("Adding Resource: " + content.getResourceKey());
                }

                // Each stat key is parsed into a MetricKey and paired with that stat's timestamps
                // and values.
                for (com.vmware.ops.api.model.stat.StatContent stat : content.getStatContents()) {
                    smd.add(MetricKey.parseMetricKey(stat.getStatKey()), new SliceMetricData.MetricPoints(stat.getTimestamps(), stat.getData()));
                }
            }

            return result.toArray(new SliceMetricData[result.size()]);
        }

    }
    
    /**
     * Returns null when the internal stats have no stat contents, whether the list is null or
     * empty; otherwise a one-element list whose reporter ID is the resource name.
     */
    public final ResourceStatContentList getAllStats() {
		ResourceStatContentList list = null;
		ResourceStatContent internalStats = getInternalStats();
		
		if (null != internalStats.getStatContents() && !internalStats.getStatContents().isEmpty()) {
			list = new ResourceStatContentList(Arrays.asList(internalStats));
			list.setReporterId(getResourceName());
		}
		
        return list;
    }
    
    /**
     * Builds one ResourceStatContent keyed by getVcopsAdapterKey and adds one StatContent per
     * metric key returned by metricProcessor.read.
     */
    protected ResourceStatContent getInternalStats() {
		ResourceStatContent resourceStatContent = new ResourceStatContent();
		resourceStatContent.setResourceKey(getVcopsAdapterKey());
		
        Map<String, Pair<Double[], Long[]>> metricsData = metricProcessor.read();
        
        for(Map.Entry<String, Pair<Double[], Long[]>> e : metricsData.entrySet()) {
            Pair<Double[], Long[]> data = e.getValue();
            // Commons Lang toPrimitive turns the boxed value and timestamp arrays into primitive
            // arrays; a null array comes back as null, and a null element throws
            // NullPointerException.
            double[] values = ArrayUtils.toPrimitive(data.getfirst());
            long[] timestamps = ArrayUtils.toPrimitive(data.getsecond());
            StatContent sc = createStatContent(e.getKey(), values, timestamps);
            resourceStatContent.addStatContent(sc);
        }
        
    	logger.info("Total self-monitored metrics read: {}", resourceStatContent.getStatContents().size());

        return resourceStatContent;
	}

    protected final StatContent createStatContent(String statKey, double[] values, long[] timestamps) {
        StatContent content = new StatContent();
        content.setStatKey(statKey);
        content.setData(values);
        content.setTimestamps(timestamps);
        return content;
    }
    
    private static String getSystemIpAddress() {
        return IPHelper.determineLocalSystemAddress();
    }
}
