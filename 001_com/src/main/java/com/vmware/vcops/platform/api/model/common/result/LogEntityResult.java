/*
 * Result gathering LogEntityInfo entries, each tying an LDUEntity to an IP address and a
 * SliceRole. The entries sit in a set filled by the add methods and by merging other
 * LogEntityResult objects. LogEntityInfo equality and hashing use only the LDUEntity, so the set
 * keeps at most one entry per LDU entity. The error constructors leave the set null, and both add
 * methods recreate it on first use.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.LDUEntity;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Result for query log entity info.  
 */
public class LogEntityResult extends PlatformResult
{

   private static final long serialVersionUID = -1899388514445318829L;
   
   /**
    * Public and mutable. It may be null after an error constructor until something is added.
    */
   public Set<LogEntityInfo> logEntityInfos;
   
   public LogEntityResult()
   {
      logEntityInfos = new HashSet<LogEntityInfo>();
   }
   
   public LogEntityResult(String message, PlatformTracer parentTracer)
   {
      super(message, parentTracer);
      logEntityInfos = null;
   }
   
   public LogEntityResult(PlatformError error, PlatformTracer parentTracer)
   {
      super(error, parentTracer);
      logEntityInfos = null;
   }
   
   public void addLogEntityInfo(LogEntityInfo entityInfo)
   {
      if (logEntityInfos == null)
         logEntityInfos = new HashSet<LogEntityResult.LogEntityInfo>();
      // On a duplicate, HashSet.add keeps the existing element. An entry with the same LDUEntity
      // but a different address or role is therefore dropped and does not replace the earlier one.
      logEntityInfos.add(entityInfo);
   }
   
   public void addLogEntityInfos(Collection<LogEntityInfo> entityInfos)
   {
      if (logEntityInfos == null)
         logEntityInfos = new HashSet<LogEntityResult.LogEntityInfo>(entityInfos.size());
      logEntityInfos.addAll(entityInfos);
   }
   
   /**
    * @see com.vmware.vcops.platform.api.PlatformResult#merge(com.vmware.vcops.platform.api.PlatformResult)
    */
   @Override
   public void merge(PlatformResult obj)
   {
      // If the object is of the same class
      if (obj instanceof LogEntityResult)
      {
         // do the merge
         LogEntityResult entityResult = (LogEntityResult) obj;
         // A null set on the other side is skipped. The base-class merge runs only when the
         // argument is a LogEntityResult.
         if (entityResult.logEntityInfos != null)
            addLogEntityInfos(entityResult.logEntityInfos);
         
         super.merge(obj);
      }
   }
   
   public static class LogEntityInfo implements Serializable
   {
      private static final long serialVersionUID = 1556775257421504828L;

      public enum SliceRole
      {
         MASTER, REPLICA, DATA, REMOTE_COLLECTOR
      }

      public final LDUEntity lduEntity;
      public final InetAddress ipAddress;
      public final SliceRole sliceRole;
      /**
       * Construct LogEntityInfo.
       * @param lduEntity LDUEntity to refer slice.
       * @param ipAddress IP Address of the slice.
       * @param sliceRole Role of the slice.  
       */
      public LogEntityInfo(LDUEntity lduEntity, InetAddress ipAddress, SliceRole sliceRole)
      {
         // Rejecting nulls here lets equals and hashCode dereference lduEntity without a null
         // check.
         if (lduEntity == null || ipAddress == null || sliceRole == null)
            throw new IllegalArgumentException("LogEntityInfo cannot be created with null arguments.");
         this.lduEntity = lduEntity;
         this.ipAddress = ipAddress;
         this.sliceRole = sliceRole;
      }

      @Override
      public boolean equals(Object obj)
      {
         if (obj instanceof LogEntityInfo)
         {
            LogEntityInfo oth = (LogEntityInfo) obj;
            return this.lduEntity.equals(oth.lduEntity);
         }
         return false;
      }

      @Override
      public int hashCode()
      {
         return this.lduEntity.hashCode();
      }
   }

}
