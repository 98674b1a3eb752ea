package com.vmware.vcops.platform.common.analytics.model.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class BooleanResult extends PlatformResult {
  private static final long serialVersionUID = 1L;
  private final boolean value;

  /**
   * Construct a <code>BooleanResult</code> with specified value
   * @param value : boolean value.
   */
  public BooleanResult(boolean value) {
    // No tracer is passed to the base class here.
    this.value = value;
  }

  /**
   * Construct a <code>BooleanResult</code> with specified value and the tracer
   * @param value : boolean value.
   * @param tracer : To trace the behavior of call this API in Analytics.
   */
  public BooleanResult(boolean value, PlatformTracer tracer) {
    super(tracer);

    this.value = value;
  }

  /**
   * Construct a <code>BooleanResult</code> with the error message and tracer
   * @param errMsg : error messages.
   * @param tracer : To trace the behavior of call this API in Analytics.
   */
  public BooleanResult(String errMsg, PlatformTracer tracer) {
    super(errMsg, tracer);

    // Error results always report false. A false value alone does not tell a failure from a real
    // false, so check the result's failure state as well.
    value = false;
  }

  /**
   * Construct a <code>BooleanResult</code> with the error and tracer
   * @param error : error.
   * @param tracer : To trace the behavior of call this API in Analytics.
   */
  public BooleanResult(PlatformError error, PlatformTracer tracer) {
    super(error, tracer);

    // Same as the message constructor: the error path fixes the value to false.
    value = false;
  }

  public boolean getValue() {
    return value;
  }

}
