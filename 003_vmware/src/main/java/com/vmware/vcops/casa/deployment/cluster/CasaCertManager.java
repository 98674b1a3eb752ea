/*
 * Declares certificate operations against an enroll package's CA: issuing slice and database
 * client certificates with their keys into files, and signing a client certificate request.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.vmware.vcops.casa.exception.CasaCheckedException;

import java.security.cert.X509Certificate;

public interface CasaCertManager {
	
    public void generateCertKey(EnrollPackageSpec enrollPackageSpec, int fileIdx, String certFileName, String keyFileName) throws Exception;

	public X509Certificate signClientCertRequest(EnrollPackageSpec enrollPackageSpec, byte []csr) throws CasaCheckedException;

	public void generatePostgresClientCertKey(EnrollPackageSpec enrollPackageSpec, String client, String certFileName,
			String keyFileName) throws CasaCheckedException;

}
