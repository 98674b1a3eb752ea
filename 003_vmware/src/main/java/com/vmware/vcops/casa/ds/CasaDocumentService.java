package com.vmware.vcops.casa.ds;

/**
 * Works on whole CasaDocument wrappers, while DocumentService handles only bodies. Versions only
 * grow: an update is kept only when its version is greater than the stored one. A missing document
 * counts as version 0, so the first write through DocumentService carries version 1.
 */
public interface CasaDocumentService {
	/**
	 * Retrieves a {@link CasaDocument} which was stored in the Casa Data Store
	 *
	 * @param docName
	 *			The {@link DocName} of the document to be retrieved
	 *
	 * @param type
	 *			The class type of the document body only (not the CasaDocument wrapper)
	 *
	 * @return
	 *			A {@link CasaDocument} wrapper of type {@link T} or <code>null</code> if no such document is found
	 */
	public <T> CasaDocument<T> getCasaDocument(DocName docName, Class<T> type);

	/**
	 *
	 * Allows retrieving documents from other nodes. This is typically only used on operations
	 * related to documents used for role caching where each slice should have its own version.
	 * If the document being retrieved can be replicated across slices then using the regular
	 * {@link #getCasaDocument(DocName, Class)} method is prefered.
	 *
	 * @param ipAddress
	 *			The IP address or FQDN of the casa server from which to retrieve the document
	 *
	 * @return See {@link #getCasaDocument(DocName, Class)}
	 *
	 */
	public <T> CasaDocument<T> getCasaDocumentFromSlice(String ipAddress, DocName docName, Class<T> type);


	/**
	 * Retrieve the raw JSON of the document
	 */
	public String getCasaDocumentJson(DocName docName);

	/**
	 * Retrieve the version number of a document
	 */
	public long getCasaDocumentVersion(DocName docName);

	/**
	 * Bases on the version number of the document, it decides if the document needs to be updated.
	 */
	public<T> boolean updateCasaDocument(CasaDocument<T> casaDocument);

	/**
	 * Updates and distributes a casa document to all nodes in the cluster.<br/>
	 * Note that if a node later joins the cluster it will not magically receive all documents.
	 */
	public<T> void distributeCasaDocument(CasaDocument<T> casaDocument);
}
