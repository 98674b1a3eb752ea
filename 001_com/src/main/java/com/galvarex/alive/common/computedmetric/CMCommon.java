/*
 * Builds and escapes the text form of computed-metric entries: a '$' followed by a braced,
 * comma-separated list of key=value pairs such as adaptertype, objecttype, objectname, metric or
 * attribute, or the word this for the current object. The private append overloads each write one
 * group of pairs and escape values with addBackslashes. The public formatEntry overloads combine
 * these groups and wrap the result in "${" and "}" unless only the inner tokens are asked for.
 * removeBackslashes reverses the value escaping. The enums pair each function name with its
 * argument count and each named constant with its value.
 */
package com.galvarex.alive.common.computedmetric;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.vmware.vcops.platform.common.AttributeKey;
import com.vmware.vcops.platform.common.ResourceKindKey;

// Common definitions
public class CMCommon
{
	public final static char CM_ENTRY = '$';
	public final static char CM_LBRACE = '{';
	public final static char CM_RBRACE = '}';
	public final static char CM_BACKSLASH = '\\';
	public final static char CM_COMMA = ',';
	public final static char CM_EQUAL = '=';
	public final static String CM_THIS = "this";
	public final static String CM_ANY_RESOURCE_KIND = "*";
	public final static String CM_ADAPTER_TYPE = "adaptertype";
	public final static String CM_OBJECT_TYPE = "objecttype";
	public final static String CM_OBJECT_NAME = "objectname";
	public final static String CM_IDENTIFIERS = "identifiers";
	public final static String CM_ATTRIBUTE = "attribute";
	public final static String CM_METRIC = "metric";
	public final static String CM_DEPTH = "depth";
	public final static String CM_DEFAULT_VALUE = "defval";
	public final static String CM_WHERE_CLAUSE = "where";
	@Deprecated public final static String CM_ADAPTER_KIND = "adapterkind";
	@Deprecated public final static String CM_RESOURCE_KIND = "resourcekind";
	@Deprecated public final static String CM_RESOURCE_NAME = "resourcename";
	public final static String CM_ALIAS_KEYWORD = "as";
	/**
	 * Characters treated as token delimiters: blank, tab, operators, brackets and the entry marker
	 * '$'.
	 */
	public final static String CM_DELIMITERS = " \t,.()[]+-*/%|&!=<>?:" + CM_ENTRY;
	
	/**
	 * Each constant pairs the name used in expressions with its argument count; rand takes none
	 * and pow takes two.
	 */
	public static enum CMFunction
	{
		fn_combine("combine", 1),
		fn_avg("avg", 1),
		fn_min("min", 1),
		fn_max("max", 1),
		fn_sum("sum", 1),
		fn_count("count", 1),
		fn_sin("sin", 1),
		fn_sinh("sinh", 1),
		fn_asin("asin", 1),
		fn_cos("cos", 1),
		fn_cosh("cosh", 1),
		fn_acos("acos", 1),
		fn_tan("tan", 1),
		fn_tanh("tanh", 1),
		fn_atan("atan", 1),
		fn_log("log", 1),
		fn_log10("log10", 1),
		fn_sqrt("sqrt", 1),
		fn_abs("abs", 1),
		fn_ceil("ceil", 1),
		fn_exp("exp", 1),
		fn_floor("floor", 1),
		fn_rand("rand", 0),
		fn_pow("pow", 2);
		
		public final String name;
		public final int arg; // function arguments count
		
		private CMFunction(String name, int arg)
		{
			this.name = name;
			this.arg = arg;
		}
	}
	
	public static enum CMConstant
	{
		ct_pi("pi", Math.PI);
		
		public final String name;
		public final double value;
		
		private CMConstant(String name, double value)
		{
			this.name = name;
			this.value = value;
		}
	}
	
	/**
	 * Names come back in enum declaration order, in a new array on each call.
	 */
	public static String[] getFunctionNames()
	{
		final CMFunction funcs[] = CMFunction.values();
		
		final String names[] = new String[funcs.length];
		for (int i = 0; i < funcs.length; i++)
			names[i] = funcs[i].name;
		
		return names;
	}
	
	public static String[] getConstantNames()
	{
		final CMConstant consts[] = CMConstant.values();
		
		final String names[] = new String[consts.length];
		for (int i = 0; i < consts.length; i++)
			names[i] = consts[i].name;
		
		return names;
	}
	
	// Utility functions
	
	public static String addBackslashes(String name)
	{
		// Returns the same instance when the value has no comma and no backslash, and passes null
		// through.
		if (name == null || (name.indexOf(CM_COMMA) < 0 && name.indexOf(CM_BACKSLASH) < 0))
			return name;
		
		// The sixteen spare slots allow that many escapes before the builder has to grow.
		final StringBuilder result = new StringBuilder(name.length() + 16);
		
		// Example: a,b\c becomes a\,b\\c, so a comma inside a value cannot be read as the pair
		// separator.
		for (int i = 0; i < name.length(); i++)
		{
			final char c = name.charAt(i);
			if (c == CM_COMMA || c == CM_BACKSLASH)
				result.append(CM_BACKSLASH);
			result.append(c);
		}
		
		return result.toString();
	}
	
	public static String removeBackslashes(String name)
	{
		if (name == null || name.indexOf(CM_BACKSLASH) < 0)
			return name;
		
		final StringBuilder result = new StringBuilder(name.length());
		
		for (int i = 0; i < name.length(); i++)
		{
			final char c = name.charAt(i);
			
			// Only \\ and \, are collapsed. A backslash before any other character, or at the very
			// end, is copied unchanged, so a\,b\\c\x becomes a,b\c\x.
			if (c == CM_BACKSLASH && i + 1 < name.length())
			{
				final char c2 = name.charAt(i + 1);
				
				if (c2 == CM_BACKSLASH || c2 == CM_COMMA)
				{
					result.append(c2);
					
					// Skipping the escaped character stops it from starting a new escape, so four
					// backslashes in a row yield two.
					i++;
					continue;
				}
			}
			
			result.append(c);
		}
		
		return result.toString();
	}
	
	/**
	 * Writes adapter type, object type and name. When the key has uniqueness identifiers it adds
	 * identifiers={k1=v1, k2=v2}, listing only identifiers marked as part of uniqueness.
	 * Identifier keys are written unescaped; their values are escaped.
	 */
	private static StringBuilder append(StringBuilder buf, final ResourceKey resKey)
	{
		buf.append(CM_ADAPTER_TYPE).append(CM_EQUAL).append(addBackslashes(resKey.getAdapterKind())).append(CM_COMMA).append(" ");
		buf.append(CM_OBJECT_TYPE).append(CM_EQUAL).append(addBackslashes(resKey.getResourceKind())).append(CM_COMMA).append(" ");
		buf.append(CM_OBJECT_NAME).append(CM_EQUAL).append(addBackslashes(resKey.getResourceName()));
		
		if (resKey.getUniquenessIdentifierCount() > 0)
		{
			buf.append(CM_COMMA).append(" ");
			buf.append(CM_IDENTIFIERS).append(CM_EQUAL).append(CM_LBRACE);
			
			// Puts the separator before every listed identifier except the first.
			boolean appenComma = false;
			for (ResourceIdentifierConfig ident : resKey.getIdentifiers())
			{
				if (ident.isPartOfUniqueness())
				{
					if (appenComma)
						buf.append(CM_COMMA).append(" ");
					
					buf.append(ident.getKey()).append(CM_EQUAL).append(addBackslashes(ident.getValue()));
					appenComma = true;
				}
			}
			
			buf.append(CM_RBRACE);
		}
		
		return buf;
	}
	
	private static StringBuilder append(StringBuilder buf, final ResourceKindKey resKindKey)
	{
		buf.append(CM_ADAPTER_TYPE).append(CM_EQUAL).append(addBackslashes(resKindKey.adapterKind)).append(CM_COMMA).append(" ");
		buf.append(CM_OBJECT_TYPE).append(CM_EQUAL).append(addBackslashes(resKindKey.resourceKind));
		
		return buf;
	}
	
	private static StringBuilder append(StringBuilder buf, final MetricKey metricKey)
	{
		return buf.append(CM_METRIC).append(CM_EQUAL).append(addBackslashes(metricKey.getMetric()));
	}
	
	private static StringBuilder append(StringBuilder buf, final AttributeKey attrKey)
	{
		return buf.append(CM_ATTRIBUTE).append(CM_EQUAL).append(addBackslashes(attrKey.getAttribute()));
	}
	
	private static StringBuilder append(StringBuilder buf, final int depth)
	{
		return buf.append(CM_DEPTH).append(CM_EQUAL).append(depth);
	}
	
	public static String formatEntry(MetricKey metricKey)
	{
		return formatEntry(metricKey, false);
	}
	
	/**
	 * For a metric key named m1, onlyToken false gives ${this, metric=m1} and true gives this,
	 * metric=m1.
	 */
	public static String formatEntry(MetricKey metricKey, boolean onlyToken)
	{
		final StringBuilder buf = new StringBuilder(256);
		
		if (!onlyToken)
			buf.append(CM_ENTRY).append(CM_LBRACE);
		
		buf.append(CM_THIS).append(CM_COMMA).append(" ");
		append(buf, metricKey);
		
		if (!onlyToken)
			buf.append(CM_RBRACE);
		
		return buf.toString();
	}
	
	public static String formatEntry(AttributeKey attrKey)
	{
		return formatEntry(attrKey, false);
	}
	
	public static String formatEntry(AttributeKey attrKey, boolean onlyToken)
	{
		final StringBuilder buf = new StringBuilder(256);
		
		if (!onlyToken)
			buf.append(CM_ENTRY).append(CM_LBRACE);
		
		buf.append(CM_THIS).append(CM_COMMA).append(" ");
		append(buf, attrKey);
		
		if (!onlyToken)
			buf.append(CM_RBRACE);
		
		return buf.toString();
	}
	
	public static String formatEntry(ResourceKey resKey, MetricKey metricKey)
	{
		return formatEntry(resKey, metricKey, false);
	}
	
	public static String formatEntry(ResourceKey resKey, MetricKey metricKey, boolean onlyTokens)
	{
		final StringBuilder buf = new StringBuilder(256);
		
		if (!onlyTokens)
			buf.append(CM_ENTRY).append(CM_LBRACE);
			
		// append returns the same builder, so the separator follows the resource pairs directly
		// and the metric pair comes after it.
		append(buf, resKey).append(CM_COMMA).append(" ");
		append(buf, metricKey);
		
		if (!onlyTokens)
			buf.append(CM_RBRACE);
		
		return buf.toString();
	}
	
	public static String formatEntry(ResourceKey resKey, AttributeKey attrKey)
	{
		return formatEntry(resKey, attrKey, false);
	}
	
	public static String formatEntry(ResourceKey resKey, AttributeKey attrKey, boolean onlyTokens)
	{
		final StringBuilder buf = new StringBuilder(256);
		
		if (!onlyTokens)
			buf.append(CM_ENTRY).append(CM_LBRACE);
			
		append(buf, resKey).append(CM_COMMA).append(" ");
		append(buf, attrKey);
		
		if (!onlyTokens)
			buf.append(CM_RBRACE);
		
		return buf.toString();
	}
	
	public static String formatEntry(ResourceKindKey resKindKey, MetricKey metricKey, int depth)
	{
		return formatEntry(resKindKey, metricKey, depth, false);
	}
	
	public static String formatEntry(ResourceKindKey resKindKey, MetricKey metricKey, int depth, boolean onlyTokens)
	{
		final StringBuilder buf = new StringBuilder(256);
		
		if (!onlyTokens)
			buf.append(CM_ENTRY).append(CM_LBRACE);
		
		append(buf, resKindKey).append(CM_COMMA).append(" ");
		append(buf, metricKey);
		
		// Depth is written only in the wrapped form, so with onlyTokens true the depth argument
		// does not change the output.
		if (!onlyTokens)
		{
			buf.append(CM_COMMA).append(" ");
			append(buf, depth).append(CM_RBRACE);
		}
		
		return buf.toString();
	}
	
	public static String formatEntry(String adapterKind, MetricKey metricKey, int depth, boolean onlyTokens)
	{
		// Writes objecttype=* in place of a specific resource kind.
		return formatEntry(new ResourceKindKey(adapterKind, CM_ANY_RESOURCE_KIND), metricKey, depth, onlyTokens);
	}
	
	public static String formatEntry(ResourceKindKey resKindKey, AttributeKey attrKey, int depth)
	{
		return formatEntry(resKindKey, attrKey, depth, false);
	}
	
	public static String formatEntry(String adapterKind, AttributeKey attrKey, int depth, boolean onlyTokens)
	{
		return formatEntry(new ResourceKindKey(adapterKind, CM_ANY_RESOURCE_KIND), attrKey, depth, onlyTokens);
	}
	
	public static String formatEntry(ResourceKindKey resKindKey, AttributeKey attrKey, int depth, boolean onlyTokens)
	{
		final StringBuilder buf = new StringBuilder(256);
		
		if (!onlyTokens)
			buf.append(CM_ENTRY).append(CM_LBRACE);
		
		append(buf, resKindKey).append(CM_COMMA).append(" ");
		append(buf, attrKey);
		
		if (!onlyTokens)
		{
			buf.append(CM_COMMA).append(" ");
			append(buf, depth).append(CM_RBRACE);
		}
		
		return buf.toString();
	}
}
