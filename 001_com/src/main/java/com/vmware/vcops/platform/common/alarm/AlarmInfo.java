package com.vmware.vcops.platform.common.alarm;

import java.io.Serializable;

/**
 * Abstract class for alarms relevant to a resource
 * 
 */
public abstract class AlarmInfo implements Serializable
{

}
