/*
 * Pages through collector groups. The result type is a PaginationResult keyed by the group sort
 * criteria, the CollectorsGroup entry type and UUID. Its constructors pass either a page of groups
 * with the total count and paging parameters, or an error given as plain text, a localized message
 * or both, together with a tracer. Each CollectorsGroup has final fields, is identified and
 * ordered by its UUID, and always reports itself as a complete entry.
 */
package com.vmware.vcops.platform.api.model.common.result.collectorGroup;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.param.collectorGroup.CollectorsGroupsSearchParam;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CollectorsGroupsResult extends
      PaginationResult<CollectorsGroupsSearchParam.CollectorsGroupSortCriteria, CollectorsGroupsResult.CollectorsGroup, UUID> implements Serializable {

   private static final long serialVersionUID = 2230608096760554689L;

   public static class CollectorsGroup extends PaginationEntry<CollectorsGroup, UUID> implements Serializable {

      private static final long serialVersionUID = 8681643951794676187L;
      public final String name;
      public final UUID uuid;
      /**
       * Stored by reference as passed in, not copied; the constructor does not check it, so it may
       * be null.
       */
      public final Map<Integer, Collection<UUID>> collectorIds;
      public final String description;
      public final boolean isDefault;

      /**
       * The group UUID goes to the superclass as the entry key along with pageKey, and is then
       * checked: a null UUID throws IllegalArgumentException. A null isDefault becomes false, so
       * passing (Boolean) null yields isDefault == false.
       */
      public CollectorsGroup(final UUID collectorGroupId, final String name, final String description,
            final Map<Integer, Collection<UUID>> collectorIdsToAdapters, final Boolean isDefault,
            final LDUID pageKey) {
         super(pageKey, collectorGroupId);

         if (collectorGroupId == null) {
            throw new IllegalArgumentException("UUID cannot be null");
         }
         this.name = name;
         this.collectorIds = collectorIdsToAdapters;
         this.description = description;
         this.uuid = collectorGroupId;
         this.isDefault = isDefault == null ? false : isDefault;
      }

      /**
       * This and isPartialVersionOf both return false for every group, so no group is ever treated
       * as a partial copy of another.
       */
      @Override
      public boolean isPartial() {
         return false;
      }

      /**
       * Equality and hashCode use only the UUID; a null argument fails the instanceof test and
       * yields false.
       */
      @Override
      public boolean equals(final Object obj) {
         if (!(obj instanceof CollectorsGroup)) {
            return false;
         }
         final CollectorsGroup other = (CollectorsGroup) obj;
         return this.uuid.equals(other.uuid);
      }

      @Override
      public boolean isPartialVersionOf(final PaginationEntry<CollectorsGroup, UUID> obj) {
         return false;
      }

      @Override
      public int hashCode() {
         return this.uuid.hashCode();
      }

      /**
       * Orders groups by UUID.compareTo; a null argument returns -1, which places this group
       * before it.
       */
      @Override
      public int compareTo(final CollectorsGroup obj) {
         if (obj == null) {
            return -1;
         }
         return this.uuid.compareTo(obj.uuid);
      }
   }

   public CollectorsGroupsResult(final List<CollectorsGroup> result, final int totalResultCount,
         final PaginationParam<CollectorsGroupsSearchParam.CollectorsGroupSortCriteria, CollectorsGroup, UUID> paginationParam) {
      super(result, totalResultCount, paginationParam);
   }

   public CollectorsGroupsResult(final String errMsg, final PlatformTracer tracer) {
      super(errMsg, tracer);
   }

   public CollectorsGroupsResult(final LocalizedMsg errMsg, final PlatformTracer tracer) {
      super(errMsg, tracer);
   }

   public CollectorsGroupsResult(final String errMsg, final LocalizedMsg localizedErrMsg,
         final PlatformTracer tracer) {
      super(errMsg, localizedErrMsg, tracer);
   }

}
