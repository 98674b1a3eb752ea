/*
 * Carries a request for cloud account details to a handler and holds the CloudAccountDetails it
 * produces. The filter inputs are plain mutable fields set through setters: account types, client
 * id spec, whether to expand credentials, and adapter id. The constructors only set up the base
 * task, either from an id or from an existing task. processTask hands the task to the handler's
 * matching method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.VRACommunication.cloud.accounts.ClientIdSpec;
import com.galvarex.alive.common.VRACommunication.cloud.accounts.CloudAccountDetails;
import com.vmware.vcops.platform.api.model.common.result.cloud.account.CASCloudAccountsResult;

import java.util.Set;

public class TaskGetCASCloudAccounts extends Task {

    private static final long serialVersionUID = 6267583644426357701L;

    /**
     * Only the base copy runs, so the types, spec, details and adapter id start null on the new
     * object and the expand flag starts false.
     */
    public TaskGetCASCloudAccounts(final TaskGetCASCloudAccounts task) {
        super(task);
    }
    
    public TaskGetCASCloudAccounts(final int adapterInstanceId) {
        super(adapterInstanceId);
    }
    
    @Override
    public String getName() {
        return "TaskGetCASCloudAccounts";
    }
    
    @Override
    public void processTask(final ITaskHandler handler) {
        handler.handleGetCASCloudAccounts(this);
    }

    private CloudAccountDetails cloudAccountDetails;

    public CloudAccountDetails getCloudAccountDetails() {
        return cloudAccountDetails;
    }

    public void setCloudAccountDetails(CloudAccountDetails cloudAccountDetails) {
        this.cloudAccountDetails = cloudAccountDetails;
    }

    /**
     * The set reference is stored and returned as given, with no copy, so later changes by the
     * caller show through.
     */
    private Set<CASCloudAccountsResult.CASCloudAccountType> accountTypes;

    public Set<CASCloudAccountsResult.CASCloudAccountType> getAccountTypes() {
        return accountTypes;
    }

    public void setAccountTypes(Set<CASCloudAccountsResult.CASCloudAccountType> accountTypes) {
        this.accountTypes = accountTypes;
    }

    private ClientIdSpec clientIdSpec;

    public ClientIdSpec getClientIdSpec() {
        return clientIdSpec;
    }

    public void setClientIdSpec(ClientIdSpec clientIdSpec) {
        this.clientIdSpec = clientIdSpec;
    }

    /**
     * Defaults to false until setExpandCredentials is called; its getter has no get prefix.
     */
    private boolean expandCredentials;

    public boolean expandCredentials() {
        return expandCredentials;
    }

    public void setExpandCredentials(boolean expandCredentials) {
        this.expandCredentials = expandCredentials;
    }

    /**
     * Boxed, so it is null until setAdapterId is called rather than zero.
     */
    private Integer adapterId;

    public Integer getAdapterId() {
        return adapterId;
    }

    public void setAdapterId(Integer adapterId) {
        this.adapterId = adapterId;
    }
}
