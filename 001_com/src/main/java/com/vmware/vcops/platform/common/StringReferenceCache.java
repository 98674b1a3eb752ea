package com.vmware.vcops.platform.common;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

/**
 * Singleton class which creates the single instance of the string reference
 * cache. Values are held by weak references.
 */
public class StringReferenceCache
{
   /**
    * The field is volatile so that the double-checked locking in getInstance publishes a fully
    * built instance to other threads.
    */
   private static volatile StringReferenceCache instance = null;
   
   /** Cache used to hold copies of specific strings. */
   private final LoadingCache<String, String> cache =
         CacheBuilder.newBuilder().weakValues().build(new CacheLoader<String, String>()
         {
            @Override
            public String load(String key) throws Exception
            {
               // The loader builds a distinct copy of the key. Because values are weakly held, an
               // entry disappears once no caller holds the returned copy, and the next get builds
               // a new one.
               return new String(key);
            }
         });
   
   /**
    * Private constructor
    */
   private StringReferenceCache()
   {
      // Do nothing
   }
   
   /**
    * Returns the singleton instance of this class.
    * @return singleton instance of this class.
    */
   public static StringReferenceCache getInstance()
   {
      if(instance == null)
      {
         synchronized(StringReferenceCache.class)
         {
            if(instance == null)
            {
               instance = new StringReferenceCache();
            }
         }
      }
      return instance;
   }
   
   /**
    * Returns either the cached or newly created copy of a string to be used.
    * @param object The original object.
    * @return either the cached or newly created copy of a string.
    */
   public String get(String object)
   {
    // A null key returns null here, because the cache does not accept null keys.
    if(object == null || cache == null) {
      return null;
    }
      return cache.getUnchecked(object);
   }
   
   /**
    * Returns the size of the cache.
    * @return The size of the cache.
    */
   long size()
   {
      if(cache == null)
         return 0;
      // Entries whose values have been collected may still be counted until cleanUp runs.
      return cache.size();
   }
   
   /**
    * Cleans up the cache such that all stale references are removed.
    */
   void cleanUp()
   {
      if(cache != null)
         cache.cleanUp();
   }
}
