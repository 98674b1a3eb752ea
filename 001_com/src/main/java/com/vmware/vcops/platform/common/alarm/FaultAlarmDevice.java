/*
 * Describes one device involved in a fault alarm as a serializable key and description pair, which
 * XStream reads and writes under the aliased element names. Identity rests on the key alone:
 * equals and hashCode ignore the description, so two devices with the same key but different
 * descriptions count as one in hash sets and maps.
 */
package com.vmware.vcops.platform.common.alarm;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("FaultAlarmDeviceData")
public class FaultAlarmDevice implements Serializable
{
    @XStreamAlias("DeviceKey")
	String deviceKey;
    @XStreamAlias("DeviceDescription")
	String deviceDescription;

	public FaultAlarmDevice()
	{
		
	}
	
	public FaultAlarmDevice(final String deviceKey, final String deviceDescription)
	{
		this.deviceKey = deviceKey;
		this.deviceDescription = deviceDescription;
	}

	/**
	 * Hashes the key only, to stay consistent with equals; a null key gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((deviceKey == null) ? 0 : deviceKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj) {
            return true;
        }
		if (obj == null) {
            return false;
        }
		// Requires an exact class match, so a subclass instance never equals a plain
		// FaultAlarmDevice.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final FaultAlarmDevice other = (FaultAlarmDevice) obj;
		if (deviceKey == null) {
			if (other.deviceKey != null) {
                return false;
            }
		} else if (!deviceKey.equals(other.deviceKey)) {
			return false;
		}
		return true;
	}
	
	public String getDeviceKey()
	{
		return deviceKey;
	}

	public void setDeviceKey(final String deviceKey)
	{
		this.deviceKey = deviceKey;
	}
    
    public String getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceDescription(final String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    @Override
	public String toString()
	{
		return "FaultAlarmDevice [deviceDescription=" + deviceDescription + ", deviceKey=" + deviceKey
				+ "]";
	}
}
