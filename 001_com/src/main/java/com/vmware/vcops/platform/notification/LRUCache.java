package com.vmware.vcops.platform.notification;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Fixed-capacity map that evicts the least recently put or read entry. Every access holds lock, so
 * only one thread touches the map at a time.
 */
public class LRUCache<KEY, VALUE> {
    private static final Logger logger = LogManager.getLogger(LRUCache.class);
    // Used for synchronization
    protected final Object lock = new Object(); 
    // Max size of cache.
    protected final int maxCapacity;
    // Actual storage for the cache, kept in LRU order (oldest first).
    protected final LinkedHashMap<KEY, VALUE> cache;
    
    /**
     * Receives each evicted key on a separate thread; null skips key disposal. Keys that are only
     * re-inserted are never passed here.
     */
    protected final Consumer<KEY> keyDisposer;
    
    protected final Consumer<VALUE> valueDisposer;
    
    /**
     * Default constructor. Set the max capacity as large as used.
     * @param maxCapacity
     */
    public LRUCache(int maxCapacity) {
        this(maxCapacity, null, null);
    }
    
    /**
     * Constructor with custom disposer for both keys and values of the cache.
     * @param maxCapacity The capacity of the cache. Must be as large as necessary
     * @param keyDisposer A disposer for keys. The parameter can be null.
     * @param valueDisposer A disposer for values. The parameter can be null.
     */
    public LRUCache(int maxCapacity, Consumer<KEY> keyDisposer, Consumer<VALUE> valueDisposer) {
        // maxCapacity must be at least 1: with 0 the eviction branch sees an empty map and next()
        // throws NoSuchElementException.
        this.maxCapacity = maxCapacity;
        // Insertion-ordered rather than access-ordered, so recency is kept only by the
        // remove-then-put in put().
        this.cache = new LinkedHashMap<>(maxCapacity);
        this.keyDisposer = keyDisposer;
        this.valueDisposer = valueDisposer;
    }

    /**
     * Check if the specified key is in the cache.
     * @param key The key to check in the cache.
     * @return true if the key is cached; false otherwise.
     */
    public final boolean contains(KEY key) {
        boolean containsKey = false;
        synchronized (this.lock) {
            // A lookup here does not refresh the entry's recency.
            containsKey = cache.containsKey(key);
        }
        return containsKey;
    }

    /**
     * Get the value corresponding to the specified key in the cache. If the 
     * key is found in the cache, it is re-ordered so that its access time is 
     * set to the latest.
     * @param key The key to lookup the value from the cache.
     * @return The requested value. Can be null if the key is not in the cache.
     */
    public VALUE get(KEY key) {
        VALUE value = null;
        synchronized (this.lock) {
            value = cache.get(key);
            // A stored null value counts as a miss and is not refreshed. Entering the lock again
            // through put() works because Java monitors are reentrant.
            if (null != value) {
                this.put(key, value);
            }
        }
        return value;
    }
    
    /**
     * Put the specified key and value to the cache. If the key is already in 
     * the cache, it re-orders the entry so that its access time becomes the 
     * latest. If the cache is full before insertion, it removes the oldest 
     * entry from the cache.
     * @param key The key of the entry to put to the cache.
     * @param value The value of the entry to put to the cache.
     */
    public void put(KEY key, VALUE value) {
        synchronized (this.lock) {
            // Removing first makes the final put append the key at the tail; a plain put on an
            // existing key keeps its old position. Size does not grow, so nothing is evicted.
            if (cache.containsKey(key)) {
                // Just re-arrange LRU order.
                cache.remove(key);
            } else if (maxCapacity == cache.size()) {
                // Get the oldest (the first element from the iterator).
                final Map.Entry<KEY, VALUE> removedEntry =
                        cache.entrySet().iterator().next();
                // The entry was captured above, before removal, so its key and value can still be
                // passed to the disposers.
                Iterator<Map.Entry<KEY, VALUE>> it = cache.entrySet().iterator();
                it.next();
                it.remove();
                if ((null != this.keyDisposer 
                        || null != this.valueDisposer)
                        && null != removedEntry) {
                    try {
                        // Disposal runs on a new thread per eviction, so a slow disposer does not
                        // hold the lock. Key and value use separate try blocks, so a failure in
                        // one still runs the other. Failures are only logged.
                        Thread disposerThread = new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                       try {
                                           if (null != keyDisposer) {
                                               keyDisposer.accept(removedEntry.getKey());
                                           }
                                       } catch (Throwable t) {
                                           if (logger.isWarningEnabled()) {
                                               logger.warn("Failed to dispose cache key: {}, error: {}", 
                                                   removedEntry.getKey().toString(), t.getMessage());
                                           }
                                       }
                                       
                                       try {
                                           if (null != valueDisposer) {
                                               valueDisposer.accept(removedEntry.getValue());
                                           }
                                       } catch (Throwable t) {
                                           if (logger.isWarningEnabled()) {
                                               logger.warn("Failed to dispose cache value: {}, error: {}", 
                                                   removedEntry.getValue().toString(), t.getMessage());
                                           }
                                       }
                                    }
                                }
                        );
                        disposerThread.start();
                    } catch (Throwable t) {
                        // If the thread cannot start, the entry stays evicted and is never
                        // disposed.
                        logger.warn("Failed to dispose removed cache entry: {}", t.getMessage());
                    }
                }
            }
            // New and refreshed entries go to the tail, so the head is always the next to evict.
            cache.put(key, value);
        }
    }
}
