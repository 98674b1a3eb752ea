package com.galvarex.alive.common.dt;

/**
 * fromInt matches by ordinal, so reordering or inserting constants changes which subtype a stored
 * int means.
 */
public enum DTSubtype {

	linear, // Linear regression
	common, // Composite DT, aka Best DT
	cusum,  // CUSUM (sequential anomaly detection)
	noise,	// Noise check
	sparse, // Sparse data detection
    multinomial,
    abnormalitydegree, // Abnormality degree
    ;


	/**
	 * Returns null for an int with no matching ordinal.
	 */
	public static DTSubtype fromInt(int subtype) {
		for (DTSubtype dtSubtype : DTSubtype.values()) {
			if (dtSubtype.ordinal() == subtype) {
				return dtSubtype;
			}
		}
		return null;
	}

	/**
	 * Case-insensitive match; returns null for unknown input.
	 */
	public static DTSubtype fromString(String subtype) {
		for (DTSubtype dtSubtype : DTSubtype.values()) {
			if (dtSubtype.toString().equalsIgnoreCase(subtype)) {
				return dtSubtype;
			}
		}
		return null;
	}
}
