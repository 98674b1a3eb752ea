package com.vmware.vcops.casa.ds;

/**
 * An interface defining the methods for managing the persistence of a raw json document to the casa data store backend
 */
public interface DocumentDAO {
	/**
	 * Retrieves a document body from the data store from its document name
	 * @param docName
     * @return the json document string or <code>null</code> if the document was not found.
     */
    String get(DocName docName);

    /**
	 * Stores a document id with given json blob
	 * @param docName
	 * @param json
     * @return <code>true</code> if the document was updated (i.e. a document with this id already existed), <code>false</code> if it was added (no previous version existed
     */
    boolean put(DocName docName, String json);

	/**
	 * Performs a manual snapshot
     */
    void saveCasaDocument();
}
