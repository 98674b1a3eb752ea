/*
 * Value object linking a tier id to a symptom, with its own id and a probability factor. Equality,
 * hashing and ordering look only at the tier id and the symptom, so two rules that differ only in
 * id or probFactor count as the same. compareTo sorts by tier id, then by the symptom's id.
 */
package com.galvarex.alive.common.dataobject.events.fingerprint;

import com.galvarex.alive.common.dataobject.events.Symptom;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class Rules implements Comparable<Rules>,Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private Integer tierId;
    private Symptom symptom; 
    private double probFactor;
    
    
    @Override
    public boolean equals(Object o) {
	if (this == o)
	    return true;
	if (o == null || getClass() != o.getClass())
	    return false;

	Rules rules = (Rules) o;

	// Needs tierId and symptom set on this instance; a null tierId throws NullPointerException
	// here.
	if (!tierId.equals(rules.tierId))
	    return false;

	if (!symptom.equals(rules.symptom))
	    return false;

	return true;
    }
    
    @Override
    public int compareTo(Rules o) {
	
	assert (tierId != null);
	assert (o.tierId != null);

	assert (tierId != null);
	assert (o.tierId != null);

	assert (symptom != null);
	assert (o.symptom != null);

	assert (symptom.getSymtomId() != null);
	assert (o.symptom.getSymtomId()!= null);

	// Example: tier 1 against tier 2 returns -1 without looking at symptoms; symptom ids only
	// break ties between equal tiers.
	if (tierId < o.tierId)
	    return -1;

	if (tierId > o.tierId)
	    return 1;

	if (symptom.getSymtomId() < o.symptom.getSymtomId())
	    return -1;

	if (symptom.getSymtomId() > o.symptom.getSymtomId())
	    return 1;

	return 0;
    }
    
    
    @Override
    public int hashCode() {
	// Hashes the symptom's id rather than the Symptom object, and throws NullPointerException when
	// symptom is null.
	return new HashCodeBuilder(27, 99).append(tierId).append(symptom.getSymtomId()).toHashCode();
    }


    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }


    public double getProbFactor() {
        return probFactor;
    }


    public void setProbFactor(double probFactor) {
        this.probFactor = probFactor;
    }


    public Symptom getSymptom() {
        return symptom;
    }


    public void setSymptom(Symptom symptom) {
        this.symptom = symptom;
    }


    public Integer getTierId() {
        return tierId;
    }


    public void setTierId(Integer tierId) {
        this.tierId = tierId;
    }
}
