package com.vmware.vcops.platform.gemfire;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Iterator;
import java.util.Set;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.Region;

/**
 * Extremely simplified implementation of a {@link Set} using GemFire platform, backed by the keys of a region.
 * 
 * @param <T> Type of the object stored in the set
 */
public class GemFireSet<T> implements Iterable<T> {
  
  /**
   * Stores set members as region keys. The Boolean value is only a marker.
   */
  Logger logger = LogManager.getLogger(GemFireSet.class);
  
  private String name;
  private Region<T, Boolean> gfSet;

  /**
   * Create a GemFireSet instance, using the specified region name.
   * <p>
   * If the region already exists on the provided cache, then the existing region is used.  If the region does not exist
   * yet, then a new one will be created with the default region attributes of the cache.
   * 
   * @param cache An active {@link Cache} instance.
   * @param name The name of the region which will back this {@link GemFireSet}.
   */
  public GemFireSet(Cache cache, String name) {
    if (cache == null) {
      throw new IllegalArgumentException("Could not create GemFireSet (" + name + "), no cache provided");
    }
    this.name = name;
    // Locking on the cache makes the lookup-then-create atomic among GemFireSet constructors in
    // this process that use the same cache. It does not cover other code creating the same region.
    synchronized(cache){
      gfSet = cache.getRegion(name);
      if (gfSet == null) {
        if(logger.isDebugEnabled()){
          logger.debug("Could not use existing region.");
        }
        // New regions take the cache's default region attributes.
        gfSet = cache.<T, Boolean>createRegionFactory().create(name);
        if(gfSet==null){
          throw new RuntimeException("Unable to create new GemfireRegion.");
        }
        if(logger.isInfoEnabled()){
          logger.info("Created new GemFireSet region - "+name+" - "+gfSet);
        }
      } else {
        if(logger.isInfoEnabled()){
          logger.info("Attached to existing GemFireSet region - "+name+" - "+gfSet);
        }
      }
    }    
  }
  
  /**
   * Adds the provided member to the set (if it didn't exist previously).
   * 
   * @param value Value to add to the set
   * @return true iff the value was not present in the set previously (so the new add changed the backing data store)
   */
  public boolean add(T value) {
    // Null is never stored, so add reports false instead of failing.
    if (value == null) {
      return false;
    }
    if(logger.isDebugEnabled()){
      logger.debug(name+" adding value "+value);
    }
    // The put returns the previous value. Null means the key was absent, so the add changed the
    // set.
    return (gfSet.put(value, true) == null);
  }
  
  /**
   * Removes the value from the backing region-store.
   * 
   * @param value Value to remove
   * @return true iff the value was present in the set before this call and subsequently removed
   */
  public boolean remove(T value) {
    // Null is never stored, so there is nothing to remove.
    if (value == null) {
      return false;
    }
    if(logger.isDebugEnabled()){
      logger.debug(name+" removing value "+value);
    }
    return (gfSet.remove(value)!=null);
  }

  /**
   * Returns true iff the value is present in the set.
   * 
   * @param value Value to test for inclusion.  An {@link IllegalArgumentException} is intentionally thrown for null values.
   * @return True iff the value is present in the backing region-store.
   */
  public boolean contains(T value) {
    // Unlike add and remove, contains throws on null instead of returning false.
    if (value == null) {
      throw new IllegalArgumentException("Can not test exclusion of null value.");
    }
    boolean resp = gfSet.containsKey(value);
    if(logger.isDebugEnabled()){
      logger.debug(name+(resp?"contains ":"does not not contain ")+value);
    }
    return resp;
  }
  
  /**
   * Returns the full Set of values in the backing region store.  Technically, this is the keySet of the backing region.
   * 
   * @return Set of values currently stored in the gemFire region which backs this set instance.
   */
  public Set<T> values() {
    if(logger.isDebugEnabled()){
      logger.debug("Retrieving keyset of "+name);
    }
    // Returns the region's key set itself, not a separate copy.
    return gfSet.keySet();
  }

  /**
   * Returns an iterator over the keySet of the backing region.
   * @see #values()
   */
  @Override
  public Iterator<T> iterator() {
    if(logger.isDebugEnabled()){
      logger.debug("Retrieving iterator over "+name);
    }
    return gfSet.keySet().iterator();
  }
}
