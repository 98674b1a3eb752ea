package com.vmware.vcops.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.PasswordStrengthPolicy;
import com.vmware.vcops.platform.utils.PasswordHelper.PasswordDetails;

import org.junit.Test;

/**
 * Salted password hashing, the password history and the strength policy.
 */
public class PasswordsTest {

    @Test
    public void hashesWithSaltAndKeepsHistoryOfThree() throws Exception {
        PasswordDetails first = PasswordHelper.generateHashedPswdDetails("Secret#1");
        PasswordDetails again = PasswordHelper.generateHashedPswdDetails("Secret#1");
        assertNotEquals(first.getHashedPassword(), again.getHashedPassword());
        assertTrue(PasswordHelper.validatePassword("Secret#1", first.getSalt(), first.getHashedPassword()));
        assertFalse(PasswordHelper.validatePassword("Secret#2", first.getSalt(), first.getHashedPassword()));

        LimitedQueue<PasswordDetails> history = new LimitedQueue<>(3);
        for (String pw : new String[] {"Old#1", "Old#2", "Old#3", "New#4"}) {
            history.add(PasswordHelper.generateHashedPswdDetails(pw));
        }
        PasswordValidator validator = new PasswordValidator(history);
        assertTrue(validator.validateLatest("New#4"));
        assertTrue(validator.isPswdInHistory("Old#2"));
        assertFalse("the oldest falls out of a history of 3", validator.isPswdInHistory("Old#1"));
    }

    @Test
    public void policyReportsEachBrokenRule() {
        PasswordPolicyValidator validator = new PasswordPolicyValidator(PasswordStrengthPolicy.getDefaultPwdStrengthPolicy());
        assertTrue(validator.validate("admin", "Str0ng#Pass").isSucceeded());

        PlatformResult weak = validator.validate("admin", "admin");
        // too short, no digit, no upper case, equal to the user name, no special character
        assertEquals(5, weak.getErrors().size());
        assertTrue(validator.validate("admin", null).anyFailure());
    }
}
