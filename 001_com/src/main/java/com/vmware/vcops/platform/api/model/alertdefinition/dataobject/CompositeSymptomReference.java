/*
 * Models a symptom reference that joins other symptom references under one of two operator codes,
 * forming a tree of SimpleSymptomReference leaves and further composites. The operator is checked
 * when set, while the child set is stored as passed and addSymptomReference adds into that same
 * set. getSymptoms walks the tree recursively and merges every child's symptom names into one set.
 */
package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class CompositeSymptomReference extends SymptomReference {

    private static final long serialVersionUID   = 5467960283092585287L;

    private Integer           operator;
    /**
     * Package-private, and equals reads it directly instead of through the read-only getter view.
     */
    Set<SymptomReference>     symptomSet;

    public CompositeSymptomReference(Integer operator, Set<SymptomReference> symptomSet) {

        setOperator(operator);
        this.symptomSet = symptomSet;

    }

    /**
     * Leaves operator and symptomSet null, and no check runs until a setter is called.
     */
    public CompositeSymptomReference() {
    }

    public Integer getOperator() {
        return operator;
    }

    /**
     * Only the codes 13 and 14 pass, and any other value throws before the field changes, so a
     * failed call keeps the old operator.
     */
    public void setOperator(Integer operator) {
        // 13 = and, 14 = or
        if (!(operator.equals(13) || operator.equals(14))) {
            throw new IllegalArgumentException("Only 'and' and 'or' operators are supported");
        }
        this.operator = operator;
    }

    public Set<SymptomReference> getSymptomSet() {
        // Returns a read-only view backed by the stored set, so later additions through
        // addSymptomReference show up in it.
        return Collections.unmodifiableSet(symptomSet);
    }

    public void setSymptomSet(Set<SymptomReference> symptomSet) {
        this.symptomSet = symptomSet;
    }

    public void addSymptomReference(SymptomReference symptomReference) {
        symptomSet.add(symptomReference);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CompositeSymptomReference)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        CompositeSymptomReference rhs = (CompositeSymptomReference) obj;
        return new EqualsBuilder().append(operator, rhs.getOperator())
                .append(symptomSet, rhs.symptomSet).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(operator).append(symptomSet).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("Operator", operator)
                .append("Symptom set", symptomSet).toString();
    }

    @Override
    public Set<String> getSymptoms() {
        // Example: children covering {a, b} and {b, c} give {a, b, c}, and a null child set gives
        // an empty set rather than null.
        Set<String> symptoms = new HashSet<String>();
        if (symptomSet == null) {
            return symptoms;
        }

        for (SymptomReference sr : symptomSet) {
            symptoms.addAll(sr.getSymptoms());
        }
        return symptoms;
    }

}
