/*
 * Checks that a node's expected certificate thumbprint matches the leaf certificate the node
 * actually serves. The address is parsed as an https URI to get the host and port, and the
 * certificate chain is fetched through the SecurityService. The first entry's thumbprint is then
 * compared with the one in the definition. A node without a thumbprint skips the check and goes
 * straight to next.
 */
package com.vmware.ops.casa.cluster;

import com.vmware.ops.casa.api.NodeDefinition;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.security.CertificateDescription;
import com.vmware.vcops.casa.security.SecurityService;
import com.vmware.vcops.casa.web.SecurityUrls;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Verifies whether the provided certificate thumbprint is the same certificate as the one used by
 * the server.
 */
public class ThumbprintChainValidator extends NodeDefinitionChainValidator {
   private Logger logger = LoggerFactory.getLogger(getClass());

   private SecurityService securityService;
   /** the nodes' HTTPS port, for an address without one (443 on the appliance) */
   private int httpsPort = SecurityUrls.DEFAULT_SSL_PORT;

   @Override
   public void validate(NodeDefinition nodeDef) {
      if (nodeDef.getThumbprint() != null) {
         String address = nodeDef.getAddress();
         logger.trace("Validating thumbprint for {}", address);
         try {
            URI nodeAddress = new URI("https://" + address); //$NON-NLS-1$
            // The nodes' HTTPS port, used when the address has no port.
            int port = httpsPort;
            // getPort returns -1 when the address has no port, so only an explicit port, such as
            // 8443 in host:8443, overrides the default.
            if (-1 != nodeAddress.getPort()) {
               port = nodeAddress.getPort();
            }
            List<CertificateDescription> trustedCerts =
                  securityService.getServerCertChain(nodeAddress.getHost(), port);
            // A null or empty chain leaves no certificate to compare, and is reported with the
            // same error as a mismatch.
            if (null == trustedCerts || trustedCerts.isEmpty()) {
               logger.info("Unable to retrieve certificate chain for {}", address);
               throw new CasaLocalizableException(ErrorKey.THUMBPRINT_CHAIN_VLIDATOR,
                     nodeDef.getAddress());
            }
            // The first entry of the chain is taken as the server's own certificate.
            CertificateDescription trustedCert = trustedCerts.get(0);
            String thumbprint = trustedCert.getThumbprint();
            // The match ignores case, and also accepts the fetched thumbprint with its colons
            // turned into spaces; for example, a fetched AB:CD matches ab:cd or ab cd.
            if (thumbprint != null && (nodeDef.getThumbprint().equalsIgnoreCase(thumbprint)
                  || nodeDef.getThumbprint().equalsIgnoreCase(thumbprint.replace(':', ' ')))) {
               // if it's OK no need to do anything further
            } else {
               throw new CasaLocalizableException(ErrorKey.THUMBPRINT_CHAIN_VLIDATOR,
                     nodeDef.getAddress());
            }
         } catch (URISyntaxException e) {
            // An address the URI parser rejects, such as one containing a space, is reported with
            // the thumbprint error key.
            logger.info("Invalid address {}", address);
            throw new CasaLocalizableException(ErrorKey.THUMBPRINT_CHAIN_VLIDATOR,
                  nodeDef.getAddress());
         }
      }
      next(nodeDef);
   }

   @Required
   public void setSecurityService(SecurityService securityService) {
      this.securityService = securityService;
   }

   public void setHttpsPort(int httpsPort) {
      this.httpsPort = httpsPort;
   }
}
