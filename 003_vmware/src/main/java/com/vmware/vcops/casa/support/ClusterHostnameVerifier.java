package com.vmware.vcops.casa.support;

import com.galvarex.alive.common.security.CaSACertificateStoreConfig;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The ClusterHostnameVerifier verifies the server certificate against the CASA trust store.
 * In certain situations, though, where a client does not know the identifier of the specific CASA
 * that it is referencing and instead has an IP address of a non-specific/discrete CASA, verification
 * fails.  This class allows the client to skip such certificate verification.
 *
 */
public class ClusterHostnameVerifier implements HostnameVerifier {

   private static final Logger log = LogManager.getLogger(ClusterHostnameVerifier.class);

   private BlackWhiteListHostnameVerifier verifier;
   
   private String trustStoreType;
   private String trustStoreLocation;
   private String trustStorePassword;
   private boolean skipHostnameVerificaiton = false;
   
   /**
    * Instantiates a HostnameVerifier for use by CASA clients that may suffer under
    * conditions where certificate verification is not necessary due to non-deterministic CASA cluster selection.
    * @param casaConfig source of the trust store type, location and password
    */ 
   public ClusterHostnameVerifier(final CaSACertificateStoreConfig casaConfig) {
      this(casaConfig.getTrustStoreType(), 
            casaConfig.getTrustStoreLocation(), 
            casaConfig.getTrustStorePassword());
   }
   
   /**
    * Instantiates a HostnameVerifier for use by CASA clients that may suffer under
    * conditions where certificate verification is not necessary due to non-deterministic CASA cluster selection.
    * @param trustStoreType
    * @param trustStoreLocation
    * @param trustStorePassword
    */
   public ClusterHostnameVerifier(final String trustStoreType, 
         final String trustStoreLocation, 
         final String trustStorePassword) {
      this.trustStoreType = trustStoreType;
      this.trustStoreLocation = trustStoreLocation;
      this.trustStorePassword = trustStorePassword;
      init();
      initialize();
   }
   
   private void initialize() {
      try {
         log.debug("loading trust store " + this.trustStoreLocation);
         final KeyStore trustStore = KeyStore.getInstance(this.trustStoreType);
         try (FileInputStream trustStoreStream = new FileInputStream(this.trustStoreLocation)) {
            trustStore.load(trustStoreStream, 
                  this.trustStorePassword.toCharArray());
         }
         
         final Certificate customCert = trustStore.getCertificate("custom_cert");
         final Certificate caCert = trustStore.getCertificate("vcops-cluster-ca");

         // The previous cluster CA is trusted as well, if present.
         final Certificate oldCaCert = trustStore.getCertificate("vcops-cluster-ca-old");

         final BlackWhiteListHostnameVerifier verifier = new BlackWhiteListHostnameVerifier();
         if (customCert != null) {
            verifier.addTrustedCertificate(customCert);
         }
         if (caCert != null) { 
            verifier.addTrustedIssuer(caCert);
         } else {
            log.warn("Unexpected: truststore '" + this.trustStoreLocation +
                  "' does not contain alias 'vcops-cluster-ca'.  Validation will probably fail.");
         }
         if (oldCaCert != null) {
            verifier.addTrustedIssuer(oldCaCert);
         }
         this.verifier = verifier;
         
      } catch (final Exception e) {
         log.error("Failed to initialize ClusterHostnameVerifier: " + e.toString());
         log.info("Failed to initialize ClusterHostnameVerifier", e);
         throw new IllegalStateException(e);
      }
   }
   
   public void init() {
      if (this.trustStoreType == null) {
         throw new IllegalStateException("ClusterHostnameVerifier has not been correctly initialized: "
               + "trustStoreType is not set.");
      }
      if (this.trustStoreLocation == null) {
         throw new IllegalStateException("ClusterHostnameVerifier has not been correctly initialized: "
               + "trustStoreLocation is not set.");
      }
      if (this.trustStorePassword == null) {
         throw new IllegalStateException("ClusterHostnameVerifier has not been correctly initialized: "
               + "trustStorePassword is not set.");
      }
   }
   
   /**
    * Sets whether verification is skipped entirely.
    * @param skipHostnameVerificaiton true to accept every host without checking
    * @return this verifier
    */
   public ClusterHostnameVerifier setSkipHostnameVerificaiton(boolean skipHostnameVerificaiton) {
      this.skipHostnameVerificaiton = skipHostnameVerificaiton;
      return this;
   }
   

   @Override
   public boolean verify(final String hostname, final SSLSession session) {
      
      if (this.skipHostnameVerificaiton) {
         return true;
      }
      
      if (verifier.verify(hostname, session)) {
         return true;
      } else {
         // Try re-initializing (in case the CA has changed)
         initialize();
         return verifier.verify(hostname, session);
      }
   }

}
