/*
 * Holds the settings of a password strength rule set as plain mutable fields and does not check
 * passwords itself. The factory returns a fully enabled policy, while a bare instance starts with
 * every rule off and a minimum length of 0.
 */
package com.vmware.vcops.platform.api.model.common;

import java.io.Serializable;

public class PasswordStrengthPolicy implements Serializable {

    private static final long serialVersionUID = 6936645879530816050L;

    private boolean active;
    private boolean pwdMustHaveUpperLowerCase;
    private boolean pwdMustHaveNumbers;
    private boolean pwdMustHaveSpecialCharacters;
    private boolean pwdNotEqualToUsername;
    private int pwdMinLength;

    /**
     * Fixed list of accepted special characters; it has no setter and is the same for every
     * instance.
     */
    private final String specialCharacters = "!@#$%^&*+=";

    /**
     * Turns on the policy and all four character and username rules, with a minimum length of 8.
     */
    public static PasswordStrengthPolicy getDefaultPwdStrengthPolicy() {

        PasswordStrengthPolicy policy = new PasswordStrengthPolicy();

        policy.active = true;
        // The setter and the direct field writes around it have the same effect.
        policy.setPwdMustHaveUpperLowerCase(true);
        policy.pwdMustHaveSpecialCharacters = true;
        policy.pwdNotEqualToUsername = true;
        policy.pwdMustHaveNumbers = true;

        policy.pwdMinLength = 8;

        return policy;
    }

    /**
     * Misspelled alias of {@link #getDefaultPwdStrengthPolicy()}.
     */
    @Deprecated
    public static PasswordStrengthPolicy getDefaultPwdStregthPolicy() {
        return getDefaultPwdStrengthPolicy();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Toggles the whole policy; the individual rule flags keep their own values.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPwdMustHaveSpecialCharacters() {
        return pwdMustHaveSpecialCharacters;
    }

    public void setPwdMustHaveSpecialCharacters(boolean pwdMustHaveSpecialCharacters) {
        this.pwdMustHaveSpecialCharacters = pwdMustHaveSpecialCharacters;
    }

    public boolean isPwdNotEqualToUsername() {
        return pwdNotEqualToUsername;
    }

    public void setPwdNotEqualToUsername(boolean pwdNotEqualToUsername) {
        this.pwdNotEqualToUsername = pwdNotEqualToUsername;
    }

    public int getPwdMinLength() {
        return pwdMinLength;
    }

    /**
     * No range check is made here, so zero or negative values are stored as given.
     */
    public void setPwdMinLength(int pwdMinLength) {
        this.pwdMinLength = pwdMinLength;
    }

    public String getSpecialCharacters() {
        return specialCharacters;
    }

    public boolean isPwdMustHaveNumbers() {
        return pwdMustHaveNumbers;
    }

    public void setPwdMustHaveNumbers(boolean pwdMustHaveNumbers) {
        this.pwdMustHaveNumbers = pwdMustHaveNumbers;
    }

    public boolean isPwdMustHaveUpperLowerCase() {
        return pwdMustHaveUpperLowerCase;
    }

    public void setPwdMustHaveUpperLowerCase(boolean pwdMustHaveUpperLowerCase) {
        this.pwdMustHaveUpperLowerCase = pwdMustHaveUpperLowerCase;
    }
}
