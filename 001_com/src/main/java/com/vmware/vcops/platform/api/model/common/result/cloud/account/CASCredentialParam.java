/*
 * Names one credential of one cloud account by account type, account id and key name, all three
 * required and fixed once built.
 */
package com.vmware.vcops.platform.api.model.common.result.cloud.account;

import java.io.Serializable;
import java.util.Objects;

/*
 * Input parameter for retrieving the credential of a cloud account
 */
public class CASCredentialParam implements Serializable {
   private static final long serialVersionUID = -6083232378581119116L;

   private CASCloudAccountsResult.CASCloudAccountType accountType;
   private String accountId;
   private String keyName;

   public CASCredentialParam(CASCloudAccountsResult.CASCloudAccountType accountType, String accountId, String keyName) {
      // Each requireNonNull throws NullPointerException on a null argument, so a constructed
      // instance always has all three values, and with no setters they never change.
      this.accountType = Objects.requireNonNull(accountType);
      this.accountId = Objects.requireNonNull(accountId);
      this.keyName = Objects.requireNonNull(keyName);
   }

   public CASCloudAccountsResult.CASCloudAccountType getAccountType() {
      return accountType;
   }

   public String getAccountId() {
      return accountId;
   }

   public String getKeyName() {
      return keyName;
   }
}
