/*
 * Adds no methods to the platform KvStore it extends; its Factory only builds a client by calling
 * BasicExecutorProxy.newProxy for this interface over the given PlatformExecutor.
 */
package com.vmware.statsplatform.persistence.global;

import com.vmware.vcops.platform.api.PlatformExecutor;
import com.vmware.vcops.platform.utils.BasicExecutorProxy;

public interface KvStore extends com.vmware.vcops.kvstore.KvStore {
    
    final static class Factory {
        public static KvStore createClient(final PlatformExecutor ex) {
            return BasicExecutorProxy.newProxy(KvStore.class, ex);
        }
    }

}
