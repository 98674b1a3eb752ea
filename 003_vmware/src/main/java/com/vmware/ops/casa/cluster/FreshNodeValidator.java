/*
 * Treats a node as fresh when a GET on its fresh-node endpoint completes without an exception,
 * then passes it on along the chain. The response body and status are not examined here; only an
 * exception from the request fails the check.
 */
package com.vmware.ops.casa.cluster;

import com.vmware.ops.casa.api.NodeDefinition;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.WebappInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Verifies whether the Slice is fresh and can be directly added to Cluster.
 */
public class FreshNodeValidator extends NodeDefinitionChainValidator {
   private Logger logger = LoggerFactory.getLogger(getClass());
   private WebappInfo webappInfo;

   @Override
   public void validate(NodeDefinition nodeDef) {
      String address = nodeDef.getAddress();
      String url = webappInfo.formUrl(address, "/node/fresh");
      try {
         nonSecureRestTemplate.getForEntity(url, String.class);
      } catch (Exception e) {
         throw new CasaLocalizableException(ErrorKey.FRESH_NODE_VALIDATOR, address);
      }
      next(nodeDef);
   }

   @Required
   public void setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
   }
}
