/*
 * Pairs a symptom reference string with a flag that negates its condition. Both values take part
 * in equals and hashCode, so a reference and its negated form are distinct objects for comparison.
 * The reference can be changed through setRef, but the flag is fixed at construction.
 */
package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class SymptomRef implements Serializable {

    private static final long serialVersionUID = 5364256425294326662L;
    private String            ref;
    private boolean           negateCondition;

    public SymptomRef(String ref, boolean negateCondition) {
        this.ref = ref;
        this.negateCondition = negateCondition;
    }

    /**
     * Behaves like the two-argument constructor with negateCondition set to false.
     */
    public SymptomRef(String ref) {
        this.ref = ref;
        negateCondition = false;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public boolean isNegateCondition() {
        return negateCondition;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SymptomRef)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        SymptomRef rhs = (SymptomRef) obj;
        return new EqualsBuilder().append(ref, rhs.getRef()).append(negateCondition, rhs.isNegateCondition())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(ref).append(negateCondition).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("ref", getRef()).append(
                "negateCondition", isNegateCondition()).toString();
    }
}
