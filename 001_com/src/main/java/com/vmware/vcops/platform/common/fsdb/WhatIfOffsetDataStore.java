/*
 * Stores and loads What-If offsets for a resource in FSDB, using the buffered reader and writer. A
 * save first reads the stored offsets of the same metrics, cleans them and writes them back
 * through a separate writer that is flushed. Only then are the new offsets buffered and flushed.
 * setFsdbClient must be called before either public method.
 */
package com.vmware.vcops.platform.common.fsdb;

import com.vmware.vcops.platform.api.model.whatif.MetricIdName;
import com.vmware.vcops.platform.api.model.whatif.WhatIfMetricOffsets;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Data store of what if offset data
 *
 */
public class WhatIfOffsetDataStore {

    private static final Log log = LogFactory.getLog(WhatIfOffsetDataStore.class);
    private FsdbClient fsdbClient;

    public void setFsdbClient(FsdbClient fsdbClient) {
        this.fsdbClient = fsdbClient;
    }

    public void saveOffsetsOfResource(int resourceId, List<WhatIfMetricOffsets> offsets) {
        List<MetricIdName> metricIdNames = getMetricIdNames(offsets);
        // The old offsets are flushed here, before the add buffer exists, so the cleaned old data
        // is written before the new data.
        deleteOldOffsets(resourceId, metricIdNames);
        WhatIfOffsetBufferedWriter addBuffer = new WhatIfOffsetBufferedWriter(resourceId, fsdbClient);
        for (WhatIfMetricOffsets metricOffsets : offsets) {
            addBuffer.saveToBuffer(metricOffsets);
        }
        // The flush result is not checked; failures are only logged inside the writer.
        addBuffer.flushBuffer();
    }

    private void deleteOldOffsets(int resourceId, List<MetricIdName> metricIdNames) {
        // A single reader loads both units for every metric in one request before the loop.
        WhatIfOffsetBufferedReader readBuffer = new WhatIfOffsetBufferedReader(resourceId, fsdbClient, metricIdNames);
        WhatIfOffsetBufferedWriter deleteBuffer = new WhatIfOffsetBufferedWriter(resourceId, fsdbClient);
        for (MetricIdName metricIdName : metricIdNames) {
            deleteOldWhatIfOffsets(resourceId, metricIdName, readBuffer, deleteBuffer);
        }
        deleteBuffer.flushBuffer();
    }

    private List<MetricIdName> getMetricIdNames(List<WhatIfMetricOffsets> offsets) {
        List<MetricIdName> metricIdNames = new ArrayList<>();
        for (WhatIfMetricOffsets metricOffsets : offsets) {
            metricIdNames.add(metricOffsets.getMetricIdName());
        }
        return metricIdNames;
    }

    private void deleteOldWhatIfOffsets(int resourceId, MetricIdName metricIdName, WhatIfOffsetBufferedReader readBuffer,
            WhatIfOffsetBufferedWriter deleteBuffer) {
        WhatIfMetricOffsets oldMetricOffsets = readBuffer.getWhatIfOffsets(metricIdName);
        // Metrics that have no stored offsets add nothing to the delete buffer.
        if(!oldMetricOffsets.hasData()){
            return;
        }
        // The old offsets are cleaned with cleanData and written back to FSDB through the delete
        // buffer.
        oldMetricOffsets.cleanData();
        deleteBuffer.saveToBuffer(oldMetricOffsets);
    }

    public List<WhatIfMetricOffsets> getPersistedMetricOffsets(int resourceId, List<MetricIdName> metricIdNames) {
        WhatIfOffsetBufferedReader readBuffer = new WhatIfOffsetBufferedReader(resourceId, fsdbClient, metricIdNames);
        List<WhatIfMetricOffsets> result = new ArrayList<WhatIfMetricOffsets>();
        for (MetricIdName metricIdName : metricIdNames) {
            WhatIfMetricOffsets metricOffsets = readBuffer.getWhatIfOffsets(metricIdName);
            // Only metrics with stored data are included, so the result can be shorter than
            // metricIdNames; its order follows that list.
            if (metricOffsets.hasData()) {
                if (log.isDebugEnabled()) {
                    log.debug("Offset for resource " + resourceId + ":" + metricOffsets);
                }
                // removeNoValues is applied before the offsets are returned.
                metricOffsets.removeNoValues();
                result.add(metricOffsets);
            }
        }
        return result;
    }
}
