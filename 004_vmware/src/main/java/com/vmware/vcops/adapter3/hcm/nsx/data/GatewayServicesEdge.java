package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcloud.api.rest.schema.GatewayConfigurationType;
import com.vmware.vcloud.api.rest.schema.GatewayInterfaceType;
import com.vmware.vcloud.api.rest.schema.GatewayInterfacesType;
import com.vmware.vcloud.api.rest.schema.GatewayType;
import com.vmware.vcloud.api.rest.schema.QueryResultEdgeGatewayRecordType;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a logical router of type EdgeServicesGateway (ESG), which hosts
 * edge services.
 */
public class GatewayServicesEdge extends Edge {

    /**
     * Services keyed by EdgeService.getId(this, name). Instances are reused across loads, so the
     * child objects they hold, such as firewall rules and IPSec channels, carry over.
     */
    private NSXObjectMap<EdgeService> services = new NSXObjectMap<EdgeService>();

    /**
     * Creates a new GatewayServicesEdge.
     *
     * @param id
     *            the identifier of the edge
     * @param env
     *            the parent
     */
    public GatewayServicesEdge(String id, NSXEnvironment env) {

        super(id, "EdgeServicesGateway", env, env.getLogger(GatewayServicesEdge.class));
    }

    public Map<String, EdgeService> getServices() {
        return services;
    }

    /**
     * Discover and load data for the Edge matching the given id.
     *
     * @param client
     *            the HCM REST client
     * @param edgeRecord
     *            EdgeInfo of the edge
     * @param collectInfo
     *            a CollectInfo instance to be populated
     * @throws XPathExpressionException
     */
    @Override
    public void load(NSXFetcher client, QueryResultEdgeGatewayRecordType edgeRecord, CollectInfo collectInfo)
            throws XPathExpressionException {
        // Load the base logical router attributes
        super.load(client, edgeRecord, collectInfo);

        EdgeGatewayDetail edgeDetail = null;
        // Read the status and list of services for the edge
        edgeDetail = client.getEdgeStatus(getId());
        // applianceSize is updated only when details arrive. Otherwise it keeps its previous
        // value, and no services are loaded, so the services map is not updated in this pass.
        if (edgeDetail != null) {
            applianceSize = edgeDetail.getApplianceSize();
            loadServices(client, edgeRecord, edgeDetail,collectInfo);
        } else {
            logger.warn("No Edge Details received for edge " + getId());
        }
    }

    /**
     * Load the interfaces from the gateway configuration.
     *
     * This method also reads the interface-stats from HCM.
     *
     * @param client
     *            the HCM REST client
     * @param gatewayType
     *            the gateway containing
     *            configs for the logical router interfaces
     * @param collectInfo
     *            a CollectInfo instance to be populated
     */
    @Override
    protected void loadInterfaces(NSXFetcher client, GatewayType gatewayType, CollectInfo collectInfo) {
        // Interfaces are rebuilt from scratch on every call, unlike services, which are reused.
        ifaces.clear();

        // Get the interface stats
        NSXStats interfaceStats = client.getNSXStats(NSXType.INTERFACE, gatewayType.getId());

        // The gateway must carry a configuration with an interface list. A null at any of these
        // three steps raises NullPointerException out of this method.
        GatewayConfigurationType gatewayConfiguration = gatewayType.getConfiguration();
        GatewayInterfacesType gatewayInterfaces = gatewayConfiguration.getGatewayInterfaces();
        List<GatewayInterfaceType> gatewayInterfaceList = gatewayInterfaces.getGatewayInterface();
        for (GatewayInterfaceType gatewayInterface : gatewayInterfaceList) {
            String id = gatewayInterface.getName();
            Interface iface = new Interface(id, this);
            iface.load(interfaceStats, gatewayInterface, collectInfo);
            ifaces.put(id, iface);
        }
    }

    /**
     * Load the enabled services of the edge together with their status.
     *
     * @param client
     *            the HCM REST client
     * @param edgeRecord
     *            the record of the edge
     * @param edgeDetail
     *            status of the edge and
     *            its services
     * @param collectInfo
     *            a CollectInfo instance to be populated
     */
    private void loadServices(NSXFetcher client, QueryResultEdgeGatewayRecordType edgeRecord,
            EdgeGatewayDetail edgeDetail, CollectInfo collectInfo) {
        // Create a map to easily get the status of services of this edge
        Map<NSXType, String> serviceToStatus = new HashMap<NSXType, String>();

        // Get EDGE Stats for this edge
        NSXStats edgeStats = client.getNSXStats(NSXType.EDGE, gatewayType.getId());
        if (edgeStats != null) {
            Map<String, List<VMMetric>> vmMetricMap = edgeStats
                    .getTimeSeriesMetricsForPrefix("edge.featureStatus.latest");
            if(vmMetricMap !=null){
                for (String key : vmMetricMap.keySet()) {
                    // Example: "edge.featureStatus.latest.firewall" splits into edge,
                    // featureStatus, latest and firewall, so parts[3] is the service name. Keys
                    // with fewer than four parts are skipped.
                    String[] parts = StringUtils.split(key, ".");
                    if(parts.length < 4){
                        continue;
                    }
                    NSXType serviceType = NSXType.create(parts[3]);
                    List<VMMetric> metricList =  vmMetricMap.get(key);
                    // The last sample is taken as the current status. An empty series stores null,
                    // which becomes an empty string when services are loaded.
                    if (metricList != null && metricList.size() > 0) {
                        VMMetric lastStatus = metricList.get(metricList.size() - 1);
                        serviceToStatus.put(serviceType, lastStatus.getValue());
                    } else {
                        serviceToStatus.put(serviceType, null);
                    }
                }
            }
            // Create the health status metrics for the edge
            createHealthStatusMetricForEdge(collectInfo, edgeRecord, edgeStats);
        } else {
            // Services are still loaded. With an empty status map, every service gets an empty
            // status string.
            logger.warn("Did not receive EDGE stats for edgeId " + gatewayType.getId()
                    + " hence loading services with unknown status");
        }

        // startUpdate always runs, even when no services are enabled, so endUpdate is reached with
        // nothing marked active.
        services.startUpdate();
        // Iterate through the services of this edge
        Set<NSXType> enabledServices = edgeDetail.getEnabledServices();
        if (enabledServices != null && !enabledServices.isEmpty()) {
            for (NSXType serviceType : enabledServices) {
                String statusValue = serviceToStatus.get(serviceType);
                // Services with no entry in the stats get an empty string, never null.
                if (statusValue==null) {
                    statusValue = "";
                }

                // If service exists already, use it
                String id = EdgeService.getId(this, serviceType.name);
                EdgeService service = services.get(id);
                if (service == null) {
                    // Create a new service instance of the correct type
                    service = EdgeService.create(this, serviceType);
                    // create may return null for a type it does not handle. The service is then
                    // skipped for this pass.
                    if (service == null) {
                        logger.debug("Service " + serviceType.name + " was not created");
                    }
                }
                if (service != null) {
                    // Load the service instance
                    if (service.load(client, collectInfo, statusValue)) {
                        addChild(service);
                        services.put(id, service);
                        services.markActive(service, collectInfo);
                    }
                }
            }
        } else {
            logger.warn("No edge gateway services found in edge detail object for edge "+ getId());
        }
        services.endUpdate();
    }

    /**
     *
     * Create the health status and high-availability status metrics for the edge.
     *
     * @param collectInfo
     * @param edgeRecord
     * @param edgeStats
     */
    private void createHealthStatusMetricForEdge(CollectInfo collectInfo, QueryResultEdgeGatewayRecordType edgeRecord,
            NSXStats edgeStats) {
        // Health status
        List<VMMetric> statusMetricValues = edgeStats.getTimeSeriesMetricsForKey("edge.status.latest");
        if (statusMetricValues != null && !statusMetricValues.isEmpty()) {
            // The last sample in the series is taken as the current value.
            VMMetric vmMetric = statusMetricValues.get(statusMetricValues.size() - 1);
            if (vmMetric != null) {
                NSXConstants.HealthType healthStatus = NSXConstants.HealthType.fromString(vmMetric.getValue());
                putMetric(NSXConstants.METRIC_APPLIANCE_HEALTH_STATUS, healthStatus.value, 0L, collectInfo);
            }
        }
        // High-availability status
        List<VMMetric> HaStatusMetrics = edgeStats
                .getTimeSeriesMetricsForKey("edge.featureStatus.latest.highAvailability");
        if (HaStatusMetrics != null && !HaStatusMetrics.isEmpty()) {
            VMMetric vmMetric = HaStatusMetrics.get(HaStatusMetrics.size() - 1);
            if (vmMetric != null) {
                // This key also falls under the featureStatus prefix, so loadServices also records
                // it in its status map.
                putMetric(NSXConstants.METRIC_HA_STATUS_GATEWAYEDGESERVICE, VCOpsUtil.convertStatusType(vmMetric.getValue()),
                        0L, collectInfo);
            }
        }
    }

    @Override
    protected void readMetrics(NSXFetcher client, CollectInfo collectInfo) {
        // HCM does not report this value, so a fixed maximum is used
        int maxInterfaces = 10;

        putMetric(NSXConstants.METRIC_INTERFACE_MAXIMUM, maxInterfaces, 0L, collectInfo);
    }

    @Override
    protected void checkGatewayFaultOnVm() {
        // Faults on the interfaces are not checked for this edge type
    }

}
