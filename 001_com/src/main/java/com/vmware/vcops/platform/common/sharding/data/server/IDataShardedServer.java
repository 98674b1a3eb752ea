package com.vmware.vcops.platform.common.sharding.data.server;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.common.sharding.data.ShardedDataType;

import java.io.Serializable;

/**
 * Endpoint that forwards data requests to the data sharding server registered
 * for the given data type.
 */
public interface IDataShardedServer {

    <T extends Serializable> PlatformResult putData(ShardedDataType dataType, String id, T data);

    /**
     * Unlike put and get, this needs no type parameter because only the id is forwarded.
     */
    PlatformResult deleteData(ShardedDataType dataType, String id);

    <T extends Serializable> GenericResult<T> getData(ShardedDataType dataType, String id);

}
