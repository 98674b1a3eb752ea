/*
 * Immutable pair of adapter kind and resource kind used as a key; both parts are required, and
 * ordering and equality ignore letter case. XStream aliases name the element and its two fields
 * when the key is written as XML.
 */
package com.vmware.vcops.platform.common;

import com.galvarex.alive.common.util.StringUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

@XStreamAlias("ResourceKindKey")
public class ResourceKindKey implements Serializable, Comparable<ResourceKindKey> {

    private static final long serialVersionUID = -8434544297732061775L;

    @XStreamAlias("AdapterKind")
    public final String adapterKind;

    @XStreamAlias("ResourceKind")
    public final String resourceKind;

    /**
     * Nulls are rejected up front, so compareTo, equals and hashCode can read this object's fields
     * without null checks.
     */
    public ResourceKindKey(final String adapterKind, final String resourceKind) {
        if (adapterKind == null) {
            throw new IllegalArgumentException("adapterKind is null.");
        }
        if (resourceKind == null) {
            throw new IllegalArgumentException("resourceKind is null.");
        }
        this.adapterKind = adapterKind;
        this.resourceKind = resourceKind;
    }

    @Override
    public int compareTo(ResourceKindKey oth) {
        // Adapter kind decides first and resource kind breaks ties, both ignoring case: ("A","x")
        // against ("a","y") compares "x" with "y" and returns a negative value.
        int result = adapterKind.compareToIgnoreCase(oth.adapterKind);
        if (result == 0) {
            result = resourceKind.compareToIgnoreCase(oth.resourceKind);
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ResourceKindKey) {
            ResourceKindKey oth = (ResourceKindKey) obj;
            // Equality is defined by compareTo, so keys differing only in letter case are equal.
            return compareTo(oth) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // 23 is the starting value and 47 the multiplier applied per appended value;
        // HashCodeBuilder requires both to be odd. Each field is hashed through
        // StringUtils.hashStringIgnoreCase before being appended.
        HashCodeBuilder hashBuilder = new HashCodeBuilder(23, 47);
        return hashBuilder
                .append(StringUtils.hashStringIgnoreCase(adapterKind))
                .append(StringUtils.hashStringIgnoreCase(resourceKind))
                .toHashCode();
    }

    @Override
    public String toString() {
        return "{adKind=" + adapterKind + ", resKind=" + resourceKind + "}";
    }
}
