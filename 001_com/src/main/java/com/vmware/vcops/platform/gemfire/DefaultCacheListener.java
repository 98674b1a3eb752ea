/*
 * Logs each entry update at debug level, printing the region, the key, and both deserialized and
 * serialized old and new values; other callbacks keep the adapter's no-op behaviour.
 */
package com.vmware.vcops.platform.gemfire;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.util.CacheListenerAdapter;

public class DefaultCacheListener<K, V> extends CacheListenerAdapter<K, V> {
  private static final Logger logger = LogManager.getLogger(DefaultCacheListener.class);

  @Override
  public void afterUpdate(EntryEvent<K, V> event) {
    // The guard skips building this multi-line message, and calling the value getters, unless
    // debug logging is on.
    if (logger.isDebugEnabled()) {
      logger.debug("AfterUpdate event has been called: \n" +
          "\tRegion = " + event.getRegion().getName() + "\n" +
          "\tKey = " + event.getKey() + "\n" +
          "\tOldValueAvailable= " + event.isOldValueAvailable() + "\n" +
          "\tNewValue = " + event.getNewValue() + "\n" +
          "\tSerNewValue = " + event.getSerializedNewValue() + "\n" +
          "\tOldValue = " + event.getOldValue() + "\n" +
          "\tSerOldValue = " + event.getSerializedOldValue());
    }
  }
}
