/*
 * Per-metric DT settings: DTCalculator runs the noise plugin when dtSubtype is noise, and
 * otherwise runs the combined DT plugin.
 */
package com.galvarex.alive.common.dt;

import java.io.Serializable;

public class DTMetricInfo implements Serializable {
	private static final long serialVersionUID = -7379902499167750134L;
	public DTSubtype dtSubtype;
	public Integer engineId;
	public DTMetricInfo(DTSubtype subType, Integer id){ 
	    dtSubtype = subType; 
	    engineId  = id; 
	}

}
