package com.vmware.vcops.kvstore;

import com.vmware.vcops.kvstore.model.BatchActionRequest;
import com.vmware.vcops.kvstore.model.BatchActionResult;
import com.vmware.vcops.kvstore.model.NamespaceInfoRequest;
import com.vmware.vcops.kvstore.model.NamespaceInfoResult;
import com.vmware.vcops.kvstore.model.NamespaceRequest;
import com.vmware.vcops.kvstore.model.NamespaceResult;
import com.vmware.vcops.kvstore.model.QueryByKeysRequest;
import com.vmware.vcops.kvstore.model.QueryRequest;
import com.vmware.vcops.kvstore.model.QueryResult;

/**
 * Key-value store client API: namespaces hold class types, class types hold keyed values.
 * Requests and results are serializable so that the calls can go through a remote proxy.
 */
public interface KvStore {

   /**
    * Lists the entries of one class type of a namespace.
    */
   QueryResult query(QueryRequest request);

   /**
    * Reads the given keys of one class type of a namespace; keys not stored are absent from the result.
    */
   QueryResult query(QueryByKeysRequest request);

   NamespaceInfoResult getNamespaceInfo(NamespaceInfoRequest request);

   NamespaceResult createOrUpdateNamespace(NamespaceRequest request);

   /**
    * Applies the request's action items in order.
    */
   BatchActionResult batchAction(BatchActionRequest request);
}
