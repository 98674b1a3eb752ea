/*
 * Holds the three SSH flags produced by SshConfigService and converts them to and from JSON.
 * Jackson reads and writes the private boolean fields through their @JsonProperty names, so no
 * getters are needed. toString delegates to StrFunction.toJson, and valueOf parses with the shared
 * ObjectMapper. Setters return this for chaining.
 */
package com.vmware.vcops.casa.sysadmin.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.io.IOException;

public class SshConfigVO {

    @JsonProperty("ssh_ovf_state")
    private boolean sshOvfState;

    @JsonProperty("ssh_services_state")
    private boolean sshServiceState;

    @JsonProperty("ssh_running_state")
    private boolean sshRunningState;

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }


    /**
     * @param json
     */
    public static SshConfigVO valueOf(String json)
            throws InstantiationException {
        try {
            return CasaBeanFactory.getObjectMapper().readValue(json,
                    SshConfigVO.class);
        } catch (IOException e) {
            // A parse failure surfaces as a checked InstantiationException carrying the
            // IOException's text.
            throw new InstantiationException("Could not create SshConfigVO: " //$NON-NLS-1$
                    + e.toString());
        }
    }

    public SshConfigVO setSshOvfState(boolean sshOvfState) {
        this.sshOvfState = sshOvfState;
        return this;
    }

    public SshConfigVO setSshServiceState(boolean sshServiceState) {
        this.sshServiceState = sshServiceState;
        return this;
    }

    public SshConfigVO setSshRunningState(boolean sshRunningState) {
        this.sshRunningState = sshRunningState;
        return this;
    }
}
