/*
 * Pairs one parameter name with the value of one argument, fixed once built.
 */
package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;

/**
 * A named argument of an action method.
 */
public class ParameterValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String parameterName;
    /**
     * Held as a plain Object, so readers cast it to the type they expect; a null value is stored
     * as given.
     */
    private final Object parameterValue;

    public ParameterValue(String parameterName, Object parameterValue) {
        this.parameterName = parameterName;
        this.parameterValue = parameterValue;
    }

    public String getParameterName() {
        return parameterName;
    }

    public Object getParameterValue() {
        return parameterValue;
    }
}
