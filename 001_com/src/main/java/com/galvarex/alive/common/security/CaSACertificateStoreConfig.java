package com.galvarex.alive.common.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Where the cluster's (CaSA's) key store and trust store are and how to open them: the files
 * tcserver.keystore and tcserver.truststore in $VCOPS_DATA_VCOPS/user/conf/ssl, with the passwords
 * sslkeystorePassword and ssltruststorePassword of storePass.properties in the same folder.
 * VCOPS_DATA_VCOPS is a system property or an environment variable. The trust store type is
 * ssltruststoreType of that file, JKS when it is not set.
 */
public class CaSACertificateStoreConfig {
    private static final String DEFAULT_STORE_TYPE = "JKS";

    private final String keyStoreLocation;
    private final String keyStorePassword;
    private final String trustStoreLocation;
    private final String trustStorePassword;
    private final String trustStoreType;

    /**
     * @throws IllegalStateException if VCOPS_DATA_VCOPS is not set
     */
    public CaSACertificateStoreConfig() {
        String dataVcops = System.getProperty("VCOPS_DATA_VCOPS");
        if (dataVcops == null) {
            dataVcops = System.getenv("VCOPS_DATA_VCOPS");
            if (dataVcops == null) {
                throw new IllegalStateException("Failed to get VCOPS_DATA_VCOPS as environment variable or system property");
            }
        }
        File sslFolder = new File(dataVcops + File.separator + "user" + File.separator + "conf", "ssl");
        Properties passwords = new Properties();
        File passFile = new File(sslFolder, "storePass.properties");
        if (passFile.isFile()) {
            try (InputStream in = new FileInputStream(passFile)) {
                passwords.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + passFile + ": " + e.getMessage(), e);
            }
        }
        this.keyStoreLocation = new File(sslFolder, "tcserver.keystore").getPath();
        this.trustStoreLocation = new File(sslFolder, "tcserver.truststore").getPath();
        this.keyStorePassword = passwords.getProperty("sslkeystorePassword");
        this.trustStorePassword = passwords.getProperty("ssltruststorePassword");
        this.trustStoreType = passwords.getProperty("ssltruststoreType", DEFAULT_STORE_TYPE);
    }

    public String getKeyStoreLocation() {
        return keyStoreLocation;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public String getTrustStoreLocation() {
        return trustStoreLocation;
    }

    public String getTrustStorePassword() {
        return trustStorePassword;
    }

    public String getTrustStoreType() {
        return trustStoreType;
    }
}
