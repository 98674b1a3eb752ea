/*
 * Marks a serializable formatting template type; it declares no methods.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate;

import java.io.Serializable;

public interface FormattingTemplate extends Serializable {
}
