/*
 * Typed object store layered on a string key-value store. Each T is turned into a string by the
 * Converter for objectType before it is written into the fixed folder, and stored strings are
 * converted back on reads. Plain puts create keys through KVStoreEntry.generateIdAndPopulateEntry
 * and write with version checking off. The checkVersion methods pass true, so a
 * VersionMismatchException from the store reaches the caller. The raw KVStoreService methods
 * delegate unchanged to the wrapped store, using the caller's folder instead of the fixed one.
 */
package com.vmware.vcops.platform.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * A default implementation for {@link ObjectStoreService}.
 * 
 * 
 * @param <T>
 *            the object type
 */
public class DefaultObjStoreService<T> implements ObjectStoreService<T>, KVStoreService {

    private final KVStoreService kv;
    private final Folder folder;
    private final Converter converter;
    private final Class<T> objectType;

    public DefaultObjStoreService(Class<T> objectType, Converter converter, KVStoreService kv,
            Folder folder) {
        // Validate.notNull throws IllegalArgumentException, so a null dependency fails at
        // construction rather than on first use.
        Validate.notNull(kv, "Helper cannot be null.");
        Validate.notNull(converter, "Converter cannot be null.");
        Validate.notNull(objectType, "objectType cannot be null.");
        Validate.notNull(folder, "Folder cannot be null.");
        this.objectType = objectType;
        this.converter = converter;
        this.kv = kv;
        this.folder = folder;
    }

    @Override
    public KVStoreEntry<T> getObject(String key) {
        // The single fetched entry is wrapped in a singleton so convertAll can be reused, and its
        // one converted element is taken out.
        return convertAll(
                Collections.singleton(kv.get(this.folder, key))).get(0);
    }

    @Override
    public List<KVStoreEntry<T>> getAllObjects(Set<String> keys) {
        return convertAll(kv.getAll(this.folder, keys));
    }

    @Override
    public void putOrUpdateObject(KVStoreEntry<T> entry) {
        this.putOrUpdateAllObjects(Collections.singletonList(entry));
    }

    @Override
    public String putObject(T object) {
        // The generated key is returned because it is the only way the caller can later address
        // the stored object.
        KVStoreEntry<String> entry = KVStoreEntry.generateIdAndPopulateEntry(toStr(object));
        this.kv.putOrUpdate(this.folder, entry, false);
        return entry.getKey();
    }

    @Override
    public List<String> putAllObjects(List<? extends T> objects) {
        // Checked before the loop, so a null list fails before any entry is built or written.
        Validate.notNull(objects, "Objects cannot be null.");

        List<KVStoreEntry<String>> entries = new ArrayList<KVStoreEntry<String>>(objects.size());
        for (T object : objects) {
            entries.add(KVStoreEntry.generateIdAndPopulateEntry(toStr(object)));
        }

        // All entries are written in one call; the returned keys follow the input order, since
        // entries were built while iterating the objects.
        this.kv.putOrUpdateAll(this.folder, entries, false);
        return getKeysOf(entries);
    }

    @Override
    public void putOrUpdateAllObjects(List<KVStoreEntry<T>> objects) {
        this.kv.putOrUpdateAll(this.folder, this.convertAllToStr(objects), false);

    }

    @Override
    public void checkVersionAndUpdate(KVStoreEntry<T> entry) {
        // With version checking on, a mismatch from the store propagates as
        // VersionMismatchException and nothing is silently overwritten.
        this.kv.putOrUpdate(this.folder,
                this.convertAllToStr(
                        Collections.singleton(entry)).get(0),
                true);

    }

    @Override
    public void checkVersionAndUpdateAll(Collection<KVStoreEntry<T>> entries) {
        this.kv.putOrUpdateAll(this.folder, this.convertAllToStr(entries), true);
    }

    @Override
    public KVStoreEntry<String> get(Folder folder, String key) {
        // The raw KVStoreService methods below use the folder argument, not this.folder, so they
        // can reach any folder.
        return this.kv.get(folder, key);
    }

    @Override
    public void putOrUpdateAll(Folder folder,
            Collection<KVStoreEntry<String>> entries, boolean checkVersionEquality)
            throws VersionMismatchException {
        this.kv.putOrUpdateAll(folder, entries, checkVersionEquality);
    }

    @Override
    public List<KVStoreEntry<String>> getAll(Folder folder, Set<String> keys) {
        return this.kv.getAll(folder, keys);
    }

    @Override
    public void delete(Folder folder, String key) {
        this.kv.delete(folder, key);
    }

    @Override
    public Set<String> getKeysOf(Folder folder) {
        return this.kv.getKeysOf(folder);
    }

    @Override
    public void putOrUpdate(Folder folder, KVStoreEntry<String> entry,
            boolean checkVersionEquality) throws VersionMismatchException {
        this.kv.putOrUpdate(folder, entry, checkVersionEquality);
    }

    private List<KVStoreEntry<T>> convertAll(Collection<KVStoreEntry<String>> entries) {
        // Output order follows the input collection's iteration order, and each entry is rebuilt
        // through withUpdateContent with the converted value.
        List<KVStoreEntry<T>> values = new ArrayList<KVStoreEntry<T>>(entries.size());
        for (KVStoreEntry<String> entry : entries) {
            values.add(entry.withUpdateContent(fromStr(entry.getValue())));
        }
        return values;
    }

    private List<KVStoreEntry<String>> convertAllToStr(Collection<KVStoreEntry<T>> entries) {
        List<KVStoreEntry<String>> values = new ArrayList<KVStoreEntry<String>>(entries.size());
        for (KVStoreEntry<T> entry : entries) {
            values.add(entry.withUpdateContent(toStr(entry.getValue())));
        }
        return values;
    }

    private List<String> getKeysOf(List<KVStoreEntry<String>> entries) {
        List<String> keys = new ArrayList<String>(entries.size());
        for (KVStoreEntry<String> e : entries) {
            keys.add(e.getKey());
        }
        return keys;
    }

    private String toStr(T object) {
        // Every conversion in both directions goes through the converter with objectType, so the
        // converter must handle that type.
        return this.converter.toString(this.objectType, object);
    }

    private T fromStr(String content) {
        return this.converter.fromString(this.objectType, content);
    }

    /**
     * The parameter order (type, folder, converter, helper) differs from the constructor's (type,
     * converter, kv, folder).
     */
    public static <T> DefaultObjStoreService<T> create(Class<T> objectType,
            KVStoreService.Folder folder, ObjectStoreService.Converter converter,
            KVStoreService helper) {
        return new DefaultObjStoreService<T>(objectType, converter, helper, folder);
    }
}
