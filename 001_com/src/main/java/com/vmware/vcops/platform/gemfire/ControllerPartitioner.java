/*
 * Routes entries by the collector id that RegionKeyTask extracts from each String key, so entries
 * sharing that id are placed together. If extraction throws, the error is logged and the raw key
 * becomes the routing object.
 */
package com.vmware.vcops.platform.gemfire;

import com.vmware.vcops.platform.gemfire.regionkeys.RegionKeyTask;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;

import org.apache.geode.cache.EntryOperation;
import org.apache.geode.cache.PartitionResolver;

/**
 * Custom GemFire partitioner for controller events.
 */
public class ControllerPartitioner implements PartitionResolver<String, Object> {
  private static final Logger logger = LogManager.getLogger(ControllerPartitioner.class.getName());

  @Override
  public String getName() {
    return this.getClass().getName();
  }

  @Override
  public Serializable getRoutingObject(EntryOperation<String, Object> entryOperation) {
    String key = entryOperation.getKey();
    try {
      return RegionKeyTask.getCollectorIdFromKey(key);
    } catch (Exception e) {
      logger.error("Exception occurred", e);
    }
    // Reached only when extraction threw, so the entry is then routed by its full key instead.
    return key;
  }

  @Override
  public void close() {
  }
}
