/*
 * Fetches the edge's firewall configuration and publishes the service name, its status and
 * capacity metrics. It also keeps a map of FirewallRule children keyed by rule id that lives
 * across calls: a rule already in the map is reused, and a new id gets a new rule. The edge-level
 * firewall stats are fetched once and handed to every rule, so each rule picks its own per-rule
 * keys from them. The used-rules count is written after loadRules has updated the map.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;
import com.vmware.vshield.edge.Firewall.dto.trinity.FirewallConfigTrinityDto;
import com.vmware.vshield.edge.Firewall.dto.trinity.FirewallRuleTrinityDto;
import com.vmware.vshield.edge.Firewall.dto.trinity.FirewallRulesTrinityDto;

import java.util.List;
import java.util.Map;

/**
 * Represents the Firewall service hosted by an EdgeServicesGateway (ESG).
 */
public class FirewallEdgeService extends EdgeService {

    private NSXObjectMap<FirewallRule> rules = new NSXObjectMap<FirewallRule>();

    public FirewallEdgeService(String id, GatewayServicesEdge edge) {
        super(id, "FirewallEdgeService", edge, edge.getEnvironment().getLogger(FirewallEdgeService.class));
    }

    public Map<String, FirewallRule> getRules() {
        return rules;
    }

    /**
     * Discover and load data for the Firewall service hosted by the edge.
     *
     * @param client
     *            the HCM REST client
     * @param collectInfo
     *            a CollectInfo instance to be populated
     * @param statusValue
     *            status of the service
     * @return true if successful, false otherwise
     */
    @SuppressWarnings("boxing")
    @Override
    public boolean load(NSXFetcher client, CollectInfo collectInfo, String statusValue) {
        FirewallConfigTrinityDto firewallDto = null;
        // Without a gatewayType nothing is fetched and false is returned, so no name or metrics
        // are written and GatewayServicesEdge.loadServices does not add this service.
        if (getEdge().gatewayType != null) {
            firewallDto = client.getEdgeFirewallConfig(getEdge().gatewayType);
            if (firewallDto == null) {
                logger.info("Null firewall configs received for edge " + getEdge().gatewayType.getHref());
                return false;
            }
        } else {
            return false;
        }

        // Set the name
        putName(edge.getName() + " " + "Firewall");
        putMetric(NSXConstants.METRIC_SERVICE_STATUS, VCOpsUtil.convertStatusType(statusValue), 0L, collectInfo);

        // Read the rules
        loadRules(firewallDto, client, collectInfo);

        // Read the metrics; the limits depend on the appliance size
        int maxConnections = 1000000;
        // The check ignores case, so "Compact" gives 64000. A null size or any other size keeps
        // 1000000.
        if (getEdge().getApplianceSize() != null && getEdge().getApplianceSize().compareToIgnoreCase("compact") == 0){
            maxConnections = 64000;
        }
        putMetric(NSXConstants.METRIC_NETWORK_MAX_CONNECTIONS, maxConnections, 0L, collectInfo);
        putMetric(NSXConstants.METRIC_MAX_FIREWALL_RULES, 2000, 0L, collectInfo);
        // Counts the entries in the rules map as loadRules left it. If loadRules failed partway
        // through, this count reflects only what was in the map at that point.
        putMetric(NSXConstants.METRIC_USED_FIREWALL_RULES, rules.size(), 0L, collectInfo);

        return true;
    }

    @SuppressWarnings("boxing")
    private void loadRules(FirewallConfigTrinityDto firewallDto, NSXFetcher client, CollectInfo collectInfo) {
        // Repeats the check in load, so this method does not dereference a null gatewayType if it
        // is called some other way.
        if (getEdge().gatewayType == null) {
            return;
        }
        // Gather the firewall rules and connection stats for the edge
        try {
            // Collect all of the firewall stats of the edge
            NSXStats firewallStats = client.getNSXStats(NSXType.FIREWALL, edge.getId());
            FirewallRulesTrinityDto firewallRulesDto = firewallDto.getFirewallRules();
            if (firewallRulesDto != null) {
                List<FirewallRuleTrinityDto> firewallRuleDtoList = firewallRulesDto.getFirewallRules();
                if (firewallRuleDtoList != null) {
                    // The update bracket opens only when a rule list is present; with no list,
                    // neither startUpdate nor endUpdate runs.
                    rules.startUpdate();
                    // Read the firewall rules
                    for (FirewallRuleTrinityDto firewallRuleDto : firewallRuleDtoList) {
                        // The key is the DTO's rule id as a string, which is the same value
                        // FirewallRule uses as its name.
                        String id = FirewallRule.getId(firewallRuleDto);
                        FirewallRule rule = rules.get(id);
                        if (rule == null) {
                            rule = new FirewallRule(id, this);
                            rules.put(id, rule);
                        }
                        // FirewallRule.load removes its connection metric before re-adding it, so
                        // a reused rule does not carry values over from the previous collection.
                        rule.load(client, firewallRuleDto, firewallStats, collectInfo);
                        rules.markActive(rule, collectInfo);
                    }
                    rules.endUpdate();
                }
            }
            if (firewallStats != null) {
                // The "firewall.connections.roundup_average" series is read twice: here it becomes
                // the service's network-connections metric, and below the same series is stored
                // again under the rule-connections metric.
                loadStats(firewallStats,
                        "firewall.connections.roundup_average",
                        NSXConstants.METRIC_NETWORK_CONNECTIONS,
                        Metric.MetricType.DISCRETE, collectInfo);

                List<VMMetric> metricsByName = firewallStats
                        .getTimeSeriesMetricsForKey("firewall.connections.roundup_average");
                putMetrics(NSXConstants.METRIC_RULE_CONNECTIONS, Metric.MetricType.DISCRETE,
                        metricsByName, collectInfo);
            }
        } catch (Exception e) {
            logger.error("Failed to load the list of firewall rules for " +
                    edge.getName() + " (" + edge.getId() + ").", e);
        }
    }

}
