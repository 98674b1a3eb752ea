package com.vmware.vrops.installupgrade.model.preupgrade.slice;

import java.util.ArrayList;
import java.util.List;

/**
 * The localisable result text of one pre-upgrade check: a message key and its parameters.
 */
public class ResultDescription {

   private String key;
   private List<String> params = new ArrayList<>();

   public String getKey() {
      return key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   public List<String> getParams() {
      return params;
   }

   public void setParams(List<String> params) {
      this.params = params;
   }

   @Override
   public String toString() {
      return params == null || params.isEmpty() ? String.valueOf(key) : key + " " + params;
   }
}
