package com.vmware.vcops.analytics.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Forecast model fitted to a metric's data. {@link #DEFAULT} is the list of models tried when a
 * metric config names none of its own.
 */
public enum Model {
    LINEAR,
    LOGARITHMIC,
    EXPONENTIAL,
    POWER,
    PERIODIC;

    public static final List<Model> DEFAULT = Collections.unmodifiableList(Arrays.asList(LINEAR, PERIODIC));
}
