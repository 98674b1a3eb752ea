/*
 * Reads the NAT configuration of a gateway edge through the fetcher, names this service after the
 * edge and records its status. It also reports how many NAT rules the edge uses against a fixed
 * maximum. Each rule whose action, addresses and vNIC parse is kept as a NATRule in the rules
 * list, which is rebuilt on each load that returns a rule list.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.util.Subnet;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;
import com.vmware.vshield.edge.nat.dto.NatConfigDto;
import com.vmware.vshield.edge.nat.dto.NatRuleDto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

public class NATEdgeService extends EdgeService {

	private List<NATRule> rules = new ArrayList<NATEdgeService.NATRule>();

	public NATEdgeService(String id, GatewayServicesEdge edge) {
		super(id, "NATEdgeService", edge, edge.getEnvironment().getLogger(NATEdgeService.class));
	}

	@Override
	public boolean load(NSXFetcher client, CollectInfo collectInfo, String statusValue) {
		NatConfigDto natConfigDto = null;
		// Without a gateway type nothing is fetched and load returns false; a null configuration
		// is logged and also returns false.
		if (getEdge().gatewayType != null){
			natConfigDto =client.getEdgeNATConfig(getEdge().gatewayType);
			if(natConfigDto == null){
				logger.info("Null NAT configs received for edge " + getEdge().gatewayType.getHref());
				return false;
			}
			putName(edge.getName() + " " + "NAT");
			putMetric(NSXConstants.METRIC_SERVICE_STATUS, Double.valueOf(VCOpsUtil.convertStatusType(statusValue)), 0, collectInfo);
			
			if(getEdge().gatewayType!= null){
				// An error while reading rules is only logged, so load still returns true with the
				// name and status already stored.
				try {
					loadRules(natConfigDto,client,collectInfo);
				} catch(Exception e) {
					logger.error("Failed to count the list of NAT rules for " + edge.getName() + " (" + edge.getId() + ").", e);
				}
			}
			return true;
		}
		return false;
	}

	private void loadRules(NatConfigDto natConfigDto, NSXFetcher client, CollectInfo collectInfo) throws XPathExpressionException {
		List<NatRuleDto> natRuleList = natConfigDto.getRules() != null ? natConfigDto.getRules().getNatRulesDtos() : null;
		if(natRuleList != null) {
			// Cleared only when a rule list arrives; with no list, the rules from the last load
			// remain while the used count below reports 0.
			rules.clear();
			for(NatRuleDto natRuleDto : natRuleList){
				NATRule natRule = new NATRule();
				if (true == natRule.extract(natRuleDto)) {
					rules.add(natRule);
				}
			}
		}

		checkFaultOnRulesSubnets();
		putMetric(NSXConstants.METRIC_MAX_NAT_RULES, 2000, 0, collectInfo);
		// Counts every rule in the configuration, including ones that failed to parse: five rules
		// with one bad vNIC give 5 here but four entries in rules.
		putMetric(NSXConstants.METRIC_USED_NAT_RULES, natRuleList != null ? natRuleList.size() : 0, 0, collectInfo);
	}

	public void checkFaultOnRulesSubnets() {
		for(NATRule rule : rules) {
			if(rule.getType().equals("snat")) {
				rule.getOriginalAddress();
			} else {
				rule.getTranslatedAddress();
			}
		}
	}

	public boolean checkVMInNatRuleSubnet(Subnet natSubnet, List<Subnet> vmIps) {
		for(Subnet ip : vmIps) {
			// Returns true on the first VM address inside the subnet; an empty list gives false.
			if(natSubnet.isInSubnet(ip.getAddress())) {
				return true;
			}
		}
		return false;
	}

	private class NATRule {
		String type;
		Subnet originalAddress = new Subnet();
		Subnet translatedAddress = new Subnet();
		int vnic;
		
		public boolean extract(NatRuleDto rule) {
			try	{
				type = rule.getAction();
				
				if(!originalAddress.extract(rule.getOriginalAddress())) {
					return false;
				}
				
				if(!translatedAddress.extract(rule.getTranslatedAddress())) {
					return false;
				}
				
				vnic = Integer.valueOf(rule.getVnic());
				return true;
			}
			catch(Exception e) {
				return false;
			}	
		}

		public String getType() {
			return type;
		}

		public Subnet getOriginalAddress() {
			return originalAddress;
		}

		public Subnet getTranslatedAddress() {
			return translatedAddress;
		}

		public int getVnic() {
			return vnic;
		}
	}

}
