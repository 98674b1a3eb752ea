/*
 * Turns one Migration record into metrics and properties on a sub-object of its container.
 * loadStats wraps the migration's metrics map in NSXStats and copies each named time series to its
 * own metric key. It also feeds three of those series into totals on the container object and maps
 * source and destination state samples to numbers. It then calls updateProperties and
 * calculateEstimations, in that order. initializePropertiesFromMigration separately copies
 * identity and state fields from the same record into plain fields and sets the object's name.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcloud.extensions.metrics.model.Migration;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.StatsUtil;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXStats;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXSubObject;

import java.util.List;
import java.util.UUID;

/*
 * Migration NSX subObject.
 */
public class CurrentMigration extends NSXSubObject {

  /**
   * Plain state copied from a Migration by initializePropertiesFromMigration or set by callers.
   * The strings start empty rather than null, while the UUIDs, migrationKey and vdcId start null.
   */
  private String migrationId = "";
  private boolean isForward = true;
  private String onPremVMMoid = "";
  private String onPremVCId = "";
  private String cloudVCId = "";
  private String cloudVMId = "";
  private String status = "";
  private long startTime = 0;
  private long endTime = 0;
  private double vmSizeGB = 0.0;
  private UUID onPremVMUUID = null;
  private UUID cloudVMUUID = null;
  private boolean isDone = false;
  private boolean didFail = false;
  private ResourceKey migrationKey = null;
  private String sourceEndpointId = "";
  private String destEndpointId = "";
  /**
   * Public and also assigned by the constructor, so the UNKNOWN initializer is always replaced by
   * the constructor argument, which may itself be null; any holder of the object can change it
   * afterwards.
   */
  public HCMConstants.MigrationType protocol = HCMConstants.MigrationType.UNKNOWN;
  private String vdcId;

  /**
   * getLogger is called on the gateway service while the superclass arguments are evaluated, so a
   * null service throws NullPointerException at construction.
   */
  public CurrentMigration(String containerId, String stringType, HCMConstants.MigrationType protocol, GatewayService gatewayService) {
    super(containerId, stringType, gatewayService, gatewayService.getLogger());
    this.protocol = protocol;
  }

  /**
   * Each key is read afresh from NSXStats. The byte and throughput series pass a trailing
   * 0.000001d (one millionth) to putMetrics, while the ops, error and count series pass no such
   * argument.
   */
  public void loadStats(Migration migration) {
    NSXStats stats = new NSXStats(migration.getMetricsMap());
    // Record all stats
    // @formatter:off
    putMetrics(HCMConstants.METRIC_KEY_LWD_INBOUND, stats.getTimeSeriesMetricsForKey("lwd.inbound"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_LWD_INBOUND_OPS, stats.getTimeSeriesMetricsForKey("lwd.inboundOps"));
    putMetrics(HCMConstants.METRIC_KEY_LWD_INBOUND_TP, stats.getTimeSeriesMetricsForKey("lwd.inboundTp"), 0.000001d);
    // The same inbound throughput series also goes to the container object as an AGGREGATE_TOTAL
    // metric, so every migration loaded under one container adds to it. Outbound throughput and
    // bytes transferred are handled the same way below.
    getContainerObject().putMetrics(HCMConstants.METRIC_KEY_MIG_LWD_INBOUND_TP, Metric.MetricType.AGGREGATE_TOTAL, stats.getTimeSeriesMetricsForKey("lwd.inboundTp"), null, 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_LWD_OUTBOUND, stats.getTimeSeriesMetricsForKey("lwd.outbound"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_LWD_OUTBOUND_TP, stats.getTimeSeriesMetricsForKey("lwd.outboundTp"), 0.000001d);
    getContainerObject().putMetrics(HCMConstants.METRIC_KEY_MIG_LWD_OUTBOUND_TP, Metric.MetricType.AGGREGATE_TOTAL, stats.getTimeSeriesMetricsForKey("lwd.outboundTp"), null, 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_LWD_OUTBOUND_OPS, stats.getTimeSeriesMetricsForKey("lwd.outboundOps"));
    putMetrics(HCMConstants.METRIC_KEY_LWD_ERRORS, stats.getTimeSeriesMetricsForKey("lwd.errors"));

    putMetrics(HCMConstants.METRIC_KEY_NFC_INBOUND, stats.getTimeSeriesMetricsForKey("nfc.inbound"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_NFC_INBOUND_OPS, stats.getTimeSeriesMetricsForKey("nfc.inboundOps"));
    putMetrics(HCMConstants.METRIC_KEY_NFC_INBOUND_TP, stats.getTimeSeriesMetricsForKey("nfc.inboundTp"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_NFC_OUTBOUND, stats.getTimeSeriesMetricsForKey("nfc.outbound"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_NFC_OUTBOUND_TP, stats.getTimeSeriesMetricsForKey("nfc.outboundTp"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_NFC_OUTBOUND_OPS, stats.getTimeSeriesMetricsForKey("nfc.outboundOps"));
    putMetrics(HCMConstants.METRIC_KEY_NFC_ERRORS, stats.getTimeSeriesMetricsForKey("nfc.errors"));

    putMetrics(HCMConstants.METRIC_KEY_LWD_PROGRESS_INBOUND, stats.getTimeSeriesMetricsForKey("lwdInProgress.inbound"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_LWD_PROGRESS_INBOUND_OPS, stats.getTimeSeriesMetricsForKey("lwdInProgress.inboundOps"));
    putMetrics(HCMConstants.METRIC_KEY_LWD_PROGRESS_INBOUND_TP, stats.getTimeSeriesMetricsForKey("lwdInProgress.inboundTp"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_LWD_PROGRESS_OUTBOUND, stats.getTimeSeriesMetricsForKey("lwdInProgress.outbound"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_LWD_PROGRESS_OUTBOUND_TP, stats.getTimeSeriesMetricsForKey("lwdInProgress.outboundTp"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_LWD_PROGRESS_OUTBOUND_OPS, stats.getTimeSeriesMetricsForKey("lwdInProgress.outboundOps"));
    putMetrics(HCMConstants.METRIC_KEY_LWD_PROGRESS_ERRORS, stats.getTimeSeriesMetricsForKey("lwdInProgress.errors"));

    putMetrics(HCMConstants.METRIC_KEY_NFC_PROGRESS_INBOUND, stats.getTimeSeriesMetricsForKey("nfcInProgress.inbound"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_NFC_PROGRESS_INBOUND_OPS, stats.getTimeSeriesMetricsForKey("nfcInProgress.inboundOps"));
    putMetrics(HCMConstants.METRIC_KEY_NFC_PROGRESS_INBOUND_TP, stats.getTimeSeriesMetricsForKey("nfcInProgress.inboundTp"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_NFC_PROGRESS_OUTBOUND, stats.getTimeSeriesMetricsForKey("nfcInProgress.outbound"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_NFC_PROGRESS_OUTBOUND_TP, stats.getTimeSeriesMetricsForKey("nfcInProgress.outboundTp"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_NFC_PROGRESS_OUTBOUND_OPS, stats.getTimeSeriesMetricsForKey("nfcInProgress.outboundOps"));
    putMetrics(HCMConstants.METRIC_KEY_NFC_PROGRESS_ERRORS, stats.getTimeSeriesMetricsForKey("nfcInProgress.errors"));

    // The progress series is stored here, and updateProperties later writes
    // migration.getProgressPercentage() under the same key with timestamp 0.
    putMetrics(HCMConstants.METRIC_KEY_PROGRESS_INFO_PROGRESS, stats.getTimeSeriesMetricsForKey("progressInfo.progress"));
    putMetrics(HCMConstants.METRIC_KEY_PROGRESS_INFO_BYTES_TRANSFERRED, stats.getTimeSeriesMetricsForKey("progressInfo.bytesTransferred"), 0.000001d);
    getContainerObject().putMetrics(HCMConstants.METRIC_KEY_MIG_BYTES_TRANSFERRED, Metric.MetricType.AGGREGATE_TOTAL, stats.getTimeSeriesMetricsForKey("progressInfo.bytesTransferred"), null, 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_PROGRESS_INFO_CHECKSUM_TOTAL_BYTES, stats.getTimeSeriesMetricsForKey("progressInfo.checksumTotalBytes"), 0.000001d);
    putMetrics(HCMConstants.METRIC_KEY_PROGRESS_INFO_CHECKSUM_COMP_BYTES, stats.getTimeSeriesMetricsForKey("progressInfo.checksumComparedBytes"), 0.000001d);

    putMetrics(HCMConstants.METRIC_KEY_SUMMARY_INS_COUNT, stats.getTimeSeriesMetricsForKey("instancesCompletedCount"));
    putMetrics(HCMConstants.METRIC_KEY_SUMMARY_ABORTED_COUNT, stats.getTimeSeriesMetricsForKey("instancesAbortedCount"));
    putMetrics(HCMConstants.METRIC_KEY_SUMMARY_NUM_DISKS_CONF, stats.getTimeSeriesMetricsForKey("numDisksConfigured"));
    putMetrics(HCMConstants.METRIC_KEY_SUMMARY_IMAGES_CREATED_COUNT, stats.getTimeSeriesMetricsForKey("imagesCreatedCount"));
    putMetrics(HCMConstants.METRIC_KEY_SUMMARY_GROUP_ERROR_COUNT, stats.getTimeSeriesMetricsForKey("groupErrorCount"));

    // The third argument of putMetric is the sample timestamp, as the state loops below show; 0 is
    // used for values taken from the migration record rather than from a series.
    putMetric(HCMConstants.METRIC_KEY_SUMMARY_SWITCHOVER_WINDOW, migration.getSwitchOverWindow(), 0);

    // add the src state metrics and get the latest values
    List<VMMetric> srcStateList = stats.getTimeSeriesMetricsForKey("statusAtSource");
    // A null or empty list only logs at trace level, and neither the numeric states nor the latest
    // string state is written.
    if (srcStateList != null && !srcStateList.isEmpty()) {
      for (VMMetric vmMetric : srcStateList) {
        // Each sample's string is mapped through MigrationSrcState.fromString and stored as that
        // state's numeric value at the sample's own timestamp.
        putMetric(HCMConstants.METRIC_KEY_SUMMARY_SRC_STATUS, StatsUtil.MigrationSrcState.fromString(vmMetric.getValueAsString()).value,
            vmMetric.getTimestampInMS());
        logger.trace("Setting src state value: " + vmMetric.getName() + " in " + getId());
      }
      // set the latest ones for discrete string value
      VMMetric vmMetricLast = srcStateList.get(srcStateList.size() - 1);
      // The last element in list order is also stored as the raw string under a separate key. For
      // example, a list of three samples writes three numeric points and one string taken from
      // index 2.
      putMetric(HCMConstants.METRIC_KEY_SUMMARY_LATEST_SRC_STATUS, vmMetricLast.getValueAsString(), vmMetricLast.getTimestampInMS());
    } else {
      logger.trace("Src State metric null in " + getId());
    }

    // add the dest state metrics
    List<VMMetric> destStateList = stats.getTimeSeriesMetricsForKey("statusAtDestination");
    // Same pattern as the source state, using MigrationDestState for the numeric mapping and the
    // destination keys.
    if (destStateList != null && !destStateList.isEmpty()) {
      for (VMMetric vmMetric : destStateList) {
        putMetric(HCMConstants.METRIC_KEY_SUMMARY_DEST_STATUS, StatsUtil.MigrationDestState.fromString(vmMetric.getValueAsString()).value,
            vmMetric.getTimestampInMS());
        logger.trace("Setting dest state value: " + vmMetric.getName() + " in " + getId());
      }
      // set the latest ones for discrete string value
      VMMetric vmMetricLast = destStateList.get(destStateList.size() - 1);
      putMetric(HCMConstants.METRIC_KEY_SUMMARY_LATEST_DEST_STATUS, vmMetricLast.getValueAsString(), vmMetricLast.getTimestampInMS());
    } else {
      logger.trace("Dest State metric null in " + getId());
    }

    // update the summary properties
    updateProperties(migration);

    // calculation estimation based on historical calculations
    calculateEstimations(stats, migration.getStartTime());
  }

  /**
   * populate migration summary properties from metadata and not stats
   */
  public void updateProperties(Migration migration) {
    // The start time is formatted even when it is 0, unlike the end and estimated completion
    // times, which are only written when positive.
    putMetric(HCMConstants.METRIC_KEY_SUMMARY_MIG_START_TIME, HCMConstants.migDateFormatter.format(migration.getStartTime()), 0);
    if (migration.getEndTime() > 0)
      putMetric(HCMConstants.METRIC_KEY_SUMMARY_MIG_END_TIME, HCMConstants.migDateFormatter.format(migration.getEndTime()), 0);
    if (migration.getEndTime() > 0 && migration.getStartTime() > 0) {
      // Written only when both times are positive. The difference is divided by 60,000 with
      // integer division, so a 90,000 ms migration reports 1 and anything under 60,000 ms reports
      // 0.
      putMetric(HCMConstants.METRIC_KEY_SUMMARY_TIME_TAKEN, (migration.getEndTime() - migration.getStartTime()) / (60 * 1000), 0);
    }
    putMetric(HCMConstants.METRIC_KEY_SUMMARY_STATUS, migration.getStatus(), 0);
    putMetric(HCMConstants.METRIC_KEY_PROGRESS_INFO_PROGRESS, migration.getProgressPercentage(), 0);
    // When loadStats runs, calculateEstimations follows this method and can write its own estimate
    // to the same key afterwards.
    if (migration.getEstimatedCompletionTime() > 0)
      putMetric(HCMConstants.METRIC_KEY_PROGRESS_INFO_EST_COMP_TIME, HCMConstants.migDateFormatter.format(migration.getEstimatedCompletionTime()), 0);

    putMetric(HCMConstants.METRIC_KEY_SUMMARY_DEST_DC_NAME, migration.getDestDatacenter(), 0);

    // VM size is reported in GB
    putMetric(HCMConstants.METRIC_KEY_SUMMARY_VM_SIZE, migration.getVmSizeInGB(), 0);
    putMetric(HCMConstants.METRIC_KEY_SUMMARY_SRC_DC_NAME, migration.getSourceDatacenter(), 0);

    putMetric(HCMConstants.METRICKEY_SUMMARY_SOURCE, migration.getSourceName(), 0);
    putMetric(HCMConstants.METRICKEY_SUMMARY_TARGET, migration.getDestName(), 0);
  }

  /**
   * A null value returns without writing anything, so an earlier value under the key is not
   * cleared. The Double overload below follows the same rule.
   */
  public void putProperty(MetricKey metricKey, String value) {
    // no point in putting null values
    if (value == null)
      return;
    // put as string for display
    putMetric(metricKey, value, 0);
  }

  /**
   * The boxed Double allows the null check; a caller passing a plain double reaches this overload
   * through autoboxing.
   */
  public void putProperty(MetricKey metricKey, Double value) {
    // no point in putting null values
    if (value == null)
      return;
    putMetric(metricKey, value, 0);
  }

  public String getVdcId() {
    return vdcId;
  }

  public void setVdcId(String vdcId) {
    this.vdcId = vdcId;
  }

  public String getOnPremVMMoid() {
    return onPremVMMoid;
  }

  public void setOnPremVMMoid(String onPremVMMoid) {
    this.onPremVMMoid = onPremVMMoid;
  }

  public String getOnPremVCId() {
    return onPremVCId;
  }

  public void setOnPremVCId(String onPremVCId) {
    this.onPremVCId = onPremVCId;
  }

  public String getCloudVMId() {
    return cloudVMId;
  }

  public void setCloudVMId(String cloudVMId) {
    this.cloudVMId = cloudVMId;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public UUID getOnPremVMUUID() {
    return onPremVMUUID;
  }

  public void setOnPremVMUUID(UUID uuid) {
    this.onPremVMUUID = uuid;
  }

  public ResourceKey getMigrationKey() {
    return migrationKey;
  }

  public void setMigrationKey(ResourceKey migrationKey) {
    this.migrationKey = migrationKey;
  }

  public double getVmSizeGB() {
    return vmSizeGB;
  }

  public void setVmSizeGB(double vmSizeGB) {
    this.vmSizeGB = vmSizeGB;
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

  public UUID getCloudVMUUID() {
    return cloudVMUUID;
  }

  public void setCloudVMUUID(UUID cloudVMUUID) {
    this.cloudVMUUID = cloudVMUUID;
  }

  public String getCloudVCId() {
    return cloudVCId;
  }

  public void setCloudVCId(String cloudVCId) {
    this.cloudVCId = cloudVCId;
  }

  public boolean isForward() {
    return isForward;
  }

  public void setForward(boolean isForward) {
    this.isForward = isForward;
  }

  public void setIsDone(boolean isDone) {
    this.isDone = isDone;
  }

  public boolean isDone() {
    return isDone;
  }

  public void setDidFail(boolean didFail) {
    this.didFail = didFail;
  }

  public boolean didFail() {
    return this.didFail;
  }

  public String getMigrationId() {
    return migrationId;
  }

  public void setMigrationID(String migrationId) {
    this.migrationId = migrationId;
  }

  /**
   * setup migration key before updating and reporting
   */
  public void initializePropertiesFromMigration(Migration migration) {
    // Copies identity and state from the migration record. cloudVCId, both UUIDs, the migration
    // key and vdcId are not set here and keep whatever callers assigned.
    setForward(migration.isForward());
    setCloudVMId(migration.getDestVMMoid());
    setOnPremVCId(migration.getOnPremVCId());
    setOnPremVMMoid(migration.getSourceVMMoid());
    setStatus(migration.getStatus());
    setIsDone(migration.isDone());
    setDidFail(migration.didFail());
    setVmSizeGB(migration.getVmSizeInGB());
    setMigrationID(migration.getMigrationId());
    // Start and end times are only overwritten when positive, so a record reporting 0 keeps the
    // previous value, which is 0 on a new object.
    if (migration.getStartTime() > 0)
      setStartTime(migration.getStartTime());
    if (migration.getEndTime() > 0)
      setEndTime(migration.getEndTime());
    setSourceEndpointId(migration.getSourceEndpointId());
    setDestEndpointId(migration.getDestEndpointId());
    putName(migration.getName());
  }

  /**
   * calculate the estimated time to completion based on historical progress
   */
  protected void calculateEstimations(NSXStats statsObj, final long startTime) {

    // Uses the progress series and the start time that loadStats passes from the migration record.
    List<VMMetric> progressMetrics = statsObj.getTimeSeriesMetricsForKey("progressInfo.progress");
    String estTime = StatsUtil.getEstimatedCompletionTime(progressMetrics, startTime);
    // A null result writes nothing, leaving any estimate that updateProperties already wrote from
    // the migration record.
    if (estTime != null) {
      putMetric(HCMConstants.METRIC_KEY_PROGRESS_INFO_EST_COMP_TIME, estTime, 0);
    }

  }
}
