package com.vmware.vcops.casa.ds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Exposes the local data store to peer nodes: DSCasaDocumentService posts documents here when
 * distributing and reads them here in getCasaDocumentFromSlice.
 */
@Controller
public class CasaDocumentController {
	private final Logger log = LoggerFactory.getLogger(CasaDocumentController.class);
	private CasaDocumentService casaDocumentService;

	/**
	 * POST method for storing a CASA document.<br/>
	 * CasaDocuments are stored on the local system.
	 *
	 * @param casaDoc
	 *			A {@link CasaDocument} with document_name and document_body set at a minimum
	 */
	@RequestMapping(value = "/private/casa_document", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.ACCEPTED)
	public <T> void updateCasaDocument(@RequestBody CasaDocument<?> casaDoc) {
		log.debug("Updating casa document \n{}", casaDoc);

		// The 202 status is sent whether or not the document was stored, because the boolean
		// result is dropped, so the sender cannot tell a rejected lower version from a write.
		casaDocumentService.updateCasaDocument(casaDoc);
	}

	/**
	 * GET method to retrieve a CASA document.<br/>
	 * CasaDocuments are stored on the local system.<br/>
	 * <br/>
	 * See {@link DocName} for list of valid document names.<br/>
	 */
	@RequestMapping(value = "/private/casa_document/{docName:.+}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody String retrieveCasaDocument(@PathVariable("docName") String docNameStr) {
		log.debug("Retrieving casa document {}", docNameStr);

		// Expects the enum constant name, not DocName.getText(), e.g. CLUSTER_MEMBERSHIP rather
		// than clusterMembership; an unknown name throws IllegalArgumentException. A missing
		// document comes back as "{}".
		DocName docName = DocName.valueOf(docNameStr);

		return casaDocumentService.getCasaDocumentJson(docName);
	}

	public CasaDocumentService getCasaDocumentService() {
		return casaDocumentService;
	}

	@Required
	public CasaDocumentController setCasaDocumentService(CasaDocumentService casaDocumentService) {
		this.casaDocumentService = casaDocumentService;
		return this;
	}
}
