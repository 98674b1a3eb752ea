/*
 * Runs validation by delegating to one NettyStartServiceValidator, which every FwService instance
 * shares through a static field. The RestTemplate is only stored and returned.
 */
package com.vmware.vcops.casa.debug.fw;

import org.springframework.web.client.RestTemplate;

public class FwService {

   RestTemplate restTemplate;
   private static NettyStartServiceValidator nssv = new NettyStartServiceValidator();

   public FwService() {

   }

   public void executeValidation() {

      nssv.execute();
   }

   /**
    * @return the restTemplate
    */
   public RestTemplate getRestTemplate() {
      return restTemplate;
   }

   /**
    * @param restTemplate the restTemplate to set
    */
   public void setRestTemplate(RestTemplate restTemplate) {
      this.restTemplate = restTemplate;
   }

}
