/*
 * Serializable record pairing a symptom on one resource with a symptom on another, together with a
 * time offset in minutes, a probability, the tier ids and prior probabilities of both sides, and a
 * KPI flag. Every field is set on its own through its setter; no value is checked against or
 * derived from another.
 */
package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

public class AlarmToAlarmCorrelation implements Serializable {

    /**
     * Fixed serialization id; stored or transmitted instances only read back into a class that
     * declares the same value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All boxed fields start null, so an unset value reads back as null and unboxing it into a
     * primitive throws NullPointerException.
     */
    private Integer id = null;

    private Integer firstResourceId = null;
    private Integer firstSymptomId = null;
    
    private Integer secondResourceId = null;
    private Integer secondSymptomId = null;

    private Integer timeOffsetMinutes = null;

    private Double probability = null;

    private Integer firstTierId = null;
    private Integer secondTierId = null;

    /**
     * Prior probabilities for the first and second side, kept apart from the pair's own
     * probability field.
     */
    private Double firstPriorProbability = null;
    private Double secondPriorProbability = null;
    /**
     * Primitive, unlike the other fields, so an unset flag reads false rather than null.
     */
    private boolean isKPI;
    public Double getProbability() {
        return probability;
    }

    public void setProbability(Double correlation) {
        this.probability = correlation;
    }

    public Integer getFirstSymptomId() {
        return firstSymptomId;
    }

    public void setFirstSymptomId(Integer firstAttributeKeyId) {
        this.firstSymptomId = firstAttributeKeyId;
    }

    public Integer getFirstResourceId() {
        return firstResourceId;
    }

    public void setFirstResourceId(Integer firstResourceId) {
        this.firstResourceId = firstResourceId;
    }

    public Integer getSecondSymptomId() {
        return secondSymptomId;
    }

    public void setSecondSymptomId(Integer secondAttributeKeyId) {
        this.secondSymptomId = secondAttributeKeyId;
    }

    public Integer getSecondResourceId() {
        return secondResourceId;
    }

    public void setSecondResourceId(Integer secondResourceId) {
        this.secondResourceId = secondResourceId;
    }

    public Integer getTimeOffsetMinutes() {
        return timeOffsetMinutes;
    }

    public void setTimeOffsetMinutes(Integer timeOffsetMinutes) {
        this.timeOffsetMinutes = timeOffsetMinutes;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFirstTierId() {
        return firstTierId;
    }

    public void setFirstTierId(Integer firstTierId) {
        this.firstTierId = firstTierId;
    }

    public Integer getSecondTierId() {
        return secondTierId;
    }

    public void setSecondTierId(Integer secondTierId) {
        this.secondTierId = secondTierId;
    }

    public Double getFirstPriorProbability() {
        return firstPriorProbability;
    }

    public void setFirstPriorProbability(Double firstPriorProbability) {
        this.firstPriorProbability = firstPriorProbability;
    }

    public Double getSecondPriorProbability() {
        return secondPriorProbability;
    }

    public void setSecondPriorProbability(Double secondPriorProbability) {
        this.secondPriorProbability = secondPriorProbability;
    }

    public boolean isKPI()
    {
        return isKPI;
    }

    public void setKPI(boolean isKPI)
    {
        this.isKPI = isKPI;
    }
}
