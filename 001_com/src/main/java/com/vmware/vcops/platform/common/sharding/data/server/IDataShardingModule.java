package com.vmware.vcops.platform.common.sharding.data.server;

/**
 * Synchronizes, copies and deletes the sharded data of one data type.
 */
public interface IDataShardingModule {

    /**
     * Returns false when the data for id could not be stored locally.
     */
    boolean synchronizeData(String id, String originShard, long startTime, long endTime);

    boolean copyData(String id, String destinationShard);

    void deleteData(String id);

    boolean supportsForceSynchronization();

}
