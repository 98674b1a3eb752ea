/*
 * Converts plain document bodies to and from CasaDocument wrappers on top of a
 * CasaDocumentService. Reads unwrap the body and turn a null wrapper into a null result. Writes
 * wrap the body with the current time and a version one above the locally stored one, then hand it
 * to the service's update or distribute call.
 */
package com.vmware.vcops.casa.ds.impl;

import com.vmware.vcops.casa.ds.CasaDocument;
import com.vmware.vcops.casa.ds.CasaDocumentService;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

public class DSDocumentService implements DocumentService {
	private final Logger log = LoggerFactory.getLogger(DSDocumentService.class);

	private CasaDocumentService casaDocumentService;

	@Override
	public <T> T getDocument(DocName docName, Class<T> type) {
		// A null wrapper from the service is passed on as a null body, after logging.
		CasaDocument<T> casaDoc = casaDocumentService.getCasaDocument(docName, type);
		if (casaDoc != null) {
			return casaDoc.getDocumentBody();
		} else {
			log.info("Couldn't find document {} of type {}", docName, type.getCanonicalName());
			return null;
		}
	}

	@Override
	public <T> T getDocumentFromSlice(String ipAddress, DocName docName, Class<T> type) {
		CasaDocument<T> casaDoc = casaDocumentService.getCasaDocumentFromSlice(ipAddress, docName, type);
		if (casaDoc != null) {
			return casaDoc.getDocumentBody();
		} else {
			log.info("Couldn't find document {} of type {}", docName, type.getCanonicalName());
			return null;
		}
	}

	@Override
	public <T> boolean updateDocument(T document, DocName docName) {
		CasaDocument<T> cDoc = createCasaDocument(document, docName);
		log.info("Updating {} document", docName);
		return casaDocumentService.updateCasaDocument(cDoc);
	}

		@Override
		public <T> void distributeDocument(T document, DocName docName){
			log.info("Distributing {} document", docName);
			CasaDocument<T> cDoc = createCasaDocument(document, docName);
			casaDocumentService.distributeCasaDocument(cDoc);
		}

	/**
	 * Prepares a document for storage
	 */
	private <T> CasaDocument<T> createCasaDocument(T doc, DocName name) {
		// The version is the local stored version plus one: stored 5 gives 6, and a reported
		// version of 0 gives 1. For distributeDocument the number still comes from this node
		// alone, so with DSCasaDocumentService a member holding an equal or higher version keeps
		// its own copy.
		return new CasaDocument<T>()
				.setDocumentTime(new Date())
				.setDocumentName(name)
				.setDocumentBody(doc)
				.setDocumentVersion(casaDocumentService.getCasaDocumentVersion(name) + 1);
	}

	public CasaDocumentService getCasaDocumentService() {
		return casaDocumentService;
	}

	@Required
	public DSDocumentService setCasaDocumentService(CasaDocumentService casaDocumentService) {
		this.casaDocumentService = casaDocumentService;
		return this;
	}
}
