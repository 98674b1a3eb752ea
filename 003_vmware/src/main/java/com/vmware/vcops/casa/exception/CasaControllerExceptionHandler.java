package com.vmware.vcops.casa.exception;

import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.security.AuthenticationException;
import com.vmware.vcops.casa.security.InvalidPasswordException;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.web.ErrorResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertPathBuilderException;

import javax.net.ssl.SSLException;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.client.HttpServerErrorException;

/**
 * Behaviors during processing web requests (web controller methods). This
 * class handles exceptions that occur while processing requests. The methods
 * in this class take care of sending error responses instead of throwing
 * exceptions to the dispatcher servlet, which would continue to assemble a
 * block of HTML for the generic HTML error page. Because REST service returns
 * JSON, return of an HTML page is inappropriate.
 *
 */
@ControllerAdvice
public class CasaControllerExceptionHandler {

	private static final String RETRY_AFTER_HEADER = "Retry-After";

	private static final String CAUSE_FOR_EXCEPTION = "Cause for exception=";

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * @param e
	 *            exception
	 * @param response
	 *            error response
	 */
	@ExceptionHandler(ResourceNotFoundException.class)
	public void resourceNotFoundExceptionHandler(ResourceNotFoundException e, HttpServletResponse response) {

		ErrorResponse errorResponse =
				new ErrorResponse().setErrorMessageKey(ErrorKey.RESOURCE_NOT_FOUND.toString())
						.setErrorArguments(new String[] {e.toString()});
		sendErrorMessage(errorResponse, response, HttpStatus.NOT_FOUND.value());
	}

    /**
     * Handles an SSL exception.
     *
     * @param exc the SSL exception that leaked out
     * @param response error response
     */
    @ExceptionHandler(javax.net.ssl.SSLException.class)
    public void sslExceptionHandler(SSLException exc,
            HttpServletResponse response) {
        // The cause is logged only when present, at warn with its stack trace; the client sees
        // just the outer message.
        if (exc.getCause() != null) {
            log.warn(CAUSE_FOR_EXCEPTION + exc.getCause()
                    + ": "
                    + exc.getCause().toString(),
                    exc.getCause());
        }
        ErrorResponse error =
                new ErrorResponse().setErrorMessageKey(ErrorKey.GENERAL_FAILURE.toString())
                        .setErrorArguments(new String[] {exc.getMessage()});
        // Same status as HttpStatus.INTERNAL_SERVER_ERROR, written as a literal.
        sendErrorMessage(error, response, 500);
    }

	/**
	 * handle a certificate path building exception.
	 *
	 * @param exc certificate path builder exception
	 * @param response HTTP servlet response
	 */
	@ExceptionHandler(CertPathBuilderException.class)
	public void generalSecurityHandler(CertPathBuilderException exc,
			HttpServletResponse response) {
		if (exc.getCause() != null) {
			log.warn(CAUSE_FOR_EXCEPTION + exc.getCause()
					+ ": "
					+ exc.getCause().toString(),
					exc.getCause());
		}
		ErrorResponse error =
				new ErrorResponse().setErrorMessageKey(ErrorKey.GENERAL_FAILURE.toString())
						.setErrorArguments(new String[] {exc.getMessage()});
		sendErrorMessage(error, response, HttpStatus.INTERNAL_SERVER_ERROR.value());
	}

	/**
	 * handles specific technology agnostic business logic exception.
	 *
	 * @param exc invalid password exception
	 * @param response error response
	 */
	@ExceptionHandler(InvalidPasswordException.class)
	public void invalidPasswordExceptionHandler(InvalidPasswordException exc,
			HttpServletResponse response) {
		if (exc.getCause() != null) {
			log.warn(CAUSE_FOR_EXCEPTION + exc.getCause()
					+ ": "
					+ exc.getCause().toString(),
					exc.getCause());
		}
		ErrorResponse error =
				new ErrorResponse().setErrorMessageKey(exc.getErrorKey().toString())
						.setErrorArguments(exc.getErrorArgs());
		// A bad password answers 500, while AuthenticationException below answers 401.
		sendErrorMessage(error, response, HttpStatus.INTERNAL_SERVER_ERROR.value());
	}

	/**
	 * handles specific technology agnostic business logic authentication
	 * exception.
	 *
	 * @param exc Authentication exception
	 * @param response error response
	 */
	@ExceptionHandler(AuthenticationException.class)
	public void authenticationExceptionHandler(
			AuthenticationException exc,
			HttpServletResponse response) {
		if (exc.getCause() != null) {
			log.warn(CAUSE_FOR_EXCEPTION + exc.getCause()
					+ ": "
					+ exc.getCause().toString(),
					exc.getCause());
		}
		ErrorResponse error =
				new ErrorResponse().setErrorMessageKey(exc.getErrorKey().toString())
						.setErrorArguments(exc.getErrorArgs());
		sendErrorMessage(error, response, HttpStatus.UNAUTHORIZED.value());
	}

	/**
	 * handles HTTP server error from third party client or components.
	 *
	 * @param exc HTTP server error exception
	 * @param response http error response
	 */
	@ExceptionHandler(org.springframework.web.client.HttpServerErrorException.class)
	public void httpServerErrorExceptionHandler(org.springframework.web.client.HttpServerErrorException exc,
			HttpServletResponse response) {
		// Set only after a remote 500 body was parsed and relayed. Any other status, or a body
		// that fails to parse, falls through to the generic 500 with GENERAL_FAILURE.
		boolean propagateException = false;

		try {
			if (exc.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
				// Relays the remote ErrorResponse unchanged, so the key and arguments come from
				// the called service.
				ErrorResponse error = ErrorResponse.valueOf(exc.getResponseBodyAsString());
				sendErrorMessage(error, response, HttpStatus.INTERNAL_SERVER_ERROR.value());

				propagateException = true;
			}
		} catch (RuntimeException e) {
			// Parse failures are logged at info only, because the fallback below still answers the
			// request.
			log.info("While trying to propagate exception, exception=" + e.toString());
		}

		if (!propagateException) {
			runtimeExceptionHandler(exc, response);
		}
	}

	/**
	 * handles all specific precondition exception.
	 *
	 * @param exc precondition failed exception
	 * @param response http error response
	 */
	@ExceptionHandler(PreConditionFailedCasaException.class)
	public void preConditionFailedCasaExceptionHandler(PreConditionFailedCasaException exc,
			HttpServletResponse response) {
		if (exc.getCause() != null) {
			// Logged at debug, unlike the warn in the other handlers, since a failed precondition
			// is an expected outcome.
			log.debug("cause for exception = {}", exc.getCause().toString(), exc.getCause());
		}
		Integer statusCode = exc.getHttpStatusCode();
		// A null status means the thrower set none; the default is 412 here but 500 in the
		// CasaLocalizableException handler. Spring picks the most specific handler, so subclasses
		// of PreConditionFailedCasaException get 412.
		if (statusCode == null) {
			statusCode = HttpStatus.PRECONDITION_FAILED.value();
		}
		ErrorResponse error =
				new ErrorResponse().setErrorMessageKey(exc.getErrorKey().toString())
						.setErrorArguments(exc.getErrorArgs());
		sendErrorMessage(error, response, statusCode);
	}

	/**
	 * handle all specific Casa exception.
	 *
	 * @param exc Casa exception
	 * @param response HTTP error response
	 */
	@ExceptionHandler(CasaLocalizableException.class)
	public void casaExceptionHandler(CasaLocalizableException exc,
			HttpServletResponse response) {
		if (exc.getCause() != null) {
			log.warn("cause for exception = {}", exc.getCause().toString(), exc.getCause());
		}
		Integer statusCode = exc.getHttpStatusCode();
		if (statusCode == null) {
			statusCode = HttpStatus.INTERNAL_SERVER_ERROR.value();
		}
		ErrorResponse error =
				new ErrorResponse().setErrorMessageKey(exc.getErrorKey().toString())
						.setErrorArguments(exc.getErrorArgs());
		sendErrorMessage(error, response, statusCode);
	}

	/**
	 * Handles requests that should be retried later: answers with 503 and a
	 * Retry-After header.
	 *
	 * @param e retry exception
	 * @param response HTTP error response
	 */
	@ExceptionHandler(CasaRetryException.class)
	public void casaRetryExceptionHandler(CasaRetryException e,
			HttpServletResponse response) {

		// The header has to be added before sendErrorMessage closes the writer, which commits the
		// response.
		response.addIntHeader(RETRY_AFTER_HEADER, e.getRetryAfterSeconds());

		ErrorResponse errorResponse =
				new ErrorResponse().setErrorMessageKey(ErrorKey.GENERAL_FAILURE.toString())
						.setErrorArguments(new String[] {RETRY_AFTER_HEADER + ": " + e.getRetryAfterSeconds()});

		sendErrorMessage(errorResponse, response, HttpStatus.SERVICE_UNAVAILABLE.value());
	}

	/**
	 * last resort to handle all Java runtime exceptions.
	 *
	 * @param exc runtime exception
	 * @param response error response
	 */
	@ExceptionHandler(java.lang.RuntimeException.class)
	public void runtimeExceptionHandler(java.lang.RuntimeException exc,
			HttpServletResponse response) {
		log.warn("general runtime exception", exc);
		ErrorResponse error =
				new ErrorResponse().setErrorMessageKey(ErrorKey.GENERAL_FAILURE.toString())
						.setErrorArguments(new String[] {exc.toString()});
		sendErrorMessage(error, response, HttpStatus.INTERNAL_SERVER_ERROR.value());
	}

	/**
	 * Set HTTP error attribute (status code, content type, and character
	 * encoding) and serialize the ErrorResponse to HTTP error body (payload).
	 *
	 * @param  error error response
	 * @param response response that is composed with an HTTP error
	 */
	private void sendErrorMessage(ErrorResponse error, HttpServletResponse response,
			int statusCode) {
		try {
			// Status, content type and charset must be set before getWriter; the writer takes its
			// encoding from them, and closing it commits the response.
			response.setStatus(statusCode);
			response.setContentType(MediaType.APPLICATION_JSON_VALUE);
			response.setCharacterEncoding(StandardCharsets.UTF_8.toString());
			PrintWriter pw = response.getWriter();
			pw.append(StrFunction.toJson(error));
			pw.close();
		} catch (IOException e) {
			log.warn("could not send error response", e);
		}

	}

	/**
	 * handle all spring annotation-based argument validation.
	 *
	 * @param response error response
	 */
	@ExceptionHandler(MethodArgumentNotValidException.class)
	public void handleException(MethodArgumentNotValidException ex,
			HttpServletResponse response) {
		ErrorResponse errorResponse = new ErrorResponse();
		errorResponse.setErrorMessageKey(ErrorKey.METHOD_ARGUMENT_VALIDATOR.toString());
		// Only the first field error is reported, for example "name : must not be null".
		errorResponse.setErrorArguments(new String[] {
				ex.getBindingResult().getFieldError().getField()
						+ " : "
						+ ex.getBindingResult().getFieldError().getDefaultMessage()});
		sendErrorMessage(errorResponse, response, HttpStatus.BAD_REQUEST.value());
	}
}
