/*
 * Routes each entry by its own String key, so placement depends only on the key; getName returns
 * the class name as the resolver's identifier.
 */
package com.vmware.vcops.platform.gemfire;

import org.apache.geode.cache.EntryOperation;
import org.apache.geode.cache.PartitionResolver;

/**
 * Default GemFire partitioner
 */
public class DefaultPartitioner implements PartitionResolver<String, String> {

  @Override
  public Object getRoutingObject(EntryOperation<String, String> entryOperation) {
    return entryOperation.getKey();
  }

  @Override
  public String getName() {
    return this.getClass().getName();
  }

  @Override
  public void close() {
  }
}
