/*
 * A tagged value produced while a computed-metric expression is evaluated: a number, an entry, an
 * aggregated metric, a point array or a list of nested results, with pos kept for error messages.
 * calc applies an arithmetic, comparison or logical operator in place, after first turning both
 * operands into numbers. toNumber, toAggrMetric and toPointArray convert the value in place, and
 * an entry is resolved lazily through the executor's callback in invokeEntry. Each operation
 * reports failure by setting the error on the shared CMExecutor and returns whether that executor
 * is still error-free. Once an error is set, later calls return false without doing any work.
 */
package com.galvarex.alive.common.computedmetric;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.ArrayList;

public class CMResult implements Serializable {
	
	private static final long serialVersionUID = -4649098010796746190L;
	
	/**
	 * Payload type for rt_element_array results; toAggrMetric merges its elements into one
	 * aggregate.
	 */
	public static class ElementArray extends ArrayList<CMResult> {
		private static final long serialVersionUID = -6500102151197905131L;
	}
	
	/**
	 * The tag decides which getter returns non-null, and data holds the matching Double, CMEntry,
	 * AggrMetric, PointArray or ElementArray.
	 */
	public enum Type { rt_entry, rt_number, rt_aggr_metric, rt_point_array, rt_element_array };
	
	/**
	 * Expression position passed with every error this result reports to the executor.
	 */
	private int pos;
	private Type type;
	private Object data;
	
	/**
	 * Starts as the number 0.
	 */
	public CMResult(int pos) {
		this(pos, 0d);
	}

	public CMResult(int pos, double number) {
		this.pos = pos;
		this.type = Type.rt_number;
		this.data = number;
	}

	public CMResult(int pos, ElementArray elemArr) {
		this.pos = pos;
		this.type = Type.rt_element_array;
		this.data = elemArr;
	}

	public CMResult(int pos, CMEntry entry) {
		// The non-null check runs only when assertions are enabled.
		assert(entry != null);
		this.pos = pos;
		this.type = Type.rt_entry;
		this.data = entry;
	}
	
	public int getPos() {
		return pos;
	}
	
	/**
	 * Each setter replaces type and data together, so the previous payload is dropped; pos stays
	 * the same.
	 */
	public void setNumber(double number) {
		type = Type.rt_number;
		data = number;
	}

	public void setAggrMetric(CMCallback.AggrMetric aggr) {
		assert(aggr != null);
		type = Type.rt_aggr_metric;
		data = aggr;
	}

	public void setPointArray(CMCallback.PointArray pointArr) {
		assert(pointArr != null);
		type = Type.rt_point_array;
		data = pointArr;
	}

	public Type getType() {
		return type;
	}
	
	/**
	 * Getters return null on a type mismatch rather than throwing.
	 */
	public CMEntry getEntry() {
		return type == Type.rt_entry ? (CMEntry)data : null;
	}

	public Double getNumber() {
		return type == Type.rt_number ? (Double)data : null;
	}
	
	public CMCallback.AggrMetric getAggrMetric() {
		return type == Type.rt_aggr_metric ? (CMCallback.AggrMetric)data : null;
	}

	public CMCallback.PointArray getPointArray() {
		return type == Type.rt_point_array? (CMCallback.PointArray)data : null;
	}
	
	public ElementArray getElementArray() {
		return type == Type.rt_element_array ? (ElementArray)data : null;
	}
	
	private static Double booleanToNumber(boolean b) {
		return b ? 1d : 0d;
	}
	
	/**
	 * Mutates this result into the outcome; right is null for unary operators. If the executor
	 * already has an error, or either operand cannot become a number, the switch is skipped and
	 * false is returned.
	 */
	public boolean calc(CMToken.Type oper, CMResult right, CMExecutor exec, int pos) {
		if (!exec.hasError() && toNumber(exec) && (right == null || right.toNumber(exec))) {
			assert(type == Type.rt_number && !(right != null && right.type != Type.rt_number));
			switch (oper) {
			case tt_plus:
				// Unary plus leaves the value unchanged.
				if (right != null)
					data = getNumber() + right.getNumber();
				break;
			case tt_minus:
				// With no right operand this negates, so 5 becomes -5.
				if (right != null)
					data = getNumber() - right.getNumber();
				else
					data = -getNumber();
				break;
			case tt_mul:
				data = getNumber() * right.getNumber();
				break;
			case tt_div:
				// A zero divisor sets an error with the unrecoverable flag false and leaves data
				// unchanged.
				if (right.getNumber() != 0) {
					data = getNumber() / right.getNumber();
				} else {
					exec.setErrMsg(LocalizedMsg._tr("Division by zero."), pos, false);
					assert(exec.hasError());
				}
				break;
			case tt_mod:
				if (right.getNumber() != 0) {
					// Java's double remainder keeps the dividend's sign: -7 % 3 gives -1.
					data = getNumber() % right.getNumber();
				} else {
					exec.setErrMsg(LocalizedMsg._tr("Modulus by zero."), pos, false);
					assert(exec.hasError());
				}
				break;
			case tt_logical_not:
				assert(right == null);
				// Maps 0 to 1 and any non-zero value to 0.
				data = booleanToNumber(getNumber() == 0);
				break;
			case tt_logical_or:
				// Both operands were already converted above, so || and && never skip retrieving
				// the right-hand side.
				data = booleanToNumber((getNumber() != 0) || (right.getNumber() != 0));
				break;
			case tt_logical_and:
				data = booleanToNumber((getNumber() != 0) && (right.getNumber() != 0));
				break;
			case tt_less:
				data = booleanToNumber(getNumber() < right.getNumber());
				break;
			case tt_less_or_equal:
				data = booleanToNumber(getNumber() <= right.getNumber());
				break;
			case tt_greater:
				data = booleanToNumber(getNumber() > right.getNumber());
				break;
			case tt_greater_or_equal:
				data = booleanToNumber(getNumber() >= right.getNumber());
				break;
			case tt_equal:
				// Unwrapping to double compares values; == on two Double objects would compare
				// references.
				data = booleanToNumber(getNumber().doubleValue() == right.getNumber().doubleValue());
				break;
			case tt_not_equal:
				data = booleanToNumber(getNumber().doubleValue() != right.getNumber().doubleValue());
				break;
			default:
				// Fails the assertion when assertions are enabled; otherwise it records an
				// unrecoverable error naming the operator.
				assert(false);
				exec.setErrMsg(LocalizedMsg._tr("No implementation for operator %1", oper), pos, true);
				assert(exec.hasError());
				break;
			}
		}
		return !exec.hasError();
	}
	
	/**
	 * Numbers pass unchanged, and an entry is fetched and then converted again. Aggregates, point
	 * arrays and element arrays set errors; an empty aggregate (count 0) is flagged not
	 * unrecoverable, while the others are unrecoverable.
	 */
	public boolean toNumber(CMExecutor exec) {
		if (exec.hasError())
			return false;
		switch (type) {
		case rt_number:
			break;
		case rt_aggr_metric:
			CMCallback.AggrMetric aggr = getAggrMetric();
			if (aggr.count == 0) {
				exec.setErrMsg(LocalizedMsg._tr("No data could be retrieved. Empty result cannot be converted to number."), pos, false);
			} else {
				exec.setErrMsg(LocalizedMsg._tr("Cannot convert aggregated result to number."), pos, true);
			}
			assert(exec.hasError());
			break;
		case rt_point_array:
			exec.setErrMsg(LocalizedMsg._tr("Cannot convert point array to number."), pos, true);
			assert(exec.hasError());
			break;
		case rt_element_array:
			exec.setErrMsg(LocalizedMsg._tr("Cannot convert element array to number."), pos, true);
			assert(exec.hasError());
			break;
		case rt_entry:
			if (invokeEntry(exec, true)) {
				// invokeEntry may already have produced a number from a single-value metric;
				// otherwise this recursion reaches the aggregate branch and errors.
				if (toNumber(exec))
					assert(type == Type.rt_number);
			}
			break;
		}
		return !exec.hasError();
	}
	
	public boolean toAggrMetric(CMExecutor exec) {
		if (exec.hasError())
			return false;
		switch (type) {
		case rt_number:
			// Wraps the number as an aggregate stamped with the executor's current metric time.
			setAggrMetric(new CMCallback.AggrMetric(exec.getMetricTime(), getNumber()));
			assert(type == Type.rt_aggr_metric);
			break;
		case rt_aggr_metric:
			break;
		case rt_point_array:
			setAggrMetric(new CMCallback.AggrMetric(getPointArray()));
			assert(type == Type.rt_aggr_metric);
			break;
		case rt_element_array:
			// Each element is converted in place and merged. The loop stops at the first failure,
			// yet the partial aggregate is still stored before false is returned.
			CMCallback.AggrMetric aggr = new CMCallback.AggrMetric();
			for (CMResult elem : getElementArray()) {
				if (elem.toAggrMetric(exec))
					aggr.add(elem.getAggrMetric());
				else {
					assert(exec.hasError());
					break;
				}
			}
			setAggrMetric(aggr);
			break;
		case rt_entry:
			// A single-value entry becomes a number first, and the recursion then wraps it through
			// the rt_number branch.
			if (invokeEntry(exec, true)) {
				if (toAggrMetric(exec))
					assert(type == Type.rt_aggr_metric);
			}
			break;
		}
		return !exec.hasError();
	}

	/**
	 * Only point arrays and entries succeed. An entry is fetched as combined metrics
	 * (aggregatedMetrics false), which always yields a point array.
	 */
	public boolean toPointArray(CMExecutor exec) {
		if (exec.hasError())
			return false;
		switch (type) {
		case rt_number:
			exec.setErrMsg(LocalizedMsg._tr("Cannot convert number to point array."), pos, true);
			assert(exec.hasError());
			break;
		case rt_aggr_metric:
			exec.setErrMsg(LocalizedMsg._tr("Cannot convert aggregated metric to point array."), pos, true);
			assert(exec.hasError());
			break;
		case rt_point_array:
			break;
		case rt_element_array:
			exec.setErrMsg(LocalizedMsg._tr("Cannot convert element array to point array."), pos, true);
			assert(exec.hasError());
			break;
		case rt_entry:
			if (invokeEntry(exec, false))
				assert(type == Type.rt_point_array);
			break;
		}
		return !exec.hasError();
	}
	
	/**
	 * Requires no prior error and type rt_entry, and replaces this result's payload with what the
	 * callback returns.
	 */
	private boolean invokeEntry(CMExecutor exec, boolean aggregatedMetrics) {
		assert(!exec.hasError());
		assert(type == Type.rt_entry);
		CMCallback callbackInterface = exec.getCallbackInterface();
		CMEntry entry = getEntry();
		assert(entry != null);
		if (callbackInterface != null) {
			try {
				if (aggregatedMetrics) {
					CMCallback.AggrMetric aggr = callbackInterface.getAggregatedMetrics(entry, exec.getCalcTime());
					// Records the metric time and update interval on the executor, or 0 for both
					// when the callback returns null.
					exec.setMetricTime(aggr != null ? aggr.time : 0);
					exec.setUpdateInterval(aggr != null ? aggr.updateInterval : 0);
					if (aggr == null)
						aggr = new CMCallback.AggrMetric();
					// An empty aggregate is replaced by the entry's default value with time 0.
					if (aggr.count == 0 && entry.defValue != null) {
						aggr = new CMCallback.AggrMetric(0L, entry.defValue);
					}
					// For example, a resource or this metric with count 1 and sum 42 becomes the
					// number 42. Other entry kinds stay aggregated even with one value.
					if ((entry.type == CMEntry.Type.et_resource_metric || entry.type == CMEntry.Type.et_this_metric) && aggr.count == 1) { // Single metric value - turn it to number
						assert(aggr.sum == aggr.min && aggr.sum == aggr.max);
						setNumber(aggr.sum);
					} else {
						setAggrMetric(aggr);
					}
				} else {
					setPointArray(callbackInterface.getCombinedMetrics(entry, exec.getCalcTime()));
				}
			} catch (Exception ex) {
				// Any exception is turned into an executor error; only UnrecoverableException is
				// flagged unrecoverable.
				boolean unrecoverableError = (ex instanceof CMException.UnrecoverableException);
				exec.setErrMsg(LocalizedMsg._tr("Failed to retrieve %1 for resource entry %2, %3", (aggregatedMetrics ? LocalizedMsg._tr("aggregated metric values") : LocalizedMsg._tr("combined metrics")), entry, ex.getMessage()), pos, unrecoverableError);
				assert(exec.hasError());
			}
		} else {
			// A missing callback is an unrecoverable error.
			exec.setErrMsg(LocalizedMsg._tr("Callback interface to resource is null."), pos, true);
			assert(exec.hasError());
		}
		return !exec.hasError();
	}
	
	public String toString() {
		switch (type) {
		case rt_number:			return "[Number] " + getNumber();
		case rt_aggr_metric:	return "[Aggr metric] " + getAggrMetric();
		case rt_point_array:	return "[Point array] " + getPointArray();
		case rt_element_array:	return "[Element array] " + getElementArray();
		case rt_entry:			return "[Entry] " + getEntry();
		default:
			assert(false);
			return "Unknown result";
		}
	}
}
