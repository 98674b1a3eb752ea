/*
 * Gathers the fixed names, keys and templates the HCM adapter shares: resource-kind and attribute
 * names, metric group and name strings, prebuilt MetricKey instances, lenient string-to-enum
 * parsers, and the REST paths and JSON request bodies for the hybridity API. Everything is static
 * and is built once when the class loads, including the MetricKey objects and the
 * metric-name-to-aggregation map filled by the static block. That map is the only mutable state,
 * and it is reachable by any caller. The request bodies hold upper-case placeholder words and must
 * have them replaced before they are sent.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.adapter3.vchs.MetricProcessor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so no instance is ever needed; field initializers and the static
 * block run in textual order at class load.
 */
public class HCMConstants {
    public final static String ADAPTER_KIND = "HCMAdapter";
    public final static String CLOUD_ADAPTER_KIND = "HCXCloudAdapter";
    public final static String ADAPTER_FOLDER_NAME = "hcm_adapter3";
    /**
     * Names of configuration properties; only the keys live here, and their values are read from
     * adapter configuration elsewhere.
     */
    public final static String PROP_RETAIN_MIGRATIONS_PERIOD = "retainMigrationsPeriod";
    public final static String PROP_MAX_STATS_RETENTION_SERVER = "maxRetentionOnServer";

    /**
     * 60 * 1000 = 60,000 milliseconds; int arithmetic, well inside range.
     */
    public final static int MINUTE_IN_MS = 60 * 1000;

    /**
     * 30 * 1000 = 30,000 ms of tolerance applied on either side of a collection cycle, giving a
     * 60,000 ms window in total.
     */
    public final static int COLLECTION_CYCLE_DEVIATION = 30 * 1000; // +- 30sec of the collection cycles.

    /**
     * 5 * 60 * 1000 = 300,000 ms; stays an int, so any caller mixing it with long timestamps gets
     * widening, not overflow.
     */
    public final static int HCM_DATA_UPDATE_INTERVAL = 5 * 60 * 1000;

    /**
     * Starts with File.separator, so it is a suffix to append to a base directory, not a path on
     * its own: on a '/' platform it reads "/conf/hcm.properties", on a '\' platform
     * "\conf\hcm.properties".
     */
    public final static String PROPERTIES_FILE = File.separator + "conf" + File.separator
            + "hcm.properties";

    //ResourceKind
    public static final String RESKIND_HCM_WANOPT = "HCMWanOpt";
    /**
     * Resource-kind names are matched as exact strings, so spelling and case here must match the
     * kinds the adapter describes.
     */
    public static final String RESKIND_HCM_GATEWAY = "HCMGateway";
    public static final String RESKIND_HCM_SERVICE = "HCMService";
    public static final String RESKIND_HCM_L2C = "HCML2C";
    /**
     * The only kind containing a hyphen; JSON_TYPE_L2C_HT uses an underscore instead, so the two
     * cannot be interchanged.
     */
    public static final String RESKIND_HCM_FAST_L2C = "HCML2C-HT";
    public static final String RESKIND_VCHS_VDC_FLEET = "VCHSVDC_Fleet";
    public static final String RESKIND_SITE_PAIRING_MIGRATIONS = "SitePairing_Migrations";
    public static final String RESKIND_MIGRATION = "Migration";
    public static final String RESKIND_VMOTION = "vMotion";
    public static final String RESKIND_CLOUDMOTION = "CloudMotion";
    public static final String RESKIND_RAV = "RAV";
    public static final String LW_RESKIND_MIGRATION = "Fleet";

    public final static String RESKIND_SITE_PAIRING = "SitePairing";

    public final static String HCM_URL = "HCMServer";
    public final static String HCM_USERNAME = "HCMuserName";
    public final static String HCM_PASSWORD = "HCMpassword";
    /**
     * Names of resource kinds and attributes owned by a different adapter kind (VMWARE_ADAPTER),
     * used to look up or relate to its objects rather than to create them.
     */
    public final static String RESKIND_VSPHERE_VM = "VirtualMachine";
    public final static String RESKIND_VSPHERE_PORT_GROUP = "DistributedVirtualPortgroup";
    public final static String VMWARE_ADAPTER = "VMWARE";
    public final static String ATTR_APP_NAME = "AppName";
    public final static String ATTR_APP_MOID = "AppMoId";
    /**
     * ATTR_PAIRING_NAME below holds the same value "ID", so the two constants address the same
     * attribute in anything keyed by name.
     */
    public final static String ATTR_ID = "ID";
    public final static String ATTR_VCENTER_ID = "VCId";
    public final static String ATTR_VSPHERE_OBJECT_ID = "VMEntityObjectID";
    public final static String RESKIND_VSPHERE_INSTANCE = "VMwareAdapter Instance";
    /**
     * Value "Status" differs only in case from STATUS ("status"); String.equals tells them apart,
     * equalsIgnoreCase does not.
     */
    public final static String ATTR_MIG_STATUS = "Status";
    public final static String ATTR_VSPHERE_VM_NAME = "VMEntityName";
    public final static String ATTR_VSPHERE_VC_ID = "VMEntityVCID";
    public final static String ATTR_START_TIME = "StartTime";
    public final static String ATTR_END_TIME = "EndTime";
    public final static String ATTR_MIG_TYPE = "Type";
    /**
     * Same string as ATTR_ID; changing one does not change the other.
     */
    public final static String ATTR_PAIRING_NAME = "ID";
    public final static String ATTR_SOURCE_ENDPOINT_ID = "SourceEndpointId";
    public final static String ATTR_DEST_ENDPOINT_ID = "DestinationEndpointId";
    public final static String ATTR_SOURCE_SITE_NAME = "SourceSiteName";
    public final static String ATTR_DEST_SITE_NAME = "DestinationSiteName";
    public final static String ATTR_ENDPOINT_ID = "EndpointId";
    public final static String ATTR_SOURCE_UUID = "SourceUuid";
    public final static String ATTR_DEST_UUID = "DestUuid";

    public final static String FORWARD_MIGRATION = "ForwardMigration";
    public final static String REVERSE_MIGRATION = "ReverseMigration";

    /**
     * Pipe-separated value; the part after '|' is kept as one string, not split here.
     */
    public final static String RELATION_TYPE_CONNECTEDTO_LOGICAL = "connectedTo|LNET";

    /**
     * Upper-case type names as they appear in JSON; the HCMAPIs interface has separate lower-case
     * service names (interconnect, netext, wanopt) for the same appliance families, and the two
     * sets are not interchangeable.
     */
    public static final String JSON_TYPE_GATEWAY = "GATEWAY";
    public static final String JSON_TYPE_L2C = "L2C";
    public static final String JSON_TYPE_WANOPT = "WANOPT";
    public static final String JSON_TYPE_L2C_HT = "L2C_HT";

    public static final String TUNNEL = "Tunnel";

    /**
     * Same value as METRIC_GROUP_STATUS; the status MetricKeys use this constant as their group.
     */
    public static final String STATUS = "status";
    public static final String SRC_LATEST_STATUS = "latestStatusAtSource";
    public static final String DEST_LATEST_STATUS = "latestStatusAtDestination";
    /**
     * These JSON field names reappear as string literals in the METRIC_KEY_SUMMARY_* keys, so a
     * rename here does not reach those keys.
     */
    public static final String DEST_VM = "destVMName";
    public static final String SRC_VM = "srcVMName";
    public static final String DEST_DC_NAME = "destDCName";
    public static final String PROTOCOL = "protocol";
    public static final String SRC_DC_NAME = "sourceDCName";
    public static final String HCX_SERVER = "hcxServer";
    public static final String OVERALL_STATUS = "overallStatus";
    public static final String SERVICE_PIPELINE_STATUS = "servicePipelineStatus";
    public static final String OVERALL_TRANSPORT_STATUS = "overallTransportStatus";
    public static final String OVERALL_ENCRYPTION_TUNNEL_STATUS = "overallEncryptionTunnelStatus";
    public static final String TUNNEL_STATUS = "tunnelStatus";
    public static final String ENCRYPTION_ALGORITHM = "encryptionAlgorithm";
    public static final String RX_BYTES_ON_LOCAL_SUBNET = "rxBytesOnLocalSubnet";
    public static final String TX_BYTES_FROM_LOCAL_SUBNET = "txBytesFromLocalSubnet";
    public static final String ESTABLISHED_DATE = "establishedDate";
    /**
     * Same value as METRIC_GROUP_SUMMARY, and also used as a metric name inside the status and
     * tunnel groups.
     */
    public static final String SUMMARY = "summary";
    public static final String PARENT_DATACENTER = "parentDatacenter";
    /**
     * Has an aggregation entry in the map below but no MetricKey in this class.
     */
    public static final String IKEV2STATUS = "Ikev2Status";
    public static final String RX_PACKETS = "RxPackets";
    public static final String RX_PACKET_ERRORS = "RxPacketErrors";
    public static final String RX_PACKET_DROPPED = "RxPacketDropped";
    public static final String RX_PACKET_OVERRUNS = "RxPacketOverruns";
    public static final String RX_PACKET_FRAME = "RxPacketFrame";
    public static final String TX_PACKETS = "TxPackets";
    public static final String TX_PACKET_ERRORS = "TxPacketErrors";
    public static final String TX_PACKET_DROPPED = "TxPacketDropped";
    public static final String TX_PACKET_OVERRUNS = "TxPacketOverruns";
    public static final String COLLISIONS = "Collisions";
    /**
     * The lower-case 'l' in "Queuelen" is part of the key and has to be matched exactly.
     */
    public static final String TX_QUEUE_LEN = "TxQueuelen";
    public static final String RX_BYTES = "RxBytes";
    public static final String TX_BYTES = "TxBytes";
    /**
     * Shared by the tunnel and network groups; it has no entry in fleetMetricNameToAggrMethodMap.
     */
    public static final String UTILIZATION = "utilization";
    public static final String MAX_RX_BYTES = "MaxRxBytes";
    public static final String MAX_TX_BYTES = "MaxTxBytes";
    public static final String MAX_UTILIZATION = "MaxUtilization";
    public static final String TX_PACKET_CARRIER = "TxPacketCarrier";
    public static final String TIME_TAKEN_MINS = "timeTaken";
    public static final String VM_SIZE = "vmSize";
    /**
     * Snake case, unlike the camel-case names around it; used only by METRIC_KEY_TUNNEL_ACTIVE.
     */
    public static final String ACTIVE = "percent_active";
    public static final String SWITCHOVER_WINDOW = "switchOverWindow";
    /**
     * Capitalised, unlike SUMMARY ("summary"); case-sensitive lookups treat them as different
     * keys.
     */
    public static final String FAST_L2C_SUMMARY = "Summary";

    /**
     * Group names form the first half of MetricKeys; "status" and "summary" equal STATUS and
     * SUMMARY above.
     */
    public static final String METRIC_GROUP_STATUS = "status";
    public static final String METRIC_GROUP_TUNNEL = "tunnel";
    public static final String METRIC_GROUP_CONFIG = "config";
    public static final String METRIC_GROUP_NETWORK = "network";
    public static final String METRIC_GROUP_SUMMARY = "summary";

    /**
     * Metric names under the literal group "migrations" in METRIC_KEY_MIG_LWD_*.
     */
    public static final String REV_LWD_INBOUND_TP = "rev-lwd-inboundTp";
    public static final String REV_LWD_OUTBOUND_TP = "rev-lwd-outboundTp";

    public static final String WANOPTS_ID_FOR_STATS = "WANOPTS_ID";

    /**
     * Same strings as the metric names written as literals in
     * METRIC_KEY_PROGRESS_INFO_EST_COMP_TIME and _TOTAL_BYTES, so the two need to be kept in step.
     */
    public static final String ESTIMATED_COMPLETION_TIME = "estimatedCompletionTime";
    public static final String TOTAL_BYTES_TO_TRANSFER = "totalBytes";

    //VMProperties
    public final static String VM_PROP_DATACENTER = SUMMARY + "|" + PARENT_DATACENTER;
    /**
     * Property keys are '|'-separated paths, such as "Stretch Network|vLan Id"; the first segment
     * groups the properties and the last names the value.
     */
    public final static String VM_PROP_DISKSPACE = "config|hardware|diskSpace";
    public final static String VM_PROP_STRETCH_NETWORK_NAME = "Stretch Network|vCloud Air Network";
    public final static String VM_PROP_STRETCH_EDGE_NAME = "Stretch Network|vCloud Air Edge";
    public final static String VM_PROP_STRETCH_VDC_NAME = "Stretch Network|vCloud Air VDC";
    public final static String VM_PROP_STRETCH_ORG_NAME = "Stretch Network|vCloud Air Org";
    public final static String VM_PROP_STRETCH_DVPG_NAME = "Stretch Network|vSphere Port Group";
    public final static String VM_PROP_STRETCH_CONNECTED = "Stretch Network|Connected";
    public final static String VM_PROP_STRETCH_MIGRATED = "Stretch Network|Migrated";
    public final static String VM_PROP_STRETCH_VLAND_ID = "Stretch Network|vLan Id";

    //Orgnetwork properties
    public final static String ORG_NET_PROP_ONPREM_VMS = "Stretch Network|vSphere VMs";
    public final static String ORG_NET_PROP_VCLOUD_VMS = "Stretch Network|vCloud Air VMs";
    public final static String ORG_NET_PROP_MIGRATED_VMS = "Stretch Network|Migrated VMs";
    public final static String ORG_NET_PROP_IS_STRETCHED = "Stretch Network|Is Extended";

    //Metrics
    public final static MetricKey METRIC_KEY_SUMMARY = new MetricKey(STATUS, SUMMARY);
    public final static MetricKey METRIC_KEY_OVERALL_STATUS = new MetricKey(STATUS, OVERALL_STATUS);
    public final static MetricKey METRIC_KEY_SERVICE_PIPELINE_STATUS = new MetricKey(STATUS, SERVICE_PIPELINE_STATUS);
    public final static MetricKey METRIC_KEY_OVERALL_TRANSPORT_STATUS = new MetricKey(STATUS, OVERALL_TRANSPORT_STATUS);
    public final static MetricKey METRIC_KEY_OVERALL_ENCRYPTION_TUNNEL_STATUS = new MetricKey(STATUS, OVERALL_ENCRYPTION_TUNNEL_STATUS);
    public final static MetricKey METRIC_KEY_TUNNEL_STATUS = new MetricKey(STATUS, TUNNEL_STATUS);

    /**
     * Tunnel group keys; every name here except SUMMARY, ACTIVE, UTILIZATION and the three MAX_
     * ones also has an aggregation entry in the map below.
     */
    public final static MetricKey METRIC_KEY_TUNNEL_SUMMARY = new MetricKey(METRIC_GROUP_TUNNEL, SUMMARY);
    public final static MetricKey METRIC_KEY_TUNNEL_ACTIVE = new MetricKey(METRIC_GROUP_TUNNEL, ACTIVE);
    public final static MetricKey METRIC_KEY_TUNNEL_COLLISIONS = new MetricKey(METRIC_GROUP_TUNNEL, COLLISIONS);
    public final static MetricKey METRIC_KEY_TUNNEL_TX_QUEUE_LEN = new MetricKey(METRIC_GROUP_TUNNEL, TX_QUEUE_LEN);
    public final static MetricKey METRIC_KEY_TUNNEL_RX_BYTES = new MetricKey(METRIC_GROUP_TUNNEL, RX_BYTES);
    public final static MetricKey METRIC_KEY_TUNNEL_TX_BYTES = new MetricKey(METRIC_GROUP_TUNNEL, TX_BYTES);
    public final static MetricKey METRIC_KEY_TUNNEL_UTILIZATION = new MetricKey(METRIC_GROUP_TUNNEL, UTILIZATION);
    public final static MetricKey METRIC_KEY_TUNNEL_MAX_RX_BYTES = new MetricKey(METRIC_GROUP_TUNNEL, MAX_RX_BYTES);
    public final static MetricKey METRIC_KEY_TUNNEL_MAX_TX_BYTES = new MetricKey(METRIC_GROUP_TUNNEL, MAX_TX_BYTES);
    public final static MetricKey METRIC_KEY_TUNNEL_MAX_UTILIZATION = new MetricKey(METRIC_GROUP_TUNNEL, MAX_UTILIZATION);
    public final static MetricKey METRIC_KEY_TUNNEL_RX_PACKETS = new MetricKey(METRIC_GROUP_TUNNEL, RX_PACKETS);
    public final static MetricKey METRIC_KEY_TUNNEL_TX_PACKETS = new MetricKey(METRIC_GROUP_TUNNEL, TX_PACKETS);
    public final static MetricKey METRIC_KEY_TUNNEL_RX_PACKET_ERRORS = new MetricKey(METRIC_GROUP_TUNNEL, RX_PACKET_ERRORS);
    public final static MetricKey METRIC_KEY_TUNNEL_TX_PACKET_ERRORS = new MetricKey(METRIC_GROUP_TUNNEL, TX_PACKET_ERRORS);
    public final static MetricKey METRIC_KEY_TUNNEL_RX_PACKET_DROPPED = new MetricKey(METRIC_GROUP_TUNNEL, RX_PACKET_DROPPED);
    public final static MetricKey METRIC_KEY_TUNNEL_TX_PACKET_DROPPED = new MetricKey(METRIC_GROUP_TUNNEL, TX_PACKET_DROPPED);
    public final static MetricKey METRIC_KEY_TUNNEL_RX_PACKET_OVERRUNS = new MetricKey(METRIC_GROUP_TUNNEL, RX_PACKET_OVERRUNS);
    public final static MetricKey METRIC_KEY_TUNNEL_TX_PACKET_OVERRUNS = new MetricKey(METRIC_GROUP_TUNNEL, TX_PACKET_OVERRUNS);
    public final static MetricKey METRIC_KEY_TUNNEL_RX_PACKET_FRAME = new MetricKey(METRIC_GROUP_TUNNEL, RX_PACKET_FRAME);
    public final static MetricKey METRIC_KEY_TUNNEL_TX_PACKET_CARRIER = new MetricKey(METRIC_GROUP_TUNNEL, TX_PACKET_CARRIER);

    /**
     * The group "migrations" is a literal, not one of the METRIC_GROUP_ constants.
     */
    public final static MetricKey METRIC_KEY_MIG_LWD_INBOUND_TP = new MetricKey("migrations", REV_LWD_INBOUND_TP);
    public final static MetricKey METRIC_KEY_MIG_LWD_OUTBOUND_TP = new MetricKey("migrations", REV_LWD_OUTBOUND_TP);
    public final static MetricKey METRIC_KEY_MIG_BYTES_TRANSFERRED = new MetricKey("migrations", "bytesTransferred");

    /**
     * Network keys pair the "network" group with the local-subnet byte names, which the map
     * aggregates by RateInSeconds.
     */
    public final static MetricKey METRIC_KEY_NETWORK_RX_BYTES = new MetricKey(METRIC_GROUP_NETWORK, RX_BYTES_ON_LOCAL_SUBNET);
    public final static MetricKey METRIC_KEY_NETWORK_TX_BYTES = new MetricKey(METRIC_GROUP_NETWORK, TX_BYTES_FROM_LOCAL_SUBNET);
    public final static MetricKey METRIC_KEY_NETWORK_UTILIZATION = new MetricKey(METRIC_GROUP_NETWORK, UTILIZATION);

    /**
     * These use the three-argument constructor with true in front, as do the other keys built that
     * way below; the two-argument keys leave that argument out.
     */
    public final static MetricKey METRIC_KEY_CONFIG_ENCRYPTION = new MetricKey(true, METRIC_GROUP_CONFIG, ENCRYPTION_ALGORITHM);
    public final static MetricKey METRIC_KEY_CONFIG_ESTABLISHED = new MetricKey(true, METRIC_GROUP_CONFIG, ESTABLISHED_DATE);

    /**
     * The nfc, lwd, lwdInProgress and nfcInProgress blocks repeat the same eight names: inbound,
     * inboundOps, inboundTp, outbound, outboundOps, outboundTp and errors with two arguments, and
     * startCollect with true.
     */
    public final static MetricKey METRIC_KEY_NFC_INBOUND = new MetricKey("nfc", "inbound");
    public final static MetricKey METRIC_KEY_NFC_INBOUND_OPS = new MetricKey("nfc", "inboundOps");
    public final static MetricKey METRIC_KEY_NFC_INBOUND_TP = new MetricKey("nfc", "inboundTp");
    public final static MetricKey METRIC_KEY_NFC_OUTBOUND = new MetricKey("nfc", "outbound");
    public final static MetricKey METRIC_KEY_NFC_OUTBOUND_OPS = new MetricKey("nfc", "outboundOps");
    public final static MetricKey METRIC_KEY_NFC_OUTBOUND_TP = new MetricKey("nfc", "outboundTp");
    public final static MetricKey METRIC_KEY_NFC_ERRORS = new MetricKey("nfc", "errors");
    public final static MetricKey METRIC_KEY_NFC_START_COLLECT = new MetricKey(true, "nfc", "startCollect");

    public final static MetricKey METRIC_KEY_LWD_INBOUND = new MetricKey("lwd", "inbound");
    public final static MetricKey METRIC_KEY_LWD_INBOUND_OPS = new MetricKey("lwd", "inboundOps");
    public final static MetricKey METRIC_KEY_LWD_INBOUND_TP = new MetricKey("lwd", "inboundTp");
    public final static MetricKey METRIC_KEY_LWD_OUTBOUND = new MetricKey("lwd", "outbound");
    public final static MetricKey METRIC_KEY_LWD_OUTBOUND_OPS = new MetricKey("lwd", "outboundOps");
    public final static MetricKey METRIC_KEY_LWD_OUTBOUND_TP = new MetricKey("lwd", "outboundTp");
    public final static MetricKey METRIC_KEY_LWD_ERRORS = new MetricKey("lwd", "errors");
    public final static MetricKey METRIC_KEY_LWD_START_COLLECT = new MetricKey(true, "lwd", "startCollect");

    /**
     * Same names as the lwd block, under the group "lwdInProgress", so the keys stay distinct from
     * the lwd ones.
     */
    public final static MetricKey METRIC_KEY_LWD_PROGRESS_INBOUND = new MetricKey("lwdInProgress", "inbound");
    public final static MetricKey METRIC_KEY_LWD_PROGRESS_INBOUND_OPS = new MetricKey("lwdInProgress", "inboundOps");
    public final static MetricKey METRIC_KEY_LWD_PROGRESS_INBOUND_TP = new MetricKey("lwdInProgress", "inboundTp");
    public final static MetricKey METRIC_KEY_LWD_PROGRESS_OUTBOUND = new MetricKey("lwdInProgress", "outbound");
    public final static MetricKey METRIC_KEY_LWD_PROGRESS_OUTBOUND_OPS = new MetricKey("lwdInProgress", "outboundOps");
    public final static MetricKey METRIC_KEY_LWD_PROGRESS_OUTBOUND_TP = new MetricKey("lwdInProgress", "outboundTp");
    public final static MetricKey METRIC_KEY_LWD_PROGRESS_ERRORS = new MetricKey("lwdInProgress", "errors");
    public final static MetricKey METRIC_KEY_LWD_PROGRESS_START_COLLECT = new MetricKey(true, "lwdInProgress", "startCollect");

    /**
     * Mirrors the lwdInProgress block for "nfcInProgress".
     */
    public final static MetricKey METRIC_KEY_NFC_PROGRESS_INBOUND = new MetricKey("nfcInProgress", "inbound");
    public final static MetricKey METRIC_KEY_NFC_PROGRESS_INBOUND_OPS = new MetricKey("nfcInProgress", "inboundOps");
    public final static MetricKey METRIC_KEY_NFC_PROGRESS_INBOUND_TP = new MetricKey("nfcInProgress", "inboundTp");
    public final static MetricKey METRIC_KEY_NFC_PROGRESS_OUTBOUND = new MetricKey("nfcInProgress", "outbound");
    public final static MetricKey METRIC_KEY_NFC_PROGRESS_OUTBOUND_OPS = new MetricKey("nfcInProgress", "outboundOps");
    public final static MetricKey METRIC_KEY_NFC_PROGRESS_OUTBOUND_TP = new MetricKey("nfcInProgress", "outboundTp");
    public final static MetricKey METRIC_KEY_NFC_PROGRESS_ERRORS = new MetricKey("nfcInProgress", "errors");
    public final static MetricKey METRIC_KEY_NFC_PROGRESS_START_COLLECT = new MetricKey(true, "nfcInProgress", "startCollect");

    /**
     * progressInfo keys: the byte counters use the two-argument form, while the completion-time
     * and total keys below use the form with true.
     */
    public final static MetricKey METRIC_KEY_PROGRESS_INFO_PROGRESS = new MetricKey("progressInfo", "progress");
    public final static MetricKey METRIC_KEY_PROGRESS_INFO_BYTES_TRANSFERRED = new MetricKey("progressInfo", "bytesTransferred");
    public final static MetricKey METRIC_KEY_PROGRESS_INFO_CHECKSUM_TOTAL_BYTES = new MetricKey("progressInfo", "checksumTotalBytes");
    public final static MetricKey METRIC_KEY_PROGRESS_INFO_CHECKSUM_COMP_BYTES = new MetricKey("progressInfo", "checksumComparedBytes");

    /**
     * The literal names here equal ESTIMATED_COMPLETION_TIME and TOTAL_BYTES_TO_TRANSFER.
     */
    public final static MetricKey METRIC_KEY_PROGRESS_INFO_EST_COMP_TIME = new MetricKey(true, "progressInfo", "estimatedCompletionTime");
    public final static MetricKey METRIC_KEY_PROGRESS_INFO_TOTAL_BYTES = new MetricKey(true, "progressInfo", "totalBytes");


    /**
     * The group is the literal "summary", the same value as METRIC_GROUP_SUMMARY used from
     * METRIC_KEY_SUMMARY_LATEST_SRC_STATUS onward.
     */
    public final static MetricKey METRIC_KEY_SUMMARY_INS_COUNT = new MetricKey("summary", "instancesCompletedCount");
    public final static MetricKey METRIC_KEY_SUMMARY_ABORTED_COUNT = new MetricKey("summary", "instancesAbortedCount");
    public final static MetricKey METRIC_KEY_SUMMARY_IMAGES_CREATED_COUNT = new MetricKey("summary", "imagesCreatedCount");
    public final static MetricKey METRIC_KEY_SUMMARY_NUM_DISKS_CONF = new MetricKey("summary", "numDisksConfigured");
    public final static MetricKey METRIC_KEY_SUMMARY_GROUP_ERROR_COUNT = new MetricKey("summary", "groupErrorCount");

    /**
     * The summary keys below mix both constructor forms: statusAtSource and statusAtDestination
     * take two arguments, while status, the VM and datacenter names, times, size, window and
     * protocol take true.
     */
    public final static MetricKey METRIC_KEY_SUMMARY_MIG_START_TIME = new MetricKey(true, "summary", "startTime");
    public final static MetricKey METRIC_KEY_SUMMARY_MIG_END_TIME = new MetricKey(true, "summary", "endtime");
    public final static MetricKey METRIC_KEY_SUMMARY_STATUS = new MetricKey(true, "summary", "status");
    /**
     * Not the same keys as METRIC_KEY_SUMMARY_LATEST_SRC_STATUS and _DEST_STATUS, which use the
     * names latestStatusAtSource and latestStatusAtDestination.
     */
    public final static MetricKey METRIC_KEY_SUMMARY_SRC_STATUS = new MetricKey("summary", "statusAtSource");
    public final static MetricKey METRIC_KEY_SUMMARY_DEST_STATUS = new MetricKey("summary", "statusAtDestination");
    /**
     * Literal names matching SRC_VM, DEST_VM, DEST_DC_NAME and SRC_DC_NAME above.
     */
    public final static MetricKey METRIC_KEY_SUMMARY_SRC_VM = new MetricKey(true, "summary", "srcVMName");
    public final static MetricKey METRIC_KEY_SUMMARY_DEST_VM = new MetricKey(true, "summary", "destVMName");
    public final static MetricKey METRIC_KEY_SUMMARY_DEST_DC_NAME = new MetricKey(true, "summary", "destDCName");
    public final static MetricKey METRIC_KEY_SUMMARY_SRC_DC_NAME = new MetricKey(true, "summary", "sourceDCName");
    public final static MetricKey METRIC_KEY_SUMMARY_LATEST_SRC_STATUS = new MetricKey(true, METRIC_GROUP_SUMMARY, "latestStatusAtSource");
    public final static MetricKey METRIC_KEY_SUMMARY_LATEST_DEST_STATUS = new MetricKey(true, METRIC_GROUP_SUMMARY, "latestStatusAtDestination");
    public final static MetricKey METRIC_KEY_SUMMARY_TIME_TAKEN = new MetricKey(true, METRIC_GROUP_SUMMARY, "timeTaken");
    public final static MetricKey METRIC_KEY_SUMMARY_VM_SIZE = new MetricKey(true, METRIC_GROUP_SUMMARY, "vmSize");
    public final static MetricKey METRIC_KEY_SUMMARY_SWITCHOVER_WINDOW = new MetricKey(true, METRIC_GROUP_SUMMARY, "switchOverWindow");
    public final static MetricKey METRIC_KEY_SUMMARY_PROTOCOL = new MetricKey(true, METRIC_GROUP_SUMMARY, "protocol");

    /**
     * Pairs the summary group with HCX_SERVER ("hcxServer").
     */
    public final static MetricKey METRIC_KEY_HCX_SERVER = new MetricKey(true, METRIC_GROUP_SUMMARY, HCX_SERVER);

    /**
     * Public, static and not final, so any class can read, change or replace it; it is keyed by
     * bare metric name with no group, which means one name shared by two groups resolves to a
     * single aggregation method.
     */
    public static Map<String, MetricProcessor.AggregateMethod> fleetMetricNameToAggrMethodMap =
            new HashMap<String, MetricProcessor.AggregateMethod>();

    static {
        //Status
        fleetMetricNameToAggrMethodMap.put(OVERALL_STATUS, MetricProcessor.AggregateMethod.LatestString);
        fleetMetricNameToAggrMethodMap.put(SERVICE_PIPELINE_STATUS, MetricProcessor.AggregateMethod.LatestString);
        fleetMetricNameToAggrMethodMap.put(OVERALL_TRANSPORT_STATUS, MetricProcessor.AggregateMethod.LatestString);
        fleetMetricNameToAggrMethodMap.put(OVERALL_ENCRYPTION_TUNNEL_STATUS, MetricProcessor.AggregateMethod.LatestString);
        fleetMetricNameToAggrMethodMap.put(TUNNEL_STATUS, MetricProcessor.AggregateMethod.LatestString);

        //Config
        fleetMetricNameToAggrMethodMap.put(ENCRYPTION_ALGORITHM, MetricProcessor.AggregateMethod.LatestString);
        // Filed under Config but these are the network-group byte counters; the lookup goes by
        // name only, so the heading has no effect.
        fleetMetricNameToAggrMethodMap.put(RX_BYTES_ON_LOCAL_SUBNET, MetricProcessor.AggregateMethod.RateInSeconds);
        fleetMetricNameToAggrMethodMap.put(TX_BYTES_FROM_LOCAL_SUBNET, MetricProcessor.AggregateMethod.RateInSeconds);
        fleetMetricNameToAggrMethodMap.put(ESTABLISHED_DATE, MetricProcessor.AggregateMethod.LatestString);

        //Summary
        fleetMetricNameToAggrMethodMap.put(SUMMARY, MetricProcessor.AggregateMethod.LatestString);
        // Ikev2Status and the summary string are kept as their latest string; the packet, byte,
        // dropped, overrun and frame counters go to RateInSeconds.
        fleetMetricNameToAggrMethodMap.put(IKEV2STATUS, MetricProcessor.AggregateMethod.LatestString);
        fleetMetricNameToAggrMethodMap.put(RX_PACKETS, MetricProcessor.AggregateMethod.RateInSeconds);
        // Error counts, collisions, queue length and carrier use Avg rather than RateInSeconds,
        // unlike the other packet counters in this block.
        fleetMetricNameToAggrMethodMap.put(RX_PACKET_ERRORS, MetricProcessor.AggregateMethod.Avg);
        fleetMetricNameToAggrMethodMap.put(RX_PACKET_DROPPED, MetricProcessor.AggregateMethod.RateInSeconds);
        fleetMetricNameToAggrMethodMap.put(RX_PACKET_OVERRUNS, MetricProcessor.AggregateMethod.RateInSeconds);
        fleetMetricNameToAggrMethodMap.put(RX_PACKET_FRAME, MetricProcessor.AggregateMethod.RateInSeconds);
        fleetMetricNameToAggrMethodMap.put(TX_PACKETS, MetricProcessor.AggregateMethod.RateInSeconds);
        fleetMetricNameToAggrMethodMap.put(TX_PACKET_ERRORS, MetricProcessor.AggregateMethod.Avg);
        fleetMetricNameToAggrMethodMap.put(TX_PACKET_DROPPED, MetricProcessor.AggregateMethod.RateInSeconds);
        fleetMetricNameToAggrMethodMap.put(TX_PACKET_OVERRUNS, MetricProcessor.AggregateMethod.RateInSeconds);
        fleetMetricNameToAggrMethodMap.put(COLLISIONS, MetricProcessor.AggregateMethod.Avg);
        fleetMetricNameToAggrMethodMap.put(TX_QUEUE_LEN, MetricProcessor.AggregateMethod.Avg);
        fleetMetricNameToAggrMethodMap.put(RX_BYTES, MetricProcessor.AggregateMethod.RateInSeconds);
        fleetMetricNameToAggrMethodMap.put(TX_BYTES, MetricProcessor.AggregateMethod.RateInSeconds);
        fleetMetricNameToAggrMethodMap.put(TX_PACKET_CARRIER, MetricProcessor.AggregateMethod.Avg);
    }

    /**
     * Declaration order sets the order values() is searched in; UNKNOWN is both a real constant
     * and the fallback.
     */
    public enum CloudType
    {
        VCD,
        VC,
        UNKNOWN;

        /**
         * Compares each constant name ignoring case: "vcd" gives VCD, "Vc" gives VC; null, "" and
         * any unmatched text give UNKNOWN, so it never throws as valueOf would.
         */
        public static CloudType fromString(String type){
            if(type != null && !type.isEmpty()) {
                for (int i=0; i< values().length; i++){
                    if( values()[i].name().equalsIgnoreCase(type))
                        return values()[i];
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Same parsing pattern as CloudType: "hcm" gives HCM, and anything unmatched gives UNKNOWN.
     */
    public enum ServerType
    {
        HCM,
        NSP,
        UNKNOWN;

        /**
         * Case-insensitive name match; a null or empty input skips the loop and returns UNKNOWN.
         */
        public static ServerType fromString(String type){
            if(type != null && !type.isEmpty()) {
                for (int i=0; i< values().length; i++){
                    if( values()[i].name().equalsIgnoreCase(type))
                        return values()[i];
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Constant names are mixed case, so plain valueOf would need "vMotion" exactly; fromString
     * also accepts "VMOTION" or "cold".
     */
    public enum MigrationType
    {
        vMotion,
        CloudMotion,
        VR,
        Cold,
        UNKNOWN;

        /**
         * The constant names are all distinct ignoring case, so at most one can match; for example
         * "vr" returns VR and "hot" returns UNKNOWN.
         */
        public static MigrationType fromString(String type){
            if(type != null && !type.isEmpty()) {
                for (int i=0; i< values().length; i++){
                    if( values()[i].name().equalsIgnoreCase(type))
                        return values()[i];
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Interface fields are implicitly public static final, so these are constants even without the
     * modifiers; the paths are relative and are joined to a server address elsewhere.
     */
    public static interface HCMAPIs {
        public String PREFIX_HYBRIDITY = "/hybridity/api";
        /**
         * <vdcId> is a literal placeholder in the path; the two VDC migration paths differ only in
         * type=src or type=dest, the same values as STATS_SRC_TYPE and STATS_DEST_TYPE.
         */
        public String PATH_METRICS_VDC_MIGRATION_SRC = PREFIX_HYBRIDITY + "/metrics/fleet/vdc/<vdcId>/migration?type=src";
        public String PATH_METRICS_VDC_MIGRATION_DEST = PREFIX_HYBRIDITY + "/metrics/fleet/vdc/<vdcId>/migration?type=dest";
        public String PATH_METRICS_MIGRATION = PREFIX_HYBRIDITY + "/metrics/migration";
        /**
         * Ends with '/' after <vdcId>, unlike PATH_METRICS_FLEET.
         */
        public String PATH_METRICS_VDC_FLEET = PREFIX_HYBRIDITY + "/metrics/fleet/vdc/<vdcId>/";
        public String PATH_METRICS_FLEET = PREFIX_HYBRIDITY + "/metrics/fleet";
        public String PATH_HCX_LIST = PREFIX_HYBRIDITY + "/service/hcx/list";
        public String PATH_STRETCH_NETWORKS = PREFIX_HYBRIDITY + "/l2Extensions";
        public String PATH_MIGRATION_VMS = PREFIX_HYBRIDITY + "/service/migration/query";
        /**
         * Carries its query string (action=query) inside the constant, so a caller adding
         * parameters must join with '&'.
         */
        public String PATH_MOBILITY_MIGRATIONS = PREFIX_HYBRIDITY + "/migrations?action=query";
        public String PATH_HCX_INVENTORY = PREFIX_HYBRIDITY + "/service/inventory/resourcecontainer/list";
        public String PATH_HCX_INVENTORY_CLOUDTYPE = PREFIX_HYBRIDITY + "/service/inventory/cloud/list";
        public String PATH_API_SESSION = PREFIX_HYBRIDITY + "/sessions";

        /**
         * A header name, whereas HEADER_ACCEPT_TYPE holds a media-type value, not a header name.
         */
        public String HEADER_HM_TOKEN = "x-hm-authorization";
        public String HEADER_ACCEPT_TYPE = "application/json";


        /**
         * Lower-case service identifiers for the API, distinct from the upper-case JSON_TYPE_
         * values in the outer class.
         */
        public String GATEWAY = "interconnect";
        public String L2C = "netext";
        public String WANOPT = "wanopt";

        /**
         * An empty JSON object, sent where the list call takes no filter.
         */
        public String HCX_LIST_REQUEST_BODY = "{}";
        /**
         * VDCID sits inside quotes, so whatever replaces it becomes a JSON string value.
         */
        public String HCX_LIST_BODY_WITH_VDC_ID = "{\"resourceId\": \"VDCID\"}";
        /**
         * USERNAME and PASSWORD are plain words inside JSON quotes, so the request is valid only
         * after both are replaced.
         */
        public String HCX_SESSIONS_REQUEST_BODY = "{ \"username\" : \"USERNAME\", \"password\" : \"PASSWORD\" }";
        /**
         * The two inventory bodies differ only in remote: true here and false in the local-only
         * variant.
         */
        public String HCX_INVENTORY_REQUEST_BODY = "{\"filter\":{\"cloud\":{\"local\":true,\"remote\":true}}}";
        public String HCX_LOCAL_INVENTORY_REQUEST_BODY = "{\"filter\":{\"cloud\":{\"local\":true,\"remote\":false}}}";
        public String MIGRATIONS_QUERY_REQUEST_BODY = "{ \"type\" : \"details\" }";
        /**
         * CREATE_TIME_EPOCH is quoted, so the epoch is sent as a JSON string; compat 1.9 is an
         * unquoted JSON number.
         */
        public String MOBILITY_MIGRATIONS_REQUEST_BODY = "{\"filter\":{\"createTimeEpoch\":\"CREATE_TIME_EPOCH\"},\"options\":{\"resultLevel\":\"MOBILITYGROUP_ITEMS\",\"compat\":1.9}}";
        /**
         * FROM, TO and PAGESIZE are unquoted, so their replacements must be JSON numbers (FROM to
         * 0 and TO to 300000 gives "from": 0, "to": 300000), while RESOURCEID, SERVICETYPE and
         * OFFSET are quoted and become strings.
         */
        public String FLEET_STATS_QUERY_REQUEST_BODY = "{ " +
                " \"filter\": { " +
                "  \"resourceId\": \"RESOURCEID\", " +
                " \"serviceType\" : \"SERVICETYPE\", " +
                " \"duration\": { " +
                "    \"from\": FROM, \"to\": TO " +
                "  } " +
                " }, " +
                "\"paging\": { \"offset\": \"OFFSET\",  " +
                " \"pageSize\": PAGESIZE " +
                " }" +
                "}";

        /**
         * Same layout as the fleet body, but with statsType in place of serviceType and the same
         * rules for quoted and unquoted placeholders.
         */
        public String MIGS_STATS_QUERY_REQUEST_BODY = "{ " +
                " \"filter\": { " +
                "  \"resourceId\": \"RESOURCEID\", " +
                " \"statsType\" : \"STATSTYPE\", " +
                " \"duration\": { " +
                "    \"from\": FROM, \"to\": TO " +
                "  } " +
                " }, " +
                "\"paging\": { \"offset\": \"OFFSET\",  " +
                " \"pageSize\": PAGESIZE " +
                " }" +
                "}";

        /**
         * Same strings as the type= query values in the two VDC migration paths.
         */
        public String STATS_SRC_TYPE = "src";
        public String STATS_DEST_TYPE = "dest";
    }
}
