/*
 * Value event that copies its base state from another event and adds a predicted symptom for a
 * resource and attribute key, with a time offset and a probability.
 */
package com.galvarex.alive.common.dataobject.events;

public class PredictorEvent extends ValueEvent {

    private static final long serialVersionUID = 1L;

    private final Integer resourceId;
    private final Integer attrKeyId;
    private final Symptom predictedSymptom;
    private final Integer timeOffSet;
    private final Double probability;

    public PredictorEvent(ValueEvent event, Integer resourceId, Integer attrKeyId, Symptom predictdSymptom, Integer timeOffSet, Double probability) {
        super(event);
        this.resourceId = resourceId;
        this.attrKeyId = attrKeyId;
        this.predictedSymptom = predictdSymptom;
        this.timeOffSet = timeOffSet;
        this.probability = probability;
    }

    /**
     * True only when more than 15 minutes (1000 * 60 * 15 = 900000 ms) have passed since the
     * update date; exactly 15 minutes is not old.
     */
    public boolean isOld(long timestamp) {
        return (timestamp - this.getUpdateDate()) > 1000 * 60 * 15;
    }

    /**
     * Unboxes the stored Double, so a null probability passed to the constructor throws
     * NullPointerException here; getResourceId and getTimeOffSet unbox their Integer fields the
     * same way.
     */
    public double getProbability() {
        return probability;
    }

    public Symptom getPredictedSymptom() {
        return predictedSymptom;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getTimeOffSet() {
        return timeOffSet;
    }

    public Integer getAttrKeyId() {
        return attrKeyId;
    }
}
