package com.vmware.vcops.kvstore.model;

/**
 * Outcome of a KvStore.batchAction call.
 */
public class BatchActionResult extends KvStoreResult {

   private static final long serialVersionUID = 1L;
}
