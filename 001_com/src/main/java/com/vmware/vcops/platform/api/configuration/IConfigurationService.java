package com.vmware.vcops.platform.api.configuration;

/**
 * Configuration service to manage both default and user specific config values. default values are backed up in a blob
 * {namespace}. User default values are backed up in a blob {namespace}_user
 *
 */
public interface IConfigurationService {

   /**
    * Gets all the keys and values of the specified namespace, if user values exists corresponding values will be
    * returned
    *
    * @param namespace
    *           namespace Id
    * @return List of keys and corresponding values
    * @throws ConfigNotFoundException
    *            if specified namespace not found
    */
   KeyValuesEntries getNamespaceKeysAndValues(String namespace) throws ConfigNotFoundException;

   /**
    * Gets all the values associated with specified namespace and key, if the user values exits user values will be
    * returned
    *
    * @param namespace
    *           namespace Id
    * @param key
    *           key value
    * @return values
    * @throws ConfigNotFoundException
    *            if either specified namespace not found or key-value is not found
    */
   KeyValuesEntry getNamespaceKeyValues(String namespace, String key) throws ConfigNotFoundException;

   /**
    * Creates user specific values for specified namespace and keys
    *
    * @param namespace
    *           namespace Id
    * @param entries
    *           list of keys-values
    * @throws ConfigNotFoundException
    *            if namespace is missing
    */
   void overrideNamespaceValues(String namespace, KeyValuesEntries entries) throws ConfigNotFoundException;

   /**
    * Creates user specific values for specified namespace and key
    *
    * @param namespace
    *           namespace Id
    * @param key
    *           key value
    * @param values
    *           values to be updated
    * @throws ConfigNotFoundException
    *            if namespace is missing
    */
   void overrideValues(String namespace, String key, String[] values) throws ConfigNotFoundException;

   /**
    * Delete user specific values
    *
    * @param namespace
    *           namespace Id
    * @param key
    *           key value
    * @throws ConfigNotFoundException
    */
   void deleteOverriddenKey(String namespace, String key) throws ConfigNotFoundException;

   /**
    * Sets values for specified key in method
    *
    * @param namespace
    *           namespace Id
    * @param entries
    *           list of keys-values
    */
   void setNamespaceValues(String namespace, KeyValuesEntries entries);

   /**
    * Sets values for specified key in method
    *
    * @param namespace
    *           namespace Id
    * @param key
    *           key value
    * @param values
    *           values to be updated
    */
   void setNamespaceValues(String namespace, String key, String[] values);

   /**
    * Updates values for specified namespace and keys
    *
    * @param namespace
    *           namespace Id
    * @param entries
    *           list of keys-values
    * @throws ConfigNotFoundException
    *            if namespace is missing
    */
   void updateNamespaceValues(String namespace, KeyValuesEntries entries) throws ConfigNotFoundException;

   /**
    * Updates values for specified namespace and key values
    *
    * @param namespace
    *           namespace Id
    * @param key
    *           key value
    * @param values
    *           values to be updated
    * @throws ConfigNotFoundException
    *            if namespace is missing
    */
   void updateValues(String namespace, String key, String[] values) throws ConfigNotFoundException;

   /**
    * Delete values corresponding to namespace and keys
    *
    * @param namespace
    *           namespace Id
    * @param key
    *           key value
    * @throws ConfigNotFoundException
    *            if namespace is missing
    */
   void deleteKey(String namespace, String key) throws ConfigNotFoundException;

   /**
    * Verifies existance of a namespace
    *
    * @param namespace
    * @return true if namespcae exists otherwise false
    */
   boolean checkIfConfigNamespaceExists(String namespace);

}
