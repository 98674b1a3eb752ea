/*
 * Checks an expression by parsing it and running it with itself as the callback. The callback
 * fabricates deterministic values from key hash codes, so parse and evaluation errors show up
 * without real data. evaluate resets the stored error, parses with CMParser and runs CMExecutor at
 * the current time. A failure from either stage is stored together with the expression for
 * formatErrMsg. Error state lives in fields, so each evaluate call overwrites the previous one.
 */
package com.galvarex.alive.common.computedmetric;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.common.AttributeKey;
import com.vmware.vcops.platform.common.ResourceKindKey;

public class CMValidator implements CMCallback {
	
	/**
	 * Zero-based error position, shown one-based by formatErrMsg.
	 */
	private int errPos;
	private LocalizedMsg errMsg;
	private String expr;

	protected void setErrMsg(int pos, LocalizedMsg errMsg, String expr) {
		this.errPos = pos;
		this.errMsg = errMsg;
		this.expr = expr;
	}
	
	public int getErrPos() {
		return errPos;
	}

	public LocalizedMsg getErrMsg() {
		return errMsg;
	}
	
	/**
	 * Returns null when there is no error. For errPos 3 it prints the expression, then "---^",
	 * then a message citing position 4.
	 */
	public String formatErrMsg() {
		if (errMsg != null) {
			StringBuilder errorDetailed = new StringBuilder(256);
			errorDetailed.append("Expression:\n" + expr + "\n");
			for(int i = 0; i < errPos; i++) {
				errorDetailed.append("-"); // Place marker for error position
			}
			errorDetailed.append("^\n");
			errorDetailed.append(LocalizedMsg._tr("Error at position %1: %2", errPos + 1, errMsg));
			return errorDetailed.toString();
		}
		
		return null;
	}
	
	public boolean validate(String expr) {
		return evaluate(expr) != null;
	}
	
	public CMResult evaluate(String expr) {
		// Clears any earlier error so that it cannot leak into this run.
		setErrMsg(0, null, null);
		CMParser parser = new CMParser();
		CMToken.CMTokenArray tokens = parser.parse(expr);
		if (tokens == null) {
			setErrMsg(parser.getErrPos(), parser.getErrMsg(), expr);
			return null;
		}
		CMExecutor exec = new CMExecutor(tokens);
		// Passes this object as the callback, so entries resolve to generated values.
		CMResult result = exec.run(this, System.currentTimeMillis());
		if (result == null) {
			setErrMsg(exec.getErrPos(), exec.getErrMsg(), expr);
		}
		return result;
	}
	
	/**
	 * Prefers the resource key over the kind key and the metric key over the attribute key; a
	 * missing key counts as 0. The first hash goes into the high 32 bits and the second into the
	 * low bits, so hashes 1 and 2 give 4294967298.
	 */
	private Double generateDouble(ResourceKey resKey, MetricKey metricKey, ResourceKindKey resKindKey, AttributeKey attrKey) {
		int res = 0;
		int res_key = 0;
		if (resKey != null)
			res = resKey.hashCode();
		else if (resKindKey != null)
			res = resKindKey.hashCode();
		if (metricKey != null)
			res_key = metricKey.hashCode();
		else if (attrKey != null)
			res_key = attrKey.hashCode();
		return new Double(Math.abs((long)res) << 32 | (long)Math.abs(res_key));
	}
	
	/**
	 * Combines the adapter kind and resource kind strings as adapterKind.hashCode() * 31 +
	 * resourceKind.hashCode(); the resource kind is ignored when there is no adapter kind.
	 */
	private Double generateDouble(ResourceKey resKey, MetricKey metricKey, String adapterKind, String resourceKind, AttributeKey attrKey) {
		int res = 0;
		int res_key = 0;
		if (resKey != null)
			res = resKey.hashCode();
		else if (adapterKind != null) {
			res = adapterKind.hashCode();
			if (resourceKind != null)
				res = (res * 31) + resourceKind.hashCode();
		}
		if (metricKey != null)
			res_key = metricKey.hashCode();
		else if (attrKey != null)
			res_key = attrKey.hashCode();
		return new Double(Math.abs((long)res) << 32 | (long)Math.abs(res_key));
	}
	
	/**
	 * Four points with values d, d+1, d+2 and d+3: two at time and two at time+1.
	 */
	private PointArray generatePointArray(long time, ResourceKey resKey, MetricKey metricKey, ResourceKindKey resKindKey, AttributeKey attrKey) {
		CMCallback.PointArray arr = new CMCallback.PointArray();
		double d = generateDouble(resKey, metricKey, resKindKey, attrKey);
		arr.add(new CMCallback.Point(time, d++));
		arr.add(new CMCallback.Point(time, d++));
		arr.add(new CMCallback.Point(time+1, d++));
		arr.add(new CMCallback.Point(time+1, d++));
		return arr;
	}

	private PointArray generatePointArray(long time, ResourceKey resKey, MetricKey metricKey, String adapterKind, String resourceKind, AttributeKey attrKey) {
		CMCallback.PointArray arr = new CMCallback.PointArray();
		double d = generateDouble(resKey, metricKey, adapterKind, resourceKind, attrKey);
		arr.add(new CMCallback.Point(time, d++));
		arr.add(new CMCallback.Point(time, d++));
		arr.add(new CMCallback.Point(time+1, d++));
		arr.add(new CMCallback.Point(time+1, d++));
		return arr;
	}

	@Override
	public AggrMetric getAggregatedMetrics(CMEntry entry, long calcTime) throws CMException {
		switch (entry.type) {
		case et_resource_metric: // No break - fall through
		case et_this_metric: return new AggrMetric(calcTime, generateDouble(entry.resKey, entry.metricKey, null, null));
		case et_resource_attribute: // No break - fall through
		case et_this_attribute: return new AggrMetric(calcTime, generateDouble(entry.resKey, null, null, entry.attrKey));
		case et_resource_kind_metric: return new AggrMetric(calcTime, generateDouble(null, entry.metricKey, entry.adapterKind, entry.resourceKind, null));
		case et_resource_kind_attribute: return new AggrMetric(calcTime, generateDouble(null, null, entry.adapterKind, entry.resourceKind, entry.attrKey));
		default:
			throw new CMException("Unknown resource entry " + entry.type);
		}
	}
	
	@Override
	public CustomCMEntry.Result getCustomMetricsResult(CustomCMEntry entry, long calcTime) {
		return null;
	}

	@Override
	public PointArray getCombinedMetrics(CMEntry entry, long calcTime) throws CMException {
		switch (entry.type) {
		case et_resource_metric: // No break - fall through
		case et_this_metric: return generatePointArray(calcTime, entry.resKey, entry.metricKey, null, null);
		case et_resource_attribute:  // No break - fall through
		case et_this_attribute: return generatePointArray(calcTime, entry.resKey, null, null, entry.attrKey);
		case et_resource_kind_metric: return generatePointArray(calcTime, null, entry.metricKey, entry.adapterKind, entry.resourceKind, null);
		case et_resource_kind_attribute: return generatePointArray(calcTime, null, null, entry.adapterKind, entry.resourceKind, entry.attrKey);
		default:
			throw new CMException("Unknown resource entry " + entry.type);
		}
	}
}
