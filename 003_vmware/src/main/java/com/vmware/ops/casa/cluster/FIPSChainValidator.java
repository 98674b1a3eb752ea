/*
 * Makes sure a node being validated runs with the same FIPS state as the master node. validate
 * requires both the master address and the node's own address, and skips the comparison when the
 * two refer to the same machine. Otherwise it fetches each state over HTTP with getFIPSState and
 * compares them with equals. A missing address, a failed fetch or a mismatch throws a localizable
 * error; only a match, or the master itself, continues to next.
 */
package com.vmware.ops.casa.cluster;

import com.vmware.ops.casa.api.NodeDefinition;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.security.FIPSState;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.SystemFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Check if fips states on all available nodes is the same.
 */
public class FIPSChainValidator extends NodeDefinitionChainValidator {
   private Logger log = LoggerFactory.getLogger(getClass());
   private WebappInfo webappInfo;
   private SystemFunction systemFunction;

   @Override
   public void validate(NodeDefinition nodeDef) {
      log.info("Validating FIPS mode.");

      String masterAddress = nodeDef.getMasterAddress();
      // A null or empty master address leaves nothing to compare against, so the chain stops with
      // the failed-to-get-state error.
      if (null == masterAddress || masterAddress.isEmpty()) {
         log.error("Unable to get master address to validate fips mode.");
         throw new CasaLocalizableException(ErrorKey.FIPS_FAILED_TO_GET_STATE);
      }

      String nodeAddress = nodeDef.getAddress();
      if (null == nodeAddress || nodeAddress.isEmpty()) {
         log.error("Unable to get node address to validate fips mode.");
         throw new CasaLocalizableException(ErrorKey.FIPS_FAILED_TO_GET_STATE);
      }

      // ipAddressesEqual decides sameness, so the master node itself passes without two identical
      // remote calls.
      if (systemFunction.ipAddressesEqual(nodeAddress, masterAddress)) {
         log.info("Checkable node is the master slice. There is no need to check FIPS states.");
         next(nodeDef);
         return;
      }

      // get states from cluster and compare them
      FIPSState masterState = getFIPSState(masterAddress);
      // The master state is fetched first; if either fetch fails, the exception from getFIPSState
      // ends validation before any comparison.
      FIPSState node = getFIPSState(nodeAddress);
      if (!node.equals(masterState)) {
         log.warn("On node: " + nodeDef.getAddress()
               + " FIPS state different from the master node");
         throw new CasaLocalizableException(ErrorKey.FIPS_STATES_DIFFERENT_ON_NODES);
      } else {
         next(nodeDef);
      }
   }

   /**
    * Only HTTP 200 with a non-null body counts as a state; any other status or a null body is
    * logged and becomes the failed-to-get-state error.
    */
   private FIPSState getFIPSState(String nodeAddress) {
      String url = webappInfo.formUrl(nodeAddress, "/slice/security/fips");
      ResponseEntity<FIPSState> response =
            nonSecureRestTemplate.getForEntity(url, FIPSState.class);
      HttpStatus status = response.getStatusCode();
      if (HttpStatus.OK == status && null != response.getBody()) {
         return response.getBody();
      } else {
         log.error("Failed to retrieve FIPS state from node: {}", nodeAddress);
         throw new CasaLocalizableException(ErrorKey.FIPS_FAILED_TO_GET_STATE);
      }
   }

   public WebappInfo getWebappInfo() {
      return webappInfo;
   }

   public void setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
   }

   public SystemFunction getSystemFunction() {
      return systemFunction;
   }

   public void setSystemFunction(SystemFunction systemFunction) {
      this.systemFunction = systemFunction;
   }
}
