/*
 * Two-valued status, UP or DOWN, with no fields or behaviour of its own.
 */
package com.vmware.statsplatform.persistence;

public enum GemfireStatus {

    UP,
    DOWN
}
