package com.vmware.statsplatform.persistence.global;

import com.vmware.statsplatform.persistence.exception.GlobalDataPersistenceException;
import com.vmware.vcops.platform.api.PlatformExecutor;
import com.vmware.vcops.platform.utils.BasicExecutorProxy;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Callers obtain an implementation through Factory.createClient, which wraps a PlatformExecutor in
 * a proxy of this interface.
 */
public interface GlobalKvStore  {
    
    // Namespace operations
    
 
    @Deprecated
    public void deleteAllEntries();

    /**
     * Deletes all entries in the table for given namespace.
     *
     * @param namespace the namespace for which all entries to be deleted
     */
    public void deleteAllEntries(String namespace);

    /**
     * Drops a namespace, all of its entries.
     *
     * @param namespace namespace to be dropped
     */
    public void dropNamespace(String namespace);

    /**
     * Creates a new namespace.
     *
     * @param namespace namespace to be created
     */
    public void createNamespace(String namespace);

    /**
     * Checks if namespace exists in kv store.
     *
     * @param namespace namespace
     * @return true if namespace exists, else false
     */
    public boolean checkIfNamespaceExists(String namespace);

    // Metadata operations

    /**
     * Adds metadata with empty value to a namespace.
     *
     * @param namespace namespace to which metadata will be added
     * @param metadataKeys set of metadata keys with empty value to be added to namespace
     */
    public void addMetadata(String namespace, Set<String> metadataKeys);

    /**
     * Returns all metadata keys associated with namespace.
     *
     * @param namespace namespace
     * @return all metadata keys associated with namespace
     */
    public Set<String> getMetadataKeys(String namespace);

    /**
     * Updates value in the given entry row with metadata.
     *
     * @param namespace      namespace
     * @param value   Global serializable value to be associated with an entry
     * @param metadata  metadata information
     * @param synchronous update synchronously
     */
    public void putWithMetadata(String namespace, IGlobalSerializable value, Map<String, String>metadata, boolean synchronous);

    /**
     * Updates value in the given entry row.
     *
     * @param namespace      namespace
     * @param value   value to be associated with an entry
     * @param synchronous update synchronously
     */
    public void put(String namespace, IGlobalSerializable value, boolean synchronous);

    // Get operations

    /**
     * Returns value associated with given entry key or null if no entry exists.
     *
     * @param key   value associated with this key will be returned
     * @param namespace namespace
     * @return value associated with given entry key or null if no such entry exists
     */
    public IGlobalSerializable get(String namespace, String key);

    /**
     * Returns metadata attributes associated with given value key.
     *
     * @param namespace namespace
     * @param key value key
     * @return metadata associated with given value key
     */
    public Map<String, String> getMetadata(String namespace, String key);
    
    /**
     * Returns metadata attributes associated with given blob key.
     *
     * @param namespace namespace
     * @param key blob key
     * @return metadata associated with given blob key
     */
    public Map<String, String> getBlobMetadata(String namespace, String key);

    /**
     * Returns metatdata map associated with all values in given namespace.
     *
     * @param namespace namespace
     * @return metadata map associated with all values in given namespace
     */
    public Map<String, Map<String, String>> getAllMetadata(String namespace);

    // Query operations

    /**
     * Returns map of values matching given metadata in given namespace.
     *
     * @param namespace namespace
     * @param metadataKey metadata key to be compared for given value
     * @param value value to be matched for given metadata key
     * @return map of values matching given metadata in given namespace
     */
    public Map<String, IGlobalSerializable> queryByMetadata(String namespace, String metadataKey, String value);
    /**
     * Queries namespace with given metadata keys and values, and returns matching blob keys.
     *
     * #see MetadataQueryOperator MetadataQueryOperator
     *
     * @param namespace namespace
     * @param metadata metadata map
     * @param operator how the metadata conditions are combined
     * @return matching blob keys
     */
    public Set<String> queryByMetadataForBlobKeys(String namespace, Map<String, String> metadata, MetadataQueryOperator operator);
    

    /**
     * Queries namespace with given metadata keys and values, and returns matching entries.
     *
     * #see MetadataQueryOperator MetadataQueryOperator
     *
     * @param namespace namespace
     * @param metadata metadata map
     * @param operator how the metadata conditions are combined
     * @return object containing values and entry keys
     */
    public Map<String, IGlobalSerializable> queryByMetadata(String namespace, Map<String, String> metadata, final MetadataQueryOperator operator);
    
    /**
     * Paginated form of queryByMetadata. Matches are ordered by orderByKey in sortingOrder, and
     * offset and limit pick the page. For example, offset 20 with limit 10 gives the third page of
     * ten.
     */
    public Map<String, IGlobalSerializable> queryByMetadataPaginate(String namespace, Map<String, String> metadata,String orderByKey, final PaginateOrderBySortingOrder sortingOrder,int offset, int limit);
    
    /**
     * Retrieves multiple values given a set of entry keys.
     *
     * @param namespace namespace
     * @param keys keys to be queried for value
     * @return batch of items
     */
    public Map<String, IGlobalSerializable> batchGet(String namespace, Set<String> keys);

    /**
     * Update and delete multiple items.
     *
     * @param namespace namespace
     * @param upserts values to be updated
     * @param metadata metadata attributes associated with each value to be updated
     * @param deletes keys whose values are to be deleted
     * @param synchronous update synchronously
     */
    public void batchAction(String namespace, Set<IGlobalSerializable> upserts, Map<String, String> metadata, Set<String> deletes, boolean synchronous);
    
    /**
     * Update and delete multiple items.
     *
     * @param namespace namespace
     * @param upserts values to be updated
     * @param metadata metadata attributes associated with each value to be updated
     * @param deletes values to be deleted
     * @param synchronous update synchronously
     */
    
    public void batchPutDelete(String namespace,Set<IGlobalSerializable> upserts,Map<String, String> metadata,Set<IGlobalSerializable> deletes,boolean synchronous);
    
    /**
     * Update and delete multiple items.
     *
     * @param namespace namespace
     * @param upserts values to be updated
     * @param deletes values to be deleted
     * @param synchronous update synchronously
     */
    
    public void batchPutDelete(String namespace,Map<IGlobalSerializable, Map<String, String>> upserts,Set<IGlobalSerializable> deletes,boolean synchronous);
    
    /**
     * Same as the map form of batchPutDelete, except that deletes are given as keys, so callers
     * need not hold the stored values to remove them.
     */
    void batchPutDeleteKeys(String namespace, Map<IGlobalSerializable, Map<String, String>> putValues, Set<String> deleteKeys,
            boolean synchronous);

    // return regions view for startsWith condition on key metadata
    Map<String, IGlobalSerializable> queryStartsWith(String namespace, String localAddress, String regionName);
    
    /**
     * Returns keys only, never values, for entries whose metaKey value matches the regular
     * expression.
     */
    Set<String> queryForKeysRegex(String namespace, String metaKey, String regexPattern); 
    
    /**
     * Returns keys only. It takes the same parameters as queryForKeysRegex but applies a
     * starts-with match.
     */
    Set<String> queryForKeysStartsWith(String namespace, String metaKey, String regexPattern);
    
    // Retrieve all keys
    Set<String> getAllKeys(String namespace);
    
    /**
     * Separate from getAllKeys; use this for keys written through the storeBlob methods.
     */
    Set<String> getAllBlobKeys(String namespace); 

    /**
     * Declares plain Exception, so callers must catch or rethrow Exception itself.
     */
    void handleDeleteSlice(String namespace) throws Exception;

    /**
     * Stores raw bytes under blobId. Failures are reported as GlobalDataPersistenceException.
     */
    void storeBlob(String namespace, String blobId, byte[] value) throws GlobalDataPersistenceException;

    /**
     * Locks on key before storing. lockTimeOut and lockRetries bound the wait, and their units are
     * set by the implementation.
     */
    void storeBlobWithLock(String namespace, String id, byte[] data, String key, int lockTimeOut, int lockRetries) throws GlobalDataPersistenceException ;

    /**
     * Attaches metadata to the blob, and getBlobMetadata reads it back by blob key.
     */
    void storeBlobWithMetadata(String namespace, String blobId, Map<String, String> metadata, byte[] value) throws GlobalDataPersistenceException;

    /**
     * Unlike the blob writes, this read declares no checked exception.
     */
    byte[] getBlob(String namespace, String blobId);

    /**
     * Declares the same exception as the store methods.
     */
    void deleteBlob(String namespace, String id) throws GlobalDataPersistenceException;

    /**
     * Declares plain Exception, like recover and handleDeleteSlice.
     */
    void sync()throws Exception;

    /**
     * Declares plain Exception, so callers must handle Exception itself.
     */
    void recover()throws Exception;

    /**
     * The boxed Long can be null, whereas IGlobalSerializable.getVersion returns a primitive long.
     */
    Long getVersion(String namespace, String id);

    <T> T executeWithLock(Callable<T> method, Object lockObj, final Integer lockRetry, final Integer lockTimeout);

    List<String> getAllNamespace();

    /**
     * Passed to the metadata queries. AND requires every metadata pair to match, and OR requires
     * any one of them.
     */
    public static enum MetadataQueryOperator {
        AND, OR
    }

    // Enum that will describe ASCENDING, DESCENDING in operators for paginated
    // searches
    public static enum PaginateOrderBySortingOrder {
        /**
         * Sort direction applied to orderByKey in queryByMetadataPaginate.
         */
        ASCENDING, DESCENDING;
    }

    /**
     * As a member of an interface, this class is implicitly public as well as static.
     */
    final static class Factory {
        public static GlobalKvStore createClient(final PlatformExecutor ex) {
            // Only builds a proxy of GlobalKvStore over ex; no store is opened here.
            return BasicExecutorProxy.newProxy(GlobalKvStore.class, ex);
        }
    }

}
