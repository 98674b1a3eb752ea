/*
 * Pairs the server that answers one data type's sharding function calls with the module for that
 * type. DataShardingContainer keeps one per ShardedDataType and hands the server to the function
 * handler during init.
 */
package com.vmware.vcops.platform.common.sharding.data;

import com.vmware.vcops.platform.common.sharding.data.server.IDataShardingModule;
import com.vmware.vcops.platform.common.sharding.data.server.IDataShardingServer;

import java.io.Serializable;

public class ShardingService<T extends Serializable>  {
    private IDataShardingServer<T> dataShardingServer;
    private IDataShardingModule dataShardingModule;

    public ShardingService(IDataShardingServer<T> dataShardingServer, IDataShardingModule dataShardingModule) {
        this.dataShardingServer = dataShardingServer;
        this.dataShardingModule = dataShardingModule;
    }

    public IDataShardingServer<T> getDataShardingServer() {
        return dataShardingServer;
    }

    /**
     * Replacing the server after init does not change the handler already registered, since init
     * registered the instance it read at that time.
     */
    public void setDataShardingServer(IDataShardingServer<T> dataShardingServer) {
        this.dataShardingServer = dataShardingServer;
    }

    public IDataShardingModule getDataShardingModule() {
        return dataShardingModule;
    }

    public void setDataShardingModule(IDataShardingModule dataShardingModule) {
        this.dataShardingModule = dataShardingModule;
    }
}
