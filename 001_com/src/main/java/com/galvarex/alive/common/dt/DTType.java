/*
 * Kinds of DT calculation. fromInt matches declaration order and fromString matches names
 * case-insensitively; both return null when nothing matches, and fromInt(2) gives noise.
 */
package com.galvarex.alive.common.dt;

public enum DTType {
    dt, // Normal DT
    alarm,
    noise, // Noise Check DT 
    nodt  // Dynamic Thresholding disabled (exclusion)
	;

	public static DTType fromInt(int type) {
		for (DTType dtType : DTType.values()) {
			if (dtType.ordinal() == type) {
				return dtType;
			}
		}
		return null;
	}

	public static DTType fromString(String type) {
		for (DTType dtType : DTType.values()) {
			if (dtType.toString().equalsIgnoreCase(type)) {
				return dtType;
			}
		}
		return null;
	}

}
