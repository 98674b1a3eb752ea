/*
 * Two constants, OR and AND, with no fields or methods.
 */
package com.vmware.vcops.platform.api.model.policy;

public enum LogicOperator {

    OR, AND
}
