/*
 * An empty class that declares no fields or methods.
 */
package com.galvarex.alive.common.computedmetric;

public class ResourceSelector {
}
