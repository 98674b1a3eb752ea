/*
 * Lists the three states a what-if project's status field can hold.
 */
package com.vmware.vcops.platform.api.model.whatif;

public enum WhatIfProjectStatus {
    PLANNED, COMMITTED, EXPIRED, 
}
