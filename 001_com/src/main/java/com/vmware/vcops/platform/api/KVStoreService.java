package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.utils.BasicExecutorProxy;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.Validate;

/**
 * <p>Data to be stored is always encoded in string.
 *
 * <p>The concept of 'version' is introduced here to allow concurrent update
 * on the same entry. To get current version of an entry, call
 * {@link KVStoreEntry#getVersion()}. Then before calling {@link #putOrUpdate}, value's
 * version in map is checked against the one cached locally. If there is a
 * mismatch, {@link VersionMismatchException} is thrown, meaning the original
 * content has been updated in store. In that case, the user may need to
 * re-fetch the content, recalculate and try to update it again.
 */
public interface KVStoreService {
   /**
    * Identify a folder to store data:
    * <ul>
    *   <li>{@link #TASK}: task related data
    *   <li>{@link #QRO}
    *   <li>{@link #ALL}
    * </ul>
    */
   enum Folder {
      ALL,
      TASK,
      QRO
   }

   KVStoreEntry<String> get(Folder dataFolder, String key);

   List<KVStoreEntry<String>> getAll(Folder dataFolder, Set<String> keys);

   /**
    * @throws VersionMismatchException
    */
   void putOrUpdate(Folder dataFolder, KVStoreEntry<String> entry, boolean ignoreVersion)
         throws VersionMismatchException;

   void putOrUpdateAll(Folder dataFolder, Collection<KVStoreEntry<String>> kvStoreEntries, boolean ignoreVersion)
         throws VersionMismatchException;

   void delete(Folder dataFolder, String key);

   Set<String> getKeysOf(Folder dataFolder);

   /**
    * Immutable entry. Key and value must be non-null, or the constructor throws
    * IllegalArgumentException. Version and first-stored time are -1 unless the entry was built by
    * newEntry.
    */
   final class KVStoreEntry<T> implements Serializable {
      private final String key;
      private final long version;
      private final long firstStored;
      private final T value;

      private KVStoreEntry(String key, long version, long time, T value) {
         Validate.notNull(key, "Key cannot be null");
         Validate.notNull(value, "Value cannot be null");

         this.key = key;
         this.version = version;
         this.firstStored = time;
         this.value = value;
      }

      public T getValue() {
         return this.value;
      }

      public long getFirstStored() {
         return this.firstStored;
      }

      public String getKey() {
         return this.key;
      }

      public long getVersion() {
         return this.version;
      }

      @Override
      public String toString() {
         return "KVStoreEntry{" +
               "key='" + key + '\'' +
               ", version=" + version +
               ", firstStored=" + firstStored +
               ", value=" + value +
               '}';
      }

      /**
       * @param key the caller ensures other sites use the same key to get the data
       */
      public static <T> KVStoreEntry<T> createEntryUsingKeyValue(String key, T content) {
         // Version and first-stored time are both -1 here, as in generateIdAndPopulateEntry. Only
         // newEntry sets real values.
         return new KVStoreEntry<>(key, -1, -1, content);
      }

      public static <T> KVStoreEntry<T> generateIdAndPopulateEntry(T value) {
         // Each call gets a fresh random UUID string as key. The caller must read getKey() to find
         // the entry again.
         return new KVStoreEntry<>(UUID.randomUUID().toString(), -1, -1, value);
      }

      public static <T> KVStoreEntry<T> newEntry(String key, T content, long firstStored, long version) {
         return new KVStoreEntry<>(key, version, firstStored, content);
      }

      /**
       * Key, version and first-stored time are carried over, so a version-checked update compares
       * against the version this entry was read with. The method's own type parameter hides the
       * class's T, so the new content may be of another type.
       */
      public <T> KVStoreEntry<T> withUpdateContent(T content) {
         return new KVStoreEntry<>(key, version, firstStored, content);
      }
   }

   final class Factory {
      public static KVStoreService createClient(PlatformExecutor executor) {
         // The returned client is a proxy for this interface, built over the given executor.
         return BasicExecutorProxy.newProxy(KVStoreService.class, executor);
      }
   }

   /**
    * This is unchecked, so callers of putOrUpdate are not forced to catch it. Only the folder is
    * fixed at construction. Expected version, found version and key stay null unless a setter is
    * called.
    */
   class VersionMismatchException extends RuntimeException {
      private String expectedVersion;
      private String foundVersion;
      private String key;

      private final Folder dataFolder;

      public VersionMismatchException(Folder dataFolder, String message) {
         super(message);
         this.dataFolder = dataFolder;
      }

      public VersionMismatchException(Folder dataFolder, String message, Throwable cause) {
         super(message, cause);
         this.dataFolder = dataFolder;
      }

      public String getExpectedVersion() {
         return expectedVersion;
      }

      public void setExpectedVersion(String expectedVersion) {
         this.expectedVersion = expectedVersion;
      }

      public String getFoundVersion() {
         return foundVersion;
      }

      public void setFoundVersion(String foundVersion) {
         this.foundVersion = foundVersion;
      }

      public String getKey() {
         return key;
      }

      public void setKey(String key) {
         this.key = key;
      }

      public Folder getDataFolder() {
         return dataFolder;
      }
   }
}
