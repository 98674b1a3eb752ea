/*
 * Groups the collector, controller, analytics and FSDB info records gathered for one LDU into four
 * lists that start empty. The lists only grow, through the add methods or through merge, which
 * folds in another LDUInfo for the same LDU.
 */
package com.vmware.vcops.platform.api.model.common.info;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Collector, controller, analytics and FSDB node infos of a single LDU.
 */
public class LDUInfo implements Serializable {

	private static final long serialVersionUID = 8004042732893883674L;
	private final LDUID lduId;
	private final Collection<CollectorInfo> collectorInfos;
	private final Collection<ControllerInfo> controllerInfos;
	private final Collection<AnalyticsInfo> analyticsInfos;
	private final Collection<FsdbInfo> fsdbInfos;

	public LDUInfo(LDUID lduId) {
		this.lduId = lduId;
		this.collectorInfos = new ArrayList<CollectorInfo>();
		this.controllerInfos = new ArrayList<ControllerInfo>();
		this.analyticsInfos = new ArrayList<AnalyticsInfo>();
		this.fsdbInfos = new ArrayList<FsdbInfo>();
	}

	public LDUID getLDUId() {
		return lduId;
	}

	/**
	 * Returns the internal list itself, not a copy, so adding through it changes this object; the
	 * other three getters behave the same way.
	 */
	public Collection<CollectorInfo> getCollectorInfos() {
		return collectorInfos;
	}

	public Collection<ControllerInfo> getControllerInfos() {
		return controllerInfos;
	}

	public Collection<AnalyticsInfo> getAnalyticsInfos() {
		return analyticsInfos;
	}

	public Collection<FsdbInfo> getFSDBInfos() {
		return this.fsdbInfos;
	}

	public void addCollectorInfo(CollectorInfo collectorInfo) {
		collectorInfos.add(collectorInfo);
	}

	public void addControllerInfo(ControllerInfo controllerInfo) {
		controllerInfos.add(controllerInfo);
	}

	public void addAnalyticsInfo(AnalyticsInfo analyticsInfo) {
		analyticsInfos.add(analyticsInfo);
	}
	
	public void addFSDBInfo(FsdbInfo fsdbInfo) {
		fsdbInfos.add(fsdbInfo);
	}

	/**
	 * Appends each of the other object's four lists onto the matching list here and keeps
	 * duplicates; the LDU id check runs only when assertions are enabled.
	 */
	public void merge(LDUInfo info) {
		assert lduId.equals(info.lduId);
		collectorInfos.addAll(info.collectorInfos);
		controllerInfos.addAll(info.controllerInfos);
		analyticsInfos.addAll(info.analyticsInfos);
		fsdbInfos.addAll(info.fsdbInfos);
	}

}
