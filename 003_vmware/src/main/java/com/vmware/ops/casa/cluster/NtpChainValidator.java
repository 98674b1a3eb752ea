/*
 * Verifies each NTP server listed in a cluster definition through the injected verifier, stopping
 * at the first one that fails with an error naming it. When all pass, it passes the definition on.
 * A null server list skips verification.
 */
package com.vmware.ops.casa.cluster;

import com.vmware.ops.casa.api.ClusterDefinition;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.sysadmin.ntp.NtpServerVerifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Validates whether the ntp servers are reachable/working properly.
 */
public class NtpChainValidator extends ClusterDefinitionChainValidator {
   private Logger logger = LoggerFactory.getLogger(getClass());
   private NtpServerVerifier ntpServerVerifier;

   @Override
   public void validate(ClusterDefinition clusterDef) {
      logger.trace("Validating ntp servers");
      if (clusterDef.getNtpServers() != null) {
         for (String address : clusterDef.getNtpServers()) {
            // Servers are checked in list order, so only the first failing address is reported,
            // even if later ones would fail too.
            boolean valid = ntpServerVerifier.verifyNtpServer(address);
            if (!valid) {
               throw new CasaLocalizableException(ErrorKey.NTP_CHAIN_VALIDATOR, address);
            }
         }
      }
      next(clusterDef);
   }

   @Required
   public void setNtpServerVerifier(NtpServerVerifier ntpServerVerifier) {
      this.ntpServerVerifier = ntpServerVerifier;
   }
}
