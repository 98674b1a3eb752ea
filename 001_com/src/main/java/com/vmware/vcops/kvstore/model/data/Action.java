package com.vmware.vcops.kvstore.model.data;

/**
 * What a batch action item does to its key.
 */
public enum Action {
   PUT,
   DELETE
}
