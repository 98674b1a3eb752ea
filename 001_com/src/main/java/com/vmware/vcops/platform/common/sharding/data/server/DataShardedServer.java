/*
 * Sends put, delete and get requests for a data type to the IDataShardingServer of the
 * ShardingService that ShardingManager holds for that type, and runs them there as local
 * operations. When no service is found for the type, each method returns a result holding a
 * message with the type's name instead of throwing, so the caller learns why nothing was done.
 */
package com.vmware.vcops.platform.common.sharding.data.server;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.common.sharding.ShardingManager;
import com.vmware.vcops.platform.common.sharding.data.ShardedDataType;
import com.vmware.vcops.platform.common.sharding.data.ShardingService;

import java.io.Serializable;

public class DataShardedServer implements IDataShardedServer {

    @Override
    public <T extends Serializable> PlatformResult putData(ShardedDataType dataType, String id, T data) {

        ShardingService<? extends Serializable> shardingService = ShardingManager
                .getShardingManager()
                .getDataShardingService(dataType);
        if (shardingService == null) {
            String msg = "Service is not registered, dataType = " + dataType.name();
            return new PlatformResult(msg, null);
        }

        // The wildcard service cannot hand back a typed server, so it is cast to the caller's T;
        // the compiler does not check that T matches the type the registered server stores.
        IDataShardingServer<T> dataShardingServer = (IDataShardingServer<T>) shardingService
                .getDataShardingServer();
        return dataShardingServer.putDataLocally(id, data);
    }

    @Override
    public PlatformResult deleteData(ShardedDataType dataType, String id) {

        ShardingService<?> shardingService = ShardingManager
                .getShardingManager()
                .getDataShardingService(dataType);
        if (shardingService == null) {
            String msg = "Service is not registered, dataType = " + dataType.name();
            return new PlatformResult(msg, null);
        }

        // No cast is needed here because delete passes only the id.
        IDataShardingServer<?> dataShardingServer = shardingService.getDataShardingServer();
        return dataShardingServer.deleteDataLocally(id);
    }

    @Override
    public <T extends Serializable> GenericResult<T> getData(ShardedDataType dataType,
                                                             String id) {
        ShardingService<? extends Serializable> shardingService = ShardingManager
                .getShardingManager()
                .getDataShardingService(dataType);
        if (shardingService == null) {
            String msg = "Service is not registered, dataType = " + dataType.name();
            return new GenericResult<>(msg, null);
        }

        IDataShardingServer<T> dataShardingServer = (IDataShardingServer<T>) shardingService
                .getDataShardingServer();
        return dataShardingServer.getDataLocally(id);
    }
}
