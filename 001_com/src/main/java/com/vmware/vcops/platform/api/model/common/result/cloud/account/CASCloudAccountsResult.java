/*
 * Carries cloud accounts grouped by account type, a per-type count of failed accounts and two
 * credential-import flags, as a PlatformResult built either from the two maps on success or from a
 * message and tracer on error. Each CASCloudAccount holds identity fields fixed at construction,
 * plus credential, collector and configuration details that are filled in later through setters.
 * Each account also keeps a list of child accounts, and a child can record its parent's type.
 * CASCloudAccountType ties each type to a short key, an adapter kind key and a resource kind key,
 * and its two lookups map either string back to a constant.
 */
package com.vmware.vcops.platform.api.model.common.result.cloud.account;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.CredentialKinds;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindIdents;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Represents a list of Cloud Accounts Grouped by Type
 *
 */
public class CASCloudAccountsResult extends PlatformResult {
   private static final long serialVersionUID = -3045828501089176690L;
   /**
    * Stays null when the error constructor is used; getCASCloudAccounts hides that by returning an
    * empty map instead.
    */
   private Map<CASCloudAccountType, List<CASCloudAccount>> cloudAccounts;
   /**
    * Also null after the error constructor, and getFailedAccounts returns it unchanged, so an
    * error result gives callers null here rather than an empty map.
    */
   private Map<CASCloudAccountType, Integer> failedAccounts;
   private boolean isCredentialImportConfigured;
   private boolean isCredentialImportEnabled;

   /**
    * Both maps are stored by reference, so later changes the caller makes to them show through the
    * getters.
    */
   public CASCloudAccountsResult(Map<CASCloudAccountType, List<CASCloudAccount>> cloudAccounts,
                                 Map<CASCloudAccountType, Integer> failedAccounts) {
      this.cloudAccounts = cloudAccounts;
      this.failedAccounts = failedAccounts;
      this.isCredentialImportConfigured = false; //default value false	
      this.isCredentialImportEnabled = false;//default value false
   }

   /**
    * Error form: neither map is set, and both credential-import flags keep their default of false.
    */
   public CASCloudAccountsResult(String errorMessage, PlatformTracer tracer) {
      super(errorMessage, tracer);
   }

   public Map<CASCloudAccountType, List<CASCloudAccount>> getCASCloudAccounts() {
      return cloudAccounts != null ? cloudAccounts : Collections.emptyMap();
   }

   public List<CASCloudAccount> getCASCloudAccountsByType(CASCloudAccountType accountType) {
      // Going through getCASCloudAccounts means a null map and an absent type both end in the
      // empty list, e.g. an error result asked for any type returns an empty list.
      List<CASCloudAccount> accountDetailsList = getCASCloudAccounts().get(accountType);
      return accountDetailsList != null ? accountDetailsList : Collections.emptyList();
   }

   /**
    * Retrieve the number of failed accounts per account type
    * @return Map<CASCloudAccountType, Integer>
    */
   public Map<CASCloudAccountType, Integer> getFailedAccounts(){
      return failedAccounts;
   }

   public boolean isCredentialImportConfigured() {
      return isCredentialImportConfigured;
   }

   public void setCredentialImportConfigured(boolean isCredentialImportConfigured) {
      this.isCredentialImportConfigured = isCredentialImportConfigured;
   }

   public boolean isCredentialImportEnabled() {
      return isCredentialImportEnabled;
   }

   public void setCredentialImportEnabled(boolean isCredentialImportEnabled) {
      this.isCredentialImportEnabled = isCredentialImportEnabled;
   }	

   /**
    * This model represents Collector/Credential Details of a Cloud Account
    *
    */
   public static class CASCloudAccount implements Serializable {
      private static final long serialVersionUID = -7060487878635348785L;

      /**
       * These identity fields are final and set only by the constructor, while the fields below
       * them change through setters after construction.
       */
      private final String accountId;
      private final CASCloudAccountType accountType;
      private final String accountName;
      private final String accountIdentifier;
      private final Collection<ResourceKindIdents.ResourceKindIdent> resourceKindIdentifiers;
      private CredentialKinds.CredentialKind credentialKind;
      private CASCloudAccountType parentAccountType;
      /**
       * Starts as an empty list so getSubAccounts never returns null; the getter hands out this
       * same list, so changes made through it alter the account.
       */
      private List<CASCloudAccount> subAccounts = new ArrayList<CASCloudAccount>();
      private boolean isConfigured;
      private UUID credentialId;
      private Integer collectorId;


      public CASCloudAccount(String accountId,
                             CASCloudAccountType accountType,
                             String accountName,
                             String accountIdentifier,
                             Collection<ResourceKindIdents.ResourceKindIdent> resourceKindIdentifiers) {

         this.accountId = accountId;
         this.accountType = accountType;
         this.accountName = accountName;
         this.accountIdentifier = accountIdentifier;
         this.resourceKindIdentifiers = resourceKindIdentifiers;
         this.credentialKind = null;
      }

      /*
       * This Cloud Account's ID
       */
      public String getAccountId() {
         return accountId;
      }

      public CASCloudAccountType getAccountType() {
         return accountType;
      }

      public String getAccountName() {
         return accountName;
      }

      public String getAccountIdentifier() {
         return accountIdentifier;
      }

      /*
       * Credential Kind of the cloud account
       *   null - until it has been set
       */
      public CredentialKinds.CredentialKind getCredentialKind() {
         return credentialKind;
      }

      public void setCredentialKind(CredentialKinds.CredentialKind credentialKind){
         this.credentialKind = credentialKind;
      }

      public Collection<ResourceKindIdents.ResourceKindIdent> getResourceKindIdentifiers() {
         return resourceKindIdentifiers;
      }

      /*
       * This indicates whether this cloud account is configured or not in collector
       */
      public boolean isConfigured() {
         return isConfigured;
      }

      public void setConfigured(boolean configured) {
         isConfigured = configured;
      }

      /*
       * Credential id for this cloud account 
       *   null - until it has been set
       */
      public UUID getCredentialId() {
         return credentialId;
      }

      public void setCredentialId(UUID credentialId) {
         this.credentialId = credentialId;
      }

      /*
       * ID of the Collector to which this Cloud account belongs
       * null - until it has been set
       */
      public Integer getCollectorId() {
         return collectorId;
      }

      public void setCollectorId(Integer collectorId) {
         this.collectorId = collectorId;
      }

      /*
       * Child accounts; if there are no child accounts then this will be of size 0.
       */
      public List<CASCloudAccount> getSubAccounts() {
         return subAccounts;
      }

      public void addSubAccounts(List<CASCloudAccount> subAccounts) {
         // Appends in the given order and keeps duplicates; passing null makes addAll throw
         // NullPointerException.
         this.subAccounts.addAll(subAccounts);
      }

      /*
       * Parent Cloud Account Type, this is only valid for child Cloud Accounts
       */
      public CASCloudAccountType getParentAccountType() {
         return parentAccountType;
      }

      public void setParentAccountType(CASCloudAccountType parentAccountType) {
         this.parentAccountType = parentAccountType;
      }

      @Override
      public String toString() {
         // A null accountIdentifier or credentialId prints as empty text, and sub-accounts appear
         // only as a count, e.g. an account with two children prints subAccounts='2'.
         return "CASCloudAccount{" +
               "accountId='" + accountId + '\'' +
               ", accountType='" + accountType.key + '\'' +
               ", accountName='" + accountName + '\'' +
               ", accountIdentifier='" + (accountIdentifier != null ? accountIdentifier : "") + '\'' +
               ", isConfigured='" + isConfigured + '\'' +
               ", credentialId='" + (credentialId != null ? credentialId.toString() : "") + '\'' +
               ", subAccounts='" + subAccounts.size() + '\'' +
               '}';
      }
   }

   /**
    * Represents various types of parent Cloud Account Types
    */
   public enum CASCloudAccountType {

      AWS("aws", "AmazonAWSAdapter", "AmazonAWSAdapter Instance"),
      VSPHERE("vsphere", "VMWARE", "VMwareAdapter Instance"),
      AZURE("azure", "MicrosoftAzureAdapter", "MicrosoftAzureAdapter Instance"),
      VMC("vmc", "VmcAdapter", "VmcAdapter Instance"),
      NSXT("nsxt", "NSXTAdapter", "NSXTAdapterInstance");

      /**
       * Package-private, so code in this package can read the fields directly, as toString does
       * with key.
       */
      String key;
      String adapterKindKey;
      String resourceKindKey;

      CASCloudAccountType(String key, String adapterKindKey, String resourceKindKey) {
         this.key = key;
         this.adapterKindKey = adapterKindKey;
         this.resourceKindKey = resourceKindKey;
      }

      public String getKey() {
         return key;
      }

      public String getAdapterKindKey() {
         return adapterKindKey;
      }

      public String getResourceKindKey() {
         return resourceKindKey;
      }

      /**
       * Linear scan over values() with an exact, case-sensitive match, so an upper-case form of a
       * lower-case key, an unknown key or null all match nothing and yield null, which callers
       * must check for.
       */
      public static CASCloudAccountType fromKey(String key) {
         for (CASCloudAccountType value : values()) {
            if (value.getKey().equals(key)) {
               return value;
            }
         }
         return null;
      }

      /**
       * Same scan against the adapter kind keys, also exact and also returning null when nothing
       * matches.
       */
      public static CASCloudAccountType fromAdapterKind(String adapterKind) {
         for (CASCloudAccountType value : values()) {
            if (value.getAdapterKindKey().equals(adapterKind)) {
               return value;
            }
         }
         return null;
      }
   }
}
