package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.RelationTypeEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The symptoms an alert state is evaluated on: a plain set of symptom refs or a composite of sets.
 * Each set carries an id, kept when a definition is updated.
 */
public abstract class AbstractSymptomSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Ids of the symptom definitions referred to, without negation.
     */
    public abstract Set<String> getSymptoms();

    @Deprecated
    public abstract Set<SymptomRef> getSymptomRefs();

    public abstract List<SymptomRef> getSymptomRefList();

    /**
     * The relation each symptom definition is evaluated on, by symptom definition id.
     */
    public abstract Map<String, RelationTypeEnum> getSymptomRelationships();

    /**
     * Hands this set's id on to the set that replaces it, and, for two composites with as many
     * children, the children's ids in order, so that the replacement keeps the stored ids.
     */
    public void updateSymptomSetIds(AbstractSymptomSet newSymptomSet) {
        if (newSymptomSet == null) {
            return;
        }
        newSymptomSet.setId(id);
        if (this instanceof CompositeSymptomSet && newSymptomSet instanceof CompositeSymptomSet) {
            List<AbstractSymptomSet> oldChildren = ((CompositeSymptomSet) this).getSymptomSetList();
            List<AbstractSymptomSet> newChildren = ((CompositeSymptomSet) newSymptomSet).getSymptomSetList();
            if (oldChildren.size() == newChildren.size()) {
                for (int i = 0; i < oldChildren.size(); i++) {
                    oldChildren.get(i).updateSymptomSetIds(newChildren.get(i));
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AbstractSymptomSet)) {
            return false;
        }
        return new EqualsBuilder().append(id, ((AbstractSymptomSet) obj).id).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 41).append(id).toHashCode();
    }
}
