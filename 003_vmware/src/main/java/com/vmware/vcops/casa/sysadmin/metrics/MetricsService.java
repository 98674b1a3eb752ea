/*
 * Reads the slice's metrics for both the HTTP controller and a JMX collection hook. Request
 * counters come from a single CasaMBean shared with the code that records requests. Reads return
 * copies, and the resetting read clears the shared bean under its own lock. JVM and host figures
 * are read fresh each time from the platform MBean server. publishJmxResource registers a callable
 * that, on each collection, drains the counters and merges them with a JVM reading into one
 * SliceMetricData.
 */
package com.vmware.vcops.casa.sysadmin.metrics;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.vmware.vcops.metrics.ComponentMetrics;
import com.vmware.vcops.metrics.JmxResource;
import com.vmware.vcops.platform.api.model.common.SliceMetricData;
import com.vmware.vcops.platform.common.PlatformEnvironment;

import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p> Metrics service for a casa resource</p>
 */
public class MetricsService {

   private static final Logger log = LoggerFactory.getLogger(MetricsService.class);
   public static final String CASA_METRIC_DOMAIN = "com.vmware.vcops.metric.casa";
   /**
    * Live bean that request handling updates; this class only copies it and resets it.
    */
   private final CasaMBean casaMBean;

   public MetricsService(CasaMBean casaMBean) {
      this.casaMBean = casaMBean;
   }

   /**
    * publish the jmx from CaSA JVM that monitors CaSA
    *
    */
   public boolean publishJmxResource() {
      // The resource name and instance id come from the platform environment, matching the
      // identifiers the callable puts into each reading.
      JmxResource resource = JmxResource
            .newBuilder("vCenter Operations Adapter", "vC-Ops-CaSA",
                        PlatformEnvironment.getCasaResourceName()).instanceId(
                  PlatformEnvironment.getProcessInstanceId()).addMetricDomain(
                  CASA_METRIC_DOMAIN).collectCallable(
                  new JmxCollectCallable(MetricsService.this)).build();
      boolean published = ComponentMetrics.publishResourceMBean(resource, null);
      return published;
   }

   public static class JmxCollectCallable implements Callable<Serializable> {
      private final MetricsService metricsService;

      public JmxCollectCallable(MetricsService metricsService) {
         this.metricsService = metricsService;
      }

      @Override
      public Serializable call() throws Exception {
         List<SliceMetricData> result = new ArrayList<SliceMetricData>(2);
         // Resetting here makes each collection report only the requests recorded since the
         // previous collection or the last POST reset.
         CasaMBean bean = metricsService.retrieveAndResetCasaMBean();
         SliceMetricData smd = new SliceMetricData(
               PlatformEnvironment.getCasaResourceName(),
               "vC-Ops-CaSA",
               "vCenter Operations Adapter");
         // NODEID places this process instance in the metric's resource key.
         smd.getResourceKey().addIdentifier(
               new ResourceIdentifierConfig(
                     "NODEID",
                     PlatformEnvironment.getProcessInstanceId(), true));
         // Counter metrics are grouped under an APICalls key; the JVM figures that follow sit at
         // the top level.
         smd.add(new MetricKey("APICalls").add("TotalRequests"),
                 bean.getTotalRequestCount());
         smd.add(new MetricKey("APICalls").add("AvgResponseTime"), bean.getAverageResponseTimeMs());
         smd.add(new MetricKey("APICalls").add("MinResponseTime"), bean.getMinimumResponseTimeMs());
         smd.add(new MetricKey("APICalls").add("MaxResponseTime"), bean.getMaximumResponseTimeMs());
         smd.add(new MetricKey("APICalls").add("ServerErrorResponseCount"), bean.getServerErrorCount());
         smd.add(new MetricKey("APICalls").add("FailedAuthenticationCount"), bean.getFailedAuthenticationCount());
         smd.add(new MetricKey("APICalls").add("FailedAuthorizationCount"), bean.getFailedAuthorizationCount());

         JavaLangMetrics metrics = metricsService.retrieveJavaLang();
         smd.add(new MetricKey("CurrentHeapSize"), metrics.getCurrentHeapSize());
         smd.add(new MetricKey("MaxHeapSize"), metrics.getMaxHeapSize());
         smd.add(new MetricKey("CommittedMemory"), metrics.getCommittedMemory());
         smd.add(new MetricKey("CPUUsage"), metrics.getSystemCpuUsage());
         smd.add(new MetricKey("Threads"), metrics.getThreadCount());
         smd.add(new MetricKey("FreePhysicalMemory"), metrics.getFreePhysicalMemory());
         smd.add(new MetricKey("UsedMemory"), metrics.getUsedMemory());
         result.add(smd);
         // The caller receives an array holding the single reading.
         return result.toArray(new SliceMetricData[result.size()]);
      }
   }

   /**
    * Reads the <code>java.lang</code> metrics from the platform MBean server.
    *
    * @return {@link JavaLangMetrics}. Never <code>null</code>.
    */

   JavaLangMetrics retrieveJavaLang() {
      JavaLangMetrics ret = new JavaLangMetrics();
      MBeanServer server = ManagementFactory.getPlatformMBeanServer();
      ObjectName on;
      try {
         // SystemCpuLoad and the physical-memory attributes come from the operating-system MXBean.
         // A null value would fail to unbox with a NullPointerException, which is wrapped below.
         on = new ObjectName("java.lang:type=OperatingSystem");
         ret.setSystemCpuUsage((Double) server.getAttribute(on, "SystemCpuLoad"));

         long freePhysicalMemorySize = (Long) server.getAttribute(on, "FreePhysicalMemorySize");
         long totalPhysicalMemorySize = (Long) server.getAttribute(on, "TotalPhysicalMemorySize");
         // Used memory is derived here: a total of 8,589,934,592 bytes minus 2,147,483,648 free
         // bytes stores 6144 MB.
         ret
               .setFreePhysicalMemory(freePhysicalMemorySize)
               .setUsedMemory(totalPhysicalMemorySize - freePhysicalMemorySize);


         on = new ObjectName("java.lang:type=Threading");
         ret.setThreadCount((Integer) server.getAttribute(on, "ThreadCount"));

         on = new ObjectName("java.lang:type=Memory");
         // HeapMemoryUsage is composite data. Committed, used and max are read from it in bytes,
         // and max is -1 when the heap has no defined limit, which the setter stores as 0.
         CompositeData cd = (CompositeData)server.getAttribute(on, "HeapMemoryUsage");
         ret
            .setCommittedMemory((Long)cd.get("committed"))
            .setCurrentHeapSize((Long)cd.get("used"))
            .setMaxHeapSize((Long)cd.get("max"));

         log.info("metrics=" + ret);
         return ret;
      } catch (RuntimeException | JMException e) {
         // JMX failures and cast or unboxing failures all surface as one unchecked exception, so
         // callers need no checked handling.
         throw new RuntimeException(e);
      }
   }


   /**
    * Returns a snapshot without resetting; the copy constructor takes the bean's lock.
    */
   CasaMBean retrieveCasaMBean() {
      return new CasaMBean(
            this.casaMBean);
   }

   CasaMBean retrieveAndResetCasaMBean() {
      CasaMBean result = null;
      // Holding the bean's lock across the copy and the reset keeps any request from being
      // recorded between them and lost. The copy constructor re-enters the same lock.
      synchronized (this.casaMBean) {
         result = new CasaMBean(this.casaMBean);
         this.casaMBean.reset();
      }
      return result;
   }
}
