/*
 * Keeps configuration as sets of strings per key in a key-value store, with defaults in a
 * namespace and per-user overrides in a sibling namespace named by appending "_user". Each set is
 * written with Java object serialization into a blob under its key, and read back by deserializing
 * it. Reads look in the override namespace first and fall back to the default, so an override
 * hides the default for that key. Override methods need the default namespace to exist and create
 * the override namespace on demand, while set methods create the default namespace themselves.
 * Store failures raise GlobalDataPersistenceException, missing namespaces or keys raise
 * ConfigNotFoundException, and the set, update, override and deleteKey methods record each key
 * they write in the audit log.
 */
package com.vmware.vcops.platform.api.configuration;

import com.galvarex.alive.common.audit.AuditAction;
import com.galvarex.alive.common.audit.IAuditLog;
import com.vmware.statsplatform.persistence.exception.GlobalDataPersistenceException;
import com.vmware.vcops.kvstore.KvStore;
import com.vmware.vcops.kvstore.model.BatchActionRequest;
import com.vmware.vcops.kvstore.model.BatchActionResult;
import com.vmware.vcops.kvstore.model.BlobValue;
import com.vmware.vcops.kvstore.model.ClassType;
import com.vmware.vcops.kvstore.model.NamespaceInfoRequest;
import com.vmware.vcops.kvstore.model.NamespaceInfoResult;
import com.vmware.vcops.kvstore.model.NamespaceRequest;
import com.vmware.vcops.kvstore.model.NamespaceResult;
import com.vmware.vcops.kvstore.model.QueryByKeysRequest;
import com.vmware.vcops.kvstore.model.QueryRequest;
import com.vmware.vcops.kvstore.model.QueryResult;
import com.vmware.vcops.kvstore.model.Value;
import com.vmware.vcops.kvstore.model.ValueType;
import com.vmware.vcops.kvstore.model.data.Action;
import com.vmware.vcops.kvstore.model.data.ActionItem;
import com.vmware.vcops.kvstore.model.data.Item;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class ConfigurationService implements IConfigurationService {
   @SuppressWarnings("deprecation")
   private static final Logger logger = LogManager.getLogger(ConfigurationService.class);
   private static final IAuditLog auditLogger = IAuditLog.getInstance();
   /**
    * Turns a default namespace into its override namespace, for example "alerts" becomes
    * "alerts_user".
    */
   private final String USER_NAMESPACE_SUFFIX = "_user";
   /**
    * All reads and writes go through this store, and every request passes the namespace name as
    * its class type too.
    */
   private KvStore kvStore = null;

   public ConfigurationService(KvStore kvStore) {
      this.kvStore = kvStore;
   }

   @Override
   public KeyValuesEntries getNamespaceKeysAndValues(String namespace) throws ConfigNotFoundException {
      // configNotFound always throws, so nothing after this check runs for a missing namespace.
      boolean exists = checkIfConfigNamespaceExists(namespace);
      if (!exists) {
         configNotFound("namespace", namespace);
      }
      Set<KeyValuesEntry> entries = new HashSet<KeyValuesEntry>();

      /*
       * Collect the user overridden keys first; they take precedence over the defaults
       */
      String userNamespace = namespace + USER_NAMESPACE_SUFFIX;
      // Stays null when there is no override namespace, which is why the default loop below checks
      // for null before using it.
      Set<String> userKeys = null;
      if (checkIfConfigNamespaceExists(userNamespace)) {
         userKeys = new HashSet<String>();
         for (String blobKey : getAllBlobKeys(userNamespace)) {
            // The query returns stored key names, which are mapped to plain keys before fetching
            // the blob.
            String key = blobKeyToKey(blobKey);
            userKeys.add(key);
            byte[] bytes = this.getBlob(userNamespace, key);
            Set<String> values = deserialize(bytes);
            KeyValuesEntry entry = new KeyValuesEntry(key, values);
            entries.add(entry);
         }
      }
      // Defaults are added only for keys not already taken from the overrides. For example,
      // overrides {timeout} and defaults {timeout, retries} give timeout from the override
      // namespace and retries from the default one.
      Set<String> defaultKeys = getAllBlobKeys(namespace);
      for (String blobKey : defaultKeys) {
         String key = blobKeyToKey(blobKey);
         logger.warn("finding values for key {}", key);
         if (userKeys != null) {
            if (userKeys.contains(key)) {
               continue;
            }
         }
         byte[] bytes = getBlob(namespace, key);
         // A key with no stored blob is left out of the result.
         if (bytes != null) {
            Set<String> values = deserialize(bytes);
            KeyValuesEntry entry = new KeyValuesEntry(key, values);
            entries.add(entry);
         }
      }
      KeyValuesEntries results = new KeyValuesEntries();
      results.setKeyValues(entries);
      return results;
   }

   @Override
   public KeyValuesEntry getNamespaceKeyValues(String namespace, String key) throws ConfigNotFoundException {
      boolean exists = checkIfConfigNamespaceExists(namespace);
      if (!exists) {
         configNotFound("namespace", namespace);
      }
      String userNamespace = namespace + USER_NAMESPACE_SUFFIX;
      exists = checkIfConfigNamespaceExists(userNamespace);
      byte[] bytes = null;
      // When the override namespace is missing, bytes stays null and the lookup falls through to
      // the default namespace.
      if (exists) {
         bytes = getBlob(userNamespace, key);

      }

      if (bytes == null) {
         bytes = getBlob(namespace, key);
         if (bytes == null) {
            // Throws only when neither namespace holds the key.
            configNotFound("key", key);
         }
      }
      Set<String> values = deserialize(bytes);
      KeyValuesEntry result = new KeyValuesEntry(key, values);
      return result;
   }

   @Override
   public void overrideNamespaceValues(String namespace, KeyValuesEntries entries) throws ConfigNotFoundException {
      boolean exists = checkIfConfigNamespaceExists(namespace);
      if (!exists) {
         configNotFound("namespace", namespace);
      }
      String userNamespace = namespace + USER_NAMESPACE_SUFFIX;
      exists = checkIfConfigNamespaceExists(userNamespace);
      if (!exists) {
         createNamespace(userNamespace);
      }
      // Only keys that already have a default blob are overridden, and other entries are skipped
      // with no error.
      for (KeyValuesEntry entry : entries.getKeyValues()) {
         /*
          * Check if the default blob exists
          */
         byte[] bytes = getBlob(namespace, entry.getKey());
         if (bytes != null) {
            bytes = serialize(entry.getValues());
            this.storeBlob(userNamespace, entry.getKey(), bytes);
            auditLogger.logSucceeded(AuditAction.GLOBAL_SETTINGS_OVERRIDE, namespace, entry.getKey());
         }
      }
   }

   @Override
   public void overrideValues(String namespace, String key, String[] values) throws ConfigNotFoundException {
      boolean exists = checkIfConfigNamespaceExists(namespace);
      if (!exists) {
         configNotFound("namespace", namespace);
      }
      /*
       * Get the default blob
       */
      byte[] bytes = getBlob(namespace, key);
      // An override is refused when the key has no default value.
      if (bytes == null) {
         configNotFound("missing default value", key);
      }
      String userNamespace = namespace + USER_NAMESPACE_SUFFIX;
      exists = checkIfConfigNamespaceExists(userNamespace);
      if (!exists) {
         createNamespace(userNamespace);
      }
      // Values go into a set, so duplicates collapse, for example ["a","a","b"] is stored as {a,
      // b}.
      Set<String> valueSet = new HashSet<String>(values.length);
      Collections.addAll(valueSet, values);
      bytes = serialize(valueSet);
      this.storeBlob(userNamespace, key, bytes);
      auditLogger.logSucceeded(AuditAction.GLOBAL_SETTINGS_OVERRIDE, namespace, key);
   }

   @Override
   public void deleteOverriddenKey(String namespace, String key) throws ConfigNotFoundException {
      // The default namespace is not checked here, and when there is no override namespace the
      // call does nothing.
      String userNamespace = namespace + USER_NAMESPACE_SUFFIX;
      boolean exists = checkIfConfigNamespaceExists(userNamespace);
      if (exists) {
         deleteBlob(userNamespace, key);
      }
   }

   @Override
   public void setNamespaceValues(String namespace, KeyValuesEntries entries) {
      boolean exists = checkIfConfigNamespaceExists(namespace);
      if (!exists) {
         createNamespace(namespace);
      }

      // Each key's stored set is replaced outright, and override values for these keys are left
      // untouched.
      for (KeyValuesEntry entry : entries.getKeyValues()) {
         Set<String> values = entry.getValues();
         byte[] bytes = serialize(values);
         this.storeBlob(namespace, entry.getKey(), bytes);
         auditLogger.logSucceeded(AuditAction.GLOBAL_SETTINGS_SET, namespace, entry.getKey());
      }

   }

   @Override
   public void setNamespaceValues(String namespace, String key, String[] values) {
      boolean exists = checkIfConfigNamespaceExists(namespace);
      if (!exists) {
         createNamespace(namespace);
      }

      Set<String> valueSet = new HashSet<String>();
      Collections.addAll(valueSet, values);
      byte[] bytes = serialize(valueSet);
      this.storeBlob(namespace, key, bytes);
      auditLogger.logSucceeded(AuditAction.GLOBAL_SETTINGS_SET, namespace, key);
   }

   @Override
   public void updateNamespaceValues(String namespace, KeyValuesEntries entries) throws ConfigNotFoundException {
      boolean exists = checkIfConfigNamespaceExists(namespace);
      if (!exists) {
         configNotFound("namespace", namespace);
      }
      // New values are merged into the stored default set, so existing {a, b} plus {b, c} is
      // stored as {a, b, c}. Any override for the key still hides the merged result on reads.
      for (KeyValuesEntry entry : entries.getKeyValues()) {
         Set<String> values = new HashSet<String>();
         byte[] bytes = getBlob(namespace, entry.getKey());
         if (bytes != null) {
            values.addAll(deserialize(bytes));
         }
         values.addAll(entry.getValues());
         bytes = serialize(values);
         this.storeBlob(namespace, entry.getKey(), bytes);
         auditLogger.logSucceeded(AuditAction.GLOBAL_SETTINGS_UPDATE, namespace, entry.getKey());
      }
   }

   @Override
   public void updateValues(String namespace, String key, String[] values) throws ConfigNotFoundException {
      boolean exists = checkIfConfigNamespaceExists(namespace);
      if (!exists) {
         configNotFound("namespace", namespace);
      }
      // Same merge as above: the stored default set gains the given values and is written back
      // whole.
      Set<String> valueSet = new HashSet<String>();
      byte[] defaultBytes = getBlob(namespace, key);
      if (defaultBytes != null) {
         valueSet.addAll(deserialize(defaultBytes));
      }
      Collections.addAll(valueSet, values);
      byte[] bytes = serialize(valueSet);
      this.storeBlob(namespace, key, bytes);
      auditLogger.logSucceeded(AuditAction.GLOBAL_SETTINGS_UPDATE, namespace, key);

   }

   @Override
   public void deleteKey(String namespace, String key) throws ConfigNotFoundException {
      boolean exists = checkIfConfigNamespaceExists(namespace);
      if (!exists) {
         configNotFound("namespace", namespace);
      }
      // The override is deleted as well, because reads list override keys on their own and would
      // keep showing the key.
      deleteBlob(namespace, key);
      deleteOverriddenKey(namespace, key);
      auditLogger.logSucceeded(AuditAction.GLOBAL_SETTINGS_DELETE, namespace, key);
   }

   /**
    * On an IOException the error is logged and the bytes written so far are returned.
    */
   private byte[] serialize(Object obj) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ObjectOutputStream os = null;
      try {
         os = new ObjectOutputStream(out);
         os.writeObject(obj);
      } catch (IOException e) {
         logger.error(e.getMessage(), e);
      } finally {
         IOUtils.closeQuietly(os);
      }
      return out.toByteArray();
   }

   @SuppressWarnings({ "unchecked", "resource" })
   private Set<String> deserialize(byte[] bytes) {
      ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
      ObjectInputStream ois = null;
      try {
         ois = new ObjectInputStream(bis);
         Set<String> list = (Set<String>) ois.readObject();
         ois.close();
         return list;
      } catch (Exception e) {
         logger.error(e.getMessage(), e);
      } finally {
         IOUtils.closeQuietly(ois);
      }
      return null;
   }

   /**
    * Strips the "BLOB-" prefix when present, for example "BLOB-timeout" becomes "timeout", and
    * other names pass through unchanged.
    */
   private String blobKeyToKey(String blobKey) {
      if (blobKey.startsWith("BLOB-")) {
         return blobKey.substring("BLOB-".length());
      }
      return blobKey;
   }

   /**
    * The message joins kind and name with a dot, for example "namespace.alerts".
    */
   private void configNotFound(String resourceId, String resourceValue) throws ConfigNotFoundException {
      throw new ConfigNotFoundException(resourceId + "." + resourceValue);
   }

   /**
    * Asks only for key names, with no values or metadata, so the blobs themselves are fetched
    * later one by one with getBlob.
    */
   private Set<String> getAllBlobKeys(String namespace) {
      Set<String> blobKeys = null;

      com.vmware.vcops.kvstore.model.QueryRequest request = new com.vmware.vcops.kvstore.model.QueryRequest.Builder()
            .setNamespace(namespace)
            .setClassType(namespace)
            .setValueType(ValueType.BLOB)
            .setReturnMetadata(false)
            .setReturnValue(false)
            .build();

      com.vmware.vcops.kvstore.model.QueryResult result = kvStore.query(request);
      blobKeys = result.getKeys();
      return blobKeys;
   }

   @Override
   public boolean checkIfConfigNamespaceExists(String namespace) {
      boolean doesNameSpaceExist = true;

      com.vmware.vcops.kvstore.model.NamespaceInfoRequest queryNamespaceRequest = new com.vmware.vcops.kvstore.model.NamespaceInfoRequest.Builder()
            .setNamespace(namespace)
            .setClassType(namespace)
            .setIncludeMetadataInfo(false)
            .build();
      com.vmware.vcops.kvstore.model.NamespaceInfoResult queryNamespaceResult = kvStore
            .getNamespaceInfo(queryNamespaceRequest);
      if (queryNamespaceResult.anyFailure()) {
         // A failed lookup is treated as a missing namespace instead of an error
         doesNameSpaceExist = false;
      } else {
         // Looks for a class type with the namespace's own name, the same one createNamespace
         // registers.
         doesNameSpaceExist = queryNamespaceResult.checkIfClassTypeExists(namespace);
      }
      return doesNameSpaceExist;
   }

   public void createNamespace(String namespace) {
      // The namespace holds one class type with the same name, which is the pairing every query in
      // this class relies on.
      ClassType classType = new ClassType.Builder().setName(namespace).setNeedVersionCheck(true).build();

      com.vmware.vcops.kvstore.model.NamespaceRequest request = new com.vmware.vcops.kvstore.model.NamespaceRequest.Builder()
            .setNamespace(namespace)
            .addClassType(classType)
            .build();

      com.vmware.vcops.kvstore.model.NamespaceResult result = kvStore.createOrUpdateNamespace(request);

      if (result.anyFailure()) {
         // This exception is thrown without being declared, so it reaches callers of the public
         // set and override methods unchecked.
         throw new GlobalDataPersistenceException("Error while creating name space reason=" + result.getErrorString());
      }

   }

   private void storeBlob(String namespace, String key, byte[] byteArray) {

      // A single-item batch PUT that replaces any stored value, so each write overwrites the
      // previous set for the key.
      ActionItem item = new ActionItem.Builder().setValue(new BlobValue(byteArray))
            .setKey(key)
            .setAction(Action.PUT)
            .setReplaceValue(true)
            .setClassType(namespace).build();

      BatchActionRequest batchActionRequest = new BatchActionRequest.Builder()
            .addActionItem(item)
            .setNamespace(namespace).build();

      BatchActionResult result = kvStore.batchAction(batchActionRequest);

      if (result.anyFailure()) {
         throw new GlobalDataPersistenceException("Error while storing blob reason=" + result.getErrorString());
      }

   }

   public byte[] getBlob(String namespace, String key) {
      byte[] contentFromDB = null;

      //@formatter:off
      QueryByKeysRequest queryRequest = new QueryByKeysRequest.Builder()
            .setNamespace(namespace)
            .setClassType(namespace)
            .addKey(key)
            .setValueType(ValueType.BLOB)
            .setReturnValue(true)
            .setReturnMetadata(false)
            .build();
      //@formatter:on

      QueryResult queryResult = kvStore.query(queryRequest);
      // The result map is keyed by the requested key, and a missing entry leaves the method
      // returning null.
      Item itemFromDB = queryResult.getKeyValues().get(key);
      if (itemFromDB != null) {
         Value value = itemFromDB.getValue();
         // The cast holds because the query asked only for BLOB values.
         BlobValue blobVal = (BlobValue) value;
         contentFromDB = blobVal.getValue();
      }

      return contentFromDB;
   }

   public void deleteBlob(String namespace, String key) {

      BatchActionRequest request = new BatchActionRequest.Builder()
            .setNamespace(namespace)
            .build();

      ActionItem putItem = new ActionItem.Builder()
            .setClassType(namespace)
            .setKey(key)
            .setAction(Action.DELETE)
            .build();

      // The request is built with no action items, so the set may be null and is created here
      // before the delete item is added.
      if (request.getActionItems() == null) {
         request.setActionItems(new LinkedHashSet<ActionItem>());
      }

      request.getActionItems().add(putItem);

      BatchActionResult result = kvStore.batchAction(request);

      // A failed delete raises the same unchecked persistence exception as a failed write.
      if (result.anyFailure()) {
         throw new GlobalDataPersistenceException("Unable to delete blob reason=" + result.getErrorString());
      }
   }
}
