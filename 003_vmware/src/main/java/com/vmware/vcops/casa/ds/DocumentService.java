package com.vmware.vcops.casa.ds;

/**
 * Callers deal only with document bodies; the CasaDocument wrapper, its time stamp and its version
 * are assigned behind this interface. A body read back is null both when nothing is stored and
 * when the stored json is the empty object "{}".
 */
public interface DocumentService {

		/**
		 * Retrieves a document body which was stored in the Casa Data Store
		 *
		 * @param docName
		 *			The {@link DocName} of the document to be retrieved
		 *
		 * @param type
		 *			The class type of the document body only (not the CasaDocument wrapper)
		 *
		 * @return
		 *			The document body of type {@link T} or <code>null</code> if no such document is found
		 */
		public <T> T getDocument(DocName docName, Class<T> type);

		/**
		 * This method can be used to retrieve a document from a peer clearadmin slice
		 * or CASA_MASTER node.<BR/><BR/>
		 * <B>RECOMMENDED: </B>dont use this method for documents whose version needs to be in
		 * sync with other slices that may also persist this document. In general, you should
		 * only use this for documents that shouldn't be synced across slices.
		 * @param ipAddress
		 *			The ip address of the slice from which to retrieve the document
		 * @return see {@link #getDocument(DocName, Class)}
		 * @throws CasaException
		 * 			If document cannot be retrieved from local or other casa db nodes
		 */
		public <T> T getDocumentFromSlice(String ipAddress, DocName docName, Class<T> type);

	/**
	 * Wrapps a given object into a {@link CasaDocument}, assigning corresponding meta data and
	 * persisting it to the local slice.<br/>
	 * See {@link CasaDocument} for more information about wrapping
	 *
	 * @param document
	 *			The document to store
	 *
	 * @return
	 *			True if successful, false otherwise
	 */
	public<T> boolean updateDocument(T document, DocName docName);

		/**
		 * Takes a given document, wraps it into a {@link CasaDocument}, assigning the proper version number and
		 * persists it on the local server and then distributes that document across all nodes in the cluster.
		 */
		public <T> void distributeDocument(T document, DocName docName);
}
