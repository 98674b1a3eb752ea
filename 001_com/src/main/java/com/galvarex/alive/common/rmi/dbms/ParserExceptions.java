/*
 * Groups the checked exceptions that IDBMS.executeSQL declares for query parsing and evaluation
 * errors, each a static nested subclass of Exception that only sets its message.
 */
package com.galvarex.alive.common.rmi.dbms;

public class ParserExceptions {
	public static class MissingBracket extends Exception {
		/**
		 * Every nested class fixes serialVersionUID at 1, keeping serialized instances compatible
		 * when they cross an RMI call.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Passes the caller's text through unchanged as the message, as do eight of the ten
		 * constructors here.
		 */
		public MissingBracket(String message) {
			super(message);
		}
	}
	
	public static class InvalidSymbol extends Exception {
		private static final long serialVersionUID = 1L;
		public InvalidSymbol(String message) {
			super(message);
		}
	}
	
	public static class ErrorInCalculation extends Exception {
		private static final long serialVersionUID = 1L;
		public ErrorInCalculation(String details) {
			// Prepends a fixed prefix, so details "x" give the message "Error while trying to
			// calculate an expression: x".
			super("Error while trying to calculate an expression: " + details);
		}
	}
	
	public static class InvalidConditionalOperation extends Exception {
		private static final long serialVersionUID = 1L;
		public InvalidConditionalOperation(String message) {
			super(message);
		}
	}
	
	public static class InvalidVariable extends Exception {
		private static final long serialVersionUID = 1L;
		public InvalidVariable(String message) {
			super(message);
		}
	}
	
	public static class InvalidBrackets extends Exception {
		private static final long serialVersionUID = 1L;
		/**
		 * Takes no argument, so every instance has the same fixed message and carries no detail
		 * about where brackets are missing.
		 */
		public InvalidBrackets() {
			super("Missing brackets in expression");
		}
	}
	
	public static class InvalidKeyword extends Exception {
		private static final long serialVersionUID = 1L;
		public InvalidKeyword(String message) {
			super(message);
		}
	}
	
	public static class NoSuchField extends Exception {
		private static final long serialVersionUID = 1L;
		public NoSuchField(String message) {
			super(message);
		}
	}
	
	public static class InvalidTableName extends Exception {
		private static final long serialVersionUID = 1L;
		public InvalidTableName(String message) {
			super(message);
		}
	}
	
	public static class InvalidExpression extends Exception {
		private static final long serialVersionUID = 1L;
		public InvalidExpression(String message) {
			super(message);
		}
	}
}
