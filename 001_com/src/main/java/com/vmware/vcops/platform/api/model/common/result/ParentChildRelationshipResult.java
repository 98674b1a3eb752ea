/*
 * Holds a list of parent-to-children links between resources, each pairing one ResourceKeyUuid
 * parent with a list of child ResourceKeyUuids. Callers append links with addRelationship and read
 * them back through the getter. The two toString methods render the whole list and each link for
 * logging.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParentChildRelationshipResult extends PlatformResult {

   private static final long serialVersionUID = 335079037835325909L;

   /**
    * Created when the object is built and never reassigned, so the getter never returns null. An
    * empty list means no links were added.
    */
   private List<ParentChildRelationship> parentChildRelationship = new ArrayList<ParentChildRelationship>();
   
   public ParentChildRelationshipResult() {
      super();
   }
   
   public ParentChildRelationshipResult(PlatformError error, PlatformTracer parentTracer) {
      super(error, parentTracer);
   }
   
   /**
    * Returns the live list rather than a copy, so changes the caller makes show up in this result.
    */
   public List<ParentChildRelationship> getParentChildRelationship() {
      return parentChildRelationship;
   }
   /**
    * Appends the link as given, with no null check and no removal of duplicates, so adding the
    * same parent twice keeps two entries.
    */
   public void addRelationship(ParentChildRelationship relationship) {
      parentChildRelationship.add(relationship);
   }

   public static class ParentChildRelationship implements Serializable {

		private static final long serialVersionUID = 5757450430891471161L;
		public ResourceKeyUuid parent;
		public List<ResourceKeyUuid> children;
		
		public ParentChildRelationship(ResourceKeyUuid parent, List<ResourceKeyUuid> children){
			this.parent = parent;
			this.children = children;
		}
		
	   @Override
	   public String toString() {
	      final StringBuilder sb = new StringBuilder();
	      sb.append("ParentChildRelationship");
	      sb.append("{children=").append(children);
	      sb.append(", parent=").append(parent);
	      sb.append('}');
	      return sb.toString();
	   }
	} 
   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder();
      sb.append(super.toString()).append("-- ParentChildRelationshipResult");
      sb.append("{parentChildRelationship=").append(parentChildRelationship);
      sb.append('}');
      return sb.toString();
   }
}
