/*
 * Adds a single serializable payload to a result. The status-only constructor leaves the payload
 * null until setDto is called.
 */
package com.vmware.vcops.util.result;

import java.io.Serializable;

public class ResultUIDto<T extends Serializable> extends ResultUIBase {
	private static final long serialVersionUID = 8519578400727776515L;
	
	private T dto;

	public ResultUIDto(T dto, SucceededStatus resultStatus) {
		super(resultStatus);
		this.dto = dto;
	}
	
	public ResultUIDto(SucceededStatus resultStatus) {
		super(resultStatus);
	}

	public T getDto() {
		return dto;
	}

	public void setDto(T dto) {
		this.dto = dto;
	}
}
