/*
 * Keeps key-value data in memory as three nested maps, namespace to class type to key to value,
 * and answers the KvStore calls from them. createOrUpdateNamespace has to run first, because
 * nothing else creates a namespace or class type. Both query methods and batchAction find their
 * map through the private classType lookup, which gives null when either level is missing. Query
 * by type and batchAction turn that null into an error in the result, while query by keys and
 * getNamespaceInfo just return an empty result. Class types are TreeMaps, so keys come back
 * sorted.
 */
package com.vmware.vcops.platform.api.configuration;

import com.vmware.vcops.kvstore.KvStore;
import com.vmware.vcops.kvstore.model.BatchActionRequest;
import com.vmware.vcops.kvstore.model.BatchActionResult;
import com.vmware.vcops.kvstore.model.ClassType;
import com.vmware.vcops.kvstore.model.NamespaceInfoRequest;
import com.vmware.vcops.kvstore.model.NamespaceInfoResult;
import com.vmware.vcops.kvstore.model.NamespaceRequest;
import com.vmware.vcops.kvstore.model.NamespaceResult;
import com.vmware.vcops.kvstore.model.QueryByKeysRequest;
import com.vmware.vcops.kvstore.model.QueryRequest;
import com.vmware.vcops.kvstore.model.QueryResult;
import com.vmware.vcops.kvstore.model.Value;
import com.vmware.vcops.kvstore.model.data.ActionItem;
import com.vmware.vcops.kvstore.model.data.Item;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test double of the key-value store: namespaces of class types of keyed values, in memory.
 */
public class InMemoryKvStore implements KvStore {

   /** namespace -> class type -> key -> value */
   final Map<String, Map<String, Map<String, Value>>> namespaces = new HashMap<>();

   /**
    * Every key of the class type is listed, in TreeMap order, so stored keys "b" and "a" come back
    * as a, b. Items are added only when the request asks for values. An unknown namespace or class
    * type gives a result with one error and no keys.
    */
   @Override
   public QueryResult query(QueryRequest request) {
      QueryResult result = new QueryResult();
      Map<String, Value> values = classType(request.getNamespace(), request.getClassType());
      if (values == null) {
         result.addError("no class type " + request.getClassType() + " in " + request.getNamespace());
         return result;
      }
      for (Map.Entry<String, Value> e : values.entrySet()) {
         result.getKeys().add(e.getKey());
         if (request.isReturnValue()) {
            result.getKeyValues().put(e.getKey(), new Item(e.getKey(), e.getValue(), null));
         }
      }
      return result;
   }

   /**
    * Keys the store lacks are skipped with no error, and an unknown class type simply yields an
    * empty result. Unlike the query by type, each found key always gets an Item; when values are
    * not requested, that Item holds null instead of the value.
    */
   @Override
   public QueryResult query(QueryByKeysRequest request) {
      QueryResult result = new QueryResult();
      Map<String, Value> values = classType(request.getNamespace(), request.getClassType());
      for (String key : request.getKeys()) {
         if (values != null && values.containsKey(key)) {
            result.getKeys().add(key);
            result.getKeyValues().put(key, new Item(key, request.isReturnValue() ? values.get(key) : null, null));
         }
      }
      return result;
   }

   /**
    * An unknown namespace yields an empty list of class types rather than an error.
    */
   @Override
   public NamespaceInfoResult getNamespaceInfo(NamespaceInfoRequest request) {
      NamespaceInfoResult result = new NamespaceInfoResult();
      Map<String, Map<String, Value>> ns = namespaces.get(request.getNamespace());
      if (ns != null) {
         result.getClassTypes().addAll(ns.keySet());
      }
      return result;
   }

   @Override
   public NamespaceResult createOrUpdateNamespace(NamespaceRequest request) {
      // computeIfAbsent creates the namespace only once, and putIfAbsent leaves an existing class
      // type and its values alone, so repeating the call with the same types loses no data.
      Map<String, Map<String, Value>> ns = namespaces.computeIfAbsent(request.getNamespace(), n -> new HashMap<>());
      for (ClassType type : request.getClassTypes()) {
         ns.putIfAbsent(type.getName(), new TreeMap<>());
      }
      return new NamespaceResult();
   }

   @Override
   public BatchActionResult batchAction(BatchActionRequest request) {
      BatchActionResult result = new BatchActionResult();
      // Items run in request order, and a missing class type only adds an error for that item, so
      // the items after it are still applied.
      for (ActionItem item : request.getActionItems()) {
         Map<String, Value> values = classType(request.getNamespace(), item.getClassType());
         if (values == null) {
            result.addError("no class type " + item.getClassType() + " in " + request.getNamespace());
            continue;
         }
         switch (item.getAction()) {
         case PUT:
            // A PUT writes when replaceValue is set or the key is new; otherwise the old value
            // stays and no error is reported. For example, a key holding 1 stays 1 after a PUT of
            // 2 without replaceValue.
            if (item.isReplaceValue() || !values.containsKey(item.getKey())) {
               values.put(item.getKey(), item.getValue());
            }
            break;
         case DELETE:
            // Deleting a key that is not there changes nothing.
            values.remove(item.getKey());
            break;
         // Any other action is ignored silently.
         default:
         }
      }
      return result;
   }

   /**
    * Returns null when either the namespace or the class type is missing, and callers decide
    * whether that is an error.
    */
   private Map<String, Value> classType(String namespace, String classType) {
      Map<String, Map<String, Value>> ns = namespaces.get(namespace);
      return ns == null ? null : ns.get(classType);
   }
}
