package com.vmware.vcops.common.smfdl.parser.constructs;

import java.io.Serializable;
import java.util.Objects;

/**
 * A plain name in an expression, such as the member name after ".". Equal names are equal
 * identifiers, so it serves as a map key.
 */
public class IdentifierConstruct implements Serializable {

    private static final long serialVersionUID = 2906354432118734218L;

    private final String name;

    public IdentifierConstruct(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IdentifierConstruct)) return false;
        return Objects.equals(name, ((IdentifierConstruct) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
