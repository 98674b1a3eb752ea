package com.vmware.vcops.kvstore.model;

/**
 * Kind of value a store entry holds.
 */
public enum ValueType {
   BLOB,
   STRING
}
