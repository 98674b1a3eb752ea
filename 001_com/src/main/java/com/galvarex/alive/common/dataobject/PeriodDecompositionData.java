/*
 * Stores the parameters of a sine wave x(t) = A sin(w t + phi) + B for each periodic cycle, in
 * parallel arrays indexed by cycle, together with each cycle's start time. It can evaluate one
 * cycle at a given time.
 */
package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

/**
 * Represents the set of fourier parameters for multiple cycles for an attribute. 
 */
public class PeriodDecompositionData implements Serializable
{
	private static final long serialVersionUID = -371958496910017811L;
	/**
	 * setNumPeriods changes only this count; the arrays keep the length given to the constructor.
	 */
	int numPeriods;
	double[] A; // amplitude
	double[] B; // average value
	double[] phi; // phase shift
	double[] w; // angular frequency
	double[] cycleStartTime;
	
	public PeriodDecompositionData (int numPeriods)
	{
		this.numPeriods = numPeriods;
		A = new double[numPeriods];
		B = new double[numPeriods];
		phi = new double[numPeriods];
		w = new double[numPeriods];
		cycleStartTime = new double[numPeriods];
	}
	public double[] getA() {
		return A;
	}
	/**
	 * The array setters store the given reference and do not copy it, and the indexed setters need
	 * an index below the array length.
	 */
	public void setA(double[] a) {
		A = a;
	}
	public void setA(double a, int i) {
		A[i] = a;
	}
	public double[] getB() {
		return B;
	}
	public void setB(double[] b) {
		B = b;
	}
	public void setB(double b, int i)	{
		B[i] = b;
	}
	public int getNumPeriods() {
		return numPeriods;
	}
	public void setNumPeriods(int numPeriods) {
		this.numPeriods = numPeriods;
	}
	public double[] getPhi() {
		return phi;
	}
	public void setPhi(double[] phi) {
		this.phi = phi;
	}
	public void setPhi(double phi, int i) {
		this.phi[i] = phi;
	}
	public double[] getW() {
		return w;
	}
	public void setW(double[] w) {
		this.w = w;
	}
	public void setW(double w, int idx) {
		this.w[idx] = w;
	}
	public double[] getCycleStartTime() {
		return cycleStartTime;
	}
	public void setCycleStartTime(double[] cycleStartTime) {
		this.cycleStartTime = cycleStartTime;
	}
	public void setCycleStartTime(double cycleStartTime, int i) {
		this.cycleStartTime[i] = cycleStartTime;
	}
	/**
	 * Evaluates cycle cycleIndex at desiredTime, measuring t from dataEndTime as the difference
	 * divided by 1000. The offset always comes from B[0], whatever the cycle. For example, a
	 * difference of 3000 gives t = 3, and with A = 2, w = 0, phi = π/2 and B[0] = 5 the result is
	 * 2·1 + 5 = 7.
	 */
	public double getOneCycleDataRange(long dataEndTime,long desiredTime,int cycleIndex)
	{
	// x(t) = A sin(wt+phi) + B
		double time = (desiredTime - dataEndTime)/(1000.0);
		double a = getA()[cycleIndex];
		double w = getW()[cycleIndex];
		double phi = getPhi()[cycleIndex];
		double b = getB()[0];
		double y = a*Math.sin(w*time+phi)+b;
		
		 return y;
	
	}
	public String toString (){
		
		   StringBuilder sb = new StringBuilder();
		   sb.append("numPeriods = " + numPeriods);
		   return sb.toString();
	  }
}
