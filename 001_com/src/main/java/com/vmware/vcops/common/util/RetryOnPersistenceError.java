package com.vmware.vcops.common.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation marks methods whose associated query should be retried if
 * a persistence error is encountered.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface RetryOnPersistenceError {
    /**
     * Names of the parameters to log as context when the invoked action fails.
     * 
     * @return The array of parameter names.
     */
    String[] value() default {};
}
