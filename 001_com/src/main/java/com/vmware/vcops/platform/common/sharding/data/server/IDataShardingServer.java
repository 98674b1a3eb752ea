package com.vmware.vcops.platform.common.sharding.data.server;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;

import java.io.Serializable;

/**
 * Stores, deletes and reads the sharded data of one data type on the local node.
 */
public interface IDataShardingServer<T extends Serializable> {

    /**
     * DataShardedServer calls these after picking the server registered for a data type.
     */
    PlatformResult putDataLocally(String id, T data);

    PlatformResult deleteDataLocally(String id);
    
    GenericResult<T> getDataLocally(String id);

}
