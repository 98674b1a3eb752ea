/*
 * Store value wrapping a byte array, tagged as BLOB; the array is held and returned as passed, so
 * changes by the caller show through.
 */
package com.vmware.vcops.kvstore.model;

/**
 * Raw bytes stored under a key.
 */
public class BlobValue extends Value {

   private static final long serialVersionUID = 1L;

   private final byte[] value;

   public BlobValue(byte[] value) {
      this.value = value;
   }

   public byte[] getValue() {
      return value;
   }

   @Override
   public ValueType getValueType() {
      return ValueType.BLOB;
   }
}
