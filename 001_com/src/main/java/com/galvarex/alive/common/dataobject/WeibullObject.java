package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

/**
 * A fitted two-parameter Weibull distribution: alpha is the shape, beta the scale. It gives the
 * abnormality degree of a value as the probability of a value at most that large.
 */
public class WeibullObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final float alpha;
	private final float beta;

	public WeibullObject(float alpha, float beta) {
		this.alpha = alpha;
		this.beta = beta;
	}

	public float getAlpha() {
		return alpha;
	}

	public float getBeta() {
		return beta;
	}

	/**
	 * Cumulative probability F(w) = 1 - exp(-(w / beta)^alpha); 0 for w <= 0.
	 */
	public double getProbability(double w) {
		if (w <= 0) {
			return 0;
		}
		return 1 - Math.exp(-Math.pow(w / beta, alpha));
	}
}
