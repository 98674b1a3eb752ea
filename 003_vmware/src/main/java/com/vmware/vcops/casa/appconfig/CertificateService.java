/*
 * Copies HA certificate files from the admin slice to a replica and stores them on the receiving
 * side. replicateCertificates does the work on the admin slice; on any other slice it reposts the
 * request to the admin slice's controller endpoint, which calls this method there. The admin side
 * checks membership, gathers the files and posts each as a multipart upload, which
 * handleCertificateFile on the replica writes into certDirPath. The four collaborators are set
 * through @Required setters that return this for chaining.
 */
package com.vmware.vcops.casa.appconfig;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

public class CertificateService {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private static final String CA_KEY_FILE_NAME = "cakey.pem";

	String certDirPath;
	RestTemplate restTemplate;
	MembershipHelper membershipHelper;
	WebappInfo webappInfo;

	public void replicateCertificates(String replicaSlice) {
		if(membershipHelper.isAdminSlice()) {
			// Membership is checked before any file is sent, so a non-member address fails without
			// being contacted.
			if(!membershipHelper.isMember(replicaSlice)) {
				throw new CasaException("Replica " + replicaSlice + " is not a member of the cluster");
			}
			List<File> certFiles = getCertFilesForReplica();
			log.info("Uploading certificate files to the replica {}", certFiles);
			for (File certFile : certFiles) {
				postCertFile(certFile, replicaSlice);
			}
		} else {
			forwardToMasterSlice(replicaSlice);
		}
	}


	void forwardToMasterSlice(String replicaSlice) {
		String masterSliceIP = membershipHelper.findAdminSlicePublicIp();
		// Gives the admin slice's /private/config/slice/ha/certificates/{replica} path, the
		// mapping of CertificateController.replicateCertificates.
		String url = webappInfo.formUrl(masterSliceIP, "/private/config/slice/ha/certificates") + "/" + replicaSlice;
		log.info("Replicate certificates request forwarded to Admin slice: {}", url);
		// Sends no body and ignores the returned Location; the replica address travels only in the
		// path.
		restTemplate.postForLocation(url, null);
	}

	List<File> getCertFilesForReplica() {
		List<File> files = new ArrayList<File>();

		File certDir = new File(certDirPath);
		if(!certDir.exists()){
			throw new CasaException("Certificate directory " + certDirPath + " doesn't exist");
		}

		//CA private key file
		File cakeyFile = new File(certDir, CA_KEY_FILE_NAME);
		// The list holds just the CA private key file, cakey.pem, from the certificate directory.
		files.add(cakeyFile);

		return files;
	}

	void postCertFile(File certFile, String replicaIP) {
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
		parts.add("name", certFile.getName());
		// A Resource part in a MultiValueMap makes RestTemplate send multipart/form-data.
		parts.add("file", new FileSystemResource(certFile));

		String certURL = webappInfo.formUrl(replicaIP, "/private/config/slice/ha/certificate");

		restTemplate.postForLocation(certURL, parts);
	}

	void handleCertificateFile(MultipartFile multiPartFile, String fileName) {

		// Keep only the base name so the upload cannot escape the certificate directory
		File certFile = new File(certDirPath, new File(fileName).getName());
		try {
			multiPartFile.transferTo(certFile);

			// With ownerOnly false the execute permission is removed for every user, not just the
			// owner.
			certFile.setExecutable(false, false);

		} catch (Exception e) {
			throw new CasaException("Error writing Certificate file: " + certFile.getAbsolutePath(), e);
		}
	}


	//getters and setters

	public String getCertDirPath() {
		return certDirPath;
	}

	@Required
	public CertificateService setCertDirPath(String certDirPath) {
		this.certDirPath = certDirPath;
		return this;
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Required
	public CertificateService setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
		return this;
	}

	public MembershipHelper getMembershipHelper() {
		return membershipHelper;
	}

	@Required
	public CertificateService setMembershipHelper(MembershipHelper membershipHelper) {
		this.membershipHelper = membershipHelper;
		return this;
	}

	public WebappInfo getWebappInfo() {
		return webappInfo;
	}

	@Required
	public CertificateService setWebappInfo(WebappInfo webappInfo) {
		this.webappInfo = webappInfo;
		return this;
	}
}
