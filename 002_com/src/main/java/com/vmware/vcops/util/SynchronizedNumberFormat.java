package com.vmware.vcops.util;

import java.text.NumberFormat;

/**
 * Decorates a NumberFormat instance in order to make it thread safe using
 * synchronization. Each call to synchronize() returns a new wrapper; the
 * format methods synchronize on that wrapper instance.
 */
public class SynchronizedNumberFormat {
	/**
	 * Formatting must go through this wrapper's synchronized methods. Two wrappers around the same
	 * NumberFormat lock different monitors, so they do not serialize each other's calls.
	 */
	private final NumberFormat numberFormat;

	/**
	 * Construct and return the instance
	 * 
	 * @param numberFormat
	 *            The instance of the NumberFormat to be synchronized
	 */
	public static SynchronizedNumberFormat synchronize(NumberFormat numberFormat) {
		return new SynchronizedNumberFormat(numberFormat);
	}

	/**
	 * Constructor
	 * 
	 * @param numberFormat
	 *            the wrapped object
	 */
	private SynchronizedNumberFormat(NumberFormat numberFormat) {
		if (numberFormat == null)
			throw new IllegalArgumentException(
					"provided NumberFormat instance should not be null");
		this.numberFormat = numberFormat;
	}

	/**
	 * @return the numberFormat being synchronized
	 */
	public NumberFormat getNumberFormat() {
		// Calls made directly on the returned instance bypass this wrapper's lock.
		return numberFormat;
	}

	/**
	 * The synchronization is done here
	 * 
	 * @param number
	 * @return the formatted number
	 */
	final public synchronized String format(double number) {
		return numberFormat.format(number);
	}

	/**
	 * The synchronization is done here
	 * 
	 * @param number
	 * @return the formatted number
	 */
	final public synchronized String format(long number) {
		return numberFormat.format(number);
	}

	/**
	 * The synchronization is done here
	 * 
	 * @param obj
	 * @return the formatted object
	 */
	synchronized public String format(Object obj) {
		return numberFormat.format(obj);
	}

}
