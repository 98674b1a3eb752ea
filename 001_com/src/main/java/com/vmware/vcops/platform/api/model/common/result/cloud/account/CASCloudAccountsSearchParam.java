/*
 * Holds the set of account types to ask for when listing cloud accounts grouped by type; the set
 * is read back through a view that callers cannot change.
 */
package com.vmware.vcops.platform.api.model.common.result.cloud.account;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * Search Parameter for retrieving the list of Cloud Accounts grouped by type
 * 
 */
public class CASCloudAccountsSearchParam implements Serializable {
    private static final long serialVersionUID = 2493088569322104579L;

    private Set<CASCloudAccountsResult.CASCloudAccountType> accountTypes;

    public Set<CASCloudAccountsResult.CASCloudAccountType> getCASCloudAccountTypes() {
        // A null set reads as an empty set; otherwise the caller gets an unmodifiable view of the
        // stored set, which still reflects later changes made by whoever passed it in.
        return accountTypes != null ? Collections.unmodifiableSet(accountTypes) : Collections.emptySet();
    }

    public void setCASCloudAccountTypes(Set<CASCloudAccountsResult.CASCloudAccountType> accountTypes) {
        this.accountTypes = accountTypes;
    }

}
