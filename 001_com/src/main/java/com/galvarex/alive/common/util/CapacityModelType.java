package com.galvarex.alive.common.util;

/**
 * Capacity model a container of a resource is analysed with.
 */
public enum CapacityModelType {
}
