package com.vmware.ops.casa.cluster;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Marks a field that holds the admin password of a new node or cluster: it must conform to the
 * platform's password policy (checked by OpsPasswordValidator).
 */
@Documented
@Constraint(validatedBy = OpsPasswordValidator.class)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface OpsPassword {

   String message() default "password does not conform to the password policy";

   Class<?>[] groups() default {};

   Class<? extends Payload>[] payload() default {};
}
