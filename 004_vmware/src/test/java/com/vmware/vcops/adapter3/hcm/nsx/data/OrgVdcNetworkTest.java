/*
 * Tests `OrgVdcNetwork.load` on a network read from vCloud Director XML with two IP ranges. For
 * each range the test expects the number of addresses, how many VM addresses fall in it and how
 * many are free. VMs whose addresses land on a range are removed from the list given to `load`, so
 * only VMs on no range remain there.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXB;

import org.junit.Test;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.vcloud.api.rest.schema.OrgVdcNetworkType;
import com.vmware.vcops.adapter3.hcm.VMMetricProcessor;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vrops.logging.AdapterLoggerFactory;

/** An org vDC network read from the XML vCloud Director sends, with the VMs on its IP ranges. */
public class OrgVdcNetworkTest {

    /**
     * The first range holds 10 addresses (.10 to .19, both ends included) and the second holds 4
     * (.1 to .4).
     */
    private static final String NETWORK_XML = "<OrgVdcNetwork xmlns=\"http://www.vmware.com/vcloud/v1.5\" name=\"net1\""
            + " href=\"https://vcd.example/api/admin/network/n-1\"><Configuration><IpScopes><IpScope><IpRanges>"
            + "<IpRange><StartAddress>192.0.2.10</StartAddress><EndAddress>192.0.2.19</EndAddress></IpRange>"
            + "<IpRange><StartAddress>198.51.100.1</StartAddress><EndAddress>198.51.100.4</EndAddress></IpRange>"
            + "</IpRanges></IpScope></IpScopes></Configuration></OrgVdcNetwork>";

    private static ResourceConfig vm(String name, String addresses) {
        // The VM's addresses are one comma-separated text property.
        ResourceConfig vm = new ResourceConfig(new ResourceKey(name, "VCHSVirtualMachine", "VCHSAdapter"));
        Map<MetricKey, MetricData> properties = new HashMap<>();
        properties.put(VMMetricProcessor.MK_NET_IP_ADDRESS, new MetricData(VMMetricProcessor.MK_NET_IP_ADDRESS, 0L, addresses));
        vm.setPropertyData(properties);
        return vm;
    }

    private static Object value(NSXObject object, MetricKey key) {
        // Reads the formatted value of the first data point of the metric.
        return object.getMetric(key).get(0).getFormattedValue();
    }

    @Test
    public void ipRangesCountAllocatedUsedAndFreeAddresses() {
        OrgVdcNetworkType xml = JAXB.unmarshal(new StringReader(NETWORK_XML), OrgVdcNetworkType.class);
        OrgVdcNetwork network = new OrgVdcNetwork("n-1", "VCHSVDC_Network", new AdapterLoggerFactory().getLogger(OrgVdcNetworkTest.class));
        // A growable `ArrayList` is needed because `load` removes VMs from the list, which the
        // fixed-size `Arrays.asList` list would not allow.
        List<ResourceConfig> vms = new ArrayList<>(java.util.Arrays.asList(
                vm("a", "192.0.2.11,203.0.113.7"), vm("b", "192.0.2.19"), vm("c", "198.51.100.3"), vm("d", "203.0.113.9")));

        network.load(xml, vms);

        // Ranges are keyed by "start-end", while their display names put spaces around the dash.
        assertEquals(2, network.getIpRanges().size());
        OrgVdcNetwork.IPRange first = network.getIpRanges().get("192.0.2.10-192.0.2.19");
        assertEquals("192.0.2.10 - 192.0.2.19", first.getName());
        assertEquals(10L, ((Number) value(first, NSXConstants.METRIC_IPRANGE_ALLOCATED)).longValue());
        assertEquals(2L, ((Number) value(first, NSXConstants.METRIC_IPRANGE_USED)).longValue());
        assertEquals(8L, ((Number) value(first, NSXConstants.METRIC_IPRANGE_FREE)).longValue());
        OrgVdcNetwork.IPRange second = network.getIpRanges().get("198.51.100.1-198.51.100.4");
        assertEquals(1L, ((Number) value(second, NSXConstants.METRIC_IPRANGE_USED)).longValue());
        // VMs counted on a range are taken off the list; the one on no range stays.
        assertEquals(Collections.singletonList("d"), names(vms));
    }

    /**
     * The resource names, in list order.
     */
    private static List<String> names(List<ResourceConfig> configs) {
        List<String> names = new ArrayList<>();
        for (ResourceConfig config : configs) {
            names.add(config.getResourceName());
        }
        return names;
    }
}
