/*
 * Holds a dependency's condition event and AND/OR operator; Gson fills the capitalised fields from
 * JSON keys of the same name.
 */
package com.vmware.ifs;

public class Dependencies {
	DependencyEvent Condition;
	LogicalOpertion Op;
	
	public enum LogicalOpertion {AND, OR}
	
	public DependencyEvent getCondition() {
		return Condition;
	}
	
	public void setCondition(DependencyEvent Condition) {
		this.Condition = Condition;
	}
	
	public LogicalOpertion getOp() {
		return Op;
	}
	
	public void setOp(LogicalOpertion Op) {
		this.Op = Op;
	}
}
