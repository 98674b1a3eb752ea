/*
 * Mutable, serializable description of one method parameter: a key, a value of any type, a
 * datatype name, a list of metadata entries and five Boolean flags. The three-argument constructor
 * requires a non-empty key. The no-argument constructor and setKey both allow the key to be null.
 * Every other field is read and replaced through plain getters and setters.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.NullArgumentException;

public class MethodParameterParam implements Serializable {
   private static final long serialVersionUID = -6360418834637476060L;
   private String key = null;
   private Object value = null;
   private String datatype = null;
   /**
    * Starts as an empty list, so getMetadata returns a non-null list until setMetadata replaces
    * it. The getter hands back the live list, so callers can add entries to it directly.
    */
   private List<MetadataParam> metadata = new ArrayList<MetadataParam>();
   /**
    * The boxed Boolean flags start as false, but their setters accept null, after which the
    * matching getters return null.
    */
   private Boolean isRequired = false;
   private Boolean isDeprecated = false;
   private Boolean isCaseSensitive = false;
   private Boolean isList = false;
   private Boolean isSet = false;

   public MethodParameterParam(String key, Object value, String datatype) {
      if (key == null || key.isEmpty()) {
         // An empty key also raises NullArgumentException, not only a null one.
         throw new NullArgumentException("key");
      }
      this.key = key;
      this.value = value;
      this.datatype = datatype;
   }
   
   public MethodParameterParam() {
   }

   public String getKey() {
      return this.key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   public Object getValue() {
      return this.value;
   }

   public void setValue(Object value) {
      this.value = value;
   }

   public Boolean getIsRequired() {
      return this.isRequired;
   }

   public void setIsRequired(Boolean isRequired) {
      this.isRequired = isRequired;
   }

   public Boolean getIsDeprecated() {
      return this.isDeprecated;
   }

   public void setIsDeprecated(Boolean isDeprecated) {
      this.isDeprecated = isDeprecated;
   }

   public Boolean getIsCaseSensitive() {
      return this.isCaseSensitive;
   }

   public void setIsCaseSensitive(Boolean isCaseSensitive) {
      this.isCaseSensitive = isCaseSensitive;
   }

   public String getDatatype() {
      return this.datatype;
   }

   public void setDatatype(String datatype) {
      this.datatype = datatype;
   }

   public Boolean getIsList() {
      return this.isList;
   }

   public void setIsList(Boolean isList) {
      this.isList = isList;
   }

   public Boolean getIsSet() {
      return this.isSet;
   }

   public void setIsSet(Boolean isSet) {
      this.isSet = isSet;
   }

   public List<MetadataParam> getMetadata() {
      return this.metadata;
   }

   public void setMetadata(List<MetadataParam> metadata) {
      this.metadata = metadata;
   }

   @Override
   public String toString() {
      return "MethodParameterParam [key=" + this.key + ", value=" + this.value + ", datatype=" + this.datatype + ", metadata=" + this.metadata + ", isRequired="
            + this.isRequired + ", isDeprecated=" + this.isDeprecated + ", isCaseSensitive=" + this.isCaseSensitive + ", isList=" + this.isList + ", isSet="
            + this.isSet + "]";
   }
}
