package com.vmware.vcops.kvstore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Errors reported by a store call; a result with no error is a success.
 */
public abstract class KvStoreResult implements Serializable {

   private static final long serialVersionUID = 1L;

   private final List<String> errors = new ArrayList<String>();

   public void addError(String error) {
      errors.add(error);
   }

   public boolean anyFailure() {
      return !errors.isEmpty();
   }

   public List<String> getErrors() {
      return errors;
   }

   /**
    * The errors joined with "; ", or an empty string when there is none.
    */
   public String getErrorString() {
      StringBuilder sb = new StringBuilder();
      for (String error : errors) {
         if (sb.length() > 0) {
            sb.append("; ");
         }
         sb.append(error);
      }
      return sb.toString();
   }
}
