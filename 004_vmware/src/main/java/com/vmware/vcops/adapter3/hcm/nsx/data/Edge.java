/*
 * Models an edge gateway as a monitored object with interface sub-objects. load names the edge
 * from a query record and writes fixed config and status metrics. It then fetches the full gateway
 * config once, caches it, and calls subclass hooks to load interfaces and read metrics.
 * Interface.load fills an interface from its gateway config entry and, when stats are given, turns
 * time series for connection state, packets and bytes into metrics.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcloud.api.rest.schema.GatewayInterfaceType;
import com.vmware.vcloud.api.rest.schema.GatewayType;
import com.vmware.vcloud.api.rest.schema.QueryResultEdgeGatewayRecordType;
import com.vmware.vcloud.api.rest.schema.SubnetParticipationType;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.util.Subnet;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

public abstract class Edge extends NSXObject {
    protected NSXEnvironment env;
    /**
     * Exposed as a plain Map through getInterfaces and keyed by interface id.
     */
    protected NSXObjectMap<Interface> ifaces = new NSXObjectMap<Interface>();
    protected String applianceSize;
    protected NSXFaultValue hasDisconnectedInterface;
    protected ArrayList<String> hosts;
    protected ArrayList<String> vms;

    /**
     * Caches the fetched gateway config. It stays null until the first successful fetch in load,
     * and same-package services such as the DHCP service read it directly and refuse to load while
     * it is null.
     */
    protected GatewayType gatewayType = null;
    protected int configRevision = 0;
    protected boolean advancedNetworkingEnabled = false;

    public Edge(String id, String type, NSXEnvironment env, Logger logger) {
        super(id, type, logger);
        this.env = env;
        this.hosts = new ArrayList<String>();
        this.vms = new ArrayList<String>();
    }

    /**
     * Every edge created here is a GatewayServicesEdge, whatever the id.
     */
    public static Edge create(String id, NSXEnvironment env) {
        return new GatewayServicesEdge(id, env);
    }

    public NSXEnvironment getEnvironment() {
        return env;
    }

    public String getApplianceSize() {
        return applianceSize;
    }

    public Map<String, Interface> getInterfaces() {
        return ifaces;
    }

    public boolean isAdvancedNetworkingEnabled() {
        return advancedNetworkingEnabled;
    }

    public void setAdvancedNetworkingEnabled(boolean enabled) {
        advancedNetworkingEnabled = enabled;
    }

    /**
     * The order matters: the name and flat metrics come first, then the status from the query
     * record, then the gateway config, and last the subclass hooks that need that config. The
     * config is fetched only while gatewayType is null, so after one success later loads reuse it,
     * and a failed fetch is tried again on the next load.
     */
    public void load(NSXFetcher client, QueryResultEdgeGatewayRecordType edgeRecord,
            CollectInfo collectInfo) throws XPathExpressionException {
        putName(edgeRecord.getName());
        // The size and active/standby VM metrics are written as empty strings at time 0; the ANS
        // flag is written as 1 or 0.
        putMetric(NSXConstants.METRIC_CONFIG_SIZE, "", 0);
        putMetric(NSXConstants.METRIC_CONFIG_ACTIVE_VM, "", 0);
        putMetric(NSXConstants.METRIC_CONFIG_STANDBY_VM, "", 0);
        putMetric(NSXConstants.METRIC_STATUS_ANS_ENABLED,
                Integer.valueOf(advancedNetworkingEnabled ? 1 : 0), 0);

        createStatusMetricForEdge(collectInfo, edgeRecord);

        if (gatewayType == null) {
        	try {
                gatewayType = client.getEdgeConfig(edgeRecord.getHref());
                logger.info("Retrieved edge config record for edge href "+edgeRecord.getHref());
        	} catch(Exception e){
	    		logger.error("Failed to retrieve the details of edge " +
	    				getName() +
	                    " (" + getId() + ").", e);
                gatewayType = null;
            }
        }

        //This can be made null under condition mentioned above. So, checking again..
        if (gatewayType != null) {
            loadInterfaces(client, gatewayType, collectInfo);
            readMetrics(client, collectInfo);
        }
    }

    /**
     * No status metric is written when the record has no gateway status. Otherwise the string is
     * mapped through EdgeGatewayCreationStatusType.fromValue and its numeric value is stored at
     * time 0.
     */
    private void createStatusMetricForEdge(CollectInfo collectInfo, QueryResultEdgeGatewayRecordType edgeRecord)
    {
        String creationStatus = edgeRecord.getGatewayStatus();
        if(creationStatus != null){
            NSXConstants.EdgeGatewayCreationStatusType status =  NSXConstants.EdgeGatewayCreationStatusType.fromValue(creationStatus);
            putMetric(NSXConstants.METRIC_STATUS, Double.valueOf(status.value), 0L, collectInfo);
        }
    }

    /**
     * Subclass hooks, which load calls only once gatewayType is set: loadInterfaces first, then
     * readMetrics.
     */
    protected abstract void readMetrics(NSXFetcher client, CollectInfo bulkInfo);

    protected abstract void loadInterfaces(NSXFetcher client, GatewayType gatewayType, CollectInfo collectInfo);

    protected abstract void checkGatewayFaultOnVm();

    /**
     * One gateway interface under its edge. Most of its state comes from load, but
     * connectionStatus can also be set directly.
     */
    public static class Interface extends NSXSubObject {
        protected Edge edge;
        protected String attachedSwitch;
        protected String interfaceType;
        protected int connectionStatus;
        protected List<Subnet> addresses = new ArrayList<Subnet>();
        protected int vnic;
        protected String href;

        public Interface(String id, Edge edge) {
            super(id, "interface", edge, edge.getEnvironment()
                    .getLogger(Interface.class));
            this.edge = edge;
        }

        public String getAttachedSwitchId() {
            return attachedSwitch;
        }

        public String getInterfaceType() {
            return interfaceType;
        }

        // 1 = connected, 2 = disconnected
        public boolean isConnected() {
            return getConnectionStatus() == 1;

        }

        public int getConnectionStatus() {
            return connectionStatus;
        }

        public void setConnectionStatus(int connection_status, CollectInfo collectInfo) {
            connectionStatus = connection_status;

        }

        public List<Subnet> getAddresses() {
            return addresses;
        }

        public int getVnic() {
            return vnic;
        }

        public String getHref(){
            return href;
        }

        public void setHref(String href){
            this.href = href;
        }

        /**
         * Name, network href, addresses and type come from the gateway interface entry. Connection
         * state and traffic come from interfaceStats series keyed as "interface.<stat>.<interface
         * name>", so all of them are skipped when interfaceStats is null.
         */
        public void load(NSXStats interfaceStats, GatewayInterfaceType gInterface, CollectInfo collectInfo) {


            putName(gInterface.getName());
            href = gInterface.getNetwork().getHref();

            List<SubnetParticipationType> subnetTypeList = gInterface.getSubnetParticipation();
            // One IP address metric is put for each subnet participation, all under the same key.
            for (SubnetParticipationType subnetType : subnetTypeList) {
                String ipAddressString = subnetType.getIpAddress();
                putMetric(NSXConstants.METRIC_INTERFACE_IP_ADDRESS, ipAddressString, 0);
            }


            putMetric(NSXConstants.METRIC_INTERFACE_TYPE, gInterface.getInterfaceType(), 0);
            interfaceType = gInterface.getInterfaceType();

            if(interfaceStats!=null) {
                List<VMMetric> vmMetricList = interfaceStats.getTimeSeriesMetricsForKey("interface.connected.latest." + gInterface.getName());
                if (vmMetricList != null) {
                    // Each sample sets connectionStatus to 1, or to 2 when its value is not "true"
                    // in any letter case, and writes both connection metrics at the sample's
                    // timestamp. The last sample decides the stored status, and with no samples
                    // the previous status stays.
                    for (VMMetric metric : vmMetricList) {
                        connectionStatus = 1;
                        if (metric.getValueAsString().compareToIgnoreCase("true") == 0) {
                            putMetric(NSXConstants.METRIC_INTERFACE_CONNECTED, Double.valueOf(NSXConstants.StatusType.UP.value),
                                    metric.getTimestampInMS(), collectInfo);
                        } else {
                            putMetric(NSXConstants.METRIC_INTERFACE_CONNECTED, Double.valueOf(NSXConstants.StatusType.DOWN.value),
                                    metric.getTimestampInMS(), collectInfo);
                            connectionStatus = 2;
                        }

                        if (connectionStatus == 2) {
                            putMetric(NSXConstants.METRIC_INTERFACE_CONNECTION_STATUS, Double.valueOf(NSXConstants.StatusType.DOWN.value),
                                    metric.getTimestampInMS(), collectInfo);
                        } else if (connectionStatus == 1) {
                            putMetric(NSXConstants.METRIC_INTERFACE_CONNECTION_STATUS, Double.valueOf(NSXConstants.StatusType.UP.value),
                                    metric.getTimestampInMS(), collectInfo);
                        } else {
                            putMetric(NSXConstants.METRIC_INTERFACE_CONNECTION_STATUS, Double.valueOf(NSXConstants.StatusType.DOWN.value),
                                    metric.getTimestampInMS(), collectInfo);
                        }

                    }
                }

                putMetrics(NSXConstants.METRIC_INTERFACE_RX_PKTS,
                        interfaceStats.getTimeSeriesMetricsForKey("interface.packetsIn.average." + gInterface.getName()),
                        collectInfo);

                // Byte series go through convertToKBps before they are stored; packet series are
                // stored as fetched.
                List <VMMetric> timeSeriesMetricsForKey = interfaceStats.getTimeSeriesMetricsForKey("interface.bytesIn.average." + gInterface.getName());
                VCOpsUtil.convertToKBps(timeSeriesMetricsForKey, logger);
                putMetrics(NSXConstants.METRIC_INTERFACE_RX_TRAFFIC, timeSeriesMetricsForKey, collectInfo);

                putMetrics(NSXConstants.METRIC_INTERFACE_TX_PKTS,
                        interfaceStats.getTimeSeriesMetricsForKey("interface.packetsOut.average." + gInterface.getName()),
                        collectInfo);

                timeSeriesMetricsForKey = interfaceStats.getTimeSeriesMetricsForKey("interface.bytesOut.average." + gInterface.getName());
                VCOpsUtil.convertToKBps(timeSeriesMetricsForKey, logger);
                putMetrics(NSXConstants.METRIC_INTERFACE_TX_TRAFFIC, timeSeriesMetricsForKey, collectInfo);
                logger.info("Added interface metrics for interface " + getId());
            }
        }
    }
}
