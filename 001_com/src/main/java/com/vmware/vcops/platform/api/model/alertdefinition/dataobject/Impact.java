/*
 * Holds one impact of an alert definition: an impact type and a key that must name one of the
 * badges Badge.HEALTH, Badge.RISK or Badge.EFFICIENCY. The constructor validates both values, and
 * since there are no setters an instance keeps them for its lifetime. Equality, hashing and
 * toString use both fields.
 */
package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.ImpactTypeEnum;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Impact implements Serializable {

    private static final long serialVersionUID = 6107470485238262854L;

    /**
     * These constraints serve bean validation, and the constructor enforces the same non-null
     * rules itself.
     */
    @NotNull(message = "Impact type cannot be null.")
    private ImpactTypeEnum    type;

    /**
     * Name of the badge.
     */
    @NotNull(message = "Impact key cannot be null.")
    private String            key;

    public Impact(ImpactTypeEnum type, String key) {
        if (type == null) {
            throw new IllegalArgumentException("Impact type cannot be null");
        }
        this.type = type;

        String health = Badge.HEALTH.getName();
        String risk = Badge.RISK.getName();
        String eff = Badge.EFFICIENCY.getName();
        // The name match ignores case, but the key is stored as given. equals compares keys with
        // case, so two spellings that differ only in case give unequal impacts. A null key matches
        // none of the names and also throws here.
        if (!health.equalsIgnoreCase(key) && !risk.equalsIgnoreCase(key) && !eff.equalsIgnoreCase(key)) {
            throw new IllegalArgumentException("Invalid badge name " + key
                    + ". Valid values are health, risk or efficiency");
        }
        this.key = key;
    }

    public ImpactTypeEnum getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(type).append(key).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Impact)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        Impact rhs = (Impact) obj;
        return new EqualsBuilder().append(type, rhs.getType()).append(key, rhs.getKey()).isEquals();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("type", type).append("key", key)
                .toString();
    }
}
