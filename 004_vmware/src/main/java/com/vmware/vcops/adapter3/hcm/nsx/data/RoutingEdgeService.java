/*
 * Reads an NSX gateway edge's routing configuration and publishes it as metrics, then updates one
 * fault. The fault is raised when an enabled routing protocol has formed nothing. load fetches the
 * configuration for the edge's gatewayType through NSXFetcher. It first sets every config metric
 * to an empty default, then overwrites them with static route usage, default gateway, router id,
 * OSPF and BGP settings. It returns false without publishing anything when the edge has no
 * gatewayType or the fetch yields null.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;
import com.vmware.vshield.edge.routing.dto.trinity.BgpConfigDto;
import com.vmware.vshield.edge.routing.dto.trinity.ISISConfigDto;
import com.vmware.vshield.edge.routing.dto.trinity.OspfConfigDto;
import com.vmware.vshield.edge.routing.dto.trinity.RoutingConfigDto;
import com.vmware.vshield.edge.routing.dto.trinity.StaticRouteTrinityDto;
import com.vmware.vshield.edge.routing.dto.trinity.StaticRoutingConfigTrinityDto;

import java.util.List;

public class RoutingEdgeService extends EdgeService {

	/**
	 * A single fault value is shared by the BGP, OSPF and IS-IS checks, so any one of them can
	 * raise it.
	 */
	private NSXFaultValue routingServiceNoNeighbors;
	
	public RoutingEdgeService(String id, GatewayServicesEdge edge) {
		super(id, "RoutingEdgeService", edge, edge.getEnvironment().getLogger(RoutingEdgeService.class));
		
		routingServiceNoNeighbors = 
                new NSXFaultValue(this, "nsx.event.edge.gateway.no.neighbors.relations", 
                      "nsx.event.edge.gateway.neighbors.relations.exists",
                      "Routing Service is enabled but no neighbors relations has been formed",
                      "Routing Service is enabled but no neighbors relations has been formed",
                      edge.getEnvironment());
	}

	@Override
	public boolean load(NSXFetcher client, CollectInfo ci, String status) {
		RoutingConfigDto routingConfig = null;

	    // An edge without a gatewayType has nothing to fetch, so load falls through to return
	    // false and leaves the metrics as they were.
	    if (getEdge().gatewayType != null){
			routingConfig = client.getEdgeRoutingConfig(
				getEdge().gatewayType);

			if(routingConfig == null){
			    logger.info("Null Routing configs received for edge " 
			                + getEdge().gatewayType.getHref());
			    return false;
			}

			// name of this object
			putName(edge.getName() + " " + "Routing");


			// set config metrics to default for the cases when service is disabled
			putMetric(NSXConstants.METRIC_NETWORK_DEFAULT_GW, "", 0);
			// These defaults are written before the config is inspected. So when a later response
			// lacks an OSPF or BGP section, the empty value replaces the one left from an earlier
			// load.
			putMetric(NSXConstants.METRIC_CONFIG_OSPF_ENABLED, "", 0);
			putMetric(NSXConstants.METRIC_CONFIG_OSPF_PROTOCOL_ADDRESS, "", 0);
			putMetric(NSXConstants.METRIC_CONFIG_OSPF_FORWARDING_ADDRESS, "", 0);
			putMetric(NSXConstants.METRIC_CONFIG_BGP_ENABLED, "", 0);
			putMetric(NSXConstants.METRIC_CONFIG_BGP_LOCAL_AS, "", 0);
			
			// metrics
			putMetric(NSXConstants.METRIC_SERVICE_STATUS, 
			    Double.valueOf(VCOpsUtil.convertStatusType(status)), 0,  ci);

			if (null != routingConfig){
				StaticRoutingConfigTrinityDto staticRouting = routingConfig.getStaticRouting();
				
				if(staticRouting != null){
					List<StaticRouteTrinityDto> staticRoutes = staticRouting.getStaticRoutes().getStaticRoutes();
					
					// The route capacity is the fixed value 2048. With 5 static routes, used is 5
					// against that maximum, and a null route list reports 0.
					putMetric(NSXConstants.METRIC_ROUTES_MAX, 2048, 0, ci);
					putMetric(NSXConstants.METRIC_ROUTES_USED, (staticRoutes == null)? 0 : staticRoutes.size(), 0, ci);
					
					if(staticRouting.getDefaultRoute() != null)
						putMetric(NSXConstants.METRIC_NETWORK_DEFAULT_GW, staticRouting.getDefaultRoute().getGatewayAddress(), 0);
				}
				// adding router id to this object
				putMetric(NSXConstants.METRIC_CONFIG_ROUTER_ID,
				    routingConfig.getRoutingGlobalConfig().getRouterId(), 0);

				if(routingConfig.getOspf() != null){
					// The enabled flag is published as the string "true" or "false"; the OSPF
					// addresses are filled only when it is true and reset to empty otherwise.
					boolean ospfEnabled = routingConfig.getOspf().getEnabled();
					putMetric(NSXConstants.METRIC_CONFIG_OSPF_ENABLED, Boolean.toString(ospfEnabled), 0);
					if (ospfEnabled) {
				        putMetric(NSXConstants.METRIC_CONFIG_OSPF_PROTOCOL_ADDRESS, 
				            routingConfig.getOspf().getProtocolAddress(), 0);
				        putMetric(NSXConstants.METRIC_CONFIG_OSPF_FORWARDING_ADDRESS, 
				            routingConfig.getOspf().getForwardingAddress(), 0);
					}
					else {
                       putMetric(NSXConstants.METRIC_CONFIG_OSPF_PROTOCOL_ADDRESS, "", 0);
                       putMetric(NSXConstants.METRIC_CONFIG_OSPF_FORWARDING_ADDRESS, "", 0);					   
					}
				}

				if(routingConfig.getBgp() != null){
					boolean bgpEnabled = routingConfig.getBgp().getEnabled();
					putMetric(NSXConstants.METRIC_CONFIG_BGP_ENABLED, Boolean.toString(bgpEnabled), 0);
					if (bgpEnabled) {			
				        // The local AS is reported only while BGP is enabled; when disabled it
				        // goes back to the empty default.
				        putMetric(NSXConstants.METRIC_CONFIG_BGP_LOCAL_AS, routingConfig.getBgp().getLocalAS(), 0);
					}
					else {
					    putMetric(NSXConstants.METRIC_CONFIG_BGP_LOCAL_AS, "", 0);			    
					}
				}
				
				// update faults on this service
				updateRoutingServiceFault(
					client, routingConfig, ci);
						   
			} else {
				logger.error("No Routing configs received for edge " + edge.gatewayType.getHref());
			}
			
			return true;
	    }
	    
	    return false;
	}

	/**
	 * routing_fault starts false and can only be switched to true. So one enabled protocol with an
	 * empty list is enough: BGP enabled with 0 neighbours raises the fault even if OSPF has areas.
	 */
	private void updateRoutingServiceFault(
			NSXFetcher client, RoutingConfigDto routingConfigs, CollectInfo ci) {
		boolean routing_fault = false;

		// process neighbor elements
		try {
			if ( routingConfigs != null ) {
				BgpConfigDto bgpElem = routingConfigs.getBgp();
				if ( bgpElem != null ) {
					// The primitive flag is boxed and turned into "true" or "false", so this
					// string test matches exactly when the protocol is enabled.
					String enabledVal = ((Boolean)bgpElem.getEnabled()).toString();
					if (enabledVal != null && enabledVal.equals("true")) {
						List bgpNeighboursList = bgpElem.getBgpNeighbours().getBgpNeighbours();
						// Only an empty, non-null list counts as a fault; a null list leaves
						// routing_fault unchanged.
						if (bgpNeighboursList 	!= null &&
								bgpNeighboursList.size() == 0) {
							// fault condition - neighbors list is empty
							routing_fault = true;
						}
					}
				}

				OspfConfigDto ospfElem = routingConfigs.getOspf();
				if ( ospfElem != null ) {
					String enabledVal = ((Boolean)ospfElem.getEnabled()).toString();
					if (enabledVal != null && enabledVal.equals("true")) {
						List ospfAreasList = ospfElem.getOspfAreas().getOspfAreas();
						if (ospfAreasList 	!= null	&&
								ospfAreasList.size() == 0) {
							// fault condition - areas list is empty
							routing_fault = true;
						}
					}
				}
				ISISConfigDto isisElem = routingConfigs.getIsis();
				if ( isisElem != null ) {
					String enabledVal = ((Boolean)isisElem.getEnabled()).toString();
					if (enabledVal != null && enabledVal.equals("true")) {	
						List isisInterfaceList = 
						         isisElem.getIsisInterfaces().getIsisInterfaces();
						if (isisInterfaceList 	!= null &&
								isisInterfaceList.size() == 0) {
							// fault condition - interfaces list is empty
							routing_fault = true;
						}
					}
				}
			}

			// update neighbors fault value
			routingServiceNoNeighbors.updateFaultState(routing_fault);
		} catch ( Exception e ) { // catch-all stmt
			// Reached on any exception in the checks, including a null container returned by
			// getBgpNeighbours, getOspfAreas or getIsisInterfaces. updateFaultState is then
			// skipped, so the fault keeps its previous state.
			logger.error("failed to update routing services fault on edge "
					+ getId());
		}
	}

}
