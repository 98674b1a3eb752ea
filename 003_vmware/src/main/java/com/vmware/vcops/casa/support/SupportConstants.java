/*
 * Holds one shared constant, the text of an empty JSON object.
 */
package com.vmware.vcops.casa.support;

public interface SupportConstants {
	public static final String EMPTY_JSON_DOCUMENT = "{}";
}
