/*
 * Serves the local side of report sharding: stores, deletes and reads report bytes through
 * ReportServerUtility. Each exception is logged as an error and turned into a failed result that
 * carries the exception's message.
 */
package com.vmware.vcops.platform.common.sharding.report;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.common.sharding.data.server.IDataShardingServer;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.IOException;

public class ReportDataShardingServer implements IDataShardingServer<byte[]> {

    private static final Logger logger = LogManager.getLogger(ReportDataShardingServer.class);

    public ReportDataShardingServer() {
    }

    @Override
    public PlatformResult putDataLocally(String reportId, byte[] report) {

        try {
            ReportServerUtility.putReport(reportId, report);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            PlatformResult pf = new PlatformResult(e.getMessage(), null);
            return pf;
        }
        return new PlatformResult();
    }

    @Override
    public PlatformResult deleteDataLocally(String reportId) {

        PlatformResult result = new PlatformResult();

        // Deleting a report that is absent returns the plain success result, so repeating a delete
        // does not fail.
        if (!ReportServerUtility.isReportExists(reportId)) {
            return result;
        }
        try {
            ReportServerUtility.deleteReport(reportId);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return new PlatformResult(e.getMessage(), null);
        }
        return result;
    }

    @Override
    public GenericResult<byte[]> getDataLocally(String reportId) {
        
        byte[] bytes = null;
        try {
            bytes = ReportServerUtility.getReport(reportId);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            return new GenericResult<>(e.getMessage(), null);
        }
        // getReport returns null for a missing file, and this turns that into a failure with a
        // fixed message, so callers checking anyFailure treat absence as an error.
        if (bytes == null) {
            return new GenericResult<>("No report data exists", null);
        }
        return new GenericResult<>(bytes);
    }

}
