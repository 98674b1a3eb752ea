/*
 * Builds a data-store path by putting the STORAGE suite property in front of the given path by
 * plain string joining, so "/data" and "/db/x" give "/data/db/x".
 */
package com.vmware.vcops.casa.ds.impl;

import com.vmware.vcops.casa.data.SuiteProps;

public class SuitePropsDSEnv implements DSEnv {

   private SuiteProps suiteProps;

   public SuitePropsDSEnv(SuiteProps suiteProps) {
      if (suiteProps == null) {
         throw new IllegalArgumentException("suiteProps is null");
      }
      this.suiteProps = suiteProps;
   }

   @Override
   public String adjustDataStorePath(String dataStorePath) {
      return suiteProps.getValue(SuiteProps.PropertyName.STORAGE) + dataStorePath;
   }
}
