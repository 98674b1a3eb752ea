package com.vmware.vcops.platform.gemfire;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import org.apache.geode.cache.EntryEvent;

/**
 * Debug listener that callers add to a region when debug logging is on: logs entry creates,
 * destroys and invalidates at debug level; updates are logged by DefaultCacheListener.
 */
public class LoggingCacheListener<K, V> extends DefaultCacheListener<K, V> {
  private static final Logger logger = LogManager.getLogger(LoggingCacheListener.class);

  @Override
  public void afterCreate(EntryEvent<K, V> event) {
    log("AfterCreate", event);
  }

  @Override
  public void afterDestroy(EntryEvent<K, V> event) {
    log("AfterDestroy", event);
  }

  @Override
  public void afterInvalidate(EntryEvent<K, V> event) {
    log("AfterInvalidate", event);
  }

  private void log(String what, EntryEvent<K, V> event) {
    if (logger.isDebugEnabled()) {
      logger.debug(what + " event has been called: Region = " + event.getRegion().getName()
          + ", Key = " + event.getKey() + ", Operation = " + event.getOperation());
    }
  }
}
