package com.vmware.vcops.platform.api.model.crl;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * JavaBean for CRL Information
 */
public class CRL implements Serializable{

   /**
    * Changing this breaks deserialization of instances written with the current value.
    */
   private static final long serialVersionUID = -532092130643245021L;

   private String CRLString;
   private String thumbprint;
   /**
    * Not part of equals, hashCode or toString, so two CRLs that differ only in expiry compare
    * equal.
    */
   private boolean isExpired = false;
   

   /**
    * @param thumbprint
    *           the server thumbprint
    * @param CRLString
    *           the value of certificate revocation list
    */
   public CRL(String thumbprint, String CRLString) {
      // Either argument may be null; equals and hashCode accept null fields.
      this.thumbprint = thumbprint;
      this.CRLString = CRLString;
   }

   /**
    * Constructor for default CRL
    */
   public CRL() {
   }

   /**
    * Get thumbprint of the server;
    * 
    * @return the thumbprint of the server.
    */
   public String getThumbprint() {
      return thumbprint;
   }

   /**
    * Set thumbprint of the server
    * 
    * @param thumbprint
    *           The server thumbprint
    */
   public void setThumbprint(String thumbprint) {
      this.thumbprint = thumbprint;
   }

   /**
    * Get string of certificate revocation list
    * 
    * @return the string of certificate revocation list
    */
   public String getCRLString() {
      return CRLString;
   }

   /**
    * Set string of certificate revocation list
    * 
    * @param CRLString
    *           The string of certificate revocation list.
    */
   public void setCRLString(String CRLString) {
      this.CRLString = CRLString;
   }

   /**
    * Equality uses only thumbprint and CRLString. Any field added here must also go into hashCode
    * so that equal objects hash alike.
    */
   @Override
   public boolean equals(Object obj) {

      if (obj == this) {
         return true;
      }

      if (!(obj instanceof CRL)) {
         return false;
      }

      CRL crl = (CRL) obj;
      EqualsBuilder builder = new EqualsBuilder();

      builder.append(thumbprint, crl.thumbprint);
      builder.append(CRLString, crl.CRLString);

      return builder.isEquals();

   }

   @Override
   public int hashCode() {
      // HashCodeBuilder needs two odd non-zero numbers. Changing them alters hash values but not
      // equality.
      return new HashCodeBuilder(19, 31)
      .append(thumbprint)
      .append(CRLString)
      .toHashCode();
   }
    
   @Override
   public String toString() {
      ToStringBuilder toStringBuilder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
      return toStringBuilder.append("CRLString", CRLString)
      .append("thumbprint", thumbprint)
      .toString();

   }
   
   public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }
}
