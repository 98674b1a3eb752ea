/*
 * Builds a validator from the default Bean Validation provider, with messages left as written. It
 * expects no constraint violations on a policy that has id, name and charge model set.
 */
package com.vmware.vcops.platform.api.model.metering.dataobject;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.UUID;

import javax.validation.MessageInterpolator;
import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.Test;

public class MeteringPolicyTest {

    /** No EL implementation is on the class path, so messages are taken as written. */
    private static final MessageInterpolator AS_WRITTEN = new MessageInterpolator() {
        // Both overloads return the template unchanged, and the locale is ignored.
        public String interpolate(String template, Context context) {
            return template;
        }

        public String interpolate(String template, Context context, Locale locale) {
            return template;
        }
    };

    @Test
    public void aCompletePolicyPassesValidation() {
        // Any violation that occurs carries its raw template as its message.
        Validator validator = Validation.byDefaultProvider().configure().messageInterpolator(AS_WRITTEN)
                .buildValidatorFactory().getValidator();
        MeteringPolicy policy = new MeteringPolicy();
        policy.setId(UUID.randomUUID());
        policy.setName("gold");
        policy.setChargeModel(Metering.ChargeModel.PAY_AS_YOU_GO);
        assertEquals(0, validator.validate(policy).size());
    }
}
