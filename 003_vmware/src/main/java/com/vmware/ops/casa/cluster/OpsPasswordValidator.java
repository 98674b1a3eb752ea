/*
 * Backs the OpsPassword constraint in Bean Validation by running the password through the platform
 * password policy. A failure replaces the default violation with the policy's own error message.
 * initialize does nothing, since nothing here reads settings from the constraint.
 */
package com.vmware.ops.casa.cluster;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.utils.AdminUserUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validates password passed to nodes that will be subsequently added to a cluster.
 */
public class OpsPasswordValidator
      implements ConstraintValidator<OpsPassword, String> {
   private Logger logger = LoggerFactory.getLogger(getClass());
   private AdminUserUtils adminUserUtils = new AdminUserUtils();

   @Override
   public void initialize(OpsPassword opsPassword) {
   }

   @Override
   public boolean isValid(String password,
         ConstraintValidatorContext constraintValidatorContext) {
      logger.debug("validating password");
      PlatformResult result = adminUserUtils.checkPasswordPolicyConformance(password);
      if (!result.isSucceededCompletely()) {
         String message = result.getErrorMessage();
         // Disabling the default violation means the only violation reported is the one built from
         // the policy message.
         constraintValidatorContext.disableDefaultConstraintViolation();
         constraintValidatorContext
               .buildConstraintViolationWithTemplate(message)
               .addConstraintViolation();
         return false;
      }
      return true;
   }
}
