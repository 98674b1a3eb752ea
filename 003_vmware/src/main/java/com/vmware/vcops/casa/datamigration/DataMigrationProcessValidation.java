/*
 * Carries the outcome of validating a data migration request: a success flag, a failure reason,
 * the node list and the suite API response, all serialized to snake_case JSON by toString. Setters
 * return this so that a result can be built in one chained expression. A failure reason is given
 * either as free text or as an error key with optional arguments. Each call that sets a reason
 * builds a new ValidationFailureReason, so a text set earlier is not kept beside a later key.
 * hashCode and equals throw CasaException.
 */
package com.vmware.vcops.casa.datamigration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.suiteapi.PlatformResultCasaObject;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.ArrayList;
import java.util.List;

public class DataMigrationProcessValidation {

  /**
   * Validation failure reason
   */
  public static class ValidationFailureReason {
    @JsonProperty("error_key")
    private ErrorKey errorKey;

    @JsonProperty("error_args")
    private Object [] errorArgs;

    @JsonProperty("reason")
    private String reason;

    public ErrorKey getErrorKey() {
      return errorKey;
    }

    public Object [] getErrorArgs() {
      return errorArgs;
    }

    public String getReason() {
      return reason;
    }
    
    /**
     * The setters are package-private while the getters are public, so reasons are built only
     * inside this package but can still be read and serialized elsewhere.
     */
    ValidationFailureReason setErrorKey(ErrorKey errorKey) {
      this.errorKey = errorKey;
      return this;
    }

    ValidationFailureReason setErrorArgs(Object ... errorArgs) {
      this.errorArgs = errorArgs;
      return this;
    }

    ValidationFailureReason setReason(String reason) {
      this.reason = reason;
      return this;
    }
 }

  @JsonProperty("validation_succeeded")
  boolean validationSucceded;

  @JsonProperty("validation_failure_reason")
  ValidationFailureReason validationFailureReason;

  @JsonProperty("nodes")
  List<String> nodes;

  @JsonProperty("suite_api_response")
  PlatformResultCasaObject suiteApiResponse;

  public DataMigrationProcessValidation() {
  }

  public DataMigrationProcessValidation setValidationSucceded(boolean isSucceded) {
    this.validationSucceded = isSucceded;
    return this;
  }

  public boolean getValidationSucceded() {
    return validationSucceded;
  }

  public DataMigrationProcessValidation setValidationFailureReason(String validationFailureReason) {
    this.validationFailureReason = new ValidationFailureReason().setReason(validationFailureReason);
    return this;
  }

  /**
   * With only a key, the single-argument overload is chosen and errorArgs stays null.
   */
  public DataMigrationProcessValidation setValidationFailureReason(ErrorKey errorKey) {
    this.validationFailureReason = new ValidationFailureReason().setErrorKey(errorKey);
    return this;
  }

  /**
   * Arguments pass straight through as an array: (key, "a", 2) stores ["a", 2], and a varargs call
   * with no extra arguments resolves to the one-argument overload above.
   */
  public DataMigrationProcessValidation setValidationFailureReason(ErrorKey errorKey, Object ... errorArgs) {
    this.validationFailureReason = new ValidationFailureReason().
            setErrorKey(errorKey).setErrorArgs(errorArgs);
    return this;
  }
  
  public ValidationFailureReason getValidationFailureReason() {
    return validationFailureReason;
  }
  
  public DataMigrationProcessValidation setNodes(List<String> nodes) {
    // A null argument clears the list; any other list is copied, so later changes by the caller do
    // not affect this result.
    if (null == nodes) {
      this.nodes = null;
      return this;
    }
    this.nodes = new ArrayList<String>(nodes);
    return this;
  }
  public List<String> getNodes() {
    return nodes;
  }
  
  public DataMigrationProcessValidation setSuiteApiResponse(PlatformResultCasaObject suiteApiResponse) {
    this.suiteApiResponse = suiteApiResponse;
    return this;
  }

  public PlatformResultCasaObject getSuiteApiResponse() {
    return suiteApiResponse;
  }

  @Override
  public String toString() {
    return StrFunction.toJson(this);
  }

  @Override
  public int hashCode() {
    throw new CasaException("Object hashing by DataMigrationProcessValidation is not allowed.");
  }

  @Override
  public boolean equals(Object obj) {
    throw new CasaException("Object equality ckeck for DataMigrationProcessValidation is not allowed.");
  }
}
