package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;

/**
 * One metadata entry of a method parameter: a key and its value.
 */
public class MetadataParam implements Serializable {

   private static final long serialVersionUID = 1L;

   private final String key;

   private final String value;

   public MetadataParam(String key, String value) {
      this.key = key;
      this.value = value;
   }

   public String getKey() {
      return key;
   }

   public String getValue() {
      return value;
   }
}
