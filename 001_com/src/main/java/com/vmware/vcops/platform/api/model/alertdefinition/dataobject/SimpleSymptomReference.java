/*
 * Models a leaf symptom reference: the reference of one symptom definition, the relation it
 * applies to and a severity. The relation is limited to SELF, CHILD or PARENT by its setter, which
 * both the full constructor and outside callers use. Identity rests on the reference and the
 * relation only. The severity appears in toString but plays no part in equals or hashCode.
 */
package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import com.galvarex.alive.common.adapter3.events.EventConstants.AlertCriticalityEnum;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants.RelationTypeEnum;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class SimpleSymptomReference extends SymptomReference {

    private static final long       serialVersionUID = 4430597796383096204L;

    private String                  symptomDefinitionReference;
    private RelationTypeEnum        appliesToRelation;
    private AlertCriticalityEnum    symptomSeverity;

    public SimpleSymptomReference(String symptomDefinitionReference, RelationTypeEnum appliesToRelation,
            AlertCriticalityEnum symptomSeverity) {
        this.symptomDefinitionReference = symptomDefinitionReference;
        setAppliesToRelation(appliesToRelation);
        this.symptomSeverity = symptomSeverity;
    }

    /**
     * Leaves every field null, and the relation check does not run until setAppliesToRelation is
     * called.
     */
    public SimpleSymptomReference() {
    }

    public String getSymptomDefinitionReference() {
        return symptomDefinitionReference;
    }

    public void setSymptomDefinitionReference(String reference) {
        this.symptomDefinitionReference = reference;
    }

    public RelationTypeEnum getAppliesToRelation() {
        return appliesToRelation;
    }

    public AlertCriticalityEnum getSymptomSeverity() {
        return symptomSeverity;
    }

    public void setSymptomSeverity(AlertCriticalityEnum severity) {
        this.symptomSeverity = severity;
    }

    public void setAppliesToRelation(RelationTypeEnum appliesToRelation) {
        // Null matches none of the three constants, so it is rejected the same way as any other
        // relation.
        if (appliesToRelation == RelationTypeEnum.SELF || appliesToRelation == RelationTypeEnum.CHILD
                || appliesToRelation == RelationTypeEnum.PARENT) {
            this.appliesToRelation = appliesToRelation;
        } else {
            throw new IllegalArgumentException("Unsupported applies-to-relation");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SimpleSymptomReference)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        SimpleSymptomReference rhs = (SimpleSymptomReference) obj;
        // Example: two references to the same definition, both CHILD but with different
        // severities, are equal and hash alike, so a hashed set keeps only one of them.
        return new EqualsBuilder()
                .append(symptomDefinitionReference, rhs.getSymptomDefinitionReference())
                .append(appliesToRelation, rhs.getAppliesToRelation()).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(symptomDefinitionReference).append(appliesToRelation).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
                .append("SymptomDefinition reference", symptomDefinitionReference).append("Applies to",
                        appliesToRelation).append("At symptom severity", symptomSeverity).toString();
    }

    @Override
    public Set<String> getSymptoms() {
        // Always a one-element set holding this reference, and if the reference is null the set
        // holds null.
        Set<String> symptoms = new HashSet<String>(1);
        symptoms.add(symptomDefinitionReference);
        return symptoms;
    }
}
