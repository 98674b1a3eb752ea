package com.vmware.vcops.analytics.model;

/**
 * Which samples fall into a tick: with OPEN_WINDOW the window is open at its start (start, end],
 * with CLOSED_WINDOW closed at both ends [start, end].
 */
public enum SampleStrategyEnum {
    OPEN_WINDOW,
    CLOSED_WINDOW
}
