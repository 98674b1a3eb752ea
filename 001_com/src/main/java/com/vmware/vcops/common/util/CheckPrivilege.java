package com.vmware.vcops.common.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to define privilege check on methods
 * for REST API's.
 * This checks the current logged in user has one of the privileges passed in value
 * array.
 * The following pre-defined key is available:
 * 1. OR
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface CheckPrivilege {
	// Indicates OR operation
	public static final String OR = "||";

	// expression format examples:
	// 1. Single key e.g.
	//    ResourceKindKey.License
	// 2. Multiple keys e.g.
	//    (ResourceKindKey.License || CustomGroupPreviewKey.License)
	// 3. Multiple expressions e.g.
	//    (ResourceKindKey.License || CustomGroupPreviewKey.License) && (ResourceKindKey.License || CustomGroupPreviewKey.License)
	public String[] value() default {};
}
