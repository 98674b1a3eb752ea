/*
 * Builds one LDU service when the provider is constructed and returns that same instance from
 * every getLDUService call.
 */
package com.vmware.vcops.platform.common.cis;

import com.vmware.vcops.federation.LDUService;

import java.io.File;

public class DefaultLDUServiceProvider {
   /**
    * Runs during construction, so USER_CONF must be set first; if it is unset, System.getProperty
    * returns null and the paths start with "null".
    */
   private LDUService lduService = initLduService();

   public LDUService getLDUService(){
      return lduService;
   }

   private LDUService initLduService(){
      // Both branches currently return a MockLDUService backed by cis.properties
      File mockFile = new File(System.getProperty("USER_CONF") + File.separator + "usemock");
      if(mockFile.exists()){
         return new MockLDUService(System.getProperty("USER_CONF") + File.separator + "cis.properties");
      }else{
         return new MockLDUService(System.getProperty("USER_CONF") + File.separator + "cis.properties");
      }
   }
}
