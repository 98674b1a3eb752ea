/*
 * Exposes two POST endpoints for HA certificate replication and delegates both to
 * CertificateService. One asks for certificates to be copied to a replica address; the other
 * accepts a single uploaded file that such a copy sends. Any failure is logged and rethrown as
 * CasaException, and success returns status 200 with an empty body.
 */
package com.vmware.vcops.casa.appconfig;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.exception.CasaException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MultipartFile;

@Controller
public class CertificateController {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Set through setCertificateService; both handlers need it before requests arrive.
	 */
	private CertificateService certificateService;

	@RequestMapping(value = "/private/config/slice/ha/certificates/{replicaIP:.+}", method = RequestMethod.POST)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	@Auditable(category = Auditable.Category.CONFIG_SLICE_CERTIFICATE, auditMessage = "Replicating certificates from Master slice to Replica")
	public void replicateCertificates(@PathVariable String replicaIP) {
		try {
			certificateService.replicateCertificates(replicaIP);
		} catch (Exception e) {
			log.error("Error replicating certificates to: {}", replicaIP, e);
			throw new CasaException(e, "Failed to replicate certificates");
		}
	}

	/**
	 * The name and file parameters match the multipart parts built by
	 * CertificateService.postCertFile.
	 */
	@RequestMapping(value = "/private/config/slice/ha/certificate", method = RequestMethod.POST)
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	@Auditable(category = Auditable.Category.CONFIG_SLICE_CERTIFICATE, auditMessage = "Accepting replicated certificate from Master slice")
	public void handleCertificateUpload(@RequestParam("name") String name, @RequestParam("file") MultipartFile multiPartFile) {
		try {
			certificateService.handleCertificateFile(multiPartFile, name);
		} catch (Exception e) {
			log.error("Error handling replica certificate upload: {}", e);
			throw new CasaException(e, "Failed to upload replica certificate");
		}
	}

	public CertificateService getCertificateService() {
		return certificateService;
	}

	public void setCertificateService(CertificateService certificateService) {
		this.certificateService = certificateService;
	}
}
