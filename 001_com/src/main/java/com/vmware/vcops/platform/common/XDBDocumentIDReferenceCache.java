package com.vmware.vcops.platform.common;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

/**
 * Cache of the XDBDocumentID objects to avoid needlessly creating large numbers
 * of identical XDBDocumentID objects.
 */
public class XDBDocumentIDReferenceCache
{
   /**
    * The field is volatile so that the double-checked locking in getInstance publishes a fully
    * built instance to other threads.
    */
   private static volatile XDBDocumentIDReferenceCache instance = null;
   
   /** Cache used to hold copies of the XDBDocumentID objects. */
   private final LoadingCache<XDBDocumentID, XDBDocumentID> cache =
         CacheBuilder.newBuilder().weakValues().build(new CacheLoader<XDBDocumentID, XDBDocumentID>()
         {
            @Override
            public XDBDocumentID load(XDBDocumentID key) throws Exception
            {
               // The cached value is a copy of the first id looked up, including its versionId and
               // libPath. A later lookup with an equal id that differs only in those fields
               // returns that first copy.
               return new XDBDocumentID(key);
            }
         });
   
   /**
    * Private constructor
    */
   private XDBDocumentIDReferenceCache()
   {
      // Do nothing
   }
   
   /**
    * Returns the singleton instance of this class.
    * @return singleton instance of this class.
    */
   public static XDBDocumentIDReferenceCache getInstance()
   {
      if(instance == null)
      {
         synchronized(XDBDocumentIDReferenceCache.class)
         {
            if(instance == null)
            {
               instance = new XDBDocumentIDReferenceCache();
            }
         }
      }
      return instance;
   }
   
   /**
    * Returns either the cached or newly created copy of an XDBDocumentID to be used.
    * @param object The original XDBDocumentID object.
    * @return either the cached or newly created XDBDocumentID object.
    */
   public XDBDocumentID get(XDBDocumentID object)
   {
      // A null id returns null, because the cache does not accept null keys.
      if(object == null || cache == null)
      {
         return null;
      }
      else
      {
         // The returned object is shared by every caller that looks up an equal id. Calling its
         // setters changes it for all of them.
         return cache.getUnchecked(object);
      }
   }
   
   /**
    * Returns the size of the cache.
    * @return The size of the cache.
    */
   long size()
   {
      if(cache == null)
         return 0;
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
