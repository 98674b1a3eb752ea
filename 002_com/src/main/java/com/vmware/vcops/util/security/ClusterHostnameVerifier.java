package com.vmware.vcops.util.security;

import com.galvarex.alive.common.security.CaSACertificateStoreConfig;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.log4j.Logger;

/**
 * Implementation of javax.net.ssl.HostnameVerifier
 * that verifies the identify of the server by the provider
 * {@link CaSACertificateStoreConfig}.  To obtain 
 * an instance of the ClusterHostnameVerifier, call one of the constructors.
 */
public class ClusterHostnameVerifier implements HostnameVerifier{

	private final static Logger logger = Logger.getLogger(ClusterHostnameVerifier.class);
	private BlackWhiteListHostnameVerifier verifier;
	private String trustStoreType;
	private String trustStoreLocation;
	private String trustStorePassword;
	
	/**
	 * 
	 * Constructor that creates an instance of ClusterHostnameVerifier and initializes based
	 * on the provided {@link CaSACertificateStoreConfig}.
	 * 
	 * @param casaConfig configuration of the SSL truststore provider.
	 */
	public ClusterHostnameVerifier(CaSACertificateStoreConfig casaConfig) {
		this(casaConfig.getTrustStoreType(), casaConfig.getTrustStoreLocation(), casaConfig.getTrustStorePassword());
	}
	
	/**
	 * 
	 * Constructor that creates an instance of ClusterHostnameVerifier and initializes based on
	 * the provided truststore and password.
	 * 
	 * @param trustStoreType the SSL truststore type.  E.g.: JKS.
	 * @param trustStoreLocation the full path to the file containing the truststore
	 * @param trustStorePassword the password for the truststore
	 */
	public ClusterHostnameVerifier(String trustStoreType, String trustStoreLocation, String trustStorePassword) {
		super();
		this.trustStoreType = trustStoreType;
		this.trustStoreLocation = trustStoreLocation;
		this.trustStorePassword = trustStorePassword;
		init();
		initialize();
	}

	private void initialize() {
		try {
			logger.debug("loading trust store " + trustStoreLocation);
			KeyStore trustStore = KeyStore.getInstance(trustStoreType);
			try (FileInputStream in = new FileInputStream(this.trustStoreLocation)) {
				trustStore.load(
						in, 
						this.trustStorePassword.toCharArray());
			}
			Certificate cert = trustStore.getCertificate("custom_cert");
			Certificate cacert = trustStore.getCertificate("vcops-cluster-ca");
			Certificate cacert_old = trustStore.getCertificate("vcops-cluster-ca-old");
			BlackWhiteListHostnameVerifier verifier = new BlackWhiteListHostnameVerifier();
			if (cert != null) {
				verifier.addTrustedCertificate(cert);
			}
			if (cacert != null) {
				verifier.addTrustedIssuer(cacert);
			} else {
				logger.warn("Unexpected: truststore '" + this.trustStoreLocation + "' does not contain alias 'vcops-cluster-ca'.  Validation will probably fail.");
			}
			if (cacert_old != null) {
				verifier.addTrustedIssuer(cacert_old);
			}
			
			this.verifier = verifier;
		} catch (Exception e) {
			logger.error("Failed to initialize ClusterHostnameVerifier: " + e.toString(), e);
			throw new IllegalStateException(e);
		} 
	}

	/**
	 * Checks that trustStoreType, trustStoreLocation,
	 * and trustStorePassword are set.
	 * 
	 * If any of these items are null, then an IllegalStateException
	 * will be thrown.
	 * 
	 * @throws IllegalStateException if trustStoreType, trustStoreLocation,
	 * or trustStorePassword have not been set.
	 */
	public void init() {
		if (trustStoreType == null) {
			throw new IllegalStateException("ClusterHostnameVerifier has not been correctly initialized: trustStoreType is not set.");
		}
		if (trustStoreLocation == null) {
			throw new IllegalStateException("ClusterHostnameVerifier has not been correctly initialized: trustStoreLocation is not set.");
		}
		if (trustStorePassword == null) {
			throw new IllegalStateException("ClusterHostnameVerifier has not been correctly initialized: trustStorePassword is not set.");
		}		
	}

	/**
	 * {@inheritDoc}
	 *
	 * This implementation behaves as follows:
	 *    1) If the leaf certificate is the certificate stored under alias custom_cert then verify returns true.
	 *    2) If any issuing certificate from the chain is explicitly trusted as an issuer then verify returns true.
	 *    3) If none of the above steps returns true, then verify returns false.
	 *  
	 * The implementation uses the logic from BlackWhiteListHostnameVerifier to perform
	 * the actual verification.
	 */
	@Override
	public boolean verify(String hostname, SSLSession session) {
		if (this.verifier.verify(hostname, session)) {
			return true;
		} else {
			// Reload the truststore in case it has changed, then verify again
			initialize();
			return this.verifier.verify(hostname, session);
		}
	}
}
