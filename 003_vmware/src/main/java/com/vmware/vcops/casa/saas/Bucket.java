package com.vmware.vcops.casa.saas;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A marketplace bucket of the cluster connectivity interface. The gateway defines its keys; they
 * are kept as they come and written back unchanged.
 */
public class Bucket {


   private final Map<String, Object> properties = new LinkedHashMap<>();

   @JsonAnyGetter
   public Map<String, Object> getProperties() {
      return properties;
   }

   @JsonAnySetter
   public void setProperty(String key, Object value) {
      properties.put(key, value);
   }

}
