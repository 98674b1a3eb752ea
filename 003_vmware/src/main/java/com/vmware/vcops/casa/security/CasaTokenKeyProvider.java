package com.vmware.vcops.casa.security;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supplies the RSA keys CaSA signs and checks its JWTs with. Every node of the cluster must use the
 * same pair, so the keys are read from PEM files the cluster shares (by default the cluster CA key and
 * certificate). The private key file must be unencrypted; the public key is read from the public key
 * file (a certificate or a public key) or, when that is not set, from the private key file's key pair.
 * Files are read again when they change.
 */
public class CasaTokenKeyProvider {
    private static final Logger log = LoggerFactory.getLogger(CasaTokenKeyProvider.class);

    private String privateKeyPath;
    private String publicKeyPath;

    private PrivateKey privateKey;
    private long privateKeyLastModified = -1;
    private PublicKey publicKey;
    private long publicKeyLastModified = -1;

    /**
     * @return the signing key, or null when it can't be read.
     */
    public synchronized PrivateKey getPrivate() {
        File file = new File(privateKeyPath);
        if (file.lastModified() != privateKeyLastModified) {
            privateKey = null;
            for (Object obj : readPem(file)) {
                if (obj instanceof PEMKeyPair || obj instanceof PrivateKeyInfo) {
                    privateKey = toKeyPair(obj).getPrivate();
                    break;
                }
            }
            privateKeyLastModified = file.lastModified();
        }
        return privateKey;
    }

    /**
     * @return the key tokens are checked with, or null when it can't be read.
     */
    public synchronized PublicKey getPublic() {
        File file = new File(publicKeyPath != null ? publicKeyPath : privateKeyPath);
        if (file.lastModified() != publicKeyLastModified) {
            publicKey = null;
            for (Object obj : readPem(file)) {
                try {
                    if (obj instanceof X509CertificateHolder) {
                        publicKey = new JcaPEMKeyConverter().getPublicKey(((X509CertificateHolder) obj).getSubjectPublicKeyInfo());
                    } else if (obj instanceof SubjectPublicKeyInfo) {
                        publicKey = new JcaPEMKeyConverter().getPublicKey((SubjectPublicKeyInfo) obj);
                    } else if (obj instanceof PEMKeyPair) {
                        publicKey = toKeyPair(obj).getPublic();
                    }
                } catch (IOException e) {
                    log.error("Unable to read the token public key from {}: {}", file, e.toString());
                }
                if (publicKey != null) {
                    break;
                }
            }
            publicKeyLastModified = file.lastModified();
        }
        return publicKey;
    }

    private KeyPair toKeyPair(Object obj) {
        try {
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
            if (obj instanceof PEMKeyPair) {
                return converter.getKeyPair((PEMKeyPair) obj);
            }
            return new KeyPair(null, converter.getPrivateKey((PrivateKeyInfo) obj));
        } catch (IOException e) {
            log.error("Unable to convert the token key: {}", e.toString());
            return new KeyPair(null, null);
        }
    }

    private static java.util.List<Object> readPem(File file) {
        java.util.List<Object> objects = new java.util.ArrayList<Object>();
        try (PEMParser parser = new PEMParser(new FileReader(file))) {
            Object obj;
            while ((obj = parser.readObject()) != null) {
                objects.add(obj);
            }
        } catch (IOException e) {
            log.error("Unable to read the token key file {}: {}", file, e.toString());
        }
        return objects;
    }

    public void setPrivateKeyPath(String privateKeyPath) {
        this.privateKeyPath = privateKeyPath;
    }

    public void setPublicKeyPath(String publicKeyPath) {
        this.publicKeyPath = publicKeyPath;
    }
}
