/*
 * Carries a credential password change to the task handler. It holds the credential and kind-field
 * ids, a change period, the old and new password, an adapter kind key, and the resource and
 * credential-field configs the change applies to. The response constructor copies every field from
 * the request, so the reply still carries both passwords and the same collection references.
 * processTask passes the object to handleChangePassword.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.config.CredentialFieldConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;

import java.util.List;
import java.util.Set;

public class TaskChangePassword extends Task {
    private static final long serialVersionUID = 1895428861143553830L;

    /**
     * The boxed Integer and Long values are stored exactly as passed, so each is null whenever the
     * caller passes null.
     */
    private final Integer credentialId;
    private final Integer kindFieldId;
    private final Long changePeriod;
    private final String newPassword;
    private final String oldPassword;
    private final String adpKindKey;
    private final List<ResourceConfig> resourceConfigs;
    private final Set<CredentialFieldConfig> credentialFieldConfigs;

    public TaskChangePassword(int collectorId, Integer credentialId, Integer kindFieldId, Long changePeriod, String newPassword, String oldPassword,
            String adpKindKey, List<ResourceConfig> resourceConfigs, Set<CredentialFieldConfig> credentialFieldConfigs) {
        super(collectorId);
        this.credentialId = credentialId;
        this.kindFieldId = kindFieldId;
        this.changePeriod = changePeriod;
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
        this.adpKindKey = adpKindKey;
        this.resourceConfigs = resourceConfigs;
        this.credentialFieldConfigs = credentialFieldConfigs;
    }

    // used for response
    public TaskChangePassword(TaskChangePassword task) {
        super(task);
        this.credentialId = task.credentialId;
        this.kindFieldId = task.kindFieldId;
        this.changePeriod = task.changePeriod;
        this.newPassword = task.newPassword;
        this.oldPassword = task.oldPassword;
        this.adpKindKey = task.adpKindKey;
        this.resourceConfigs = task.resourceConfigs;
        this.credentialFieldConfigs = task.credentialFieldConfigs;
    }

    @Override
    public String getName() {
        return "Change password";
    }

    @Override
    public void processTask(ITaskHandler taskHandler) {
        taskHandler.handleChangePassword(this);
    }

    public Set<CredentialFieldConfig> getCredentialFieldConfigs() {
        return credentialFieldConfigs;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public Long getChangePeriod() {
        return changePeriod;
    }

    public Integer getKindFieldId() {
        return kindFieldId;
    }

    public Integer getCredentialId() {
        return credentialId;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public List<ResourceConfig> getResourceConfigs() {
        return resourceConfigs;
    }

    public String getAdpKindKey() {
        return adpKindKey;
    }

}
