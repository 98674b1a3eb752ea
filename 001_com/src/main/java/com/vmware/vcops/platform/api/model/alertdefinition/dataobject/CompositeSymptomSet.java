/*
 * Models a composite symptom set made of an operator code and an ordered list of at least two
 * child sets. Each child is a SymptomSet or a composite whose children are all SymptomSets, so
 * nesting stops at two levels. The constructor sets the operator, stores the list and then runs
 * verify, so bad input fails construction with IllegalArgumentException. The query methods flatten
 * the children in list order: getSymptoms merges names, getSymptomRefList joins references and
 * getSymptomRelationships merges relation maps. Equality and hashing cover the superclass state,
 * the operator and the ordered child list.
 */
package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import com.vmware.vcops.platform.api.model.symptomdefinition.Constants;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.RelationTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class CompositeSymptomSet extends AbstractSymptomSet {

    private static final long serialVersionUID   = 5467960283092585287L;

    private Integer           operator;
    List<AbstractSymptomSet>     symptomSets;

    @Deprecated
    public CompositeSymptomSet(Integer operator, Set<AbstractSymptomSet> symptomSets) {
        // Copies the set into a list, so the order of the children follows the set's iteration
        // order.
        this(operator, new ArrayList<AbstractSymptomSet>(symptomSets));
    }

    public CompositeSymptomSet(Integer operator, List<AbstractSymptomSet> symptomSets) {
        setOperator(operator);
        // The list is kept as passed, not copied, so verify checks only what it holds at this
        // point.
        this.symptomSets = symptomSets;
        verify();
    }

    /**
     * Example: [SymptomSet, Composite[SymptomSet, SymptomSet]] passes. A list with a single child
     * fails the size check, and a composite child that holds another composite fails the nesting
     * check. Any other AbstractSymptomSet subtype is rejected by its class.
     */
    private void verify() {
        if (symptomSets == null) {
            throw new IllegalArgumentException("symptom Sets is null");
        }
        if (symptomSets.size() <= 1) {
            throw new IllegalArgumentException(
                    "A composite symptom set should contain at least two Symptom Sets/Composite Symptom Sets");
        }
        for (AbstractSymptomSet symptomSet : symptomSets) {
            if (symptomSet instanceof SymptomSet) {
                continue;
            } else if (symptomSet instanceof CompositeSymptomSet) {
                CompositeSymptomSet css = (CompositeSymptomSet) symptomSet;
                for (AbstractSymptomSet childSet : css.getSymptomSetList()) {
                    if (childSet instanceof SymptomSet) {
                        continue;
                    }
                    throw new IllegalArgumentException("Only two levels of nesting supported for a Composite Symptom Set");
                }
            } else {
                throw new IllegalArgumentException("Unsupported type of symptom set: " + symptomSet.getClass());
            }
        }
    }

    public Integer getOperator() {
        return operator;
    }

    /**
     * Private, so the operator is fixed once the object is built. Null is rejected first so that
     * the code comparisons below never see it.
     */
    private void setOperator(Integer operator) {
        if (operator == null) {
            throw new IllegalArgumentException("Operator cannot be null for a Composite Symptom Set");
        }
        // 13 = and, 14 = or
        if (!(operator.equals(13) || operator.equals(14))) {
            throw new IllegalArgumentException("Only 'and' and 'or' operators are supported");
        }
        this.operator = operator;
    }

    @Deprecated
    public Set<AbstractSymptomSet> getSymptomSet() {
        if (symptomSets != null) {
            // Copies into a HashSet, so the child order is lost and equal children collapse to one
            // entry.
            return Collections.unmodifiableSet(new HashSet<AbstractSymptomSet>(symptomSets));
        } else {
            return Collections.emptySet();
        }
    }

    public List<AbstractSymptomSet> getSymptomSetList() {
        if (symptomSets != null) {
            return Collections.unmodifiableList(symptomSets);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CompositeSymptomSet)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        CompositeSymptomSet rhs = (CompositeSymptomSet) obj;
        // Child lists are compared element by element in order, so the same children in another
        // order make the two sets unequal.
        return new EqualsBuilder().appendSuper(super.equals(obj)).append(operator, rhs.getOperator())
                .append(symptomSets, rhs.getSymptomSetList()).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(operator).append(symptomSets)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("Operator", operator)
                .append("Symptom sets", symptomSets).toString();
    }

    @Override
    public Set<String> getSymptoms() {
        Set<String> symptoms = new HashSet<String>();
        if (symptomSets == null) {
            return symptoms;
        }

        // Example: children with symptoms {a, b} and {b, c} give {a, b, c}.
        for (AbstractSymptomSet sr : symptomSets) {
            symptoms.addAll(sr.getSymptoms());
        }
        return symptoms;
    }

    @Override
    @Deprecated
    public Set<SymptomRef> getSymptomRefs() {
        return new HashSet<SymptomRef>(getSymptomRefList());
    }

	@Override
	public List<SymptomRef> getSymptomRefList() {
		// Unlike getSymptoms, this keeps duplicates: children with refs [a, b] and [b, c] give [a,
		// b, b, c].
		List<SymptomRef> symptomRefs = new ArrayList<SymptomRef>();
		if (symptomSets == null) {
			return symptomRefs;
		}

		for (AbstractSymptomSet sr : symptomSets) {
			symptomRefs.addAll(sr.getSymptomRefList());
		}
		return symptomRefs;
	}

	@Override
	public Map<String, RelationTypeEnum> getSymptomRelationships() {
		Map<String, RelationTypeEnum> result = new HashMap<String, Constants.RelationTypeEnum>();
		// verify rejects a null list at construction, so the list is present here. When one
		// symptom appears under several children, putAll lets the later child's relation replace
		// the earlier one. For example, a mapped to CHILD by the first child and to PARENT by the
		// second ends as PARENT.
		for (AbstractSymptomSet set : symptomSets) {
			result.putAll(set.getSymptomRelationships());
		}
		return result;
	}

}
