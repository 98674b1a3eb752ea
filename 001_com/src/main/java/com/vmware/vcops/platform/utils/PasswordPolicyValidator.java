package com.vmware.vcops.platform.utils;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.PasswordStrengthPolicy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class PasswordPolicyValidator {

  private final PasswordStrengthPolicy policy;

  public PasswordPolicyValidator(PasswordStrengthPolicy policy) {
    this.policy = policy;
  }

  public static void main(String[] args) {
  }



  /**
   * Enforces Policy
   */
  public PlatformResult validate(String userName, String password) {

    PlatformResult result = new PlatformResult();

    if (StringUtils.isBlank(userName) || StringUtils.isBlank(password)) {
      result.addErrorMessage(LocalizedMsg._tr("Credential values can not be null or empty"));
    }

    if (policy == null) {
      return result;
    }

    if (!policy.isActive()) {
      return result;
    }

    if(password == null) {
      return result;
    }

    // Check for minimum length
    int pwdMinLength = policy.getPwdMinLength();
    if (pwdMinLength != 0) {
      if (password.length() < pwdMinLength) {
        result.addErrorMessage(LocalizedMsg._tr("Be at least %1 characters in length",
                new Object[]{Integer.valueOf(pwdMinLength)}));
      }
    }

    // Check to see if password must have a number
    if (policy.isPwdMustHaveNumbers()) {

      // Number
      String pattern = "^(?=.*[0-9])";
      if (!match(pattern, password)) {
        result.addErrorMessage(LocalizedMsg._tr("Base 10 digits (0 through 9)"));
      }
    }

    // Check to see if password must have a upper and lower
    if (policy.isPwdMustHaveUpperLowerCase()) {

      // Upper and Lower case

      String pattern = "^(?=.*[a-z])(?=.*[A-Z])";
      if (!match(pattern, password)) {
        result.addErrorMessage(
                LocalizedMsg._tr("At least 1 uppercase and 1 lowercase character"));
      }
    }

    // Check to see if password not equal to username
    if (policy.isPwdNotEqualToUsername()) {
      if (password.equalsIgnoreCase(userName)) {
        result.addErrorMessage(LocalizedMsg._tr("Different username and password"));
      }
    }

    // Check to see if password must have special characters
    if (policy.isPwdMustHaveSpecialCharacters()) {

      // Special Characters
      String pattern = "^(?=.*[" + policy.getSpecialCharacters() + "])";

      // Create a Pattern object
      Pattern r = Pattern.compile(pattern);

      Matcher m = r.matcher(password);

      if (!m.find()) {
        result.addErrorMessage(LocalizedMsg._tr("Nonalphanumeric characters (e.g., %1)",
                new Object[]{policy.getSpecialCharacters()}));
      }
    }
    return result;
  }

  private boolean match(String pattern, String password) {
    Pattern r = Pattern.compile(pattern);
    Matcher m = r.matcher(password);
    return m.find();
  }

}
