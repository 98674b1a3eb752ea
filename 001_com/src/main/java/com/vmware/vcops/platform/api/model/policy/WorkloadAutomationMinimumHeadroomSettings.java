/*
 * Policy element holding two percentage thresholds, a general minimum headroom and a vSAN minimum
 * headroom, which default to 0 and 10. The two-argument constructor starts from those defaults. It
 * replaces each one with its argument only when the argument is non-null and passes the [0, 100)
 * range check, and it logs a warning for any rejected value. The setters and the copy constructor
 * assign values directly, without that check. Equality and hashing use both thresholds, and
 * toString prints them.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class represents minimum headroom settings for workload-automation control.
 */
public class WorkloadAutomationMinimumHeadroomSettings  extends PolicyElementBase {

	private static final long serialVersionUID = -5580574264624488759L;

	private static final Logger logger = LogManager.getLogger(WorkloadAutomationMinimumHeadroomSettings.class);

	/**
	 * Percent value, 0 after the no-arg constructor.
	 */
	private double minimumHeadroomPercentThreshold;

    /**
     * vSAN percent value, 10 after the no-arg constructor.
     */
    private double vSANMinimumHeadroomPercentThreshold;
    private static final double DEFAULT_MIN_HEADROOM = 0;
    private static final double DEFAULT_VSAN_MIN_HEADROOM = 10;

    // accepts values in [0, 100); anything else is logged and rejected
    private boolean isValidMinimumHeadroomPercentThreshold(double threshold) {
        // Boundary cases: 0 and 99.9 pass, while -1 and 100 fail, and the caller then keeps the
        // default.
        if ((threshold < 0) || (100 <= threshold)) {
            // The warning is built with this instance's ToStringBuilder and records the rejected
            // value.
            logger.warn(new ToStringBuilder(this)
                    .append("minimumHeadroomPercentThreshold", threshold)
                    .append(
                            "minimumHeadroomPercentThreshold should be " +
                                    "zero or a positive number less than 100. Using default value instead.")
                    .toString());
            return false;
        }
        return true;
    }


    public WorkloadAutomationMinimumHeadroomSettings() {
        this.minimumHeadroomPercentThreshold=DEFAULT_MIN_HEADROOM;
        this.vSANMinimumHeadroomPercentThreshold = DEFAULT_VSAN_MIN_HEADROOM;
    }

    public WorkloadAutomationMinimumHeadroomSettings(WorkloadAutomationMinimumHeadroomSettings wa) {
        // Base state is copied first, then both doubles without any range check.
        super(wa);
        this.minimumHeadroomPercentThreshold=wa.minimumHeadroomPercentThreshold;
        this.vSANMinimumHeadroomPercentThreshold=wa.vSANMinimumHeadroomPercentThreshold;
    }

    public WorkloadAutomationMinimumHeadroomSettings(Double minimumHeadroomPercentThreshold, Double vSANMinimumHeadroomPercentThreshold) {
        // Defaults are written first so that a null or rejected argument leaves its field
        // untouched. For example, (null, 150.0) yields 0 and 10, and (25.0, 5.0) yields 25 and 5.
        this.minimumHeadroomPercentThreshold = DEFAULT_MIN_HEADROOM;
        this.vSANMinimumHeadroomPercentThreshold = DEFAULT_VSAN_MIN_HEADROOM;
        // The null check runs before unboxing, so a null Double never reaches the validator.
        if (minimumHeadroomPercentThreshold != null && isValidMinimumHeadroomPercentThreshold(minimumHeadroomPercentThreshold)) {
            this.minimumHeadroomPercentThreshold = minimumHeadroomPercentThreshold;
        }
        if (vSANMinimumHeadroomPercentThreshold != null && isValidMinimumHeadroomPercentThreshold(vSANMinimumHeadroomPercentThreshold)) {
            this.vSANMinimumHeadroomPercentThreshold = vSANMinimumHeadroomPercentThreshold;
        }
    }

    public double getMinimumHeadroomPercentThreshold() {
        return minimumHeadroomPercentThreshold;
    }

    public double getvSANMinimumHeadroomPercentThreshold() {
        return vSANMinimumHeadroomPercentThreshold;
    }

    public void setMinimumHeadroomPercentThreshold(double minimumHeadroomPercentThreshold) {
        // Assigns the value as given, with no range check.
        this.minimumHeadroomPercentThreshold = minimumHeadroomPercentThreshold;
    }

    public void setVSANMinimumHeadroomPercentThreshold(double minimumHeadroomPercentThreshold) {
        // Assigns the vSAN threshold as given, with no range check.
        this.vSANMinimumHeadroomPercentThreshold = minimumHeadroomPercentThreshold;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares with getClass rather than instanceof, so a subclass instance never equals an
        // instance of this exact class.
        if (o == null || getClass() != o.getClass()) return false;
        WorkloadAutomationMinimumHeadroomSettings that = (WorkloadAutomationMinimumHeadroomSettings) o;
        // EqualsBuilder compares doubles by their bit patterns, so 0.0 and -0.0 differ while NaN
        // equals NaN.
        return new EqualsBuilder().append(minimumHeadroomPercentThreshold, that.minimumHeadroomPercentThreshold).
                append(vSANMinimumHeadroomPercentThreshold, that.vSANMinimumHeadroomPercentThreshold).
                isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
                append(minimumHeadroomPercentThreshold).
                append(vSANMinimumHeadroomPercentThreshold).
                toHashCode();
    }

    @Override
    public String toString() {
        // Lists both thresholds by field name for logging.
        return new ToStringBuilder(this)
                .append("minimumHeadroomPercentThreshold", minimumHeadroomPercentThreshold)
                .append("vSANMinimumHeadroomPercentThreshold", vSANMinimumHeadroomPercentThreshold)
                .toString();
    }

    @Override
    public WorkloadAutomationMinimumHeadroomSettings clone() {
        // Copies through the copy constructor, so both thresholds carry over unchanged.
        return new WorkloadAutomationMinimumHeadroomSettings(this);
    }
}
