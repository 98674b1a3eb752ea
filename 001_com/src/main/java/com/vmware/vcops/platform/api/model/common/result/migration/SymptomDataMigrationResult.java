/*
 * Result carrying a map from integer key to XDBDocumentID, set and read through plain accessors;
 * the error constructor leaves the map null.
 */
package com.vmware.vcops.platform.api.model.common.result.migration;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.Map;

public class SymptomDataMigrationResult extends PlatformResult {

	private static final long serialVersionUID = -3389176054058146625L;

	/**
	 * Package-private and unset by both constructors, so it stays null until setSymptomDatas is
	 * called.
	 */
	Map<Integer, XDBDocumentID> symptomDatas;

	public SymptomDataMigrationResult(String errorMessage, PlatformTracer parentTracer) {
		super(errorMessage, parentTracer);
	}

	public SymptomDataMigrationResult() {
	}

	public Map<Integer, XDBDocumentID> getSymptomDatas() {
		return symptomDatas;
	}

	public void setSymptomDatas(Map<Integer, XDBDocumentID> symptomDatas) {
		this.symptomDatas = symptomDatas;
	}
}
