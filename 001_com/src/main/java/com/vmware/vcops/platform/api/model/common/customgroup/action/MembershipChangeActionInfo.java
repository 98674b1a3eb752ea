package com.vmware.vcops.platform.api.model.common.customgroup.action;

import java.io.Serializable;

/**
 *
 * It is designed for use cases where we need to add action when Resource enter or leave Custom Group.
 *
 */

public interface MembershipChangeActionInfo extends Serializable
{
}
