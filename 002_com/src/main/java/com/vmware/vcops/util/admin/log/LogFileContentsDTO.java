/*
 * Holds log text as an array of lines; the constructor keeps the caller's array reference as
 * given, so later changes to that array show through the public final field.
 */
package com.vmware.vcops.util.admin.log;

import java.io.Serializable;

public class LogFileContentsDTO implements Serializable {
	private static final long serialVersionUID = 8392789544695231901L;
	
	public final String[] content;
	
	//---------------------------------------------------------------------------------------------
	//--------------------------------------------- PUBLIC ----------------------------------------
	//---------------------------------------------------------------------------------------------
	public LogFileContentsDTO(String[] lines) {
		// The array is stored without a copy or a null check, so content may be null.
		this.content = lines;
	}
}
