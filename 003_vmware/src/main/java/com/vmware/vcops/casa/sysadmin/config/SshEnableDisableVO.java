/*
 * Result object for the SSH enable, disable and status operations, serialized as JSON for the UI
 * and for calls between nodes. Each local operation of SshEnableDisableService sets only one of
 * the three flags, so the other two keep their default of false. valueOf parses with the shared
 * ObjectMapper, and toString writes JSON through StrFunction.
 */
package com.vmware.vcops.casa.sysadmin.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.io.IOException;

public class SshEnableDisableVO {

    @JsonProperty("is_ssh_enabled")
    private boolean isSshEnabled;

    @JsonProperty("is_ssh_disabled")
    private boolean isSshDisabled;

    /**
     * True when at least one sshd process was counted, as set by
     * SshEnableDisableService.sshStatus().
     */
    @JsonProperty("ssh_status")
    private boolean sshStatus;

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }

    /**
     * @param json
     */
    public static SshEnableDisableVO valueOf(String json)
            throws InstantiationException {
        try {
            // Parse failures become a checked InstantiationException whose message carries the
            // IOException text.
            return CasaBeanFactory.getObjectMapper().readValue(json,
            		SshEnableDisableVO.class);
        } catch (IOException e) {
            throw new InstantiationException("Could not create SshEnableDisableVO: " //$NON-NLS-1$
                    + e.toString());
        }
    }

    public SshEnableDisableVO setIsSshEnabled(boolean isSshEnabled) {
        this.isSshEnabled = isSshEnabled;
        return this;
    }

    public boolean getIsSshEnabled() {
        return isSshEnabled;
    }

    public SshEnableDisableVO setIsSshDisabled(boolean isSshDisabled) {
        this.isSshDisabled = isSshDisabled;
        return this;
    }

    public boolean getIsSshDisabled() {
        return isSshDisabled;
    }

    public SshEnableDisableVO setSshStatus(boolean sshStatus) {
        this.sshStatus = sshStatus;
        return this;
    }

    public boolean getSshStatus() {
        return sshStatus;
    }

}
