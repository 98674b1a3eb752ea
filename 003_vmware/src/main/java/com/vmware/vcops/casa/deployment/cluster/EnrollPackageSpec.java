/*
 * Holds the settings for a certificate enrollment package: the files to copy, plus the CA,
 * SSL-directory and custom certificate, key and chain locations and the certificate and key name
 * patterns. Location values are EnrollFilenameSpec, so each may begin with a "{NAME}" placeholder
 * that is resolved on the local host. Every setter returns this so calls can be chained. Every
 * setter is also marked @Required, so Spring rejects a bean definition that leaves one unset when
 * required-property checking is active.
 */
package com.vmware.vcops.casa.deployment.cluster;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Enroll file spec. {@see EnrollFileSpec}
 *
 */
public class EnrollPackageSpec {

    /**
     * The setter stores the caller's list reference without copying it, so later changes to that
     * list are seen here.
     */
    List<EnrollFileSpec> enrollFiles;

    EnrollFilenameSpec caCertPath;

    EnrollFilenameSpec caKeyPath;

    EnrollFilenameSpec sslDirectoryPath;

    /**
     * The two patterns are plain strings rather than EnrollFilenameSpec, so no placeholder
     * resolution applies to them.
     */
    String certFilePattern;

    String keyFilePattern;

    EnrollFilenameSpec customCertPath;

    EnrollFilenameSpec customKeyPath;

    EnrollFilenameSpec customChainPath;

    public List<EnrollFileSpec> getEnrollFiles() {
        return enrollFiles;
    }

    @Required
    public EnrollPackageSpec setEnrollFiles(List<EnrollFileSpec> enrollFiles) {
        this.enrollFiles = enrollFiles;
        return this;
    }

    public EnrollFilenameSpec getCaCertPath() {
        return caCertPath;
    }

    @Required
    public EnrollPackageSpec setCaCertPath(EnrollFilenameSpec caCertPath) {
        this.caCertPath = caCertPath;
        return this;
    }

    public EnrollFilenameSpec getCaKeyPath() {
        return caKeyPath;
    }

    @Required
    public EnrollPackageSpec setCaKeyPath(EnrollFilenameSpec caKeyPath) {
        this.caKeyPath = caKeyPath;
        return this;
    }

    public EnrollFilenameSpec getSslDirectoryPath() {
        return sslDirectoryPath;
    }

    @Required
    public EnrollPackageSpec setSslDirectoryPath(EnrollFilenameSpec sslDirectoryPath) {
        this.sslDirectoryPath = sslDirectoryPath;
        return this;
    }

    public String getCertFilePattern() {
        return certFilePattern;
    }

    @Required
    public EnrollPackageSpec setCertFilePattern(String certFilePattern) {
        this.certFilePattern = certFilePattern;
        return this;
    }

    public String getKeyFilePattern() {
        return keyFilePattern;
    }

    @Required
    public EnrollPackageSpec setKeyFilePattern(String keyFilePattern) {
        this.keyFilePattern = keyFilePattern;
        return this;
    }

    public EnrollFilenameSpec getCustomCertPath() {
        return customCertPath;
    }

    @Required
    public EnrollPackageSpec setCustomCertPath(EnrollFilenameSpec customCertPath) {
        this.customCertPath = customCertPath;
        return this;
    }

    public EnrollFilenameSpec getCustomKeyPath() {
        return customKeyPath;
    }

    @Required
    public EnrollPackageSpec setCustomKeyPath(EnrollFilenameSpec customKeyPath) {
        this.customKeyPath = customKeyPath;
        return this;
    }

    public EnrollFilenameSpec getCustomChainPath() {
        return customChainPath;
    }

    @Required
    public EnrollPackageSpec setCustomChainPath(EnrollFilenameSpec customChainPath) {
        this.customChainPath = customChainPath;
        return this;
    }

    /**
     * Prints the file list, CA key path, SSL directory and both patterns; the CA certificate path
     * and the three custom paths are not included.
     */
    @Override
    public String toString() {
        return "EnrollPackageSpec [enrollFiles=" + enrollFiles +
                ", caKeyPath=" + caKeyPath +
                ", sslDirectoryPath=" + sslDirectoryPath +
                ", certFilePattern=" + certFilePattern +
                ", keyFilePattern=" + keyFilePattern +
                "]";
    }
}
