package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vshield.edge.Firewall.dto.trinity.FirewallRuleTrinityDto;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

/**
 * Represents a rule of the firewall service on an EdgeServicesGateway (ESG).
 */
public class FirewallRule extends NSXSubObject {

    private FirewallEdgeService service;

    /**
     * Creates a new FirewallRule.
     *
     * @param id
     *            the identifier of the firewall rule (its rule id)
     * @param service
     *            the parent
     */
    public FirewallRule(String id, FirewallEdgeService service) {
        super(id, "rule", service, service.getEdge().getEnvironment().getLogger(FirewallRule.class));
        this.service = service;
    }

    /**
     * Returns the id of the rule described by the DTO.
     *
     * @param ruleConfig
     *            the firewall rule DTO
     * @return id
     */
    public static String getId(FirewallRuleTrinityDto ruleConfig) throws XPathExpressionException {
        // The rule id must be non-null. Its string form is the map key in FirewallEdgeService, so
        // the same rule must yield the same string on every collection.
        return ruleConfig.getRuleId().toString();
    }

    /**
     * Loads the name and metrics of this firewall rule.
     *
     * @param client
     *            the HCM REST client
     * @param firewallRuleDto
     *            the configuration of this firewall rule
     * @param firewallRuleStats
     *            the firewall stats of the edge
     * @param collectInfo
     *            a CollectInfo instance to be populated
     * @throws XPathExpressionException
     */
    @SuppressWarnings("boxing")
    public void load(NSXFetcher client, FirewallRuleTrinityDto firewallRuleDto, NSXStats firewallRuleStats,
            CollectInfo collectInfo) throws XPathExpressionException {
        // Same string as getId, so the rule's name always equals its map key.
        String ruleId = firewallRuleDto.getRuleId().toString();
        putName(ruleId);

        // The metrics need to be redone
        removeMetric(NSXConstants.METRIC_RULE_CONNECTIONS);

        // Read the metrics
        if (firewallRuleStats != null) {
            // The stats keys are per rule, built by appending the id. For example, rule 131074
            // reads "firewall-rule.connectionCount.latest.131074".
            List<VMMetric> metricList = firewallRuleStats.getTimeSeriesMetricsForKey(
                    "firewall-rule.connectionCount.latest." + ruleId);
            putMetrics(NSXConstants.METRIC_RULE_CONNECTIONS, metricList, collectInfo);

            metricList = firewallRuleStats.getTimeSeriesMetricsForKey(
                    "firewall-rule.packetCount.latest." + ruleId);
            putMetrics(NSXConstants.METRIC_RULE_PACKETS, Metric.MetricType.DISCRETE, metricList, collectInfo);

            metricList = firewallRuleStats.getTimeSeriesMetricsForKey(
                    "firewall-rule.byteCount.latest." + ruleId);
            // Only the byte-count series passes the extra 0.001 argument. Connection and packet
            // counts are stored without it.
            putMetrics(NSXConstants.METRIC_RULE_UTILIZATION, Metric.MetricType.DISCRETE, metricList, collectInfo,
                    0.001);
        }
    }

}
