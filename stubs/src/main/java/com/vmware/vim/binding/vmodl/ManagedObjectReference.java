/* Stand-in for the vSphere vmomi binding (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.binding.vmodl;

import java.io.Serializable;

public class ManagedObjectReference implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Only type and value are kept here. The vmomi reference class also carries a server GUID,
     * which this stub neither stores nor compares in equals or hashCode.
     */
    private String type;
    private String value;

    public ManagedObjectReference() {
    }

    public ManagedObjectReference(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ManagedObjectReference)) {
            return false;
        }
        ManagedObjectReference other = (ManagedObjectReference) o;
        return String.valueOf(type).equals(String.valueOf(other.type)) && String.valueOf(value).equals(String.valueOf(other.value));
    }

    @Override
    public int hashCode() {
        return String.valueOf(type).hashCode() * 31 + String.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        return type + ":" + value;
    }
}
