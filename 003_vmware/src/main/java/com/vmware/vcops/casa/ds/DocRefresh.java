package com.vmware.vcops.casa.ds;

/**
 * Interface for document refreshers.
 * Implementations provide a document's webapi endpoint and handle the refreshed document.
 */
public interface DocRefresh {
	/**
	 * Provide a DocName
	 * @return Valid DocName, must match to URL
	 * @see DocName
	 */
	DocName getDocName();
	/**
	 * Relative document path, must match to getDocName()
	 * @return relative URL + document name, e.g. "/private/accounts/views"
	 */
	String getRefreshRelativeUrl();

	/**
	 * if true, the document is expected to look like a CasaDocument
	 * @return if true, the respond is expected to be CasaDocument.
	 *
	 * @see CasaDocument
	 */
	boolean isJsonWithDocumentTime();

	/**
	 * This method is executed after a new DocName->JSONDocument has been retrieved.
	 * @param json
	 * @throws RuntimeException can be used by the implementation to perhaps rethrow when parsing the document failed.
	 */
	void afterRefreshUpdate(String json) throws RuntimeException;
}
