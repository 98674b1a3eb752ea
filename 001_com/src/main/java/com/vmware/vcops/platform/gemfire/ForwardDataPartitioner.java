/*
 * Routes forward-data entries by the resource id parsed from their String key, so all entries for
 * one resource share a routing object. Keys that RegionKeyForwardData does not recognise are
 * rejected: the failure is logged and thrown instead of falling back to the raw key.
 */
package com.vmware.vcops.platform.gemfire;

import com.galvarex.alive.common.dataobject.ForwardData;
import com.vmware.vcops.platform.gemfire.regionkeys.RegionKeyForwardData;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;

import org.apache.geode.cache.EntryOperation;
import org.apache.geode.cache.PartitionResolver;

/**
 * Custom GemFire partitioner for forward data service events.
 */
public class ForwardDataPartitioner implements PartitionResolver<String, ForwardData> {
  private static final Logger logger = LogManager.getLogger(ForwardDataPartitioner.class.getName());

  @Override
  public String getName() {
    return this.getClass().getName();
  }

  @Override
  public Serializable getRoutingObject(
      EntryOperation<String, ForwardData> entryOperation) {
    String key = entryOperation.getKey();

    if (RegionKeyForwardData.isInstanceOfThisType(key)) {
      RegionKeyForwardData fd = RegionKeyForwardData.getFromString(key);

      // use the resource ID as the only routing key
      return fd.getResourceId();
    } else {
      IllegalStateException exception =
          new IllegalStateException("Don't know how to partition: key = " + key,
              new Exception("Received key of unkown type"));
      logger.error("Partitioning failed", exception);
      // The exception is rethrown after logging, so no routing object is returned for an
      // unrecognised key.
      throw exception;
    }

  }

  @Override
  public void close() {
  }
}
