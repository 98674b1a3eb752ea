/*
 * Static helpers that fetch paged metric JSON from HTTP stats endpoints, turn migration statistics
 * rows into Migration objects holding VMMetric samples, and reduce those samples to one value per
 * collection interval. The pagination methods merge the rows of every page under the first
 * response's rows key, and processMigrationStats walks such rows, keying Migration objects by
 * replication or group id in a map the caller supplies. convertMigrationListToMap groups a
 * collection of such objects by migration id and metric name, then sorts each sample list by time
 * and aggregates it with the method that migrationMetricNameToAggrMethodMap assigns to the bare
 * metric name. getStatFromMigrationMetric maps a sample to the number reported, turning state
 * strings into enum weights and byte rates into megabytes, and the content builders wrap one value
 * with one timestamp. The static batchSize page size and the name-to-method map are shared by
 * every caller.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.ops.api.model.property.PropertyContent;
import com.vmware.ops.api.model.stat.StatContent;
import com.vmware.vcloud.extensions.metrics.model.Migration;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.client.Constants;
import com.vmware.vcops.adapter3.hcm.client.HttpClientCommon;
import com.vmware.vcops.adapter3.hcm.client.VCDClient;
import com.vmware.vrops.logging.LogManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Holds no instance state; every field is static, so the mutable statics below are shared by all
 * callers and threads.
 */
public class StatsUtil {
    /**
     * Group names under which a migration's stats are nested; the same words serve as prefixes in
     * flattened metric names such as lwd.inboundTp.
     */
    public static final String METRIC_GROUP_LWD = "lwd";
    public static final String METRIC_GROUP_NFC = "nfc";
    public static final String METRIC_GROUP_LWD_PROGRESS = "lwdInProgress";
    public static final String METRIC_GROUP_NFC_PROGRESS = "nfcInProgress";
    public static final String METRIC_GROUP_PROGRESS_INFO = "progressInfo";
    public static final String METRIC_GROUP_SUMMARY = "summary";
    public static final String METRIC_GROUP_MIGRATION = "migrations";
    /**
     * Hyphen-joined group and throughput names; the two gateway keys below place the fwd-lwd ones
     * under the migrations group with a pipe, giving migrations|fwd-lwd-inboundTp.
     */
    public static final String FWD_LWD_INBOUND_TP = "fwd-lwd-inboundTp";
    public static final String FWD_LWD_OUTBOUND_TP = "fwd-lwd-outboundTp";
    public static final String NFC_INBOUND_TP = "nfc-inboundTp";
    public static final String NFC_OUTBOUND_TP = "nfc-outboundTp";
    public static final String LWD_INPROGRESS_INBOUND_TP = "lwdInProgress-inboundTp";
    public static final String LWD_INPROGRESS_OUTBOUND_TP = "lwdInProgress-outboundTp";
    public static final String NFC_INPROGRESS_INBOUND_TP = "nfcInProgress-inboundTp";
    public static final String NFC_INPROGRESS_OUTBOUND_TP = "nfcInProgress-outboundTp";
    public static final String GATEWAY_RESOURCE_STAT_LWD_ITP = "migrations|"+ FWD_LWD_INBOUND_TP;
    public static final String GATEWAY_RESOURCE_STAT_LWD_OTP = "migrations|"+ FWD_LWD_OUTBOUND_TP;
    public static final String MIGRATION_TYPE_FWD = "MigrateVirtualMachineToVca";
    public static final String MIGRATION_TYPE_REV = "REVERSE_REPLICATION_WORKFLOW";
    public static final String MIGRATION_STATUS_SUCCESS = "COMPLETED";
    public static final String MIGRATION_STATUS_FAIL = "FAIL";
    public static final String MIGRATION_STATUS_ERROR = "ERROR";
    /**
     * Names of the extra samples processMigrationStats appends to a Migration: the source state,
     * the destination state and the RPO violation value, each with a 60 second interval.
     */
    public static final String SRC_STATUS = "statusAtSource";
    public static final String DEST_STATUS = "statusAtDestination";
    public static final String RPO_VIOLATION = "rpoViolation";

    //Migration specific metric names
    public static final String INBOUND = "inbound";
    /**
     * Bare metric names as they appear inside a group object; they are keys of the aggregation map
     * and are matched only after getMetric strips any group prefix.
     */
    public static final String INBOUND_OPS = "inboundOps";
    public static final String INBOUND_TP = "inboundTp";
    public static final String OUTBOUND = "outbound";
    public static final String OUTBOUND_OPS = "outboundOps";
    public static final String OUTBOUND_TP = "outboundTp";
    public static final String ERRORS= "errors";

    public static final String START_COLLECT = "startCollect";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endtime";
    /**
     * Counters read with getLong from the top level of a migration's group stats rather than from
     * inside a named group, so their metric names carry no prefix.
     */
    public static final String INS_COMPLETED_COUNT = "instancesCompletedCount";
    public static final String INS_ABORTED_COUNT = "instancesAbortedCount";
    public static final String IMAGES_CREATED_COUNT = "imagesCreatedCount";
    public static final String NUM_DISKS_CONF = "numDisksConfigured";
    public static final String GROUP_ERROR_COUNT = "groupErrorCount";
    public static final String PROGRESS = "progress";
    public static final String BYTES_TRANSFERRED = "bytesTransferred";
    public static final String CHECKSUM_TOTAL_BYTES = "checksumTotalBytes";
    public static final String CHECKSUM_COMP_BYTES = "checksumComparedBytes";
    /**
     * The source and destination state keys are the same string, so the aggregation map holds a
     * single state entry for both.
     */
    public static final String STATE_SRC = "state";
    public static final String STATE_DEST = "state";

    public static final String RESKIND_MIGRATION = "Migration";
    public static final String RESKIND_HCMGATEWAY = "HCMGateway";
    public static final String ATTR_MIGRATION_ID = "ID";
    public static final String ATTR_VDC_ID = "VDCId";

    /**
     * Factor of 1.2 that getEstimatedCompletionTime applies to its linear projection, stretching
     * the predicted total duration by a fifth.
     */
    public static final Float PROGRESS_BUFFER = 1.2F ;

    //JSON Constants
    public static enum JsonSchemaFields {
        /**
         * Each constant's name() is used verbatim as a JSON key, so constants keep their exact
         * case (Tunnels and tunnels are different keys) and renaming one changes which field is
         * read.
         */
        rows,
        timestamp,
        statistics,
        applianceId,
        applianceType,
        applianceName,
        applianceMoId,
        moref,
        vdcId,
        groupId,
        replicationId,
        groupStats,
        fleet,
        appliances,
        state,
        PeerSiteConnectivity,
        Tunnels,
        tunnels,
        Counters,
        Summary,
        Id,
        next,
        lwd,
        nfc,
        lwdInProgress,
        nfcInProgress,
        progressInfo,
        migrationType,
        _id,
        sourceId,
        startTime,
        endTime,
        srcEntityId,
        destId,
        destEntityId,
        WanOpts,
        networksStretched,
        stretchedNetworks,
        vLanId,
        peerConfig,
        peerAppliances,
        data,
        items,
        endpointType,
        version,
        endpointId,
        resourceId,
        serviceMeshId,
        cmpId,
        name,
        uuid,
        jobData,
        id,
        isReverseMigration,
        endpoint,
        vcuuid,
        summary,
        computeProfiles
        ;
    }

    //Metric Name to aggregation method mapping.
    public static Map <String, MetricProcessor.AggregateMethod> migrationMetricNameToAggrMethodMap = new HashMap <>();

    static {
        // Rates, throughputs and errors are averaged over an interval; counters, progress and
        // checksum byte totals keep the last sample; bytesTransferred becomes a per-second rate;
        // states keep the newest string. Keys are bare names, so the same method applies under
        // every group prefix.
        migrationMetricNameToAggrMethodMap.put(INBOUND, MetricProcessor.AggregateMethod.Avg);
        migrationMetricNameToAggrMethodMap.put(INBOUND_OPS, MetricProcessor.AggregateMethod.Avg);
        migrationMetricNameToAggrMethodMap.put(INBOUND_TP, MetricProcessor.AggregateMethod.Avg);
        migrationMetricNameToAggrMethodMap.put(OUTBOUND, MetricProcessor.AggregateMethod.Avg);
        migrationMetricNameToAggrMethodMap.put(OUTBOUND_OPS, MetricProcessor.AggregateMethod.Avg);
        migrationMetricNameToAggrMethodMap.put(OUTBOUND_TP, MetricProcessor.AggregateMethod.Avg);
        migrationMetricNameToAggrMethodMap.put(ERRORS, MetricProcessor.AggregateMethod.Avg);
        migrationMetricNameToAggrMethodMap.put(INS_COMPLETED_COUNT, MetricProcessor.AggregateMethod.Last);
        migrationMetricNameToAggrMethodMap.put(INS_ABORTED_COUNT, MetricProcessor.AggregateMethod.Last);
        migrationMetricNameToAggrMethodMap.put(IMAGES_CREATED_COUNT, MetricProcessor.AggregateMethod.Last);
        migrationMetricNameToAggrMethodMap.put(NUM_DISKS_CONF, MetricProcessor.AggregateMethod.Last);
        migrationMetricNameToAggrMethodMap.put(GROUP_ERROR_COUNT, MetricProcessor.AggregateMethod.Last);
        migrationMetricNameToAggrMethodMap.put(PROGRESS, MetricProcessor.AggregateMethod.Last);
        migrationMetricNameToAggrMethodMap.put(BYTES_TRANSFERRED, MetricProcessor.AggregateMethod.RateInSeconds);
        migrationMetricNameToAggrMethodMap.put(CHECKSUM_TOTAL_BYTES, MetricProcessor.AggregateMethod.Last);
        migrationMetricNameToAggrMethodMap.put(CHECKSUM_COMP_BYTES, MetricProcessor.AggregateMethod.Last);
        migrationMetricNameToAggrMethodMap.put(STATE_SRC, MetricProcessor.AggregateMethod.LatestString);
        migrationMetricNameToAggrMethodMap.put(SRC_STATUS, MetricProcessor.AggregateMethod.LatestString);
        migrationMetricNameToAggrMethodMap.put(DEST_STATUS, MetricProcessor.AggregateMethod.LatestString);
    }


    /**
     * Source-side states ranked by a numeric weight that getStatFromMigrationMetric reports in
     * place of the string; unknown or unrecognised text maps to -1.
     */
    public static enum MigrationSrcState {
        ERROR ("error", 6.0), ACTIVE ("active", 5.0), IDLE ("idle", 4.0), SYNCING ("syncing", 3.0),
        PAUSED ("paused", 2.0), NONE ("none", 1.0), UNKNOWN ("unknown", -1.0);

        private String stateString;
        public double value;

        MigrationSrcState(String stateString, double value) {
            this.stateString = stateString;
            this.value = value;
        }

        /**
         * Linear, case-insensitive scan over all constants; null or empty input and text matching
         * no constant give UNKNOWN, so SYNCING or syncing gives 3.0 while paused-now gives -1.0.
         */
        public static MigrationSrcState fromString (String stateString) {
            if (stateString == null || stateString.isEmpty()) {
                return UNKNOWN;
            }

            for (int i = 0; i < MigrationSrcState.values().length; i++) {
                if (MigrationSrcState.values()[i].stateString.equalsIgnoreCase(stateString)) {
                    return MigrationSrcState.values()[i];
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Destination-side states with their numeric weights; here UNKNOWN carries the highest weight,
     * 6.0, unlike the source enum where it is -1.
     */
    public static enum MigrationDestState {
        UNKNOWN ("unknown", 6.0), PRUNE ("prune", 5.0), LWD ("lwd", 4.0), FULLSYNC ("fullsync", 3.0),
        OPENED ("opened", 2.0), PASSIVE ("passive", 1.0);

        private String stateString;
        public double value;

        MigrationDestState(String stateString, double value) {
            this.stateString = stateString;
            this.value = value;
        }

        /**
         * Same lookup rules as the source enum: case-insensitive, UNKNOWN for null, empty or
         * unmatched text, so opened gives 2.0 and an absent state gives 6.0.
         */
        public static MigrationDestState fromString (String stateString) {
            if (stateString == null || stateString.isEmpty()) {
                return UNKNOWN;
            }

            for (int i = 0; i < MigrationDestState.values().length; i++) {
                if (MigrationDestState.values()[i].stateString.equalsIgnoreCase(stateString)) {
                    return MigrationDestState.values()[i];
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Resource property and stat keys in group|name form, for example summary|startTime and
     * lwd|inboundTp.
     */
    public static final String MIG_RESOURCE_PROP_START_TIME = "summary|" + START_TIME;
    public static final String MIG_RESOURCE_PROP_SRC_LATEST_STATUS = "summary|latestStatusAtSource";
    public static final String MIG_RESOURCE_PROP_DEST_LATEST_STATUS = "summary|latestStatusAtDestination";
    public static final String REPL_RESOURCE_PROP_RPO_VIOLATION = "summary|"+RPO_VIOLATION;
    public static final String MIG_RESOURCE_STAT_LWD_ITP = "lwd|"+INBOUND_TP;
    public static final String MIG_RESOURCE_STAT_LWD_OTP = "lwd|"+OUTBOUND_TP;
    /**
     * Page size substituted for PAGESIZE in both pagination methods; being a mutable static, a
     * change here affects every later request.
     */
    public static int batchSize = 128;
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a, z");

    /**
     * Fills the body template's FROM, TO, SERVICEMESHID, APPLIANCETYPE and PAGESIZE placeholders
     * and POSTs it, repeating while each response names a next value different from the last one
     * seen. The first response object is kept whole and later pages only add their rows to its
     * rows array. A null response or an IO or JSON error ends the loop and returns whatever was
     * gathered, which is null if the first page failed.
     */
    public static JSONObject paginatePostInterConnectMetrics(HttpClientCommon clientCommon, long start, long end, String statAPI, Logger logger, String type, String resourceId, String requestBodyTemplate){
        String requestBody;
        JSONObject resultStatsObj = null;
        boolean doContinue = false;
        String oldUrl = "";
        do {
            // replaceFirst treats its first argument as a regex and changes only the first match
            // of each placeholder; a $ or backslash in resourceId or type is read as a group
            // reference in the replacement, so such values must not be passed.
            requestBody = requestBodyTemplate.replaceFirst("FROM", Long.toString(start)).
                    replaceFirst("TO", Long.toString(end)).
                    replaceFirst("SERVICEMESHID", resourceId).
                    replaceFirst("APPLIANCETYPE", type).replaceFirst("PAGESIZE", Integer.toString(batchSize));
            String stats = null;
            try {
                stats = clientCommon.postObject(statAPI, String.class, requestBody, Constants.APIFORMAT.JSON);
                // On a null body the early return hands back the pages merged so far instead of
                // trying further pages.
                if (stats == null) {
                    logger.error("Null metrics received for url: "+statAPI + " and request body: "+requestBody);
                    logger.debug("If you are using the old Fleet Config, kindly upgrade to the new interconnect appliances as this MP doesn't support the old Fleet Config.");
                    return resultStatsObj;
                }
                if (logger.isTraceEnabled()) {
                    logger.trace("Retrieval of metrics for " + statAPI + " endpoint from " + new Date(start) +
                            " to " + new Date(end) + " with request body: " + requestBody + " was successful" + " with response: " + stats);
                }
                // A body that is not a JSON object throws JSONException here, which the catch
                // below turns into the end of paging.
                JSONObject tmpMetrics = new JSONObject(stats);
                if (resultStatsObj == null) {
                    resultStatsObj = tmpMetrics;
                } else {
                    //Paginating
                    JSONArray rows = tmpMetrics.optJSONArray(JsonSchemaFields.rows.name());
                    // The first response's rows array is extended in place; when it has none, this
                    // page's array is adopted as is.
                    if (rows != null) {
                        if (resultStatsObj.has(JsonSchemaFields.rows.name())) {
                            JSONArray resultStats = resultStatsObj.getJSONArray(JsonSchemaFields.rows.name());
                            for (int i = 0; i < rows.length(); i++) {
                                resultStats.put(rows.get(i));
                            }
                            resultStatsObj.put(JsonSchemaFields.rows.name(), resultStats);
                        } else {
                            resultStatsObj.put(JsonSchemaFields.rows.name(), rows);
                        }
                    }
                }

                // The loop goes on only while next is present and differs from the previous next
                // value; for next values a, b, b the third page stops it, since b equals the value
                // stored after the second page.
                if (tmpMetrics.has(JsonSchemaFields.next.name()) &&
                        !(tmpMetrics.getString(JsonSchemaFields.next.name()).equals(oldUrl))) {
                    doContinue = true;
                    oldUrl = tmpMetrics.getString(JsonSchemaFields.next.name());
                } else {
                    doContinue = false;
                }
            } catch (IOException e) {
                logger.error("IOException occured while POST to " + statAPI, e);
                doContinue = false;
            } catch (JSONException e) {
                logger.error("JSONException occured while POST to " + statAPI, e);
                doContinue = false;
            }
        } while (doContinue);
        return resultStatsObj;
    }

    /** As below, logging through the log4j logger's name. */
    public static JSONObject paginatePostMetrics(HttpClientCommon clientCommon, long start, long end, String statAPI, Map<String, String> headers, org.apache.log4j.Logger logger, String type,  String resourceId, String requestBodyTemplate){
        return paginatePostMetrics(clientCommon, start, end, statAPI, headers, new Logger(LogManager.getLogger(logger.getName())), type, resourceId, requestBodyTemplate);
    }

    /**
     * Same paging and merging as the interconnect variant, but with RESOURCEID, SERVICETYPE,
     * STATSTYPE and OFFSET placeholders, and with the previous response's next value written into
     * OFFSET so each page asks for the following slice.
     */
    public static JSONObject paginatePostMetrics(HttpClientCommon clientCommon, long start, long end, String statAPI, Map<String, String> headers, Logger logger, String type,  String resourceId, String requestBodyTemplate){
        String requestBody;
        JSONObject resultStatsObj = null;
        String oldUrl = "";
        boolean doContinue = false;
        // The caller's headers (such as the vCloud session of the metrics API behind vCloud
        // Director) go with every page.
        if (headers != null) {
            // Each entry is handed to setAuthHeader on the client the caller passed; a null map
            // leaves that client's headers as they are.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                clientCommon.setAuthHeader(header.getKey(), header.getValue());
            }
        }
        do {
            // type fills both SERVICETYPE and STATSTYPE; OFFSET is empty on the first page and
            // afterwards holds the last next value, so a first response whose next is X makes the
            // second body carry X.
            requestBody = requestBodyTemplate.replaceFirst("FROM", Long.toString(start)).
                    replaceFirst("TO", Long.toString(end)).
                    replaceFirst("RESOURCEID", resourceId).
                    replaceFirst("SERVICETYPE", type)
                    .replaceFirst("STATSTYPE", type)
                    .replaceFirst("OFFSET", oldUrl)
                    .replaceFirst("PAGESIZE", Integer.toString(batchSize));
            String stats = null;
            try {
                stats = clientCommon.postObject(statAPI, String.class, requestBody, Constants.APIFORMAT.JSON);
                // A null body returns at once, giving null on the first page or the rows merged so
                // far on a later one.
                if (stats == null) {
                    logger.error("Null metrics received for url: "+statAPI + " and request body: "+requestBody);
                    return resultStatsObj;
                }
                if (logger.isTraceEnabled()) {
                    logger.trace("Retrieval of metrics for " + statAPI + " endpoint from " + new Date(start) +
                            " to " + new Date(end) + " with request body: " + requestBody + " was successful" + " with response: " + stats);
                }
                JSONObject tmpMetrics = new JSONObject(stats);
                if (resultStatsObj == null) {
                    resultStatsObj = tmpMetrics;
                } else {
                    //Paginating
                    JSONArray rows = tmpMetrics.optJSONArray(JsonSchemaFields.rows.name());
                    // Later pages contribute only their rows; their other fields, including next,
                    // stay out of the returned object, which keeps the first page's next.
                    if (rows != null) {
                        if (resultStatsObj.has(JsonSchemaFields.rows.name())) {
                            JSONArray resultStats = resultStatsObj.getJSONArray(JsonSchemaFields.rows.name());
                            for (int i = 0; i < rows.length(); i++) {
                                resultStats.put(rows.get(i));
                            }
                            resultStatsObj.put(JsonSchemaFields.rows.name(), resultStats);
                        } else {
                            resultStatsObj.put(JsonSchemaFields.rows.name(), rows);
                        }
                    }
                }

                // Paging ends when next is missing or equals the value already sent as OFFSET.
                if (tmpMetrics.has(JsonSchemaFields.next.name()) &&
                        !(tmpMetrics.getString(JsonSchemaFields.next.name()).equals(oldUrl))) {
                    doContinue = true;
                    oldUrl = tmpMetrics.getString(JsonSchemaFields.next.name());
                } else {
                    doContinue = false;
                }
            } catch (IOException e) {
                logger.error("IOException occured while POST to " + statAPI, e);
                doContinue = false;
            } catch (JSONException e) {
                logger.error("JSONException occured while POST to " + statAPI, e);
                doContinue = false;
            }
        } while (doContinue);
        return resultStatsObj;
    }

    /**
     * The token object is turned into text with toString before being stored under the client's
     * auth header name.
     */
    public static Map<String, String> makeNSPHeaders(VCDClient vcdClient){
        return makeNSPHeaders(vcdClient.getVcdAuthHeader(), vcdClient.getVcdAuthToken().toString());
    }

    /** The same for a vCloud session given by its auth header name and token. */
    public static Map<String, String> makeNSPHeaders(String vcdAuthHeader, String vcdAuthToken){
        // Keyed by header name, so if vcdAuthHeader were Accept the token entry would be
        // overwritten by the JSON media type.
        Map<String, String> headers = new HashMap <>();
        headers.put(vcdAuthHeader, vcdAuthToken);
        headers.put("Accept", "application/json");
        return headers;
    }

    /** As below, logging through the log4j logger's name. */
    public static void processMigrationStats(JSONObject jsonStats, Map<String, Migration> statsMap, org.apache.log4j.Logger logger) {
        processMigrationStats(jsonStats, statsMap, new Logger(LogManager.getLogger(logger.getName())));
    }

    /**
     * Fills statsMap with migration stats. Key is migration id and values are all the metric samples
     * @param jsonStats JSON metrics for migration returned by the stats API
     */
    public static void processMigrationStats(JSONObject jsonStats, Map<String, Migration> statsMap, Logger logger) {
        // A null object, a missing rows key or a rows value that is not an array leaves statsMap
        // unchanged.
        if (jsonStats == null || !jsonStats.has(JsonSchemaFields.rows.name())) {
            return;
        }
        JSONArray rows = jsonStats.optJSONArray(JsonSchemaFields.rows.name());

        if (rows == null) {
            return;
        }
        JSONObject object;
        for (int i = 0; i < rows.length(); i++) {
            try {
                // Each row is handled inside its own try, so a JSON error skips only the rest of
                // that row; changes already made to statsMap for it remain.
                object = rows.getJSONObject(i);
                if (!object.has(JsonSchemaFields.statistics.name()) || !object.has(JsonSchemaFields.timestamp.name())) {
                    // Rows lacking either statistics or timestamp are skipped; timestamp is read
                    // as seconds and turned into milliseconds by createVMMetric.
                    continue;
                }
                String applianceId = object.optString(JsonSchemaFields.applianceId.name(), "");
                JSONArray statistics = object.optJSONArray(JsonSchemaFields.statistics.name());
                //This will be true if the call has been made on the source side. There is just 1 statistic object in that case
                if (statistics  == null) {
                    // A statistics object, not an array, is one source-side migration keyed by the
                    // row's replicationId; an existing entry for that id is reused, so rows at
                    // different timestamps add to the same Migration.
                    JSONObject migObject = object.optJSONObject(JsonSchemaFields.statistics.name());
                    if (migObject != null) {
                        String replicationId = object.getString(JsonSchemaFields.replicationId.name());
                        Migration migration = null;
                        if (statsMap.containsKey(replicationId)) {
                            migration = statsMap.get(replicationId);
                        } else {
                            migration = new Migration();
                            statsMap.put(replicationId, migration);
                        }

                        migration.setApplianceId(applianceId);
                        migration.setMigrationId(replicationId);

                        // A missing state defaults to the text UNKNOWN, which
                        // MigrationSrcState.fromString later matches case-insensitively to weight
                        // -1.
                        String srcStatus = migObject.optString(JsonSchemaFields.state.name(), MigrationSrcState.UNKNOWN.name());

                        Collection<VMMetric> newMetrics;
                        // This is an exact, case-sensitive equals against the lowercase string,
                        // unlike fromString, so a state reported as SYNCING leaves the new list
                        // empty.
                        if (srcStatus.equals(MigrationSrcState.SYNCING.stateString)) {
                            //Metrics are only parsed while the migration is syncing
                            newMetrics = createVMMetricListForMigration(migObject, object.getLong(JsonSchemaFields.timestamp.name()), logger);
                        } else {
                            newMetrics = new ArrayList <>();
                        }

                        // New samples are appended to the Migration's existing collection when it
                        // has one, so metrics accumulate across rows; only the first row installs
                        // its own list.
                        Collection<VMMetric> currentMetrics = migration.getMetrics();
                        if (currentMetrics == null) {
                            migration.setMetrics(newMetrics);
                        } else {
                            currentMetrics.addAll(newMetrics);
                        }

                        // The state sample is added whether or not the migration is syncing, so
                        // each row with a statistics object leaves at least one statusAtSource
                        // sample.
                        migration.getMetrics().add(createVMMetric(SRC_STATUS, srcStatus, 60, object.getLong(JsonSchemaFields.timestamp.name())));
                        logger.trace("Found state in src migration stats: "+migObject.optString(JsonSchemaFields.state.name(), MigrationSrcState.UNKNOWN.name())+
                                " for mig Id: "+replicationId);
                    }
                } else {    //True in this case, when the API has been called at the destination and statistics is an array
                    // Destination rows carry an array of group entries; each entry with both
                    // groupId and groupStats creates or updates the Migration keyed by groupId,
                    // and entries lacking either are passed over.
                    for(int j = 0; j < statistics.length(); j++) {
                        JSONObject migObject = statistics.getJSONObject(j);
                        //Checking here that both groupId and its corresponding group stats are present before parsing metrics
                        if (migObject.has(JsonSchemaFields.groupId.name()) && migObject.has(JsonSchemaFields.groupStats.name())) {
                            String groupId = migObject.getString(JsonSchemaFields.groupId.name());
                            Migration migration = null;
                            if (statsMap.containsKey(groupId)) {
                                migration = statsMap.get(groupId);
                            } else {
                                migration = new Migration();
                                statsMap.put(groupId, migration);
                            }
                            migration.setApplianceId(applianceId);
                            migration.setMigrationId(groupId);
                            // Destination metrics are parsed whatever the state, unlike the source
                            // side; a missing state defaults to UNKNOWN, weight 6.0 in
                            // MigrationDestState.
                            String destStatus = migObject.optString(JsonSchemaFields.state.name(), MigrationDestState.UNKNOWN.name());
                            Collection<VMMetric> newMetrics = createVMMetricListForMigration(migObject.getJSONObject(JsonSchemaFields.groupStats.name()), object.getLong(JsonSchemaFields.timestamp.name()), logger);
                            Collection<VMMetric> currentMetrics = migration.getMetrics();
                            if (currentMetrics == null) {
                                migration.setMetrics(newMetrics);
                            } else {
                                currentMetrics.addAll(newMetrics);
                            }
                            migration.getMetrics().add(createVMMetric(DEST_STATUS, destStatus, 60, object.getLong(JsonSchemaFields.timestamp.name())));
                            // currentRpoViolation is optional; when present it is read as a double
                            // and stored as text, so 0 becomes 0.0.
                            if (migObject.has("currentRpoViolation")) {
                                migration.getMetrics().add(createVMMetric(RPO_VIOLATION, Double.toString(migObject.getDouble("currentRpoViolation")), 60, object.getLong(JsonSchemaFields.timestamp.name())));
                            }
                            logger.trace("Found state in dest migration stats: "+migObject.optString(JsonSchemaFields.state.name(), MigrationDestState.UNKNOWN.name())+
                                    " for mig Id: "+groupId);
                        }
                    }
                }
            } catch (JSONException e) {
                logger.error("JSONException in processing one sample of migration stats ", e);
            }
        }
    }

    /**
     * Scales the seconds timestamp by 1000 into milliseconds, e.g. 1700 becomes 1700000; the
     * multiplication unboxes the Long, so a null timestamp throws NullPointerException.
     */
    public static VMMetric createVMMetric(String name, String value, Integer interval, Long timestampInSecs) {
        VMMetric vmMetric = new VMMetric(name, value, timestampInSecs*1000, interval);
        return vmMetric;
    }

    /**
     * Adds one sample per aggregation-map key present in the group object, named group.metric, so
     * inboundTp inside lwd gives lwd.inboundTp. A null group adds nothing, and samples follow
     * HashMap key order, which is not fixed.
     */
    public static void parseGroupStats(JSONObject object, String groupName, Long timestampInSecs, Collection<VMMetric> metricList, Logger logger) throws JSONException {
        if (object == null) {
            return;
        }
        for(String metric : StatsUtil.migrationMetricNameToAggrMethodMap.keySet()) {
            if(object.has(metric)) {
                metricList.add(createVMMetric(groupName+"."+metric, parseFieldAsString(object, metric, logger),
                        60, timestampInSecs));
            }
        }
    }

    /**
     * Tries the field as a string first and falls back to a double rendered with Double.toString;
     * when neither read succeeds it logs and returns an empty string, which becomes the sample's
     * value.
     */
    public static String parseFieldAsString(JSONObject jsonObject, String field, Logger logger) {
        try {
            return jsonObject.getString(field);
        } catch (JSONException e) {
            try {
                return Double.toString(jsonObject.getDouble(field));
            } catch (JSONException e1) {
                logger.error("Unexpected type received. Cannot parse JSON field as string or double: "+field);
                return "";
            }
        }
    }

    /**
     * Builds the list of metric samples found in the group stats of one migration.
     */
    public static Collection <VMMetric> createVMMetricListForMigration(JSONObject groupStats, Long timestampInSecs, Logger logger){
        // A new list is returned even for null input, so callers can add to or merge the result
        // without a null check.
        Collection <VMMetric> metricList = new ArrayList <>();

        if (groupStats == null) {
            return metricList;
        }
        try {
            // Each named group is optional; optJSONObject yields null when the key holds something
            // other than an object, and parseGroupStats then adds nothing.
            if (groupStats.has(JsonSchemaFields.lwd.name())) {
                //Metric names are prefixed with the group name, e.g. lwd.<metric_name>
                parseGroupStats(groupStats.optJSONObject(JsonSchemaFields.lwd.name()), JsonSchemaFields.lwd.name(), timestampInSecs, metricList, logger);
            }


            if (groupStats.has(JsonSchemaFields.nfc.name())) {
                parseGroupStats(groupStats.optJSONObject(JsonSchemaFields.nfc.name()), JsonSchemaFields.nfc.name(), timestampInSecs, metricList, logger);
            }


            if (groupStats.has(JsonSchemaFields.lwdInProgress.name())) {
                parseGroupStats(groupStats.optJSONObject(JsonSchemaFields.lwdInProgress.name()), JsonSchemaFields.lwdInProgress.name(), timestampInSecs, metricList, logger);
            }


            if (groupStats.has(JsonSchemaFields.nfcInProgress.name())) {
                parseGroupStats(groupStats.optJSONObject(JsonSchemaFields.nfcInProgress.name()), JsonSchemaFields.nfcInProgress.name(), timestampInSecs, metricList, logger);
            }


            if (groupStats.has(JsonSchemaFields.progressInfo.name())) {
                parseGroupStats(groupStats.optJSONObject(JsonSchemaFields.progressInfo.name()), JsonSchemaFields.progressInfo.name(), timestampInSecs, metricList, logger);
            }

            // Top-level counters are read with getLong and stored without a group prefix; a value
            // that cannot be read as a long throws, and the catch below keeps only the samples
            // added before it.
            if (groupStats.has(INS_COMPLETED_COUNT)) {
                metricList.add(createVMMetric(INS_COMPLETED_COUNT, Long.toString(groupStats.getLong
                        (INS_COMPLETED_COUNT)), 60, timestampInSecs));
            }


            if (groupStats.has(INS_ABORTED_COUNT)) {
                metricList.add(createVMMetric(INS_ABORTED_COUNT, Long.toString(groupStats.getLong
                        (INS_ABORTED_COUNT)), 60, timestampInSecs));
            }

            if (groupStats.has(IMAGES_CREATED_COUNT)) {
                metricList.add(createVMMetric(IMAGES_CREATED_COUNT, Long.toString(groupStats.getLong
                        (IMAGES_CREATED_COUNT)), 60, timestampInSecs));
            }

            if (groupStats.has(NUM_DISKS_CONF)) {
                metricList.add(createVMMetric(NUM_DISKS_CONF, Long.toString(groupStats.getLong
                        (NUM_DISKS_CONF)), 60, timestampInSecs));
            }

            if (groupStats.has(GROUP_ERROR_COUNT)) {
                metricList.add(createVMMetric(GROUP_ERROR_COUNT, Long.toString(groupStats.getLong
                        (GROUP_ERROR_COUNT)), 60, timestampInSecs));
            }
        } catch (JSONException ex) {
            logger.error("JSON Exception in parsing migration stats", ex);
        }

        return metricList;
    }

    /**
     * Re-group the migration metric list by migration name. Also re-group metrics by name. Provides
     * a more efficient structure for remaining processing in the form of:
     * for each migName, Migration:
     *              for each metricName, List <VMMetric>
     *
     * @param migrationList A list of migration objects, one for each sample of stats
     */
    public static Map <String, Migration> convertMigrationListToMap(Collection<Migration> migrationList, int collectionInterval,
                                                                    long startTime, long endTime){
        // Keyed by migration id; the first Migration seen for an id becomes the stored entry, and
        // later ones with the same id only contribute their samples to its metricsMap.
        Map <String, Migration> metricMap = new HashMap <>();

        for (Migration migration : migrationList) {
            Map<String, List<VMMetric>> migrationMetricMap;
            // When the id is already present, this Migration's own fields other than its samples
            // are not carried into the result.
            if (metricMap.containsKey(migration.getMigrationId())) {
                migrationMetricMap = metricMap.get(migration.getMigrationId()).getMetricsMap();
            } else {
                migrationMetricMap = new HashMap <>();
                migration.setMetricsMap(migrationMetricMap);
                metricMap.put(migration.getMigrationId(), migration);
            }

            // A Migration with no sample list still registers its id, with an empty metric map.
            if (migration.getMetrics() == null) {
                continue;
            }

            // Samples are bucketed by full name, so lwd.inboundTp and nfc.inboundTp stay in
            // separate lists.
            for (VMMetric metric : migration.getMetrics()) {
                List <VMMetric> vmMetricList;
                if (migrationMetricMap.containsKey(metric.getName())) {
                    vmMetricList = migrationMetricMap.get(metric.getName());
                } else {
                    vmMetricList = new ArrayList < VMMetric>();
                    migrationMetricMap.put(metric.getName(), vmMetricList);
                }
                vmMetricList.add(metric);
            }

        }

        // Aggregation runs once per migration id, after the samples of every input Migration with
        // that id have been grouped together.
        for (Migration migration : metricMap.values()) {
            // Each metric list is sorted and replaced by its aggregated version inside the map the
            // Migration already holds.
            sortAndAggregateMapEntry(migration.getMetricsMap(), collectionInterval,
                    migrationMetricNameToAggrMethodMap, startTime, endTime);
        }

        return metricMap;
    }

    /**
     * This updates the map of metric stats in-situ after sorting and aggregating all the metrics by
     * their value in the time interval specified by collectionInterval.
     */
    public static void sortAndAggregateMap(Map<String, Map <String, List <VMMetric>>> mapOfStatsByAppId, int collectionInterval, Map metricsToAggMethodMap,
                                           long startTime, long endTime){
       // Runs the per-entry sort and aggregation on every appliance's map; the outer map's keys
       // are not read.
       for (Map<String, List<VMMetric>> vmMetricsMap : mapOfStatsByAppId.values()) {
           sortAndAggregateMapEntry(vmMetricsMap, collectionInterval, metricsToAggMethodMap,
                   startTime, endTime);
       }
    }

    /**
     * For each metric name, sorts its samples by ascending millisecond timestamp, picks the
     * aggregation method from the bare name and replaces the list through setValue, which is
     * allowed during entry-set iteration because no key is added or removed.
     */
    public static void sortAndAggregateMapEntry (Map<String, List <VMMetric>> vmMetricsMap, int collectionInterval, Map metricsToAggMethodMap,
                                                 long startTime, long endTime) {
        for (Map.Entry <String, List <VMMetric>> entry : vmMetricsMap.entrySet()) {
            // Collections.sort is stable, so samples with equal timestamps keep their insertion
            // order; sorting comes first so the aggregation receives samples in time order.
            Collections.sort(entry.getValue(), new Comparator <VMMetric>() {
                @Override public int compare(VMMetric v1, VMMetric v2) {
                    // Comparing Long objects with < unboxes them, and the second test unboxes via
                    // longValue, so equal timestamps compare by value rather than by reference.
                    if (v1.getTimestampInMS() < v2.getTimestampInMS()) {
                        return -1;
                    } else if (v1.getTimestampInMS().longValue() == v2.getTimestampInMS()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });

            List<VMMetric> oldMetricList = entry.getValue();
            String metricName = entry.getKey();
            // The sorted original goes in together with the start and end bounds of the window,
            // and the returned list takes its place in the map.
            List<VMMetric> newMetricList =
                    HCMUtil.aggregateMetricsOverCollectionInterval(oldMetricList, metricName,
                            collectionInterval,
                            getAggMethodForMetric(metricName, metricsToAggMethodMap),
                            startTime, endTime);
            entry.setValue(newMetricList);
        }
    }

    /**
     * Looks up the bare name after stripping the group prefix, so lwd.bytesTransferred maps to
     * RateInSeconds and progressInfo.progress to Last; names absent from the map fall back to Avg.
     * The raw Map is cast, so its values must be AggregateMethod.
     */
    public static MetricProcessor.AggregateMethod getAggMethodForMetric(String metricName,
                                                                        Map metricsToAggMethodMap) {
        String metric = getMetric(metricName);
        if(metricsToAggMethodMap.containsKey(metric)) {
            return (MetricProcessor.AggregateMethod)metricsToAggMethodMap.get(metric);
        }
        return MetricProcessor.AggregateMethod.Avg;
    }

    /**
     * Turns a sample into the reported number, or null when its bare name is not in the
     * aggregation map, which lets callers tell unmapped metrics apart.
     */
    public static Double getStatFromMigrationMetric(VMMetric vmMetric) {
        String metric = getMetric(vmMetric.getName());
        if (!migrationMetricNameToAggrMethodMap.containsKey(metric)) {
            return null;
        }

        // State samples hold text and are mapped to enum weights, e.g. a statusAtDestination of
        // lwd gives 4.0 and a statusAtSource of syncing gives 3.0.
        if (DEST_STATUS.equals(metric)) {
            return MigrationDestState.fromString(vmMetric.getValueAsString()).value;
        }

        if (SRC_STATUS.equals(metric)) {
            return MigrationSrcState.fromString(vmMetric.getValueAsString()).value;
        }

        //Converting bytes to MBytes
        if (INBOUND_TP.equals(metric) || INBOUND.equals(metric) || OUTBOUND.equals(metric) || OUTBOUND_TP.equals(metric)) {
            // Decimal scaling by one million, so 5000000 becomes 5.0; it applies after getMetric
            // has removed any group prefix, so lwd.inboundTp and nfcInProgress.outbound are both
            // scaled.
            return vmMetric.getValueAsDouble()*0.001*0.001;
        }

        // Everything else, including counters and rpoViolation, is returned as the sample's double
        // value unchanged.
        return vmMetric.getValueAsDouble();
    }

    /**
     * Returns the text after the first dot, or the whole name when there is none: lwd.inboundTp
     * gives inboundTp, progress gives progress, and a.b.c gives b because only the second part is
     * taken.
     */
    public static String getMetric(String fullMetricName) {
        // StringUtils.split drops empty tokens, so a leading dot as in .inboundTp leaves one part
        // and the method returns inboundTp.
        String[] parts = StringUtils.split(fullMetricName, ".");

        String metric = null;
        if(parts.length > 1) {
            metric = parts[1];
        } else {
            metric = parts[0];
        }
        return metric;
    }

    /**
     * Projects the finish time linearly from the last sample in the list, which must therefore be
     * the latest progress value, and formats it with HCMConstants.migDateFormatter; a null or
     * empty list returns null.
     */
    public static String getEstimatedCompletionTime(List<VMMetric> metricList, long migrationStartTime) {
        Double estimatedCompletionTime = null;
        if (metricList == null || metricList.isEmpty()) {
            return null;
        }

        VMMetric lastMetric = metricList.get(metricList.size() - 1);
        Double progressSoFar = lastMetric.getValueAsDouble(); //In percent
        long timeElapsedInMS = (lastMetric.getTimestampInMS() - migrationStartTime);
        // Start at 0 and a last sample at 600000 ms with progress 50 give 600000*100/50 = 1200000
        // ms in total, times 1.2 is 1440000, so completion lands 1440000 ms after the start.
        // timeElapsedInMS*100 is computed as a long before the division by the Double progress.
        Double totalExpectedTimeInMS = PROGRESS_BUFFER * ((timeElapsedInMS*100)/progressSoFar);
        estimatedCompletionTime = migrationStartTime + totalExpectedTimeInMS;

        if (estimatedCompletionTime != null) {
            return HCMConstants.migDateFormatter.format(estimatedCompletionTime.longValue());
        }

        return null;
    }

    /**
     * Wraps one string value and its timestamp into single-element arrays under the given stat
     * key.
     */
    public static PropertyContent createPropertyContent(String key, String value, long timestamp) {
        PropertyContent pc = new PropertyContent();
        String[] values = {value};
        long[] timestamps = {timestamp};
        pc.setValues(values);
        pc.setTimestamps(timestamps);
        pc.setStatKey(key);
        return pc;
    }

    /**
     * The numeric counterpart: one double and one timestamp in single-element arrays under the
     * given key.
     */
    public static StatContent createStatContent(String key, double value, long timestamp) {
        StatContent sc = new StatContent();
        double[] data = {value};
        long[] timestamps = {timestamp};
        sc.setData(data);
        sc.setTimestamps(timestamps);
        sc.setStatKey(key);
        return sc;
    }

}
