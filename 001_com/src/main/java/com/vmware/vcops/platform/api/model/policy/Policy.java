/*
 * Models a policy as stored global data: its identity, names, priority, parent link, status,
 * change metadata, and a two-level settings map from resource kind to element type to element. The
 * storage key is built from the id, so createId or setId must run before getUniqueKey. Equality
 * and hashing use id, name, description, priority, last modifier and group ids, while the natural
 * ordering uses priority alone. Helper checks classify a policy as base, effective or
 * out-of-the-box for an adapter kind. resetPackageCount walks the elements held for the package
 * resource kind and resets their counts.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.vmware.statsplatform.persistence.globaldata.AbstractGlobalData;
import com.vmware.vcops.platform.api.model.policy.pkg.PackageSettings;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/*
 * Each Policy has many PolicyElements, kept per resource kind in its settings.
 */
public class Policy extends AbstractGlobalData implements Comparable<Policy> {

   private static final long serialVersionUID = -2837773322144994632L;

   public static final String KEY = "Policy";

   /**
    * Marks a policy with no place in the ordering; isEffectivePolicy treats a non-default policy
    * with this priority as not in effect.
    */
   public static final int POLICY_NONE_PRIORITY = -1;

   private UUID id;
   private String name;
   private String description;

   /**
    * Null when unset; toString prints it only when present.
    */
   private Integer nameKey;

   private boolean defaultPolicy = false;
   /**
    * The only key compareTo uses; a larger value sorts later.
    */
   private long priority;
   /**
    * Null means the policy has no parent, which isBasePolicy reports as a base policy.
    */
   private UUID parentPolicyId;
   private String lastModifiedByUser;
   private long lastModifiedTime;
   /**
    * Starts as DRAFT, and setStatus ignores null, so the setter never clears it.
    */
   private PolicyStatus status = PolicyStatus.DRAFT;

   private String ootbKey;

   private String vendor;

   private Integer vendorNameKey;

   // One OOTB policy has only one adapter kind it belongs to.
   private String adapterKind;
   /**
    * Tags can become null through setTags or through the copy constructor when the source's tags
    * are null; group ids on the next line are cleared in place when setGroupIds gets null.
    */
   private Set<String> tags = new HashSet<String>();
   private Set<UUID> groupIds = new HashSet<UUID>();
   private String pakId;

   // resourceKind:policyElementType:policyElementBase
   private Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> settings = new HashMap<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>>();

   public Policy() { }

   public Policy(String name) { this.name = name; }

   /**
    * Copies the version and the scalar fields, and builds new sets for tags and group ids, so
    * later edits to either set on one policy do not show in the other.
    */
   public Policy(Policy policy) {
      setVersion(policy.getVersion());
      this.id = policy.id;
      this.name = policy.name;
      this.description = policy.description;
      this.nameKey = policy.nameKey;
      this.defaultPolicy = policy.defaultPolicy;
      this.priority = policy.priority;
      this.parentPolicyId = policy.parentPolicyId;
      this.lastModifiedByUser = policy.lastModifiedByUser;
      this.lastModifiedTime = policy.lastModifiedTime;
      this.status = policy.status;
      this.ootbKey = policy.ootbKey;
      this.vendor = policy.vendor;
      this.vendorNameKey = policy.vendorNameKey;
      this.adapterKind = policy.adapterKind;
      this.tags = policy.tags == null ? null : new HashSet<String>(policy.tags);
      this.groupIds = new HashSet<UUID>(policy.groupIds);
      this.pakId = policy.pakId;
   }

   public String getPakId() {
      return pakId;
   }

   public void setPakId(String pakId) {
      this.pakId = pakId;
   }

   /**
    * Assigns a fresh random UUID, replacing any existing id and so changing the unique key.
    */
   public void createId() {
      this.id = UUID.randomUUID();
   }

   @Override
   public String getUniqueKey() {
      // Without an id there is no key to store under, so this fails at once instead of building a
      // key from null.
      if (this.id == null) {
         throw new RuntimeException("Policy id is null");
      }
      return constructUniqueKey(this.id);
   }

   /**
    * The key is KEY, a dot, then the UUID text: a policy whose id prints as X gets the key
    * Policy.X. Being static, it lets callers compute a key from an id without a Policy instance.
    */
   public static String constructUniqueKey(UUID id) {
      return KEY + "." + id.toString();
   }

   @Override
   public boolean equals(Object object) {

      if (object == this) {
         return true;
      }
      if (!(object instanceof Policy)) {
         return false;
      }
      Policy rhs = (Policy) object;

      // Only id, name, description, priority, last modifier and group ids count; status, settings,
      // tags, parent, vendor and the other fields do not affect equality.
      return new EqualsBuilder().append(this.id, rhs.id).append(this.name, rhs.name)
            .append(this.description, rhs.description).append(this.priority, rhs.priority)
            .append(this.lastModifiedByUser, rhs.lastModifiedByUser).append(this.groupIds, rhs.groupIds)
            .isEquals();
   }

   @Override
   public int hashCode() {
      // Hashes the same six fields that equals compares, so equal policies get equal hash codes.
      return new HashCodeBuilder(17, 31).append(this.id).append(this.name).append(this.description)
            .append(this.priority).append(this.lastModifiedByUser).append(this.groupIds).toHashCode();
   }

   @Override
   public String toString() {
      // nameKey, adapterKind, pakId and ootbKey are printed only when set and the rest always;
      // tags and settings are never printed.
      ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("id", this.id)
            .append("name", this.name);
      if (this.nameKey != null) {
         builder.append("nameKey", this.nameKey);
      }
      if(this.adapterKind!=null){
        builder.append("adapterKind", this.adapterKind);
      }
      if (this.pakId != null) {
         builder.append("pakId", this.pakId);
      }
      builder.append("description", this.description).append("defaultPolicy", this.defaultPolicy)
            .append("priority", this.priority).append("parentPolicyId", this.parentPolicyId)
            .append("groupIds", this.groupIds).append("version", this.getVersion());
      if (this.ootbKey != null) {
         builder.append("ootbKey", this.ootbKey);
      }
      return builder.toString();
   }

   /**
    * Orders by priority alone, so two different policies with the same priority compare as 0 even
    * when equals is false; priorities 3 and 5 give -1. Comparing with greater-than and less-than
    * avoids the overflow that subtracting two longs could cause.
    */
   public int compareTo(Policy comparePolicy) {
      long priorityValue = this.priority;
      long comparePriorityValue = comparePolicy.getPriority();
      if (priorityValue > comparePriorityValue) {
         return 1;
      } else if (priorityValue < comparePriorityValue) {
         return -1;
      } else {
         return 0;
      }
   }

   public UUID getId() {
      return this.id;
   }

   public void setId(UUID id) {
      this.id = id;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public Integer getNameKey() {
      return nameKey;
   }

   public void setNameKey(Integer nameKey) {
      this.nameKey = nameKey;
   }

   public boolean isDefaultPolicy() {
      return this.defaultPolicy;
   }

   /**
    * Any policy with no parent id counts as a base policy, whatever its default flag.
    */
   public boolean isBasePolicy() {
      return this.parentPolicyId == null;
   }

   public void setDefaultPolicy(boolean defaultPolicy) {
      this.defaultPolicy = defaultPolicy;
   }

   public long getPriority() {
      return this.priority;
   }

   public void setPriority(long priority) {
      this.priority = priority;
   }

   public UUID getParentPolicyId() {
      return this.parentPolicyId;
   }

   public void setParentPolicyId(UUID parentPolicyId) {
      this.parentPolicyId = parentPolicyId;
   }

   public String getLastModifiedByUser() {
      return this.lastModifiedByUser;
   }

   public void setLastModifiedByUser(String lastModifiedByUser) {
      this.lastModifiedByUser = lastModifiedByUser;
   }

   public long getLastModifiedTime() {
      return this.lastModifiedTime;
   }

   public void setLastModifiedTime(long lastModifiedTime) {
      this.lastModifiedTime = lastModifiedTime;
   }

   public PolicyStatus getStatus() {
      return status;
   }

   public void setStatus(PolicyStatus status) {
      // Null is ignored and the previous status is kept.
      if (status != null) {
         this.status = status;
      }
   }

   public String getOotbKey() {
      return this.ootbKey;
   }

   public void setOotbKey(String ootbKey) {
      this.ootbKey = ootbKey;
   }

   public String getVendor() {
      return this.vendor;
   }

   public void setVendor(String vendor) {
      this.vendor = vendor;
   }

   public Integer getVendorNameKey() {
      return vendorNameKey;
   }

   public void setVendorNameKey(Integer vendorNameKey) {
      this.vendorNameKey = vendorNameKey;
   }

   public String getAdapterKind() {
      return this.adapterKind;
   }

   public void setAdapterKind(String adapterKind) {
      this.adapterKind = adapterKind;
   }

   public Set<String> getTags() {
      return tags;
   }

   public void setTags(Set<String> tags) {
      this.tags = tags;
   }

   public Set<UUID> getGroupIds() {
      return groupIds;
   }

   public void setGroupIds(Set<UUID> groupIds) {
      // Null clears the current set in place instead of storing null, so this setter never leaves
      // the field null; a non-null set is stored as given and shared with the caller.
      if (groupIds == null) {
         this.groupIds.clear();
      } else {
         this.groupIds = groupIds;
      }
   }

   public Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> getSettings() {
      return this.settings;
   }

   public void setSettings(Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> settings) {
      // As with group ids, null empties the current map in place, and a non-null map is stored as
      // given, not copied.
      if (settings == null) {
         this.settings.clear();
      } else {
         this.settings = settings;
      }
   }

   public boolean isEffectivePolicy() {
      // The default policy is effective at any priority; any other policy only when its priority
      // is not -1. A non-default policy at -1 gives false, and at 0 gives true.
      return (isDefaultPolicy() || priority != Policy.POLICY_NONE_PRIORITY);
   }

   public boolean isOotbPolicyOfAdapterKind(Collection<String> ootbAdapterKinds) {
      // The non-empty argument is checked only when assertions are on. Default policies never
      // match, and neither do policies without an adapter kind.
      assert (ootbAdapterKinds != null && !ootbAdapterKinds.isEmpty());
      return (adapterKind != null && !isDefaultPolicy() && ootbAdapterKinds.contains(adapterKind));
   }

   public void resetPackageCount() {
      // Needs a settings entry for the package resource kind whose values are all PackageSettings.
      // The asserts check this only when enabled; otherwise a missing entry fails at entrySet and
      // any other element type fails the cast.
      Map<PolicyElementType, PolicyElementBase> policyElementMap = settings.get(VMConstants.PACKAGE_RESOURCE_KIND_KEY);
      assert (policyElementMap != null && !policyElementMap.isEmpty());
      for (Map.Entry<PolicyElementType, PolicyElementBase> policyElementMapEntry: policyElementMap.entrySet()) {
         assert (policyElementMapEntry.getValue() instanceof PackageSettings);
         PackageSettings packageSettings = (PackageSettings)policyElementMapEntry.getValue();
         packageSettings.resetCount();
      }
   }
}
