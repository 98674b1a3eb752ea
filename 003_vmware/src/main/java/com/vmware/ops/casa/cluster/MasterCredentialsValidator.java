/*
 * Checks credentials for joining a master node in two steps. First it checks that the given
 * address and thumbprint identify an admin node. Then it checks that this node accepts the admin
 * password and one-time password. It is standalone rather than part of either validation chain,
 * and its SecurityService must be set before validate is called.
 */
package com.vmware.ops.casa.cluster;

import com.vmware.ops.casa.api.MasterCredentials;
import com.vmware.ops.casa.api.NodeDefinition;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.security.CredentialsValidationRequest;
import com.vmware.vcops.casa.security.SecurityService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validates whether the admin credentials to the Master Node is correct.
 */
public class MasterCredentialsValidator {
   private Logger logger = LoggerFactory.getLogger(getClass());

   private SecurityService securityService;

   public void validate(MasterCredentials masterCredentials, NodeDefinition nodeDefinition) {
      // The admin check runs first, so a wrong address or thumbprint is reported as an invalid
      // admin before any password is sent.
      if (!securityService.isAdminSlice(masterCredentials.getMasterAddress(),
            masterCredentials.getThumbprint())) {
         throw new CasaLocalizableException(ErrorKey.DEPLOYMENT_ROLE_FAILED_INVALID_ADMIN,
               masterCredentials.getMasterAddress());
      }

      // The user name is fixed to admin; the password, one-time password and thumbprint all come
      // from the supplied credentials.
      CredentialsValidationRequest request =
            new CredentialsValidationRequest("admin",
                  masterCredentials.getAdminPassword(), masterCredentials.getOtp(),
                  masterCredentials.getThumbprint());
      if (!securityService.checkRemoteCredentials(masterCredentials.getMasterAddress(), request,
            true)) {
         // The node definition may be null, in which case the error carries no node name.
         if (nodeDefinition == null) {
            logger.info("Invalid Master Credentials for the node.");
            throw new CasaLocalizableException(ErrorKey.MASTER_CREDENTIALS_VALIDATOR);
         }
         logger.info("Invalid Master Credentials for the node with the name {}.",
               nodeDefinition.getName());
         throw new CasaLocalizableException(ErrorKey.MASTER_CREDENTIALS_VALIDATOR,
               nodeDefinition.getName());
      }
   }

   public void setSecurityService(SecurityService securityService) {
      this.securityService = securityService;
   }

   public SecurityService getSecurityService() {
      return securityService;
   }
}
