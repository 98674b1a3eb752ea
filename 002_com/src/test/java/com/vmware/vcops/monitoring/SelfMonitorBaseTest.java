/*
 * Checks that a SelfMonitorBase subclass registers a resource MBean on the platform MBean server
 * once it learns its node id from the scripted /casa/deployment/slice answer, and that the MBean's
 * collectMetrics returns what was written. AdminUiMonitor supplies the resource name, the resource
 * key and four accepted metrics, each with a calculation type. The test writes values, polls until
 * the MBean name is registered, then invokes collectMetrics and checks the points of each metric:
 * both VALUE points kept with their times, an AVERAGE reduced to one point, and an unknown name
 * dropped. The MBean is unregistered in finally, so a later run in the same JVM does not find it
 * already there.
 */
package com.vmware.vcops.monitoring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.ops.api.model.resource.ResourceIdentifier;
import com.vmware.ops.api.model.resource.ResourceKey;
import com.vmware.standin.HttpsStandInServer;
import com.vmware.vcops.platform.api.model.common.SliceMetricData;
import com.vmware.vcops.util.admin.CasaStandIn;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

public class SelfMonitorBaseTest {

    /**
     * Serves as the monitored resource; the test passes it to publishJmxResource as the object
     * that supplies the metrics.
     */
    static class AdminUiMonitor extends SelfMonitorBase {
        AdminUiMonitor() {
            super(15, 15);
        }

        @Override
        protected String getResourceName() {
            return "adminui";
        }

        @Override
        protected ResourceKey getVcopsAdapterKey() {
            ResourceKey key = new ResourceKey();
            key.setName("adminui");
            key.setResourceKindKey("AdminUI");
            key.setAdapterKindKey("vCenter Operations Adapter");
            // The identifier value node-1 is the same as the slice_uuid scripted in the test and
            // the uuid in the expected ObjectName.
            key.setResourceIdentifiers(Arrays.asList(new ResourceIdentifier("node", "node-1", true)));
            return key;
        }

        @Override
        public Map<String, SelfMetric> getExigibleMetrics() {
            Map<String, SelfMetric> metrics = new HashMap<String, SelfMetric>();
            metrics.put("APICalls|HTTPRequesterRequestCount", new SelfMetric("APICalls|HTTPRequesterRequestCount", SelfMetric.CalculationType.COUNT));
            metrics.put("APICalls|AvgHTTPRequesterRequestTime", new SelfMetric("APICalls|AvgHTTPRequesterRequestTime", SelfMetric.CalculationType.AVERAGE));
            metrics.put("Sessions", new SelfMetric("Sessions", SelfMetric.CalculationType.VALUE));
            metrics.put("CPUUsage", new SelfMetric("CPUUsage", SelfMetric.CalculationType.VALUE));
            return metrics;
        }
    }

    @Test
    public void publishesItsMetricsAsAResourceMBeanOnceTheNodeIsKnown() throws Exception {
        HttpsStandInServer casa = CasaStandIn.start();
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // The name is built from the resource kind AdminUI and the node id node-1, the two values
        // the monitor is given.
        ObjectName name = new ObjectName("com.vmware.vcops.resource:rk=AdminUI,uuid=node-1");
        try {
            casa.on("GET", "/casa/deployment/slice", 200, "{\"slice_uuid\":\"node-1\"}");
            AdminUiMonitor monitor = new AdminUiMonitor();
            // Registration is not expected at once: it waits for the node lookup, which is why the
            // test polls below.
            monitor.publishJmxResource("AdminUI", "adminui", "com.vmware.vcops.metric", monitor);
            long now = System.currentTimeMillis();
            monitor.geMetrictWriter().write(new SelfMetricValue("Sessions", 3, now));
            monitor.geMetrictWriter().write(new SelfMetricValue("Sessions", 4, now + 1));
            // Two AVERAGE values at the same time, 10 and 30, are expected to come back as one
            // point, (10 + 30) / 2 = 20.
            monitor.geMetrictWriter().write(new SelfMetricValue("APICalls|AvgHTTPRequesterRequestTime", 10, now));
            monitor.geMetrictWriter().write(new SelfMetricValue("APICalls|AvgHTTPRequesterRequestTime", 30, now));
            monitor.geMetrictWriter().write(new SelfMetricValue("Unknown|Metric", 1, now));

            // the first attempt comes after the initial delay of 15 seconds
            long deadline = System.currentTimeMillis() + 30000;
            // The loop checks every 200 ms and gives up after 30 seconds, twice the initial delay;
            // the assertion that follows reports a timeout.
            while (!server.isRegistered(name) && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertTrue(server.isRegistered(name));

            // collectMetrics takes no parameters, so both the argument and signature arrays are
            // null.
            SliceMetricData[] collected = (SliceMetricData[]) server.invoke(name, "collectMetrics", null, null);
            assertEquals(1, collected.length);
            assertEquals("adminui", collected[0].getResourceName());
            SliceMetricData.MetricPoints sessions = collected[0].getMetricPoints(MetricKey.parseMetricKey("Sessions"));
            // writes pass a thread pool, so their order is not kept; each value keeps its time
            Map<Long, Double> byTime = new HashMap<Long, Double>();
            // The points are keyed by timestamp, so the check does not depend on the order in
            // which the writes arrived.
            for (int i = 0; i < sessions.values.length; i++) {
                byTime.put(sessions.timestamps[i], sessions.values[i]);
            }
            assertEquals(2, sessions.values.length);
            assertEquals(Double.valueOf(3), byTime.get(now));
            assertEquals(Double.valueOf(4), byTime.get(now + 1));
            assertArrayEquals(new double[] { 20 },
                    collected[0].getMetricPoints(MetricKey.parseMetricKey("APICalls|AvgHTTPRequesterRequestTime")).values, 0);
            // sampled from the JVM after half a period
            assertNotNull(collected[0].getMetricPoints(MetricKey.parseMetricKey("CPUUsage")));
            // A name outside getExigibleMetrics has no points at all, so the lookup returns null
            // rather than an empty set.
            assertEquals(null, collected[0].getMetricPoints(MetricKey.parseMetricKey("Unknown|Metric")));
        } finally {
            casa.stop();
            if (server.isRegistered(name)) {
                server.unregisterMBean(name);
            }
        }
    }
}
