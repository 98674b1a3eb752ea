package com.vmware.vcops.platform.api.model.common.customgroup.rules.condition;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * Common condition interface defines behavior to be implemented by all individual types of conditions.
 */
@XStreamAlias("RuleCondition")
public interface RuleCondition extends Serializable {


    /**
     * Checks if the specified candidate value matches the condition.
     * @param val The candidate value - shouldn't be null.
     * @return true if the value matches the condition with which this object is instantiated - false otherwise.
     */
    boolean matches(Object val);
}
