/*
 * Serializable message carrying a uid, a message type, one of three DBMS methods, one
 * argument-or-result object and an optional exception. The full constructor fills every field, the
 * three-argument one leaves payload and exception null, and the one-argument one sets only the
 * type.
 */
package com.galvarex.alive.common.rmi.dbms;

import java.io.Serializable;

public class HttpMessage implements Serializable {

	private static final long serialVersionUID = 7985516537899692893L;
	
	public static enum Method {
		EXECUTESQL,
		NEXT,
		GETALLDATASIZE
	}
	
	public static enum MessageType {
		CONNECT,
		DATA,
		CLOSE
	}

	/**
	 * Null only when built by the one-argument constructor; the first constructor takes a
	 * primitive long and boxes it, so there it is always set.
	 */
	private Long uid = null;
	private final MessageType messageType;
	private Method method = null;
	private Object methodArgumentOrReturnValue = null;
	private Exception exception = null;
	
	public HttpMessage(long uid, MessageType messageType, Method method,
			Object methodArgumentOrReturnValue, Exception exception) {
		this.uid = uid;
		this.messageType = messageType;
		this.method = method;
		this.methodArgumentOrReturnValue = methodArgumentOrReturnValue;
		this.exception = exception;
	}
	
	public HttpMessage(MessageType messageType, Method method, Long uid) {
		this.messageType = messageType;
		this.method = method;
		this.uid = uid;
	}

	public HttpMessage(MessageType messageType) {
		// Checked only when assertions are enabled; otherwise any type is accepted, with uid,
		// method and payload left null.
		assert (messageType == MessageType.CONNECT);
		this.messageType = messageType;
	}

	public final Long getUid() {
		return uid;
	}
	
	
	public final MessageType getMessageType() {
		return messageType;
	}
	
	public final Method getMethod() {
		return method;
	}

	public final Object getMethodArgumentOrReturnValue() {
		return methodArgumentOrReturnValue;
	}

	public final Exception getException() {
		return exception;
	}
	
}
