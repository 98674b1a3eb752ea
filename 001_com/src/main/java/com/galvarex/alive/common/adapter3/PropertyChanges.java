package com.galvarex.alive.common.adapter3;

import java.util.ArrayList;

/**
 * The property values of a resource that changed since they were last sent.
 */
public class PropertyChanges extends ArrayList<MetricData> {
    private static final long serialVersionUID = 1L;
}
