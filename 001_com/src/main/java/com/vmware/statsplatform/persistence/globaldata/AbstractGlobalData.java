package com.vmware.statsplatform.persistence.globaldata;

import com.vmware.statsplatform.persistence.global.IGlobalSerializable;

import java.util.Collections;
import java.util.Map;

/**
 * Base of the objects kept in the global key-value store: subclasses name their key, the version
 * is kept here.
 */
public abstract class AbstractGlobalData implements IGlobalSerializable {

   private static final long serialVersionUID = 1L;

   private long version;

   @Override
   public abstract String getUniqueKey();

   @Override
   public long getVersion() {
      return version;
   }

   @Override
   public void setVersion(long version) {
      this.version = version;
   }

   /**
    * Metadata to store with the object (GlobalKvStore.putWithMetadata); none by default.
    */
   public Map<String, String> generateMetaData() {
      return Collections.emptyMap();
   }

   /**
    * Subclasses compare their own fields and add this through appendSuper: the same class with
    * the same version.
    */
   @Override
   public boolean equals(Object obj) {
      return obj != null && obj.getClass() == getClass() && ((AbstractGlobalData) obj).version == version;
   }

   @Override
   public int hashCode() {
      return Long.hashCode(version);
   }
}
