/*
 * Collects What-If offsets for one resource into a single Observations buffer and saves them in
 * one FSDB call. saveToBuffer turns each WhatIfMetricOffsets into observations keyed by the
 * resource-qualified metric id and appends them to the buffer. Nothing reaches FSDB until
 * flushBuffer is called.
 */
package com.vmware.vcops.platform.common.fsdb;

import com.galvarex.alive.common.dataobject.Observations;
import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;
import com.vmware.vcops.platform.api.model.whatif.WhatIfMetricOffsets;
import com.vmware.vcops.platform.common.fsdb.model.request.FsdbObservationsParam;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Writes What-If scenario offset metrics into FSDB, You need to call {@link #flushBuffer()} to write buffered offset data
 * to FSDB
 * */
public class WhatIfOffsetBufferedWriter {

    private static final Log log = LogFactory.getLog(WhatIfOffsetBufferedWriter.class);
    private FsdbClient fsdbClient;
    private int resourceId;
    /**
     * Null until the first non-null observations are buffered.
     */
    private Observations observations;

    /***
     * Initialize object to write offset for resource.
     * @param resourceId
     */
    public WhatIfOffsetBufferedWriter(int resourceId, FsdbClient fsdbClient) {
        this.resourceId = resourceId;
        this.fsdbClient = fsdbClient;
    }

    /**
     * Flush what if offsets to FSDB
     * @return <code>PlatformResult</code> - platform result of the save observations record operation
     */
    public PlatformResult flushBuffer() {
        // With nothing buffered, this returns an empty PlatformResult without calling FSDB.
        if (observations == null) {
            if (log.isDebugEnabled()) {
                log.debug("No observations to save for resource: " + resourceId);
            }
            return new PlatformResult();
        }
        // Every flush saves with the fds_Regular data source. The buffer is not reset afterwards,
        // so a second flush sends the same observations again.
        PlatformResult result = fsdbClient.saveObservations(resourceId,
                new FsdbObservationsParam(FsdbDataSource.fds_Regular, observations));
        if (result == null) {
            log.error("Got null platform result when trying to save offsets of resource: " + resourceId);
        } else if (result.anyFailure()) {
            log.error(result.formatErrorMessage("Failed to save observations to FSDB: "));
        }
        // The result is returned even when it is null or failed; this method only logs those
        // cases.
        return result;
    }

    /**
     * Save metric offsets to buffer.
     * @param metricOffsets
     */
    public void saveToBuffer(WhatIfMetricOffsets metricOffsets) {
        int metricId = metricOffsets.getMetricId();
        // The plain metric id is combined with the resource id. toObservations is given this
        // unmasked FSDB id, not the masked id the reader uses.
        long unmaksedFsdbMetricId = CommonUtils.convertToMetricId(resourceId, metricId);
        Observations obs = metricOffsets.toObservations(unmaksedFsdbMetricId);
        if (obs == null) {
            if (log.isDebugEnabled()) {
                log.debug("No observations to save into FSDB.");
            }
            // Offsets that produce no observations are skipped and leave the buffer as it was.
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug("Saving to buffer metric offsets of resource id: " + resourceId +
                    ". The offsets are: " + metricOffsets.toString());
        }
        saveObservationsToBuffer(obs);
    }

    private void saveObservationsToBuffer(Observations obs) {
        if (observations == null) {
            observations = obs;
        } else {
            // The value returned by appendObservations becomes the buffer, so all earlier
            // observations stay in one object.
            observations = observations.appendObservations(obs);
        }
    }

}
