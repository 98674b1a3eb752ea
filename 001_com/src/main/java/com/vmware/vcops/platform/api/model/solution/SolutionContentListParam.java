/*
 * Serializable wrapper around a single pak id that is set only in the constructor and has no
 * setter.
 */
package com.vmware.vcops.platform.api.model.solution;

import java.io.Serializable;

public class SolutionContentListParam implements Serializable {

   /**
    * Generated serialVersionUID
    */
   private static final long serialVersionUID = -5040038800242578898L;

   private String pakId;


   public SolutionContentListParam(String pakId) {
      this.pakId = pakId;
   }

   public String getPakId() {
      return this.pakId;
   }

}
