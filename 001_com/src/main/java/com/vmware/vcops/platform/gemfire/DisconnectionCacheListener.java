package com.vmware.vcops.platform.gemfire;

import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import org.apache.geode.cache.Operation;
import org.apache.geode.cache.RegionEvent;
import org.apache.geode.cache.util.CacheListenerAdapter;

/**
 * {@link CacheListenerAdapter} that takes action on certain type of events during disconnection
 * from Gemfire server - such as restarting the process.
 */
public class DisconnectionCacheListener<K, V> extends CacheListenerAdapter<K, V> {
    private static final Logger logger = LogManager.getLogger(DefaultCacheListener.class);

    @Override
    public void afterRegionDestroy(RegionEvent<K, V> event) {

        // Only a forced disconnect restarts the process. Every other region destroy, including a
        // normal close, is just logged at debug level.
        if (Operation.FORCED_DISCONNECT.equals(event.getOperation())) {
            logger.error("Received a FORCED_DISCONNECT event - restarting the process.");
            PlatformEnvironment.restart();
        } else {
            logger.debug("afterRegionDestroy event: {}", event);
        }

    }

}
