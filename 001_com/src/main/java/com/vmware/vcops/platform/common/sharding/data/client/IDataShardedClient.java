/*
 * Id-keyed store, load and delete of one serializable data type; DataShardedClient implements it
 * over replicated shards.
 */
package com.vmware.vcops.platform.common.sharding.data.client;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;

import java.io.Serializable;

public interface IDataShardedClient<T extends Serializable> {
    PlatformResult putData(String id, T data);
    PlatformResult deleteData(String id);
    GenericResult<T> getData(String id);
}
