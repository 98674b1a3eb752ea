/*
 * Holds one replicated VM's details as read from JSON by Jackson, and turns them into a list of
 * timestamped MetricData entries for the collector. Setters and addActivity fill the state;
 * getMetricDataList then reads the fields it reports, calling isOngoing for the one derived value.
 * String fields default to the empty string and boxed numbers and flags to null, and those two
 * defaults are how the metric builder decides which entries to leave out.
 */
package com.vmware.vcloud.extensions.metrics.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galvarex.alive.common.adapter3.MetricData;
import com.vmware.vcops.adapter3.hcm.HCMConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unknown JSON keys are skipped instead of failing the parse, so the payload may carry more keys
 * than are mapped here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Replication {
    public String getId() {
        return id;
    }

    /**
     * Stores into id even though the parameter is named vmId; the JSON key bound to that field is
     * "id".
     */
    public void setId(String vmId) {
        id = vmId;
    }

    public String getvAppId() {
        return vAppId;
    }

    public void setvAppId(String vAppId) {
        this.vAppId = vAppId;
    }

    public String getVdcId() {
        return vdcId;
    }

    public void setVdcId(String vdcId) {
        this.vdcId = vdcId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVmHref() {
        return vmHref;
    }

    public void setVmHref(String vmHref) {
        this.vmHref = vmHref;
    }

    public String getVmStatus() {
        return vmStatus;
    }

    public void setDestVmId(String destVmId) {
        this.destVmId = destVmId;
    }

    public String getDestVmId() {
        return destVmId;
    }

    public void setSourceVmId(String sourceVmId) {
        this.sourceVmId = sourceVmId;
    }

    public String getSourceVmId() {
        return sourceVmId;
    }

    public void setVmStatus(String vmStatus) {
        this.vmStatus = vmStatus;
    }

    public Boolean getIsBusy() {
        return isBusy;
    }

    public void setIsBusy(Boolean isBusy) {
        this.isBusy = isBusy;
    }

    /**
     * Exact, case-sensitive match: a type of "outgoingReplication" or the empty default yields
     * false.
     */
    public boolean isOutgoing() {
        if ("OutgoingReplication".equals(type))
            return true;
        return false;
    }

    /**
     * A replication counts as ongoing unless it has reached recovery: any of the activity names
     * "recovering", "recovered" or "recover" (exact case, as stored by addActivity), or a
     * replStatus of "recovered" in any case, ends it. Example: activities {"sync"} with replStatus
     * "RECOVERED" gives false; activities {"sync"} with replStatus "ok" gives true. replStatus
     * must not be null, because equalsIgnoreCase is called on it.
     */
    public boolean isOngoing() {
        if (activities.contains("recovering") || activities.contains("recovered") || activities.contains("recover") ||
           replStatus.equalsIgnoreCase("recovered"))
           return false;
        return true;
    }

    public String getGuestOS() {
        return guestOS;
    }

    public void setGuestOS(String guestOS) {
        this.guestOS = guestOS;
    }

    public Long getMemoryMB() {
        return memoryMB;
    }

    public void setMemoryMB(Long memoryMB) {
        this.memoryMB = memoryMB;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getDisplayError() {
        return displayError;
    }

    public void setDisplayError(String displayError) {
        this.displayError = displayError;
    }

    public String getReplStatus() {
        return replStatus;
    }

    public void setReplStatus(String replStatus) {
        this.replStatus = replStatus;
    }

    public Long getRpoInMins() {
        return rpoInMins;
    }

    public void setRpoInMins(Long rpoInMins) {
        this.rpoInMins = rpoInMins;
    }

    public Long getSnapshotIntervalInMins() {
        return snapshotIntervalInMins;
    }

    public void setSnapshotIntervalInMins(Long snapshotIntervalInMins) {
        this.snapshotIntervalInMins = snapshotIntervalInMins;
    }

    public Long getNoOfSnapshots() {
        return noOfSnapshots;
    }

    public void setNoOfSnapshots(Long noOfSnapshots) {
        this.noOfSnapshots = noOfSnapshots;
    }

    public Boolean getQuiesceGuestEnabled() {
        return quiesceGuestEnabled;
    }

    public void setQuiesceGuestEnabled(Boolean quiesceGuestEnabled) {
        this.quiesceGuestEnabled = quiesceGuestEnabled;
    }

    public Boolean getNetworkCompressionEnabled() {
        return networkCompressionEnabled;
    }

    public void setNetworkCompressionEnabled(Boolean networkCompressionEnabled) {
        this.networkCompressionEnabled = networkCompressionEnabled;
    }

    public String getSourceEndpointId() {
        return sourceEndpointId;
    }

    public void setSourceEndpointId(String sourceEndpointId) {
        this.sourceEndpointId = sourceEndpointId;
    }

    public String getDestEndpointId() {
        return destEndpointId;
    }

    public void setDestEndpointId(String destEndpointId) {
        this.destEndpointId = destEndpointId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDatacenter() {
        return datacenter;
    }

    public void setDatacenter(String datacenter) {
        this.datacenter = datacenter;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public Long getNumCPUs() {
        return numCPUs;
    }

    public void setNumCPUs(Long numCPUs) {
        this.numCPUs = numCPUs;
    }

    public String getDetailedStatus() {
        return detailedStatus;
    }

    public void setDetailedStatus(String detailedStatus) {
        this.detailedStatus = detailedStatus;
    }

    /**
     * Activities are kept in a set, so adding the same name twice records it once; only their
     * presence matters, and isOngoing is what reads them.
     */
    public void addActivity(String name) {
        activities.add(name);
    }

    /**
     * Every entry carries the same timestamp given by the caller, and entries are appended in a
     * fixed order. String values are omitted when empty and boxed values when null, so a
     * replication holding only defaults yields just three entries: source, target and isOngoing.
     * Booleans are sent as the strings "true" or "false", numbers as long values. The string
     * checks call isEmpty directly, so they depend on those fields never having been set to null.
     */
    public List<MetricData> getMetricDataList(long currentCollectionTimestamp) {
        List<MetricData> metricDataList = new ArrayList<>();

        if (!vmStatus.isEmpty()) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_VMSTATUS,
                    currentCollectionTimestamp, vmStatus));
        }

        if (!guestOS.isEmpty()) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_GUESTOS,
                    currentCollectionTimestamp, guestOS));
        }

        // Source and target are reported unconditionally, even while they still hold the empty
        // default.
        metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_SOURCE,
                currentCollectionTimestamp, source));
        metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_TARGET,
                currentCollectionTimestamp, destination));

        if (!ipAddress.isEmpty()) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_IP,
                    currentCollectionTimestamp, ipAddress));
        }

        if (memoryMB != null) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_MEMORY,
                    currentCollectionTimestamp, memoryMB.longValue()));
        }

        // The null check must come before the ternary, which unboxes isBusy and would throw on
        // null; the quiesce and compression flags below follow the same pattern.
        if (isBusy != null) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_ISBUSY,
                    currentCollectionTimestamp, isBusy ? "true" : "false"));
        }

        if (!displayError.isEmpty()) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_DISPLAY_ERROR,
                    currentCollectionTimestamp, displayError));
        }

        // Unlike the optional flags, isOngoing is reported on every call, as "true" or "false",
        // because it is derived rather than read from a nullable field.
        if (isOngoing()) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_ISONGOING,
                    currentCollectionTimestamp, "true"));
        } else {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_ISONGOING,
                    currentCollectionTimestamp, "false"));
        }

        if (rpoInMins != null) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_RPO,
                    currentCollectionTimestamp, rpoInMins.longValue()));
        }


        if (quiesceGuestEnabled != null) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_QUIESCE,
                    currentCollectionTimestamp, quiesceGuestEnabled ? "true" : "false"));
        }

        if (!replStatus.isEmpty()) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_REPLSTATE,
                    currentCollectionTimestamp, replStatus));
        }


        if (noOfSnapshots != null) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_NUMSNAPSHOTS,
                    currentCollectionTimestamp, noOfSnapshots.longValue()));
        }

        if (numCPUs != null) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_NUMCPUS,
                    currentCollectionTimestamp, numCPUs.longValue()));
        }

        if (networkCompressionEnabled != null) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_NETWORK_COMPRESSION_ENABLED,
                    currentCollectionTimestamp, networkCompressionEnabled ? "true" : "false"));
        }


        if (!datacenter.isEmpty()) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_DATACENTER,
                    currentCollectionTimestamp, datacenter));
        }

        if (!cluster.isEmpty()) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_CLUSTER,
                    currentCollectionTimestamp, cluster));
        }

        if (!storage.isEmpty()) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_STORAGE,
                    currentCollectionTimestamp, storage));
        }

        if (!detailedStatus.isEmpty()) {
            metricDataList.add(new MetricData(HCMConstants.METRICKEY_SUMMARY_DETAILED_STATUS,
                    currentCollectionTimestamp, detailedStatus));
        }
        // id, vAppId, vdcId, name, vmHref, sourceVmId, destVmId, the endpoint ids, type and
        // snapshotIntervalInMins are not emitted in this list.
        return metricDataList;
    }

    @JsonProperty("id")
    private String id = "";

    @JsonProperty("vAppId")
    private String vAppId = "";

    @JsonProperty("vdcId")
    private String vdcId = "";

    @JsonProperty("name")
    private String name = "";

    @JsonProperty("href")
    private String vmHref = "";

    @JsonProperty("status")
    private String vmStatus = "";

    @JsonProperty("guestOs")
    private String guestOS = "";

    /**
     * Null means the value was absent, and getMetricDataList then leaves the memory entry out.
     */
    @JsonProperty("memoryMB")
    private Long memoryMB = null;

    @JsonProperty("ipAddress")
    private String  ipAddress = "";

    @JsonProperty("isBusy")
    private Boolean isBusy = null;

    @JsonProperty("displayError")
    private String  displayError = "";

    /**
     * From here on fields carry no annotation, so Jackson binds them only through their public
     * setters, under setter-derived names such as "replStatus".
     */
    private String  sourceVmId = "";

    private String  destVmId = "";

    /**
     * Read through method calls by isOngoing and getMetricDataList, so it must stay non-null; the
     * empty default counts as not recovered.
     */
    private String  replStatus = "";

    private Long rpoInMins = null;

    private Long snapshotIntervalInMins = null;

    private Long noOfSnapshots  = null;

    private Boolean quiesceGuestEnabled = null;

    private Boolean networkCompressionEnabled = null;

    private String  sourceEndpointId = "";

    private String  destEndpointId = "";

    private String type = "";

    private String source = "";

    private String destination = "";

    private String datacenter = "";

    private String cluster = "";

    private String storage = "";

    /**
     * Unlike the other Long fields it has no explicit initializer but still starts as null, so the
     * CPU count entry is skipped until a value is set.
     */
    private Long numCPUs;

    private String detailedStatus = "";

    /**
     * Names added through addActivity; it starts empty, which leaves isOngoing depending on
     * replStatus alone.
     */
    private Set<String> activities = new HashSet<String>();
}
