/*
 * Issues RSA certificates signed by a certificate authority whose PEM certificate and key paths
 * come from an EnrollPackageSpec, using the Bouncy Castle FIPS provider that the constructor
 * registers. The two generating methods create a fresh 2048-bit key pair, get a certificate
 * template from generateCertificateBuilder, add key usage and localhost subject names, sign it
 * through generateCertificate, then write the certificate and key to separate files.
 * signClientCertRequest instead checks a PKCS#10 request and returns the signed certificate
 * without writing it. Every signing rereads the CA certificate and key from disk, so no CA state
 * is kept between calls, and checked library failures are wrapped in CasaCheckedException.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.vmware.vcops.casa.exception.CasaCheckedException;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.ArrayUtils;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * CasaCertManager implementation based on the Bouncy Castle FIPS provider
 */

public class BouncyCastleCertManager implements CasaCertManager {
    Logger log = LoggerFactory.getLogger(BouncyCastleCertManager.class);
    /**
     * Source of randomness for RSA key generation; serial numbers use the static secureRandom
     * instead.
     */
    SecureRandom random = new SecureRandom();
    
    /**
     * Provider name passed to every getInstance and builder call; it only resolves once the
     * constructor has registered the FIPS provider.
     */
    public final static String provider = "BCFIPS";
    public final static String SIGNING_ALGORITHM = "SHA256WithRSAEncryption";
    public final static Integer KEY_SIZE = 2048;
    private static final String CN = "vROps-slice-";
    /**
     * The backslash escapes the comma, so the X500Name parser keeps the whole organisation as one
     * attribute value instead of splitting at the comma into a new RDN.
     */
    private static final String O = "VMware\\, Inc.";
    private static final String OU = "VMware\\, Inc.";
    
    private static final SecureRandom secureRandom = new SecureRandom();
    /**
     * Serials are drawn from 160 random bits, so once zero is rejected they range from 1 to 2^160
     * - 1.
     */
    private static final int serialNumberMaxBits = 160; 
    
    public BouncyCastleCertManager() {
    	// Security.addProvider returns -1 and changes nothing when a provider of the same name is
    	// already installed, so creating several managers does not stack providers.
    	Security.addProvider(new BouncyCastleFipsProvider());
    }
    
    @Override
    public void generateCertKey(EnrollPackageSpec enrollPackageSpec,
    		int fileIdx, String certFileName, String keyFileName) throws CasaCheckedException {

		// Rejects a null spec, a negative index, blank paths or paths that already name a regular
		// file; these IllegalArgumentExceptions are not in the catch list below and reach the
		// caller unchecked.
		validateSliceCertGenerationArguments(enrollPackageSpec, fileIdx, certFileName, keyFileName);
    	
    	log.debug("Enroll Package Spec: {}", enrollPackageSpec.toString());
    	
        try {
        	
            // The CN is the slice prefix followed by the index, so fileIdx 3 gives a CN ending in
            // 3 and each index gets its own subject.
            X500Name subjectDN = new X500Name("CN=" + CN + fileIdx + ", O=" + O + ", OU=" + OU);

        	KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", provider);
    		keyPairGenerator.initialize(KEY_SIZE, random);
    		KeyPair keyPair = keyPairGenerator.generateKeyPair();
    		// Re-parses the provider's X.509 encoding of the public key into the Bouncy Castle
    		// structure that the certificate builder takes.
    		SubjectPublicKeyInfo subjPubKeyInfo = SubjectPublicKeyInfo.getInstance(ASN1Sequence.getInstance(keyPair.getPublic().getEncoded()));
    		
    		// With 5, validity runs from one day ago to five years after that day, not to the CA's
    		// expiry.
    		X509v3CertificateBuilder certBuilder = generateCertificateBuilder(enrollPackageSpec, subjectDN, subjPubKeyInfo, 5);
    		// Non-critical extended key usage listing both purposes lets the same certificate
    		// serve as TLS client and TLS server identity.
    		certBuilder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(
																			new KeyPurposeId[] {
																				KeyPurposeId.id_kp_clientAuth,
																				KeyPurposeId.id_kp_serverAuth}));
            
    		//add DNS name and IP address
            ASN1EncodableVector genDnsNames = new ASN1EncodableVector();
            genDnsNames.add(new GeneralName(GeneralName.dNSName, "localhost"));
            // GeneralName parses the textual IP address into its octet encoding.
            genDnsNames.add(new GeneralName(GeneralName.iPAddress, "127.0.0.1"));
            DERSequence dnsNames = new DERSequence(genDnsNames);
            certBuilder.addExtension(Extension.subjectAlternativeName, false, dnsNames);
            
            
            // Reads the CA key from the spec's key path and signs the template; a key file that
            // yields no key ends in IllegalArgumentException.
            X509Certificate cert = generateCertificate(certBuilder, enrollPackageSpec); 

            // Closing the PEMWriter closes its PrintWriter, which flushes the PEM text before the
            // file stream itself is closed.
            try (FileOutputStream certStream = new FileOutputStream(new File(certFileName));
            		PEMWriter pemWriter = new PEMWriter(new PrintWriter(certStream))) {
            	pemWriter.writeObject(cert);
    		}
            
            //	Write the private key in PEM format
            try (FileOutputStream keyStream = new FileOutputStream(new File(keyFileName));
            		PEMWriter pemWriter = new PEMWriter(new PrintWriter(keyStream))) {
            	// Without an encryptor PEMWriter writes the private key unencrypted.
            	pemWriter.writeObject(keyPair.getPrivate());
    		}
        } catch (IOException | GeneralSecurityException  | IllegalStateException | OperatorCreationException | PKCSException e) {
            // IllegalStateException from the builders is wrapped as well, unlike the
            // IllegalArgumentException raised by validation and by the CA file readers.
            throw new CasaCheckedException(e);
        }
    }
    
    
	@Override
	public void generatePostgresClientCertKey(EnrollPackageSpec enrollPackageSpec,
			String client, String certFileName, String keyFileName) throws CasaCheckedException {

		log.info("Generating postgres client certificate and key for user: {}", client);
        try {
            // The client name becomes the whole CN, so "postgres" gives CN=postgres followed by
            // the shared O and OU.
            X500Name subjectDN = new X500Name("CN=" + client + ", O=" + O + ", OU=" + OU);
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", provider);
    		keyPairGenerator.initialize(KEY_SIZE, random);
    		KeyPair keyPair = keyPairGenerator.generateKeyPair();
    		SubjectPublicKeyInfo subjPubKeyInfo = SubjectPublicKeyInfo.getInstance(ASN1Sequence.getInstance(keyPair.getPublic().getEncoded()));

    		X509v3CertificateBuilder certBuilder = generateCertificateBuilder(enrollPackageSpec, subjectDN, subjPubKeyInfo, 5);
    		// Only client authentication is listed here, whereas slice certificates also allow
    		// server authentication.
    		certBuilder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(
    															new KeyPurposeId[] {
    																KeyPurposeId.id_kp_clientAuth}));
            
    		//add DNS name and IP address
            ASN1EncodableVector genDnsNames = new ASN1EncodableVector();
            genDnsNames.add(new GeneralName(GeneralName.dNSName, "localhost"));
            genDnsNames.add(new GeneralName(GeneralName.iPAddress, "127.0.0.1"));
            DERSequence dnsNames = new DERSequence(genDnsNames);
            certBuilder.addExtension(Extension.subjectAlternativeName, false, dnsNames);
            
            X509Certificate cert = generateCertificate(certBuilder, enrollPackageSpec); 
            
            try (FileOutputStream certStream = new FileOutputStream(new File(certFileName));
            		PEMWriter pemWriter = new PEMWriter(new PrintWriter(certStream))) {
            	pemWriter.writeObject(cert);
    		}
    		
            // For the vcops user the private key is written in DER format
            // For other users the key is written in PEM format
            if (client.equals("vcops")) {
            	try (FileOutputStream derKeyStream = new FileOutputStream(new File(keyFileName))) {
            		// For an RSA key, getEncoded gives the PKCS#8 DER bytes, written raw with no
            		// PEM armour.
            		derKeyStream.write(keyPair.getPrivate().getEncoded());
            	}
            } else {
            	try (FileOutputStream pemKeyStream = new FileOutputStream(new File(keyFileName));
            			PEMWriter pemWriter = new PEMWriter(new PrintWriter(pemKeyStream))) {
            		pemWriter.writeObject(keyPair.getPrivate());
            	}
            }
            
        } catch (IOException | GeneralSecurityException  | IllegalStateException | OperatorCreationException | PKCSException e) {
            throw new CasaCheckedException(e);
        }
	}
    
    
    /**
     * Guards generateCertKey; checks run in order, so the first failing condition is the one
     * reported. A path that exists as a directory passes the isFile checks and fails later when
     * the output stream is opened.
     */
    private void validateSliceCertGenerationArguments(EnrollPackageSpec eps, int fileIdx, String certFileName, String keyFileName) {
    	if (null == eps) {
			throw new IllegalArgumentException("EnrollPackageSpec cannot be null");
		}
    	if (0 > fileIdx) {
    		throw new IllegalArgumentException("parameter fileIdx is negative");
    	}
    	if (null == certFileName || certFileName.isEmpty()) {
			throw new IllegalArgumentException("parameter certFileName null or empty");
		}
		if (null == keyFileName || keyFileName.isEmpty()) {
			throw new IllegalArgumentException("parameter keyFileName null or empty");
		}
		if (new File(certFileName).isFile()) {
    		throw new IllegalArgumentException("certFileName already exists. " +  certFileName);
		}
		if (new File(keyFileName).isFile()) {
    		throw new IllegalArgumentException("keyFileName already exists. " +  keyFileName);
		}
    }
    
	/**
	 * Generate a client certificate signed by the CA of the enroll package, but do not store it.
	 */
	@Override
	public X509Certificate signClientCertRequest(EnrollPackageSpec enrollPackageSpec, byte[] certificateRequest) throws CasaCheckedException {

		// ArrayUtils.isEmpty treats both null and a zero-length array as empty.
		if (ArrayUtils.isEmpty(certificateRequest)) {
			throw new IllegalArgumentException("parameter certificateRequest is null or empty");
		}

		//	Check the certificate request
        PKCS10CertificationRequest request;
		try {
			request = new PKCS10CertificationRequest(certificateRequest);
	        X500Name subjectDN = request.getSubject();
	        SubjectPublicKeyInfo subjPubKeyInfo = request.getSubjectPublicKeyInfo();
	        // Verifies the request was signed with the private key matching its own public key,
	        // showing the requester holds that key.
	        if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(provider).build(subjPubKeyInfo))) {
	        	throw new CasaCheckedException("Client certificate signing request signature is not valid.");
	        }
	        // Requested attributes, such as extension requests, cause rejection, so the issued
	        // certificate carries only the extensions added here.
	        if (!ArrayUtils.isEmpty(request.getAttributes())) {
            	throw new CasaCheckedException("Unexpected attributes were found in client certificate signing request.");
	        }
	        // -1 turns off the year count, so this certificate expires together with the CA
	        // certificate.
	        X509v3CertificateBuilder certBuilder = generateCertificateBuilder(enrollPackageSpec, subjectDN, subjPubKeyInfo, -1);
			// Unlike the generated certificates, this client-only key usage extension is marked
			// critical.
			certBuilder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth));
			
	        X509Certificate certificate = generateCertificate(certBuilder, enrollPackageSpec); 
	        log.debug("Generated client certificate with the following subject: {}", subjectDN.toString());
	        
	        return certificate;
		} catch (IOException | GeneralSecurityException | OperatorCreationException | PKCSException e) {
			throw new CasaCheckedException(e);
		}

	}
    
    /**
     * Converts one object read by a PEMParser into a PrivateKey. Encrypted forms, whether
     * traditional OpenSSL key pairs or PKCS#8 encrypted info, need a password and throw
     * IOException when it is null; plain key pairs and PKCS#8 PrivateKeyInfo are converted
     * directly. Any other type, such as a certificate holder, gives null, which callers use to
     * skip that entry.
     */
    public static PrivateKey getPrivateKey(Object obj, String password) throws IOException, OperatorCreationException, PKCSException {
    	
    	final String provider = BouncyCastleCertManager.provider;
    	if(null == obj) {
    		throw new IOException("PEM PRIVATE KEY parser got null obj");
    	}
    	JcaPEMKeyConverter keyConverter = new JcaPEMKeyConverter();
    	keyConverter.setProvider(provider);
    	if (obj instanceof PEMEncryptedKeyPair) {  
    		//  Encrypted key - we will use provided password  
    		//  Verify key password
        	if(null == password) {
        		throw new IOException("PEM obj RSA (DSA, EC) PRIVATE KEY parser got null passowrd");
        	}
    		PEMEncryptedKeyPair encKeyPair = (PEMEncryptedKeyPair) obj;

    		JcePEMDecryptorProviderBuilder decBuilder= new JcePEMDecryptorProviderBuilder();
    		decBuilder.setProvider(provider);
    		PEMDecryptorProvider decProvider = decBuilder.build(password.toCharArray());

    		// Decryption yields a plain PEMKeyPair; only its private half is returned.
    		KeyPair keyPair = keyConverter.getKeyPair(encKeyPair.decryptKeyPair(decProvider));
    		PrivateKey privateKey= keyPair.getPrivate();
    		return privateKey;
    	}else if(obj instanceof PKCS8EncryptedPrivateKeyInfo) {	
	        
        	PKCS8EncryptedPrivateKeyInfo privateKeyInfoPKCS8 = null;
        	if(null == password) {
        		throw new IOException("PEM obj PRIVATE KEY parser got null passowrd");
        	}
            privateKeyInfoPKCS8 = (PKCS8EncryptedPrivateKeyInfo) obj;
	        JceOpenSSLPKCS8DecryptorProviderBuilder builderPKCS8 = new JceOpenSSLPKCS8DecryptorProviderBuilder();
	        builderPKCS8.setProvider(provider);
	        InputDecryptorProvider decryptor = builderPKCS8.build(password.toCharArray());
	        PrivateKeyInfo privateKeyInfo = privateKeyInfoPKCS8.decryptPrivateKeyInfo(decryptor); 
	        PrivateKey privateKey = keyConverter.getPrivateKey(privateKeyInfo);
	        return privateKey;
    	}else if(obj instanceof PEMKeyPair) {
    		PEMKeyPair pemKeyPair = (PEMKeyPair)obj;
    		KeyPair keyPair = keyConverter.getKeyPair(pemKeyPair);
        	PrivateKey privateKey = keyPair.getPrivate();
        	return privateKey;
        }else if(obj instanceof PrivateKeyInfo) {
        	PrivateKeyInfo privateKeyInfo = (PrivateKeyInfo)obj;
        	PrivateKey privateKey = keyConverter.getPrivateKey(privateKeyInfo); 
        	return privateKey;
        }
        return null;
    }
	
    /**
     * Builds an unsigned template with the CA's subject as issuer, a random serial and a validity
     * window; callers add extensions and then sign it.
     */
    private X509v3CertificateBuilder generateCertificateBuilder(EnrollPackageSpec enrollPackageSpec, X500Name subjectDN, SubjectPublicKeyInfo subjPubKeyInfo, int yearsValid) throws IOException, FileNotFoundException, CertificateException, OperatorCreationException {

		if (null == enrollPackageSpec) {
			throw new IllegalArgumentException("parameter enrollPackageSpec is null or empty");
		}

		X509Certificate caCert = getCACertificateFromFile(enrollPackageSpec);
		// Taking the CA certificate's encoded subject makes the issuer name exactly the CA's
		// subject.
		X500Name issuerDN = X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded());
        if (null == issuerDN) {
            throw new CertificateException("Cannot create client certificate - empty certificate parameters");
        }
        
        //	Pick a _positive_ BigInteger
        BigInteger serialNumber = BigInteger.ZERO;
		// new BigInteger(bits, rnd) is never negative but can be zero, so it is redrawn until
		// nonzero to keep the serial positive.
		do {
			serialNumber = new BigInteger(serialNumberMaxBits, secureRandom);
		} while (BigInteger.ZERO.compareTo(serialNumber)==0);
		
        Calendar cal = Calendar.getInstance();
		//	Set the begin date one day in the past
        cal.add(Calendar.DAY_OF_YEAR, -1);
        Date validityBeginDate =  cal.getTime();
        log.debug("Cert begin date: " + StrFunction.toXsDateTime(validityBeginDate.getTime()));
        
        Date validityEndDate = caCert.getNotAfter();
        // Positive yearsValid counts from the backdated start, so 5 ends validity one day short of
        // five years from now; zero or negative keeps the CA's notAfter.
        if (0 < yearsValid) {
        	cal.add(Calendar.YEAR, yearsValid);
        	validityEndDate =  cal.getTime();
        }
        log.debug("Cert end date: " + StrFunction.toXsDateTime(validityEndDate.getTime()));
        
		X509v3CertificateBuilder certBuilder = new X509v3CertificateBuilder(
												issuerDN,
												serialNumber, 
												validityBeginDate, 
												validityEndDate,
												subjectDN,  
												subjPubKeyInfo);
		return certBuilder;
    }
    
    /**
     * Loads the CA private key on every call, signs the template with SHA-256 RSA through the FIPS
     * provider, and converts the signed holder back to a JCA X509Certificate.
     */
    private X509Certificate generateCertificate(X509v3CertificateBuilder certGen, EnrollPackageSpec enrollPackageSpec) throws OperatorCreationException, CertificateException, FileNotFoundException, IOException, PKCSException {
        PrivateKey caPrivateKey = getCAPrivateKeyFromFile(enrollPackageSpec);
        //  sign the certificate with <CA> private key
        ContentSigner sigGen = new JcaContentSignerBuilder(SIGNING_ALGORITHM).setProvider(provider).build(caPrivateKey);
        //  build the cert holder signed with the <CA> private key
        X509CertificateHolder certHolder = certGen.build(sigGen);
        //  Read back x509 certificate from holder
        X509Certificate certificate = new JcaX509CertificateConverter().setProvider(provider).getCertificate(certHolder);

        return certificate;
    }
    
    
    private PrivateKey getCAPrivateKeyFromFile(EnrollPackageSpec enrollPackageSpec) throws IOException, FileNotFoundException, OperatorCreationException, PKCSException {
        PrivateKey caPrivateKey = null;
        
        //  Read <CA> private key from pem file
        String caPrivateKeyPath = enrollPackageSpec.getCaKeyPath().getLocalPath();
        // Returns the first PEM entry that converts to a key and skips entries getPrivateKey does
        // not recognise. With a null password, an encrypted CA key makes getPrivateKey throw
        // IOException instead of being skipped.
        try (PEMParser pemParserKey = new PEMParser(new FileReader(new File(caPrivateKeyPath))) ) {
	        Object obj = null;
	        while((obj = pemParserKey.readObject()) != null) {
	        	caPrivateKey = getPrivateKey(obj, null);
	        	if (null != caPrivateKey) {
	        		break;
	        	}
	        }
        }
       
        if (null == caPrivateKey) {
        	// Reported as IllegalArgumentException, which the public methods do not wrap.
        	throw new IllegalArgumentException("ca key not found. " + caPrivateKeyPath);
        }
        return caPrivateKey;
    }
    
    private X509Certificate getCACertificateFromFile(EnrollPackageSpec enrollPackageSpec) throws IOException, FileNotFoundException, CertificateException {
        X509Certificate caCert = null;

        //  Read <CA> cert from pem file
        Object obj;
        String caCertPath = enrollPackageSpec.getCaCertPath().getLocalPath();
        try (PEMParser pemReaderCert = new PEMParser(new FileReader(new File(caCertPath))) ) {
	        // Each certificate entry overwrites the previous one, so in a file holding several
	        // certificates the last one becomes the CA.
	        while((obj = pemReaderCert.readObject())!=null){
	            if(obj instanceof X509CertificateHolder){
	                X509CertificateHolder caCertHolder = (X509CertificateHolder)obj;
	                JcaX509CertificateConverter certConverter = new JcaX509CertificateConverter();
	                certConverter.setProvider(provider);
	                caCert = certConverter.getCertificate(caCertHolder);
	            }
	        }
        }
        if (null == caCert) {
        	// An empty file or one with no certificate entries ends here, also as an unwrapped
        	// IllegalArgumentException.
        	throw new IllegalArgumentException("ca cert not found. " + caCertPath);
        }
        
        return caCert;
    }

}
