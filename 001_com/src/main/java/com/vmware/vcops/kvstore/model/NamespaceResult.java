package com.vmware.vcops.kvstore.model;

/**
 * Outcome of a KvStore.createOrUpdateNamespace call.
 */
public class NamespaceResult extends KvStoreResult {

   private static final long serialVersionUID = 1L;
}
