/*
 * Holds the single optional filter threshold for powered-off objects. A null threshold is allowed
 * and means no value was given. Equality and hashing look only at that threshold and ignore any
 * state inherited from PolicyElementBase, so two instances with null thresholds are equal.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PoweredOffSettings extends PolicyElementBase implements Serializable {
    private static final long serialVersionUID = -6763856691414678011L;

    private Double filterThreshold;

    public PoweredOffSettings() {
        super();
    }

    /**
     * Assigns the threshold without calling any other constructor, so only the superclass's no-arg
     * constructor runs first.
     */
    public PoweredOffSettings(Double filterThreshold) {
        this.filterThreshold = filterThreshold;
    }

    public Double getFilterThreshold() {
        return filterThreshold;
    }

    public void setFilterThreshold(Double filterThreshold) {
        this.filterThreshold = filterThreshold;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(347, 379).append(this.filterThreshold).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PoweredOffSettings)) {
            return false;
        }
        PoweredOffSettings poweredOffSettings = (PoweredOffSettings) obj;
        return new EqualsBuilder().append(this.filterThreshold, poweredOffSettings.filterThreshold).isEquals();
    }
}
