package com.galvarex.alive.common.util;

import java.io.Serializable;

/**
 * Parameters for data decomposition.
 */
public class DataDecomposerParameters implements Serializable {

    /**
     * serial version UID, used when serializing instances of this class
     */
    private static final long serialVersionUID = 8481916683482317785L;

    /**
     * max days for capacity
     */
    private int maxDaysForCapacity = 300;

    /**
     * Instances are Serializable, so field names and types are part of the serialized form.
     */
    private boolean stopOnBreach = false;

    /**
     * Boxed, so it is null until set.
     */
    private Double desiredProbability;

    /**
     * Double.MIN_VALUE is the smallest positive double, about 4.9e-324. The default lower bound is
     * therefore just above zero, not negative.
     */
    private double yMin = Double.MIN_VALUE;

    /**
     * The default upper bound is the largest finite double.
     */
    private double yMax = Double.MAX_VALUE;

    /**
     * getter for maxDaysForCapacity property
     * @return value of maxDaysForCapacity property
     */
    public int getMaxDaysForCapacity() {
        return this.maxDaysForCapacity;
    }

    /**
     * setter for maxDaysForCapacity property
     * @param maxDaysForCapacity - value for set to maxDaysForCapacity property
     */
    public void setMaxDaysForCapacity(int maxDaysForCapacity) {
        this.maxDaysForCapacity = maxDaysForCapacity;
    }

    /**
     * getter for stopOnBreach property
     * @return value of stopOnBreach property
     */
    public boolean isStopOnBreach() {
        return this.stopOnBreach;
    }

    /**
     * setter for stopOnBreach property
     * @param stopOnBreach - value for stopOnBreach property
     */
    public void setStopOnBreach(boolean stopOnBreach) {
        this.stopOnBreach = stopOnBreach;
    }

    /**
     * getter for yMin property
     * @return value of yMin property
     */
    public double getyMin() {
        return this.yMin;
    }

    /**
     * setter for yMin property
     * @param yMin - value for yMin property
     */
    public void setyMin(double yMin) {
        this.yMin = yMin;
    }

    /**
     * getter for yMax property
     * @return value of yMax property
     */
    public double getyMax() {
        return this.yMax;
    }

    /**
     * setter for yMax property
     * @param yMax - value for yMax property
     */
    public void setyMax(double yMax) {
        this.yMax = yMax;
    }

    /**
     * getter for desiredProbability property
     * @return value of desiredProbability property
     */
    public Double getDesiredProbability() {
        return this.desiredProbability;
    }

    /**
     * setter for desiredProbability property
     * @param desiredProbability - value for desiredProbability property
     */
    public void setDesiredProbability(Double desiredProbability) {
        this.desiredProbability = desiredProbability;
    }
}
