/*
 * Response body listing the available log type names as strings under the log_types key. The set
 * is stored by reference.
 */
package com.vmware.vcops.casa.logs;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.Set;

public class LogTypesResponse {

    @JsonProperty("log_types")
    private Set<String> logTypes;

    public Set<String> getLogTypes() {
        return logTypes;
    }

    public LogTypesResponse setLogTypes(Set<String> logTypes) {
        this.logTypes = logTypes;
        return this;
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }
}
