/*
 * Holds an optional set of instance names and answers whether a given name is selected.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Set;

/**
 * Which instances of a multi-instance attribute a view reads: the named ones, or all of them when
 * no name is given.
 */
public class InstanceSelector implements Serializable {

    private static final long serialVersionUID = 1L;

    private Set<String> instanceNames;

    public InstanceSelector() {
    }

    public InstanceSelector(Set<String> instanceNames) {
        this.instanceNames = instanceNames;
    }

    public Set<String> getInstanceNames() {
        return instanceNames;
    }

    public void setInstanceNames(Set<String> instanceNames) {
        this.instanceNames = instanceNames;
    }

    public boolean isSelected(String instanceName) {
        // A null or empty set selects every name; with {"cpu0"}, "cpu0" is selected and "cpu1" is
        // not.
        return instanceNames == null || instanceNames.isEmpty() || instanceNames.contains(instanceName);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the sets with Guava's Objects.equal, so a null set and an empty one are unequal
        // even though both select all names.
        return o instanceof InstanceSelector && Objects.equal(instanceNames, ((InstanceSelector) o).instanceNames);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(instanceNames);
    }

    @Override
    public String toString() {
        // Only a null set prints as "InstanceSelector[all]"; an empty set, which also selects all,
        // prints as "InstanceSelector[]".
        return "InstanceSelector" + (instanceNames == null ? "[all]" : instanceNames.toString());
    }
}
