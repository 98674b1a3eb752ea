/*
 * Serializable record pairing an attribute key on one resource with an attribute key on another,
 * with a time offset in minutes and a correlation value. Fields are set one by one through setters
 * and are neither validated nor linked to each other.
 */
package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

public class DataToDataCorrelation implements Serializable {

    /**
     * Fixed serialization id; stored or transmitted instances only read back into a class that
     * declares the same value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is boxed and starts null, so a getter returns null for anything not yet set and
     * unboxing that result throws NullPointerException.
     */
    private Integer id = null;

    private Integer firstResourceId = null;
    private Integer firstAttributeKeyId = null;
    
    private Integer secondResourceId = null;
    private Integer secondAttributeKeyId = null;

    private Integer timeOffsetMinutes = null;

    private Double correlation = null;

    public Double getCorrelation() {
        return correlation;
    }

    public void setCorrelation(Double correlation) {
        this.correlation = correlation;
    }

    public Integer getFirstAttributeKeyId() {
        return firstAttributeKeyId;
    }

    public void setFirstAttributeKeyId(Integer firstAttributeKeyId) {
        this.firstAttributeKeyId = firstAttributeKeyId;
    }

    public Integer getFirstResourceId() {
        return firstResourceId;
    }

    public void setFirstResourceId(Integer firstResourceId) {
        this.firstResourceId = firstResourceId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSecondAttributeKeyId() {
        return secondAttributeKeyId;
    }

    public void setSecondAttributeKeyId(Integer secondAttributeKeyId) {
        this.secondAttributeKeyId = secondAttributeKeyId;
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
}
