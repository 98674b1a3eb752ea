package com.vmware.vcops.platform.api.model.common.customgroup.rule;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * A Rule that can be used to classify candidate resources into a static custom group.
 * A static group, based on its classification behavior, can determine if a resource of a given resource kind, is its
 * member or not.
 */
@XStreamAlias("Rule")
public interface Rule extends Serializable {
}
