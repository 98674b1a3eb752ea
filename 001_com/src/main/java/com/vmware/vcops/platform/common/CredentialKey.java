/*
 * Identifies a credential by adapter key, credential kind key and name, compared without regard to
 * case. equals treats two null fields as matching, and hashCode lower-cases each part before
 * hashing, so keys that are equal also hash alike. The XStream aliases give the mapped element
 * names.
 */
package com.vmware.vcops.platform.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class CredentialKey implements Serializable {

   private static final long serialVersionUID = 7815753086863390811L;
   @XStreamAlias(value = "AdapterKey")
   String adapterKey;
   @XStreamAlias(value = "CredentialKindKey")
   String credentialKindKey;
   @XStreamAlias(value = "Name")
   String name;

   public String getAdapterKey() {
      return adapterKey;
   }

   public void setAdapterKey(String adapterKey) {
      this.adapterKey = adapterKey;
   }

   public String getCredentialKindKey() {
      return credentialKindKey;
   }

   public void setCredentialKindKey(String credentialKindKey) {
      this.credentialKindKey = credentialKindKey;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   @Override
   public boolean equals(Object obj) {
      // A null field matches only another null field; otherwise the strings are compared ignoring
      // case, so VM:Pwd:x equals vm:pwd:X.
      boolean result = this == obj;
      if (!result && obj instanceof CredentialKey) {
         CredentialKey oth = (CredentialKey)obj;
         result =  (adapterKey == null && oth.adapterKey == null) || (adapterKey != null && adapterKey.equalsIgnoreCase(oth.adapterKey));
         result = result && ((credentialKindKey == null && oth.credentialKindKey == null) || (credentialKindKey != null && credentialKindKey.equalsIgnoreCase(oth.credentialKindKey)));
         result = result && ((name == null && oth.name == null) || (name != null && name.equalsIgnoreCase(oth.name)));
      }
      return result;
   }

   @Override
   public int hashCode() {
      // StringUtils.lowerCase returns null for null, so unset parts hash consistently.
      // HashCodeBuilder requires both seeds to be odd.
      return new HashCodeBuilder(97,203)
            .append(StringUtils.lowerCase(adapterKey))
            .append(StringUtils.lowerCase(credentialKindKey))
            .append(StringUtils.lowerCase(name)).toHashCode();
   }

   @Override
   public String toString() {
      // Null parts appear as the text null.
      return adapterKey + ":" + credentialKindKey + ":" + name;
   }

}
