/*
 * Holds a list of FunctionCallInfoBean records together with a node IP string and a long offset,
 * using plain getters and setters that check nothing and add no defaults beyond Java's null and
 * zero.
 */
package com.vmware.vcops.adminui.gemfirecalls;

import java.util.List;

public class FunctionCallsListDTO {

	private List<FunctionCallInfoBean> functionCallsList;
	private String nodeIP;
	private long offset;
	
	public List<FunctionCallInfoBean> getFunctionCallsList() {
		return functionCallsList;
	}
	public void setFunctionCallsList(List<FunctionCallInfoBean> functionCallsList) {
		this.functionCallsList = functionCallsList;
	}
	public String getNodeIP() {
		return nodeIP;
	}
	public void setNodeIP(String nodeIP) {
		this.nodeIP = nodeIP;
	}
	public long getOffset() {
		return offset;
	}
	public void setOffset(long offset) {
		this.offset = offset;
	}
	
}
