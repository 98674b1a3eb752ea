/*
 * Collects optional filters for a paged search over resource kinds: free text, adapter and
 * resource kind sets, a name, type and subtype sets, a show-tag flag, LDUID values, and a parent
 * resource with a child depth. Most filter sets start null and are created on the first add, so
 * null means the filter was never set. The class plugs into PaginationParam by naming
 * RESOURCE_KIND_NAME as its default sort field and supplying a ResourceKindComparator built from
 * the inherited sort criteria. The builder-style add and set methods return this, so calls can be
 * chained.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.util.CommonConstants.ResourceKindSubtype;
import com.galvarex.alive.common.util.CommonConstants.ResourceKindType;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.comparator.ResourceKindComparator;
import com.vmware.vcops.platform.api.model.common.result.ResourceKinds.ResourceKind;
import com.vmware.vcops.platform.common.LDUID;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class ResourceKindSearchParam
      extends PaginationParam<ResourceKindSearchParam.ResourceKindField, ResourceKind, String> {
   
   private static final long serialVersionUID = 1L;
   
   private Set<LDUID> lduIds;
   
   private String searchString;
   private Set<String> adapterKinds;
   private Set<String> resourceKinds;
   private String resourceKindName;
   private Set<ResourceKindType> types;
   private Set<ResourceKindSubtype> subtypes;
   /**
    * This is public and boxed, so it stays null until setShowTag is called, and the getter returns
    * that null unchanged.
    */
   public Boolean showTag;
   private UUID parentResource;
   /**
    * Only meaningful together with parentResource; both are set through the two-argument
    * constructors or setParentResAndDepth.
    */
   private int childDepth;
   // By default it is True.
   private boolean includeParentResourceKind = true;
   private boolean retrieveAllLocalizedNames = false;

   /**
    * Leaves parentResource null and childDepth 0; the other constructors and setParentResAndDepth
    * never store a null parent.
    */
   public ResourceKindSearchParam(){
      this.parentResource = null;
      this.childDepth = 0;
   }

   public ResourceKindSearchParam(UUID parentResource, int childDepth){
      this(parentResource, childDepth, true);
   }

   public ResourceKindSearchParam(UUID parentResource, int childDepth,
           boolean includeParentResourceKind) {
     
      // The parent is checked before the depth, so a null parent with a negative depth reports the
      // null parent.
      if (parentResource == null) {
         throw new IllegalArgumentException("Trying to set parent resource UUID with null");
      }
      else {
         this.parentResource = parentResource;
      }
      
      if(childDepth < 0) {
         throw new IllegalArgumentException("Child depth is negative");
      }
      else {
         this.childDepth = childDepth;
      }
      this.includeParentResourceKind = includeParentResourceKind;
   }

   @Override
   public ResourceKindField getDefaultSortByField() {
      return ResourceKindField.RESOURCE_KIND_NAME;
   }
   
   public ResourceKindSearchParam setSearchString(String search) {
      this.searchString = search;
      return this;
   }

   public String getSearchString() {
      return searchString;
   }

   public ResourceKindSearchParam addLduId(LDUID ldu) {
      // A null argument is ignored rather than added, so the set is never created just for a null.
      if ( ldu != null ) {
         this.addLduIds(Collections.singleton(ldu));
      }
      return this;
   }

   public ResourceKindSearchParam addLduIds(Collection<LDUID> ldus) {
      // Null or empty input leaves lduIds untouched, which may still be null. If a set was
      // installed through setLduIds, addAll writes into that same caller-supplied set.
      if (ldus != null && ldus.size() > 0) {
         if(lduIds == null){
            lduIds = new HashSet<LDUID>();
         }
         lduIds.addAll(ldus);
      }
      return this;
   }

   public Set<LDUID> getLduIds() {
      return lduIds;
   }

   public void setLduIds(Set<LDUID> lduIds) {
      this.lduIds = lduIds;
   }

   /**
    * Applies the same checks as the three-argument constructor but leaves
    * includeParentResourceKind as it is. This method cannot clear the parent back to null.
    */
   public ResourceKindSearchParam setParentResAndDepth(UUID parentResource, int childDepth) {
      if(parentResource == null) {
         throw new IllegalArgumentException("Trying to set parent resource UUID with null");
      }
      else {
         this.parentResource = parentResource;
      }
      
      if(childDepth < 0) {
         throw new IllegalArgumentException("Child depth is negative");
      }
      else {
         this.childDepth = childDepth;
      }
      return this;
   }
   
   public UUID getParentResourceUuid() {
      return this.parentResource;
   }
   
   public int getChildDepth() {
      return this.childDepth;
   }

   public ResourceKindSearchParam addAdapterKind(String adapterKind) {
      if (adapterKind != null) {
         if (adapterKinds == null) {
            // A case-insensitive TreeSet treats "Host" and "host" as one entry, so adding both
            // keeps only the first spelling.
            adapterKinds = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
         }
         adapterKinds.add(adapterKind);
      }
      return this;
   }

   public Set<String> getAdapterKinds() {
      return adapterKinds;
   }

   /**
    * Replaces the set wholesale. A set passed here keeps its own ordering and equality, so later
    * addAdapterKind calls follow that set's rules instead of case-insensitive matching.
    */
   public void setAdapterKinds(Set<String> adapterKinds) {
      this.adapterKinds = adapterKinds;
   }
   
   public ResourceKindSearchParam addResourceKind(String resourceKind) {
      if (resourceKind != null) {
         if (resourceKinds == null) {
            // The same case-insensitive rule as for adapter kinds applies here.
            resourceKinds = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
         }
         resourceKinds.add(resourceKind);
      }
      return this;
   }

   public Set<String> getResourceKinds() {
      return resourceKinds;
   }

   public void setResourceKinds(Set<String> resourceKinds) {
      this.resourceKinds = resourceKinds;
   }

   public String getResourceKindName() {
      return resourceKindName;
   }

   public void setResourceKindName(String resourceKindName) {
      this.resourceKindName = resourceKindName;
   }

   public ResourceKindSearchParam addType(ResourceKindType type) {
      // Unlike the string filters, there is no null check here, so a null type is stored as an
      // element of the HashSet.
      if (types == null){
         types = new HashSet<ResourceKindType>();
      }
      types.add(type);
      return this;
   }
   public Set<ResourceKindType> getTypes() {
      return types;
   }

   public void setTypes(Set<ResourceKindType> types) {
      this.types = types;
   }

   public ResourceKindSearchParam addSubType(ResourceKindSubtype subtype) {
      // As with types, null is not filtered out.
      if (subtypes == null){
         subtypes = new HashSet<ResourceKindSubtype>();
      }
      subtypes.add(subtype);
      return this;
   }
   
   public Set<ResourceKindSubtype> getSubtypes() {
      return subtypes;
   }

   public void setSubtypes(Set<ResourceKindSubtype> subtypes) {
      this.subtypes = subtypes;
   }

   public void setShowTag(boolean showTag) {
       this.showTag = showTag;
   }

   public Boolean getShowTag(){
        return this.showTag;
   }

   public boolean isIncludeParentResourceKind() {
     return includeParentResourceKind;
   }

   public void setIncludeParentResourceKind(boolean includeParentResourceKind) {
     this.includeParentResourceKind = includeParentResourceKind;
   }

   public boolean isRetrieveAllLocalizedNames() {
     return retrieveAllLocalizedNames;
   }

   public void setRetrieveAllLocalizedNames(boolean retrieveAllLocalizedNames) {
     this.retrieveAllLocalizedNames = retrieveAllLocalizedNames;
   }

   @Override
   public PaginationEntryComparator<ResourceKindField, ResourceKind, String> getComparator() {
      // A new comparator is built on each call from whatever getSortCriterias returns at that
      // moment.
      return new ResourceKindComparator(getSortCriterias());
   }

   /**
    * The fields that sort criteria may name; RESOURCE_KIND_NAME is the default.
    */
   public enum ResourceKindField {
      ADAPTER_KIND,
      ADAPTER_KIND_NAME,
      RESOURCE_KIND,
      RESOURCE_KIND_NAME,
      RESOURCE_KIND_TYPE,
      RESOURCE_KIND_SUBTYPE,
      SHOWTAG,
      LDU_ID
   }
}
