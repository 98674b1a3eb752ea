/*
 * Collects DHCP metrics for one edge gateway. load fetches the DHCP config through the edge's
 * gateway config and keeps one DHCPIpPool per configured address range. It then walks the lease
 * list and credits each leased address to every pool whose range holds it. Each pool publishes its
 * size, leases, leased share and renewals, and the service publishes its pool count. Pools live in
 * a map that persists across collections, and each pool keeps the previous cycle's leases so the
 * next cycle can spot changes. Within one load, init must come before increaseLeasedIps, which
 * must come before DHCPIpPool.load.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.util.Subnet;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;
import com.vmware.vshield.edge.dhcp.dto.DhcpLeaseInfoDto;
import com.vmware.vshield.edge.dhcp.dto.HostLeaseInfoDto;
import com.vmware.vshield.edge.dhcp.dto.HostLeaseInfosDto;
import com.vmware.vshield.edge.dhcp.dto.trinity.DhcpConfigTrinityDto;
import com.vmware.vshield.edge.dhcp.dto.trinity.IPPoolTrinityDto;
import com.vmware.vshield.edge.dhcp.dto.trinity.IPPoolsTrinityDto;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds its edge's DHCP pools in a map keyed by range string that survives between load calls, so
 * per-pool lease history carries from one collection to the next.
 */
public class DHCPEdgeService extends EdgeService {

    private NSXObjectMap<DHCPIpPool> ipPools = new NSXObjectMap<DHCPIpPool>();

    public DHCPEdgeService(String id, GatewayServicesEdge edge) {
        super(id, "DHCPEdgeService", edge, edge.getEnvironment()
                .getLogger(DHCPEdgeService.class));
    }

    public Map<String, DHCPIpPool> getIpPools() {
        return ipPools;
    }

    @Override
    public boolean load(NSXFetcher client, CollectInfo collectInfo,
            String statusValue) {

        // Without a gateway config already on the edge, or when the DHCP config fetch returns
        // null, load returns false and writes no metrics; only the fetch failure is logged.
        DhcpConfigTrinityDto dto = null;
        if (edge.gatewayType != null) {
            dto = client.getEdgeDHCPConfig(edge.gatewayType);
            if (dto == null) {
                logger.info("Failed to retrieve service configs of DHCP edge "
                        + edge.getName() + " (" + edge.getId() + ").");
                return false;
            }
        } else {
            return false;
        }

        putName(edge.getName() + " " + "DHCP");

        putMetric(
                NSXConstants.METRIC_SERVICE_STATUS,
                Double.valueOf(VCOpsUtil.convertStatusType(statusValue)), 0,
                collectInfo);

        // Pools are looked up by range string, so a pool seen before keeps its lease history; init
        // still re-parses its bounds and zeroes its counters each cycle.
        ipPools.startUpdate();
        IPPoolsTrinityDto ipPoolsDto = dto.getIpPools();

        List<IPPoolTrinityDto> ipPoolsList = ipPoolsDto.getIpPools();
        if (ipPoolsList != null) {
            for (IPPoolTrinityDto ipPool : ipPoolsList) {
                String pool_range = ipPool.getIpRange();
                DHCPIpPool dhcpPool = ipPools.get(pool_range);
                if (dhcpPool == null) {
                    dhcpPool = new DHCPIpPool(pool_range, this);
                    ipPools.put(dhcpPool.getId(), dhcpPool);
                }
                dhcpPool.init();
                ipPools.markActive(dhcpPool);
            }
        }
        ipPools.endUpdate();

        // leasedIps makes each address count once per load: if the lease list reports the same
        // address twice, only the first record, with its start time, reaches the pools.
        Set<String> leasedIps = new HashSet<String>();

        DhcpLeaseInfoDto dhcpDto = client.getDHCPLeaseInfo(edge.gatewayType);
        if (dhcpDto != null) {
            HostLeaseInfosDto hostLeaseInfoDto = dhcpDto
                    .getHostLeaseInfosDto();
            if (hostLeaseInfoDto != null
                    && hostLeaseInfoDto.getHostLeaseInfoDtos() != null) {

                for (HostLeaseInfoDto leaseInfoDto : hostLeaseInfoDto
                        .getHostLeaseInfoDtos()) {
                    String leasedIp = leaseInfoDto.getIpAddress();
                    String startLease = leaseInfoDto.getStarts();

                    if (leasedIps.add(leasedIp)) {
                        // Each distinct address is tested against every pool, so an address inside
                        // two overlapping ranges is counted by both. An address that getByName
                        // cannot resolve is skipped for that pool.
                        for (DHCPIpPool ipPool : ipPools.values()) {
                            try {
                                if (ipPool.isInPool(InetAddress
                                        .getByName(leasedIp))) {
                                    ipPool.increaseLeasedIps(leasedIp,
                                            startLease);
                                }
                            } catch (UnknownHostException e) {

                            }
                        }
                    }
                }
            }
        }

        // Must run after all increaseLeasedIps calls, because DHCPIpPool.load publishes the counts
        // gathered above and then zeroes them.
        for (DHCPIpPool ipPool : ipPools.values()) {
            ipPool.load(collectInfo);
        }

        // These service-level figures count pools, not addresses: used is the number of pools in
        // the map, and the percent metric sets that count against the fixed maximum of 2048.
        putMetric(NSXConstants.METRIC_POOL_MAX, Integer.valueOf(2048), 0,
                collectInfo);
        putMetric(NSXConstants.METRIC_POOL_USED,
                Integer.valueOf(ipPools.size()), 0, collectInfo);
        putMetric(NSXConstants.METRIC_POOL_USED_PERCENT, Metric.MetricType.PERCENT,
                Integer.valueOf(ipPools.size()), 0, Integer.valueOf(2048),
                collectInfo);

        return true;

    }

    /**
     * A pool covering an inclusive IPv4 range parsed from its id. Lease counts build up between
     * init and load, and ipAllocations holds the previous cycle's (address, start) pairs so that
     * new ones can be told apart.
     */
    public class DHCPIpPool extends NSXSubObject {
        private long startRangeInt, endRangeInt;
        private int numOfLeasedIps;
        private int numOfRenewals;
        private String[] range;

        Set<Pair<String, String>> ipAllocations = new HashSet<Pair<String, String>>();
        Set<Pair<String, String>> temp = new HashSet<Pair<String, String>>();

        public DHCPIpPool(String id, DHCPEdgeService dhcpEdge) {
            super(id, "pool", dhcpEdge, dhcpEdge.edge.getEnvironment()
                    .getLogger(DHCPIpPool.class));
        }

        public void init() {
            this.range = getId().split("\\-");
            numOfLeasedIps = 0;
            numOfRenewals = 0;
            try {
                InetAddress startAddr = InetAddress.getByName(range[0]);
                InetAddress endAddr = InetAddress.getByName(range[1]);
                startRangeInt = Subnet.ipv4AddressToInt(startAddr);
                endRangeInt = Subnet.ipv4AddressToInt(endAddr);
            } catch (UnknownHostException e) {

            }
        }

        /**
         * Replaces ipAllocations with this cycle's leases from temp, so the next cycle compares
         * against exactly these. It then publishes size, lease count, leased percent and renewals,
         * and zeroes both counters.
         */
        public void load(CollectInfo collectInfo) {
            ipAllocations.clear();
            ipAllocations.addAll(temp);
            temp.clear();
            putName("Range: " + getId());

            putMetric(NSXConstants.METRIC_POOL_PROVISIONED, size(), 0,
                    collectInfo);
            putMetric(NSXConstants.METRIC_POOL_LEASES, numOfLeasedIps, 0,
                    collectInfo);
            putMetric(NSXConstants.METRIC_POOL_LEASED_PERCENT,
                    Metric.MetricType.PERCENT, numOfLeasedIps, 0, size(), collectInfo);
            putMetric(NSXConstants.METRIC_POOL_IP_ADDRESSES_RENEWED,
                    numOfRenewals, 0, collectInfo);
            numOfLeasedIps = 0;
            numOfRenewals = 0;
        }

        /**
         * The count is inclusive: the range .10 to .20 gives 20 - 10 + 1 = 11 addresses.
         */
        public long size() {
            return endRangeInt - startRangeInt + 1;
        }

        public boolean isInPool(InetAddress ip) {
            long search_ip = Subnet.ipv4AddressToInt(ip);
            return search_ip >= startRangeInt && search_ip <= endRangeInt;
        }

        /**
         * Every call counts one lease. numOfRenewals grows only for a pair absent from the
         * previous cycle's set, such as an address whose start time changed since the last load.
         * temp collects the pair for the next comparison.
         */
        public void increaseLeasedIps(String leasedIp, String startLease) {
            numOfLeasedIps++;
            Pair<String, String> lease = new Pair<String, String>(leasedIp,
                    startLease);
            if (ipAllocations.add(lease)) {
                numOfRenewals++;
            }
            temp.add(lease);
        }
    }
}
