/*
 * Wraps a WeibullObject and reports the abnormality degree of a value w as that object's
 * probability for w. It is serializable along with the wrapped object.
 */
package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

public class AbnormalityDegreeObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private WeibullObject wo;
	
	public AbnormalityDegreeObject(WeibullObject wo) {
		this.wo = wo;
	}
	
	public double getAbnormalityDegree(double w) {
		return wo.getProbability(w);
	}
	public WeibullObject getWeibullObject() {
		return wo;
	}
}
