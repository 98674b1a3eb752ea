/*
 * Tests the VM values that `VMMetricProcessor.processHistoricMetrics` derives and sends through
 * the adapter. Each test builds an `HCXAdapter` whose `addMetricData` records what is sent, and a
 * processor whose resource id matches the `VMMetrics` vm id. The processor also gets a vCloud
 * Director client stub, a start and end time, and a `metricMap` of held values. The tests then
 * check the derived keys: disk totals, ready percent, I/O wait percent, the effective memory limit
 * and an uninstanced metric name.
 */
package com.vmware.vcops.adapter3.hcm;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.vcloud.api.rest.schema.QueryResultOrgVdcStorageProfileRecordType;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcloud.api.rest.schema.VmType;
import com.vmware.vcloud.extensions.metrics.model.Metrics;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcloud.extensions.metrics.model.VMMetrics;
import com.vmware.vcops.adapter3.hcm.client.IVCDClient;

/** The VM-level values that a historic run derives from per-disk metrics, interval by interval. */
public class VMMetricProcessorTest {
    /**
     * Milliseconds; this is also what `getCollectionInterval` returns in each test adapter.
     */
    private static final int FIVE_MINUTES = 300000;
    /**
     * A fixed epoch time in milliseconds, so the interval end times are whole seconds.
     */
    private static final long START = 1500000000000L;

    /** The samples of one interval of VM vm-1, ending at the given time. */
    private static VMMetrics interval(long endMs, String read, String write) {
        // The interval's time is carried by the `VMMetrics` in seconds, so each sample's own time
        // and interval are left at 0.
        VMMetrics vms = new VMMetrics();
        vms.setVmId("vm-1");
        vms.setInterval(300);
        vms.setTimestamp(endMs / 1000);
        // Both samples belong to the disk instance scsi0:0, so they are per-disk values that the
        // processor turns into VM-level totals.
        vms.setMetrics(Arrays.asList(new VMMetric("virtualDisk.read.average.scsi0:0", read, 0, 0),
                new VMMetric("virtualDisk.write.average.scsi0:0", write, 0, 0)));
        return vms;
    }

    /**
     * Returns the value of the first metric with the key, or null. A null unboxed into
     * `assertEquals(double, double, double)` throws a NullPointerException, so a missing key fails
     * the test.
     */
    private static Double value(List<MetricData> sent, MetricKey key) {
        for (MetricData md : sent) {
            if (md.getMetricKey().equals(key)) {
                return md.getValue();
            }
        }
        return null;
    }

    @Test
    public void diskTotalsFollowEachIntervalOfPerDiskMetrics() {
        // Keeps each `addMetricData` call as its own list, so that the values of each interval can
        // be checked separately.
        final List<List<MetricData>> sent = new ArrayList<List<MetricData>>();
        HCXAdapter adapter = new HCXAdapter() {
            @Override
            public int getCollectionInterval() {
                return FIVE_MINUTES;
            }

            @Override
            public boolean addMetricData(ResourceConfig resource, List<MetricData> data) {
                sent.add(data);
                return true;
            }
        };
        // `getResourceId` must return "vm-1" so that this processor takes the samples of the
        // `VMMetrics` built for vm-1.
        VMMetricProcessor<HCXAdapter> processor = new VMMetricProcessor<HCXAdapter>(adapter,
                new ResourceConfig(new ResourceKey("web01", "VirtualMachine", "HCXAdapter"))) {
            @Override
            protected String getResourceId() {
                return "vm-1";
            }
        };
        // A stub client: `getVdc` gives an empty vDC and the other calls give null.
        processor.setVCDClient(new IVCDClient() {
            public VdcType getVdc() {
                return new VdcType();
            }

            public VmType getVm(String vmEndPoint) {
                return null;
            }

            public List<QueryResultOrgVdcStorageProfileRecordType> getStorageProfiles() {
                return null;
            }
        });
        // The window covers exactly the two five-minute intervals below.
        processor.setStartTime(START);
        processor.setEndTime(START + 2 * FIVE_MINUTES);
        // The held values start empty, so every result comes from the samples.
        processor.metricMap = new HashMap<MetricKey, MetricData>();
        Metrics metrics = new Metrics();
        metrics.setVmMetricsList(Arrays.asList(interval(START + FIVE_MINUTES, "10", "4"),
                interval(START + 2 * FIVE_MINUTES, "30", "6")));

        processor.processHistoricMetrics(metrics, true, false);

        // The test expects one send per interval.
        assertEquals(2, sent.size());
        assertEquals(10.0, value(sent.get(0), VMMetricProcessor.MK_DISK_READ_RATE_AVERAGED), 1e-9);
        // Disk usage is read plus write: 10 + 4 = 14 in the first interval and 30 + 6 = 36 in the
        // second.
        assertEquals(14.0, value(sent.get(0), VMMetricProcessor.MK_DISK_USAGE_AVERAGED), 1e-9);
        assertEquals(30.0, value(sent.get(1), VMMetricProcessor.MK_DISK_READ_RATE_AVERAGED), 1e-9);
        assertEquals(6.0, value(sent.get(1), VMMetricProcessor.MK_DISK_WRITE_RATE_AVERAGED), 1e-9);
        assertEquals(36.0, value(sent.get(1), VMMetricProcessor.MK_DISK_USAGE_AVERAGED), 1e-9);
    }

    /**
     * Runs one five-minute interval of VM vm-1 with calculated metrics on, starting from the given
     * held values, and returns what was sent.
     */
    private static List<MetricData> runOneInterval(Map<MetricKey, MetricData> held, VMMetric... samples) {
        // Unlike the test above, this collects every value sent into one flat list, since only one
        // interval runs.
        final List<MetricData> sent = new ArrayList<MetricData>();
        HCXAdapter adapter = new HCXAdapter() {
            @Override
            public int getCollectionInterval() {
                return FIVE_MINUTES;
            }

            @Override
            public boolean addMetricData(ResourceConfig resource, List<MetricData> data) {
                sent.addAll(data);
                return true;
            }
        };
        VMMetricProcessor<HCXAdapter> processor = new VMMetricProcessor<HCXAdapter>(adapter,
                new ResourceConfig(new ResourceKey("web01", "VirtualMachine", "HCXAdapter"))) {
            @Override
            protected String getResourceId() {
                return "vm-1";
            }
        };
        processor.setVCDClient(new IVCDClient() {
            public VdcType getVdc() {
                return new VdcType();
            }

            public VmType getVm(String vmEndPoint) {
                return null;
            }

            public List<QueryResultOrgVdcStorageProfileRecordType> getStorageProfiles() {
                return null;
            }
        });
        processor.setStartTime(START);
        processor.setEndTime(START + FIVE_MINUTES);
        // The held values are copied into a new map, so the caller's map is not changed by the
        // run.
        processor.metricMap = new HashMap<MetricKey, MetricData>(held);
        VMMetrics vms = new VMMetrics();
        vms.setVmId("vm-1");
        vms.setInterval(300);
        // The end of the interval, in seconds.
        vms.setTimestamp((START + FIVE_MINUTES) / 1000);
        vms.setMetrics(Arrays.asList(samples));
        Metrics metrics = new Metrics();
        metrics.setVmMetricsList(Arrays.asList(vms));
        processor.processHistoricMetrics(metrics, true, false);
        return sent;
    }

    /**
     * 3000 ms of ready time over a 300000 ms interval is 1 percent. Reading the interval as 300
     * seconds would give a result a thousand times larger.
     */
    @Test
    public void readyPercentUsesTheIntervalInMilliseconds() {
        List<MetricData> sent = runOneInterval(new HashMap<MetricKey, MetricData>(),
                new VMMetric("cpu.ready.summation", "3000", 0, 0));

        assertEquals(1.0, value(sent, VMMetricProcessor.MK_CPU_READY_PERCENT), 1e-9);
    }

    @Test
    public void ioWaitPercentIsAPercentage() {
        // Two provisioned cores are held before the run.
        Map<MetricKey, MetricData> held = new HashMap<MetricKey, MetricData>();
        held.put(VMMetricProcessor.MK_CPU_CORECOUNT_PROVISIONED,
                new MetricData(VMMetricProcessor.MK_CPU_CORECOUNT_PROVISIONED, START, 2.0));
        List<MetricData> sent = runOneInterval(held, new VMMetric("cpu.wait.summation", "9000", 0, 0),
                new VMMetric("cpu.idle.summation", "2000", 0, 0), new VMMetric("cpu.swapwait.summation", "1000", 0, 0));

        // The expected 1.0 is a percentage, not the fraction 0.01. It matches (9000 - 2000 - 1000)
        // ms spread over two cores of 300000 ms.
        assertEquals(1.0, value(sent, VMMetricProcessor.MK_CPU_IOWAIT_PCT), 1e-9);
    }

    @Test
    public void memoryEffectiveLimitIsTheHardwareLimit() {
        Map<MetricKey, MetricData> held = new HashMap<MetricKey, MetricData>();
        // The limit is held as a text property, "2048.0", and the test expects it back as the
        // number 2048.
        held.put(VMMetricProcessor.PK_MEM_LIMIT, new MetricData(VMMetricProcessor.PK_MEM_LIMIT, START, "2048.0"));
        // A memory sample is given so the interval has memory data to work from.
        List<MetricData> sent = runOneInterval(held, new VMMetric("mem.active.average", "1000", 0, 0));

        assertEquals(2048.0, value(sent, VMMetricProcessor.MK_MEM_EFFECTIVE_LIMIT), 1e-9);
    }

    @Test
    public void metricNameWithOneDotIsUninstanced() {
        // "cpu.usagemhz" has a group and a name but no instance part.
        List<MetricData> sent = runOneInterval(new HashMap<MetricKey, MetricData>(),
                new VMMetric("cpu.usagemhz", "1200", 0, 0));

        // The key is made of the group and name alone.
        assertEquals(1200.0, value(sent, new MetricKey("cpu", "usagemhz")), 1e-9);
    }
}
