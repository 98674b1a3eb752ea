/*
 * Describes a resource kind within an adapter kind, together with a set of attribute names, each
 * paired with an integer name key. The set starts empty and can be replaced as a whole through its
 * setter.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ResourceKindAttrNameKeysResult extends PlatformResult {
   private static final long serialVersionUID = 5467529275724565933L;
   /**
    * ResourceAttributeLocalizeName does not override equals or hashCode, so this set keeps every
    * added instance, even two with the same attribute and key.
    */
   private Set<ResourceAttributeLocalizeName> resourceKindAttrNameKeys = new HashSet<ResourceAttributeLocalizeName>();
   private String adapterKind;
   private String resourceKind;

   public String getAdapterKind() {
      return adapterKind;
   }

   public void setAdapterKind(String adapterKind) {
      this.adapterKind = adapterKind;
   }

   public Set<ResourceAttributeLocalizeName> getResourceKindAttrNameKeys() {
      return resourceKindAttrNameKeys;
   }

   public void setResourceKindAttrNameKeys(Set<ResourceAttributeLocalizeName> resourceKindAttrNameKeys) {
      this.resourceKindAttrNameKeys = resourceKindAttrNameKeys;
   }

   public String getResourceKind() {
      return resourceKind;
   }

   public void setResourceKind(String resourceKind) {
      this.resourceKind = resourceKind;
   }

	

	public static class ResourceAttributeLocalizeName implements Serializable{
		private static final long serialVersionUID = -1023739657887368092L;
		private String attribute;
		private int nameKey;

		public ResourceAttributeLocalizeName(String _attribute, int _nameKey) {
			// Fields are filled through the setters, so any behavior added to those setters also
			// applies at construction.
			this.setAttribute(_attribute);
			this.setNameKey(_nameKey);
         }

		public String getAttribute() {
         return attribute;
      }

		public void setAttribute(String attribute) {
         this.attribute = attribute;
      }

		public int getNameKey() {
         return nameKey;
      }

		public void setNameKey(int nameKey) {
         this.nameKey = nameKey;
      }
	}

}
