/*
 * A lexical token of a computed-metric expression: its kind, its source position and an optional
 * payload. Type maps each kind to a symbol, and getTypeBySymbol performs the reverse lookup.
 */
package com.galvarex.alive.common.computedmetric;

import java.io.Serializable;
import java.util.ArrayList;

public class CMToken implements Serializable {

	private static final long serialVersionUID = 3037850964486623625L;

	public static class CMTokenArray extends ArrayList<CMToken> {
		private static final long serialVersionUID = -3690346737599510402L;
	}

	/**
	 * Kinds without punctuation use words as symbols, so getTypeBySymbol("NUMBER") returns
	 * tt_number.
	 */
	public enum Type {
		tt_end("end"),
		tt_plus("+"),
		tt_minus("-"),
		tt_mul("*"),
		tt_div("/"),
		tt_mod("%"),
		tt_lbracket("("),
		tt_rbracket(")"),
		tt_lsquarebracket("["),
		tt_rsquarebracket("]"),
		tt_comma(","),
		tt_number("number"),
		tt_entry("entry"),
		tt_function("function"),
		tt_equal("=="),
		tt_not_equal("!="),
		tt_less("<"),
		tt_less_or_equal("<="),
		tt_greater(">"),
		tt_greater_or_equal(">="),
		tt_logical_or("||"),
		tt_logical_and("&&"),
		tt_logical_not("!"),
		tt_ternary_if("?"),
		tt_ternary_else(":");
		
		private final String symbol;
		
		private Type(String symbol) {
			this.symbol = symbol;
		}
		
		public String getSymbol() {
			return symbol;
		}
		
		/**
		 * Null or empty input returns null; otherwise a linear, case-insensitive scan returns the
		 * first matching kind, or null.
		 */
		public static Type getTypeBySymbol(String symbol) {
			if (symbol == null || symbol.isEmpty())
				return null;
			for (Type type :values()) {
				if (type.getSymbol().equalsIgnoreCase(symbol))
					return type;
			}
			return null;
		}
	}
	
	private final int pos;
	private final Type type;
	/**
	 * Null for plain operators. toString appends it in parentheses when present, so a tt_number
	 * token with data 5 prints tt_number(5).
	 */
	private final Object data;
	
	public CMToken(int pos, Type type) {
		this(pos, type, null);
	}

	public CMToken(int pos, Type type, Object data) {
		this.pos = pos;
		this.type = type;
		this.data = data;
	}

	public int getPos() {
		return pos;
	}
	
	public Type getType() {
		return type;
	}
	
	public Object getData() {
		return data;
	}
	
	public String toString() {
		return type.toString() + (data != null ? "(" + data + ")" : "");
	}
}
