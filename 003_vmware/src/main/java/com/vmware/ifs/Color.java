/*
 * Wraps a colour name; Utils passes one for parent-child edges.
 */
package com.vmware.ifs;

public class Color {
	String color;
	
	public Color(){}
	
	public Color(String color) {
		this.color = color;
	}
}
