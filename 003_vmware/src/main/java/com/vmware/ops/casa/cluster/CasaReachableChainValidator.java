/*
 * Confirms that the web application answers an HTTP ping on the node before the node moves along
 * the validation chain. The injected WebappInfo builds the ping URL from the node address and the
 * ping path. The request goes through the base class's non-secure RestTemplate, and both must be
 * set before validate is called.
 */
package com.vmware.ops.casa.cluster;

import com.vmware.ops.casa.api.NodeDefinition;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.WebappInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.ResponseEntity;

/**
 * Validates whether CaSA is reachable on the provided node.
 */
public class CasaReachableChainValidator extends NodeDefinitionChainValidator {
   private Logger logger = LoggerFactory.getLogger(getClass());
   private WebappInfo webappInfo;

   @Override
   public void validate(NodeDefinition nodeDef) {
      String address = nodeDef.getAddress();
      logger.trace("Validating CaSA is reachable at {}", address);
      String url = webappInfo.formUrl(address, "/cluster/security/ping");
      ResponseEntity<String> response = nonSecureRestTemplate.getForEntity(url, String.class);
      // A non-2xx status stops the chain with an error naming the address; exceptions thrown by
      // getForEntity itself are not caught here and reach the caller.
      if (!response.getStatusCode().is2xxSuccessful()) {
         throw new CasaLocalizableException(ErrorKey.CASA_REACHABLE_VALIDATOR, address);
      }
      next(nodeDef);
   }

   @Required
   public void setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
   }
}
