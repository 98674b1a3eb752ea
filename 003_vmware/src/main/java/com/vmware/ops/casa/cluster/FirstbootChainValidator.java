/*
 * Asks a node for its firstboot install status over HTTP and lets the node continue down the chain
 * only when that status is neither UNKNOWN nor FAILED. Any other failure, from the request or from
 * an empty response, is logged and reported as the unknown-status error. Callers therefore only
 * see localizable exceptions from this step.
 */
package com.vmware.ops.casa.cluster;

import com.vmware.ops.casa.api.NodeDefinition;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.status.SliceInstallInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

/**
 * Checks whether the Slice has finished firstboot installation process.
 */
public class FirstbootChainValidator extends NodeDefinitionChainValidator {
   private Logger logger = LoggerFactory.getLogger(getClass());
   private WebappInfo webappInfo;

   @Override
   public void validate(NodeDefinition nodeDef) {
      String address = nodeDef.getAddress();
      logger.info("Validating New Node chain, address: {}", address);
      String url = webappInfo.formUrl(address, "/node/validate/firstboot");
      try {
         ResponseEntity<SliceInstallInfo> sliceInstallInfo = nonSecureRestTemplate.getForEntity(url,
               SliceInstallInfo.class);
         // A null response, body or status is raised as a plain RuntimeException, so the generic
         // catch below turns it into the unknown-status error.
         if (null == sliceInstallInfo || null == sliceInstallInfo.getBody()
               || null == sliceInstallInfo.getBody().getFirstbootStatus()) {
            throw new RuntimeException("Unable to get firstboot infor from node: " + address);
         }
         SliceInstallInfo.Status status = sliceInstallInfo.getBody().getFirstbootStatus();
         if (SliceInstallInfo.Status.UNKNOWN.equals(status)) {
            throw new CasaLocalizableException(ErrorKey.FIRSTBOOT_VALIDATOR_UNKNOWN, address);
         }
         if (SliceInstallInfo.Status.FAILED.equals(status)) {
            throw new CasaLocalizableException(ErrorKey.FIRSTBOOT_VALIDATOR, address);
         }
      } catch (CasaLocalizableException e) {
         throw e;
      } catch (Exception e) {
         logger.error(e.getMessage());
         throw new CasaLocalizableException(ErrorKey.FIRSTBOOT_VALIDATOR_UNKNOWN, address);
      }
      // Every status other than UNKNOWN and FAILED is accepted.
      next(nodeDef);
   }

   public void setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
   }

   public WebappInfo getWebappInfo() {
      return webappInfo;
   }
}
