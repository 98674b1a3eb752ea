/*
 * Registers, for each ShardedDataType, a ShardingService (server plus module) and a
 * DataShardedClient, and wires the servers into the Gemfire function handler. Callers register
 * JOB_HISTORY through registerShardingServiceAndClient and set the persistence before calling
 * initDataSharding. That call registers the shared DataShardedServer and the JOB_HISTORY server as
 * handlers, then builds the REPORT server, module and client itself. Lookups by data type return
 * null for types never registered. Redundancy changes reach only the clients whose type uses the
 * HIGH strategy.
 */
package com.vmware.vcops.platform.common.sharding.data;

import com.vmware.vcops.platform.common.InitParam;
import com.vmware.vcops.platform.common.sharding.data.client.DataShardedClient;
import com.vmware.vcops.platform.common.sharding.data.persistence.IDataShardPersistence;
import com.vmware.vcops.platform.common.sharding.data.server.DataShardedServer;
import com.vmware.vcops.platform.common.sharding.data.server.IDataShardingModule;
import com.vmware.vcops.platform.common.sharding.data.server.IDataShardingServer;
import com.vmware.vcops.platform.common.sharding.report.ReportDataShardingModule;
import com.vmware.vcops.platform.common.sharding.report.ReportDataShardingServer;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataShardingContainer {

    private static final Logger logger = LogManager.getLogger(ReportDataShardingModule.class);

    /**
     * Starts null and is read by registerReportServiceAndClient when the REPORT client is built,
     * so it must be set before initDataSharding.
     */
    private IDataShardPersistence dataShardPersistence;
    /**
     * Keyed by data type; a later registration for the same type replaces the earlier entry in
     * this map and in the client map.
     */
    private final Map<ShardedDataType, ShardingService<? extends Serializable>> dataShardingServices;
    private final Map<ShardedDataType, DataShardedClient<? extends Serializable>> dataShardingClients;
    private final DataShardedServer dataShardedServer;

    public DataShardingContainer() {
        dataShardingServices = new HashMap<>();
        dataShardingClients = new HashMap<>();
        dataShardPersistence = null;
        dataShardedServer = new DataShardedServer();
    }

    public void initDataSharding(InitParam params) {
        init(params);
    }

    public IDataShardPersistence getDataShardPersistence() {
        return dataShardPersistence;
    }

    public void setDataShardPersistence(IDataShardPersistence dataShardPersistence) {
        this.dataShardPersistence = dataShardPersistence;
    }

    public DataShardedClient<? extends Serializable> getDataShardingClient(ShardedDataType dataType) {
        return dataShardingClients.get(dataType);
    }

    public ShardingService<? extends Serializable> getDataShardingService(ShardedDataType dataType) {
        return dataShardingServices.get(dataType);
    }

    /**
     * Only clients of HIGH-strategy types, which here is REPORT, drop to one copy; JOB_HISTORY
     * clients keep their count.
     */
    public void setNonHARedundancy() {
        for (Map.Entry<ShardedDataType, DataShardedClient<? extends Serializable>> entry : dataShardingClients.entrySet()) {
            ShardedDataType dataType = entry.getKey();
            if (dataType.getReplicationStrategy() == ShardedDataType.RedundancyStrategy.HIGH) {
                entry.getValue().setNonHARedundancy();
            }
        }
    }

    /**
     * Each affected client recomputes its default from the shard count at the time of this call.
     */
    public void restoreDefaultRedundancy() {
        for (Map.Entry<ShardedDataType, DataShardedClient<? extends Serializable>> entry : dataShardingClients.entrySet()) {
            ShardedDataType dataType = entry.getKey();
            if (dataType.getReplicationStrategy() == ShardedDataType.RedundancyStrategy.HIGH) {
                entry.getValue().restoreDefaultRedundancy();

            }
        }
    }

    /**
     * Fails with a NullPointerException if JOB_HISTORY was not registered beforehand. Any failure
     * is logged and rethrown, so the REPORT service and client are not built.
     */
    private void init(InitParam params) {
        try {
            logger.info("Registering data sharded server");

            params.gemfireFunctionHandler.registerHandler(dataShardedServer);

            logger.info("Registering data sharded server for Job History");
            ShardingService<? extends Serializable> shardingService = dataShardingServices.get(ShardedDataType.JOB_HISTORY);
            params.gemfireFunctionHandler.registerHandler(shardingService.getDataShardingServer());

        } catch (Exception e) {
            logger.error("Error initializing data shard server " + e);
            throw e;
        }

        // Reached only after both handlers registered without error.
        registerReportServiceAndClient();
    }

    public void registerShardingServiceAndClient(ShardedDataType dataType,
                                                 DataShardedClient<? extends Serializable> dataShardedClient,
                                                 IDataShardingServer<? extends Serializable> dataShardingServer,
                                                 IDataShardingModule dataShardingModule) {
        registerDataShardingService(dataType, dataShardingServer, dataShardingModule);
        dataShardingClients.put(dataType, dataShardedClient);
    }

    /**
     * Wraps the server and module in a new ShardingService stored under the type, replacing any
     * earlier service for it.
     */
    private void registerDataShardingService(ShardedDataType dataType, IDataShardingServer<? extends Serializable> dataShardingServer,
                                             IDataShardingModule dataShardingModule) {
        ShardingService<? extends Serializable> shardingService = new ShardingService<>(dataShardingServer, dataShardingModule);
        shardingService.setDataShardingModule(dataShardingModule);
        dataShardingServices.put(dataType, shardingService);
    }

    /**
     * The module gets its client last, because the client first needs the REPORT server and the
     * current persistence.
     */
    private void registerReportServiceAndClient() {
        ReportDataShardingServer reportDataShardingServer = new ReportDataShardingServer();

        ReportDataShardingModule reportDataShardingModule = new ReportDataShardingModule();
        registerDataShardingService(ShardedDataType.REPORT, reportDataShardingServer, reportDataShardingModule);

        // The client keeps the persistence reference held at this moment; a later
        // setDataShardPersistence on the container does not reach it.
        DataShardedClient<byte[]> reportDataShardedClient = new DataShardedClient<>(ShardedDataType.REPORT, dataShardPersistence, reportDataShardingServer);
        dataShardingClients.put(ShardedDataType.REPORT, reportDataShardedClient);

        reportDataShardingModule.setClient(reportDataShardedClient);
    }
}
