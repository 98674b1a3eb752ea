/*
 * Moves report bytes between shards. synchronizeData pulls a report that is missing locally from
 * its origin shard and stores it on disk. copyData pushes a local report to another shard, and
 * deleteData removes the local copy. Remote calls go through the DataShardedClient given to
 * setClient, which must be set before synchronizeData or copyData runs. Local files go through
 * ReportServerUtility. Errors are logged as warnings and reported as false rather than thrown.
 */
package com.vmware.vcops.platform.common.sharding.report;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.common.sharding.data.client.DataShardedClient;
import com.vmware.vcops.platform.common.sharding.data.server.IDataShardingModule;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.IOException;

public class ReportDataShardingModule implements IDataShardingModule {

    private static final Logger logger = LogManager.getLogger(ReportDataShardingModule.class);

    private DataShardedClient<byte[]> client;

    public ReportDataShardingModule() {
    }

    @Override
    public boolean synchronizeData(String dataKey,
                                   String originShard,
                                   long startTime,
                                   long endTime) {

        // A report already on disk counts as synchronized, so the origin shard is not contacted.
        if (ReportServerUtility.isReportExists(dataKey)) {
            return true;
        }

        GenericResult<byte[]> genericResult = client
                .getData(originShard, dataKey);

        if (genericResult.anyFailure()) {
            logger.warn(genericResult.getErrorMessage());
            return false;
        }

        byte[] data = genericResult.getValue();
        // A successful fetch that carries no bytes still returns false, so the caller does not
        // treat the report as synchronized.
        if (data == null) {
            return false;
        }

        try {
            ReportServerUtility.putReport(dataKey, data);
        } catch (IOException e) {
            logger.warn(e.getMessage(), e);
            return false;
        }

        return true;
    }

    @Override
    public boolean supportsForceSynchronization() {
        return false;
    }

    @Override
    public void deleteData(String dataKey) {
        // Failures are only logged; the void return gives the caller no sign that the file may
        // remain.
        try {
            ReportServerUtility.deleteReport(dataKey);
        } catch (IOException e) {
            logger.warn(e.getMessage(), e);
        }
    }

    @Override
    public boolean copyData(String dataKey, String shard) {

        byte[] data = null;
        try {
            data = ReportServerUtility.getReport(dataKey);
        } catch (IOException e) {
            logger.warn(e.getMessage(), e);
            return false;
        }

        // With no local report there is nothing to send, and this counts as success.
        if (data == null) {
            return true;
        }

        PlatformResult result = client.putData(shard, dataKey, data);
        if (result.anyFailure()) {
            logger.warn(result.getErrorMessage());
            return false;
        }

        return true;

    }

    /**
     * Must be called before synchronizeData or copyData, which use the client without a null
     * check.
     */
    public void setClient(DataShardedClient<byte[]> client) {
        this.client = client;
    }
}
