/*
 * Holds one metric value whose handling is fixed by its MetricType at construction, defaulting to
 * DISCRETE with a conversion factor of 1. Each update overload accepts only certain types and
 * throws IllegalArgumentException for the rest. DISCRETE stores values with Doubles scaled by the
 * factor, AGGREGATE_TOTAL and AVERAGE sum, and AGGREGATE_MAX keeps the larger value. PERCENT
 * divides by a supplied maximum, and PERCENT_TIMEBASED computes a rate from the previous raw
 * reading. Public methods lock the instance, and the private helpers run only inside those locked
 * calls.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;

public class Metric implements Comparable<Metric> {

	public static enum MetricType { DISCRETE, PERCENT, PERCENT_TIMEBASED, AGGREGATE_TOTAL, AGGREGATE_MAX, AVERAGE }
	
	private MetricType type;
	/**
	 * Previous raw reading, written and read only by the time-based percent path; reset clears it,
	 * so the next such update has nothing to compare with.
	 */
	private Object rawValue = null;
	private Object formattedValue = null;
	private double conversionFactor = 1;
	private long timestamp = 0;

	public Metric() {
		this.type = MetricType.DISCRETE;
	}
	
	public Metric(double conversionFactor) {
		this.type = MetricType.DISCRETE;
		this.conversionFactor = conversionFactor;
	}	

	public Metric(MetricType type) {
		this.type = type;
	}	
	
	public Metric(MetricType type, double conversionFactor) {
		this.type = type;
		this.conversionFactor = conversionFactor;
	}
	
	public synchronized Object getFormattedValue() {
		return formattedValue;
	}
	
	public synchronized void setFormattedValue(Object newFormattedValue) {
		this.formattedValue = newFormattedValue;
	}
	
	public synchronized void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public synchronized long getTimestamp() {
		return this.timestamp;
	}
	
	/**
	 * Only DISCRETE is accepted here. A Double is multiplied by the factor, so 2500.0 with factor
	 * 0.001 becomes 2.5, while Long, Integer or String values are stored unscaled.
	 */
	public synchronized void update(Object rawValue) {
		switch(type) {
			case DISCRETE:
				this.formattedValue = rawValue;
				
				if( formattedValue instanceof Double) {
					this.formattedValue = ((Double) formattedValue) * conversionFactor;
				}
				
				break;
			
			default:
				throw new IllegalArgumentException();
		}
	}	
	
	public synchronized void update(Object rawValue, long timestamp) {
		switch(type) {
			case DISCRETE:
			case AGGREGATE_TOTAL:
			case AGGREGATE_MAX:
				this.formattedValue = rawValue;
				this.timestamp = timestamp;
				
				if( formattedValue instanceof Double) {
					this.formattedValue = ((Double) formattedValue) * conversionFactor;
				}
				
				break;
			
			default:
				throw new IllegalArgumentException();
		}
	}	

	public synchronized void update(Object rawValue, CollectInfo collectInfo) {
		switch(type) {
			case DISCRETE:
			case AGGREGATE_MAX: 
				this.formattedValue = rawValue;
				
				if( formattedValue instanceof Double) {
					this.formattedValue = ((Double) formattedValue) * conversionFactor;
				}
				
				break;
			
			// Accumulates across calls instead of replacing: with factor 0.001, Doubles 2000.0
			// then 3000.0 leave 2.0 then 5.0. A non-Double raw value is ignored and leaves the
			// total unchanged.
			case AGGREGATE_TOTAL:
				if( rawValue instanceof Double ) {
					if( this.formattedValue == null ) {
						this.formattedValue = ((Double) rawValue) * conversionFactor;
					}
					else {
						this.formattedValue = ((Double) this.formattedValue) + ((Double) rawValue) * conversionFactor;
					}
				}
				
				break;
			
			case PERCENT_TIMEBASED:
				calculateTimeBasedPercent(rawValue, collectInfo);
				break;

			default:
				throw new IllegalArgumentException();
		}
		
	}
	
	public synchronized void update(Object rawValue, Object rawMaxValue, CollectInfo collectInfo) {
		switch(type) {
				
			case PERCENT: 
				calculatePercent(rawValue, rawMaxValue, collectInfo);
				break;

			default:
				throw new IllegalArgumentException();
		}
	}
	
	public synchronized void update(Metric child) {
		switch(type) {
				
			case AGGREGATE_TOTAL:
				updateTotalAggregate(child);
				break;
			
			case AGGREGATE_MAX:
				updateMaxAggregate(child);
				break;
			
			// AVERAGE takes the same summing path as AGGREGATE_TOTAL.
			case AVERAGE: 
				updateTotalAggregate(child);
				break;
				
			default:
				throw new IllegalArgumentException();
		}
	}	

	public synchronized void reset() {
		this.rawValue = null;
		this.formattedValue = null;
		this.timestamp = 0;
	}
	
	/**
	 * Starts from the given value instead of null; the summing and max paths then use it as their
	 * first operand.
	 */
	public synchronized void reset(Object defaultValue) {
		this.rawValue = null;
		this.formattedValue = defaultValue;
		this.timestamp = 0;
	}	

	private void calculatePercent(Object rawValue, Object rawMaxValue, CollectInfo collectInfo) {		
		
		// Verify our inputs
		if( rawValue instanceof String ) {
			throw new IllegalArgumentException();
		}		
		
		double value = 0;
		if( rawValue instanceof Double ) {
			value = (Double) rawValue;
		}
		else if( rawValue instanceof Long ) {
			value = ((Long) rawValue).longValue();
		}
		else if( rawValue instanceof Integer ) {
			value = ((Integer) rawValue).intValue();
		}
		
		double maxValue = 0;
		if( rawMaxValue instanceof Double ) {
			maxValue = (Double) rawMaxValue;
		}
		else if( rawMaxValue instanceof Long ) {
			maxValue = ((Long) rawMaxValue).longValue();
		}
		else if( rawMaxValue instanceof Integer ) {
			maxValue = ((Integer) rawMaxValue).intValue();
		}
		
		// Skip when there is no positive maximum to divide by
		if( maxValue > 0 ) {
			// For example, 30 of a maximum of 120 gives 25.0. When the maximum is zero, negative
			// or not a Double, Long or Integer, the previous formatted value is kept. A null or
			// other non-number raw value counts as 0.
			formattedValue = (value / maxValue) * 100;			
		}
	}	

	/**
	 * The rate is computed only when a previous raw value exists and an earlier collection time is
	 * known, so the first call just records the reading. The rate is the change divided by the
	 * collection delta, times 100: previous 100, current 150 and a delta of 50 give 100.0.
	 */
	private void calculateTimeBasedPercent(Object rawValue, CollectInfo collectInfo) {		
		
		// Verify our inputs
		if( rawValue instanceof String ) {
			throw new IllegalArgumentException();
		}
		
		// Validate if we can do a percent calculation
		if( this.rawValue == null || collectInfo.getPreviousCollectionTime() == 0 ) {
			// Nothing to compare against
		}
		else {
			// We can do a comparison
			double doublePreviousValue = 0;
			if( this.rawValue instanceof Double ) {
				doublePreviousValue = (Double) this.rawValue;
			}
			else if( this.rawValue instanceof Long ) {
				doublePreviousValue = ((Long) this.rawValue).longValue();
			}
			else if( this.rawValue instanceof Integer ) {
				doublePreviousValue = ((Integer) this.rawValue).intValue();
			}
			
			// Get the current value
			double doubleCurrentValue = 0;
			if( rawValue instanceof Double ) {
				doubleCurrentValue = (Double) rawValue;
			}
			else if( rawValue instanceof Long ) {
				doubleCurrentValue = ((Long) rawValue).longValue();
			}
			else if( rawValue instanceof Integer ) {
				doubleCurrentValue = ((Integer) rawValue).intValue();
			}			
			
			// Calculate
			formattedValue = ((doubleCurrentValue - doublePreviousValue) / ((double) collectInfo.getCollectionDelta())) * 100;			
		}
		
		// Update.
		this.rawValue = rawValue;		
	}
	
	/**
	 * Adds the child's formatted value to this one and ignores a child with no value; the first
	 * counted child sets the value directly. This value must be null or a Double before a child is
	 * added, since it is cast to Double.
	 */
	private void updateTotalAggregate(Metric child) {
		
		// Validate the inputs
		if( child.getFormattedValue() instanceof String ) {
			// Can't add strings
			throw new IllegalArgumentException();
		}
		else if( child.getFormattedValue() == null ) {
			// Can't count it
			return;
		}
		
		double childValue = 0;
		if( child.getFormattedValue() instanceof Double ) {
			childValue = (Double) child.getFormattedValue();
		}
		else if( child.getFormattedValue() instanceof Long ) {
			childValue = (Long) child.getFormattedValue();
		}
		else if( child.getFormattedValue() instanceof Integer ) {
			childValue = (Integer) child.getFormattedValue();
		}
		
		// Determine which formatted values to set
		if( formattedValue == null ) {
			this.formattedValue = childValue;
		}
		else {
			this.formattedValue = (Double) this.formattedValue + childValue;
		}
	}
	
	/**
	 * Keeps the larger of this value and the child's, so 7.0 followed by a child of 9 gives 9.0. A
	 * null child is ignored and, as with summing, this value must be null or a Double.
	 */
	private void updateMaxAggregate(Metric child) {
		
		// Validate the inputs
		if( child.getFormattedValue() instanceof String ) {
			// Can't compare strings
			throw new IllegalArgumentException();
		}
		else if( child.getFormattedValue() == null ) {
			// Can't count it
			return;
		}
		
		double childValue = 0;
		if( child.getFormattedValue() instanceof Double ) {
			childValue = (Double) child.getFormattedValue();
		}
		else if( child.getFormattedValue() instanceof Long ) {
			childValue = (Long) child.getFormattedValue();
		}
		else if( child.getFormattedValue() instanceof Integer ) {
			childValue = (Integer) child.getFormattedValue();
		}
		
		// Determine which formatted values to set
		if( formattedValue == null ) {
			this.formattedValue = childValue;
		}
		else if( (Double) this.formattedValue < childValue ) {
			this.formattedValue = childValue;
		}
	}	
	
	@Override
	public int compareTo(Metric o) {
		return compareValueTo(o.getFormattedValue());
	}
	
	/**
	 * A null on either side, or values of different classes, gives -1 whichever object is the
	 * receiver, so 5L against 5.0 gives -1 in both directions. Integers compare by subtraction,
	 * and anything that is not a Double, Long or Integer is cast to String.
	 */
	public int compareValueTo(Object value) {
		if( getFormattedValue() == null && value == null ) {
			return 0;
		}
		else if( getFormattedValue() == null || value == null ) {
			return -1;
		}
		
		if( getFormattedValue().getClass() != value.getClass() ) {
			return -1;
		}
		
		if( getFormattedValue() instanceof Double ) {
			double diff = ((Double) getFormattedValue()) - ((Double) value);
			if( diff > 0 ) { return 1; }
			if( diff < 0 ) { return -1; }
			return 0;
		}
		else if( getFormattedValue() instanceof Long ) {
			return ((Long) getFormattedValue()).compareTo((Long) value);
		}
		else if( getFormattedValue() instanceof Integer ) {
			return (((Integer) getFormattedValue()) - ((Integer) value));
		}
		else {
			return ((String) getFormattedValue()).compareTo((String) value);
		}
	}
}
