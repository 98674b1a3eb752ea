/*
 * Serializable, XStream-mapped bean holding one credential field: a key, a value, a passworded
 * flag, an expiration value, auto-management settings and a previous password. The annotations set
 * the element names XStream uses, so changing an alias changes the mapped form. A copy constructor
 * duplicates every field, and the getters and setters read and write the fields directly.
 */
package com.vmware.vcops.platform.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

public class CredentialField implements Serializable {

   private static final long serialVersionUID = 5282719397425156109L;
   @XStreamAlias(value = "CredentialFieldKey")
   String credentialFieldKey;
   @XStreamAlias(value = "Value")
   String value;
   @XStreamAlias(value = "IsPassworded")
   private Boolean passworded = false;
   @XStreamAlias(value = "ExpirationDate")
   Long expirationDate;
   @XStreamAlias(value = "AutoManaged")
   Boolean autoManaged;
   @XStreamAlias(value = "ChangePeriodInDays")
   Integer changePeriodInDays;
   @XStreamAlias(value = "OldPassword")
   String oldPassword;
   
   public CredentialField() {
      
   }
   
   /**
    * Copies all seven fields by reference. The String and boxed values it copies are immutable, so
    * the copy can be changed independently of the source.
    */
   public CredentialField(CredentialField credentialField) {
      this.credentialFieldKey = credentialField.credentialFieldKey;
      this.value = credentialField.value;
      this.passworded = credentialField.passworded;
      this.expirationDate = credentialField.expirationDate;
      this.autoManaged = credentialField.autoManaged;
      this.changePeriodInDays = credentialField.changePeriodInDays;
      this.oldPassword = credentialField.oldPassword;
   }

   public String getCredentialFieldKey() {
      return credentialFieldKey;
   }

   public void setCredentialFieldKey(String credentialFieldKey) {
      this.credentialFieldKey = credentialFieldKey;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public Boolean isPassworded() {
      return ((passworded != null) ? passworded : false);
   }

   public void setPassworded(Boolean passworded) {
      this.passworded = passworded;
   }

   public Long getExpirationDate() {
      return expirationDate;
   }
   

   public void setExpirationDate(Long expirationDate) {
      this.expirationDate = expirationDate;
   }

   /**
    * Unlike isPassworded, this returns null when the flag was never set.
    */
   public Boolean isAutoManaged() {
      return autoManaged;
   }

   public void setAutoManaged(Boolean autoManaged) {
      this.autoManaged = autoManaged;
   }

   public Integer getChangePeriodInDays() {
      return changePeriodInDays;
   }

   public void setChangePeriodInDays(Integer changePeriodInDays) {
      this.changePeriodInDays = changePeriodInDays;
   }

   public String getOldPassword() {
      return oldPassword;
   }

   public void setOldPassword(String oldPassword) {
      this.oldPassword = oldPassword;
   }

}
