/*
 * Stores CASA documents as JSON through the DocumentDAO and resolves conflicting writes by version
 * number. Reads either parse the local JSON into a CasaDocument with a typed body or fetch the
 * same JSON over HTTP from another node's GET endpoint. In both paths the text "{}" means "no
 * document", which matches what getCasaDocumentJson returns for a missing entry.
 * updateCasaDocument overwrites a stored document only when the incoming version is strictly
 * higher. distributeCasaDocument applies that same rule on each cluster member: by a direct call
 * on this node, and by POSTing to the controller that calls updateCasaDocument on the others.
 */
package com.vmware.vcops.casa.ds.impl;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.ds.CasaDocument;
import com.vmware.vcops.casa.ds.CasaDocumentService;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentDAO;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class DSCasaDocumentService implements CasaDocumentService {
	private final Logger log = LoggerFactory.getLogger(DSCasaDocumentService.class);

	private DocumentDAO documentDAO;
	private CasaClusterManager casaClusterManager;
	private WebappInfo webappInfo;
	private RestTemplate restTemplate;
	private ObjectMapper objectMapper;
	private SystemFunction systemFunction;

	/**
	 * Retrieves the json representation of a document from the data store based on doc id.
	 *
	 * @param docName
	 *			See {@link CasaDocument#getDocumentName()}
	 *
	 * @return the json respresentation of the document.
	 * 			Returns "{}" if no such document was found
	 */
	public String getCasaDocumentJson(DocName docName) {
		// A missing entry becomes "{}", which getCasaDocument, getCasaDocumentFromSlice and
		// updateCasaDocument all treat as absent, so a remote node answering with this text reads
		// as not found.
		String json = documentDAO.get(docName);
		if (null == json) {
			json = "{}";
		}
		return json;
	}

	public long getCasaDocumentVersion(DocName docName) {
		String json = documentDAO.get(docName);

		// Returning 0 for missing, unparsable or null-parsed JSON lets callers add one to get the
		// next version, so a first document gets version 1.
		if (null == json) {
			return 0L;
		}

		try {
			// Read as a raw CasaDocument because only the version is needed; the body binds
			// without a target type.
			CasaDocument<?> existingDoc = objectMapper.readValue(json, CasaDocument.class);

			if (null == existingDoc) {
				return 0L;
			}

			return existingDoc.getDocumentVersion();
		} catch (IOException ioe) {
			log.warn("Error parsing json document from casa-db: " + ioe.getMessage());
			log.warn("Non-parsable json: " + json);
			return 0L;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> CasaDocument<T> getCasaDocument(DocName documentName, Class<T> documentType) {
		try {
			String json = documentDAO.get(documentName);
			// A stored "{}" means no document, so null is returned rather than an empty wrapper.
			// Unlike getCasaDocumentVersion, a parse failure here throws CasaException instead of
			// falling back.
			if (json == null || json.equals("{}")) {
				log.info("No document found with name: {}", documentName);
				return null;
			}
			log.trace("Attempting to unmarshal JSON to type: {} \n{}", documentType.getCanonicalName(), json);
			// Builds the type CasaDocument<documentType> so Jackson binds document_body to the
			// requested class rather than to untyped Object values.
			JavaType type = objectMapper.getTypeFactory().constructParametricType(CasaDocument.class, documentType);
			return (CasaDocument<T>) objectMapper.readValue(json, type);
		} catch (IOException ioe) {
			throw new CasaException("Error parsing json document from casa-db", ioe);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> CasaDocument<T> getCasaDocumentFromSlice(String ipAddress, DocName documentName, Class<T> documentType) {
		try {
			// the remote controller resolves the path segment with DocName.valueOf, so the enum name is sent
			String url = webappInfo.formUrl(ipAddress, "/private/casa_document/{docName:.+}")
					.replace("{docName:.+}", documentName.name());
			ResponseEntity<String> response = restTemplate.getForEntity(new URI(url), String.class);
			// Any status other than 200 yields null, the same result as a missing document.
			if (response.getStatusCode() != HttpStatus.OK) {
				log.error("GET {} failed with status code {}", url, response.getStatusCode());
				return null;
			}

			String json = response.getBody();
			if (json == null ||json.equals("{}")) {
				log.info("No document found on {} with name: {}", ipAddress, documentName);
				return null;
			}
			log.trace("Attempting to unmarshal JSON to type: {} \n{}", documentType.getCanonicalName(), json);
			JavaType type = objectMapper.getTypeFactory().constructParametricType(CasaDocument.class, documentType);
			return (CasaDocument<T>) objectMapper.readValue(json, type);
		} catch (URISyntaxException e) {
			throw new CasaException("Error in URI", e);
		}
		catch (IOException ioe) {
			throw new CasaException("Error parsing json document from slice " + ipAddress, ioe);
		}
	}

	/**
	 * This method overwrites the document if the document with the same name exists
	 * and the given document has a higher version
	 */
	@Override
	@Auditable(category = Auditable.Category.UPDATE_DOCUMENT, auditMessage = "Updating CASA Document")
	public <T> boolean updateCasaDocument(CasaDocument<T> casaDocument) {
		log.debug("Updating Casa document: {}", casaDocument.getDocumentName());

		// The comparison uses the locally stored version, so an incoming document wins only with a
		// strictly higher number. With stored 3, incoming 4 is written and returns true, while
		// incoming 3 or 2 falls through and returns false. With nothing stored, the document is
		// written whatever its version.
		String json = documentDAO.get(casaDocument.getDocumentName());
		try {
			if (json == null || json.equals("{}")) {
				log.info("No document found. Creating new document for: {}", casaDocument.getDocumentName());
				documentDAO.put(casaDocument.getDocumentName(), objectMapper.writeValueAsString(casaDocument));
				return true;
			} else {
				CasaDocument<?> existingDoc = objectMapper.readValue(json, CasaDocument.class);
				if (casaDocument.getDocumentVersion() > existingDoc.getDocumentVersion()) {
					log.info("Updating document: {}", casaDocument.getDocumentName());
					documentDAO.put(casaDocument.getDocumentName(), objectMapper.writeValueAsString(casaDocument));
					return true;
				}
			}
		} catch (IOException ioe) {
			throw new CasaException("Error parsing json document from casa-db", ioe);
		}

		log.info("Not updating document: {}", casaDocument.getDocumentName());
		return false;
	}

	@Override
	public <T> void distributeCasaDocument(CasaDocument<T> casaDocument) {
		log.info("Distributing casa document {}", casaDocument.getDocumentName());
		// Failures for one member are logged and skipped so the loop still reaches the other
		// members. Nothing is retried and no result is returned, so callers cannot tell which
		// nodes took the update.
		Set<String> members = casaClusterManager.getClusterMembers();
		for (String addr : members) {
			if (systemFunction.isLocalSystem(addr)) {
				log.debug("{} is this slice - persisting the document directly", addr);
				// The local copy goes through the same version check as the remote ones; its
				// boolean result is not used.
				updateCasaDocument(casaDocument);
			} else {
				try {
					String URI = webappInfo.formUrl(addr, "/private/casa_document");
					log.debug("PUTing casa document {} to {}", casaDocument.getDocumentName(), URI);
					HttpHeaders headers = new HttpHeaders();
					headers.setContentType(MediaType.APPLICATION_JSON);
					HttpEntity<CasaDocument<T>> entity = new HttpEntity<CasaDocument<T>>(casaDocument, headers);
					// Posts the whole wrapper as JSON, version included, to the controller mapping
					// that runs updateCasaDocument on that node; the response body is ignored.
					restTemplate.exchange(URI, HttpMethod.POST, entity, String.class);
				} catch (Throwable t) {
					log.warn("Error PUTing casa document {} to node at {}. Will continue to distribute the document to other nodes.", casaDocument.getDocumentName(), addr);
					log.debug("", t);
				}
			}
		}
	}
	public DocumentDAO getDocumentDAO() {
		return documentDAO;
	}

	@Required
	public DSCasaDocumentService setDocumentDAO(DocumentDAO documentDAO) {
		this.documentDAO = documentDAO;
		return this;
	}

	public ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	@Required
	public DSCasaDocumentService setObjectMapper(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
		return this;
	}

	public CasaClusterManager getCasaClusterManager() {
		return casaClusterManager;
	}

	@Required
	public DSCasaDocumentService setCasaClusterManager(CasaClusterManager casaClusterManager) {
		this.casaClusterManager = casaClusterManager;
		return this;
	}

	public WebappInfo getWebappInfo() {
		return webappInfo;
	}

	@Required
	public DSCasaDocumentService setWebappInfo(WebappInfo webappInfo) {
		this.webappInfo = webappInfo;
		return this;
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Required
	public DSCasaDocumentService setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
		return this;
	}

	public SystemFunction getSystemFunction() {
		return systemFunction;
	}

	/**
	 * Unlike the other setters this one returns nothing, so it cannot be chained.
	 */
	@Required
	public void setSystemFunction(SystemFunction systemFunction) {
		this.systemFunction = systemFunction;
	}
}
