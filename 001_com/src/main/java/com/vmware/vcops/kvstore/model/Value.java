package com.vmware.vcops.kvstore.model;

import java.io.Serializable;

/**
 * A value held under a key of the store.
 */
public abstract class Value implements Serializable {

   private static final long serialVersionUID = 1L;

   public abstract ValueType getValueType();
}
