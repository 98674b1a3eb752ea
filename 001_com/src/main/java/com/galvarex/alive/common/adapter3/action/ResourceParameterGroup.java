/*
 * Holds the argument values that an action uses for one resource, in the order they were added.
 * The list is live and starts empty, so callers fill it through the getter.
 */
package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The arguments of an action for one resource.
 */
public class ResourceParameterGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<ParameterValue> parameterValues = new ArrayList<ParameterValue>();

    public List<ParameterValue> getParameterValues() {
        return parameterValues;
    }
}
