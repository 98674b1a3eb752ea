package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/**
 * A generic result class for all API methods that return either a value or a failure.
 */
public class Result<I> extends PlatformResult {

    private static final long serialVersionUID = 3540389056014030845L;
    /**
     * Null for every failure constructor, and may also be null on success.
     */
    private final I value;

    /**
     * Constructor.
     *
     * @param value
     */
    private Result(I value) {
        super();
        this.value = value;
    }

    /**
     * Constructor.
     *
     * @param value
     * @param tracer
     */
    private Result(I value, PlatformTracer tracer) {
        super();
        this.value = value;
        // The tracer is assigned after super(), so the given tracer replaces whatever the
        // no-argument base constructor set.
        this.tracer = tracer;
    }

    /**
     * Constructor for failures.
     *
     * @param errorMsg
     * @param parent
     */
    public Result(String errorMsg, PlatformTracer parent) {
        super(errorMsg, parent);
        this.value = null;
    }

    /**
     * Constructor for failures with a localized message.
     *
     * @param errorMsg
     * @param parent
     */
    public Result(LocalizedMsg errorMsg, PlatformTracer parent) {
        super(errorMsg, parent);
        this.value = null;
    }

    /**
     * Constructor for failures which need to have a localized message as
     * well as an untranslated one.
     *
     * @param debugErrorMsg
     * @param errorMsg
     * @param parent
     */
    public Result(String debugErrorMsg, LocalizedMsg errorMsg, PlatformTracer parent) {
        super(debugErrorMsg, errorMsg, parent);
        this.value = null;
    }

    /**
     * @throws IllegalStateException
     */
    public I getValue() {
        if (this.isFailedCompletely()) {
            throw new IllegalStateException("Controller failed to execute. Reason: " + this.getErrorMessage());
        }
        return value;
    }

    /**
     * Constructor for success.
     *
     * @param value
     */
    public static <I> Result<I> success(I value) {
        return new Result<I>(value);
    }

    /**
     * Constructor for success, passing in a tracer result.
     *
     * @param value
     * @param tracer
     */
    public static <I> Result<I> success(I value, PlatformTracer tracer) {
        return new Result<I>(value, tracer);
    }

    /**
     * Constructor for failure.
     *
     * @param debugErrorMsg
     * @param tracer
     */
    public static <I> Result<I> failure(PlatformTracer tracer, String debugErrorMsg) {
        // The factories take the tracer first, while the matching constructors take it last.
        return new Result<>(debugErrorMsg, tracer);
    }

    /**
     * Constructor for failures with a localized message.
     *
     * @param tracer
     * @param errorMsg
     */
    public static <I> Result<I> failure(PlatformTracer tracer, LocalizedMsg errorMsg) {
        return new Result<>(errorMsg, tracer);
    }

    /**
     * Constructor for failures which need to have a localized message as
     * well as an untranslated one.
     *
     * @param tracer
     * @param debugErrorMsg
     * @param errorMsg
     */
    public static <I> Result<I> failure(PlatformTracer tracer, String debugErrorMsg, LocalizedMsg errorMsg) {
        return new Result<>(debugErrorMsg, errorMsg, tracer);
    }
}
