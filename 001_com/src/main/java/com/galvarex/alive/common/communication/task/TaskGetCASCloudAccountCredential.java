/*
 * Carries a request for one cloud account's credential detail to a handler and holds the detail
 * that comes back. The int constructor builds the request and the copy constructor passes an
 * existing task to the base. The account id, account type, client id spec and adapter id are set
 * through setters, not constructors. The resulting detail is stored with setCredentialDetail, and
 * processTask hands the task to the handler's matching method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.VRACommunication.cloud.accounts.ClientIdSpec;
import com.galvarex.alive.common.VRACommunication.cloud.accounts.CloudAccountDetails;
import com.galvarex.alive.common.VRACommunication.cloud.accounts.VRACloudAccountType;

public class TaskGetCASCloudAccountCredential extends Task {

    private static final long serialVersionUID = -2572394659904349072L;

    /**
     * Only the base copy runs here, so every field declared in this class starts null on the new
     * object.
     */
    public TaskGetCASCloudAccountCredential(final TaskGetCASCloudAccountCredential task) {
        super(task);
    }
    
    public TaskGetCASCloudAccountCredential(final int adapterInstanceId) {
        super(adapterInstanceId);
    }
    
    @Override
    public String getName() {
        return "TaskGetCASCloudAccountCredential";
    }
    
    @Override
    public void processTask(final ITaskHandler handler) {
        handler.handleGetCASCloudAccountCredential(this);
    }

    /**
     * Null until setCredentialDetail is called; the getter returns whatever was last set,
     * including null.
     */
    private CloudAccountDetails.CloudAccountDetail cloudAccountDetail;

    public CloudAccountDetails.CloudAccountDetail getCredentialDetails() {
        return cloudAccountDetail;
    }

    public void setCredentialDetail(CloudAccountDetails.CloudAccountDetail cloudAccountDetail) {
        this.cloudAccountDetail = cloudAccountDetail;
    }

    private String accountId;
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    private VRACloudAccountType accountType;

    public VRACloudAccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(VRACloudAccountType accountType) {
        this.accountType = accountType;
    }

    private ClientIdSpec clientIdSpec;

    public ClientIdSpec getClientIdSpec() {
        return clientIdSpec;
    }

    public void setClientIdSpec(ClientIdSpec clientIdSpec) {
        this.clientIdSpec = clientIdSpec;
    }



    /**
     * Boxed, so it stays null until setAdapterId is called rather than defaulting to zero.
     */
    private Integer adapterId;

    public Integer getAdapterId() {
        return adapterId;
    }

    public void setAdapterId(Integer adapterId) {
        this.adapterId = adapterId;
    }
}
