package com.vmware.statsplatform.persistence.remediation;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * One parameter of a remediation job, as processed for the action: its name, its value and
 * whether the value is secret (a password or similar) and so must not be shown.
 */
@XStreamAlias("JobParameter")
public class JobParameter implements Serializable {

    private static final long serialVersionUID = -2411653372950843140L;

    /**
     * Shown instead of a secret value.
     */
    public static final String CENSORED_VALUE = "*******";

    @XStreamAlias("Name")
    private String name;
    @XStreamAlias("Value")
    private String value;
    @XStreamAlias("Secret")
    private boolean secret;

    public JobParameter(String name, String value, boolean secret) {
        this.name = name;
        this.value = value;
        this.secret = secret;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSecret() {
        return secret;
    }

    /**
     * Copies the parameters, with the value of each secret one replaced by CENSORED_VALUE, so
     * they can be logged or shown. The given list and its parameters are left as they are.
     * @param params processed job parameters, may be null
     * @return censored copies, or null for a null list
     */
    public static List<JobParameter> getCpyOfCensoredProcessedParams(List<JobParameter> params) {
        if (params == null) {
            return null;
        }
        List<JobParameter> copy = new ArrayList<JobParameter>(params.size());
        for (JobParameter param : params) {
            if (param == null) {
                copy.add(null);
            } else {
                copy.add(new JobParameter(param.name, param.shownValue(), param.secret));
            }
        }
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        JobParameter other = (JobParameter) obj;
        return new EqualsBuilder().append(name, other.name).append(value, other.value)
                .append(secret, other.secret).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(name).append(value).append(secret).toHashCode();
    }

    @Override
    public String toString() {
        return "JobParameter{name='" + name + "', value='" + shownValue() + "', secret=" + secret + '}';
    }

    /** The value as it may be shown: a secret one is censored. */
    private String shownValue() {
        return secret && value != null ? CENSORED_VALUE : value;
    }
}
