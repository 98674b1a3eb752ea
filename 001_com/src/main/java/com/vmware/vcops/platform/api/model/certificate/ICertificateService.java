package com.vmware.vcops.platform.api.model.certificate;

/**
 * Certificates are keyed by thumbprint in every operation, and each result comes wrapped in a
 * CertificateResult.
 */
public interface ICertificateService {

    /**
     * Adds or updates a certificate based on thumbprint
     * 
     * @param certificate
     *            certificate (and trust objects) to add or update
     * @return a certificate result
     */
    CertificateResult addOrUpdateCertificate(Certificate certificate);

    /**
     * Looks up by the same thumbprint that addOrUpdateCertificate uses to choose between add and
     * update.
     */
    CertificateResult getCertificateByThumbprint(String thumbprint);

    /**
     * Deletes a certificate based on thumbprint
     * 
     * @param thumbprint
     *            of the certificate to delete
     * @return the result
     */
    CertificateResult deleteCertificate(String thumbprint, boolean fixChains);

    /**
     * Retrieves all certificates in system
     * 
     * @return the result with a list of certificate objects
     */
    CertificateResult getAllCertificates();

}
