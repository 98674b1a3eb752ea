package com.galvarex.alive.common.computedmetric;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.vmware.vcops.common.l10n.LocalizedException;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.common.smfdl.parser.SMWhereConditionParser;
import com.vmware.vcops.common.smfdl.parser.exceptions.EmptyConditionExpression;
import com.vmware.vcops.common.smfdl.parser.exceptions.InvalidNumericException;
import com.vmware.vcops.common.smfdl.parser.exceptions.MismatchedParenthesisException;
import com.vmware.vcops.common.smfdl.parser.exceptions.TypeMismatchException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UnclosedResourceDataLiteralException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UnclosedStringLiteralException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UndefinedMemberFunctionException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UndefinedResourceMetadataException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UnresolvedSyntaxError;
import com.vmware.vcops.platform.common.AttributeKey;
import com.vmware.vcops.platform.common.MetricKeyReferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * Computed metric parser
 */
public class CMParser extends CMExecutor {
    private static final long serialVersionUID = 4118563636846340934L;
    
    /**
     * Functions, constants and aliases are looked up without regard to case. Two enum names
     * differing only in case would keep the later value.
     */
    private static Map<String, CMCommon.CMFunction> functions = new TreeMap<String, CMCommon.CMFunction>(String.CASE_INSENSITIVE_ORDER);
    private static Map<String, CMCommon.CMConstant> constants = new TreeMap<String, CMCommon.CMConstant>(String.CASE_INSENSITIVE_ORDER);
    
    static {
        // fill functions map
        for  (CMCommon.CMFunction function: CMCommon.CMFunction.values()) {
            functions.put(function.name, function);
        }
        
        // fill constants map
        for  (CMCommon.CMConstant constant: CMCommon.CMConstant.values()) {
            constants.put(constant.name, constant);
        }
    }
    
    // The map of the aliases
    private final Map<String, CMEntry> aliases = new TreeMap<String, CMEntry>(String.CASE_INSENSITIVE_ORDER);   

    
    /**
     * Constructor
     */
    public CMParser() {
        super(null);
    }
    
    /**
     * Sets message of error and about where to show error
     * 
     * @param errMsg        Message of error
     * @param errPos        Position where to show error (0-base)
     */
    protected void setErrMsg(LocalizedMsg errMsg, int errPos) {
        super.setErrMsg(errMsg, errPos, true);
    }
    
    /**
     * Parses given expression
     * 
     * @param expr          Expression to parse
     * 
     * @return The parsed token array, or null if error occurs (use getErrMsg() for details of error)
     */
    public CMToken.CMTokenArray parse(String expr) {
    	if (expr != null && !expr.isEmpty()) {
            // State is reset on every call so a parser can be reused. Clearing the aliases stops
            // names from one expression from resolving in the next.
            tokens = new CMToken.CMTokenArray();
            aliases.clear();
            setErrMsg(null, 0);

            int bracketCount = 0;
            int squareBracketCount = 0;
            int i;
            // Scanning stops at the first error. When the loop ends, i is either the length of the
            // expression or just past the character that failed.
            for (i = 0; !hasError() && i < expr.length(); i++) {
                switch (expr.charAt(i)) {
                case ' ':
                case '\r':
                case '\n':
                case '\t':
                    // do nothing, that is space delimiter
                    break;
                case '$':
                	// Helpers return the number of characters consumed minus one, because the
                	// loop's own i++ supplies the last step. For "${a}" at 0, parseEntry returns
                	// 3, so i lands on '}' and then moves to 4.
                	i += parseEntry(tokens, expr, i);
                    break;
                case '[':
                    // start square bracket
                    tokens.add(new CMToken(i, CMToken.Type.tt_lsquarebracket));
                    squareBracketCount++;
                    break;
                case ']':
                    // end square bracket
                    tokens.add(new CMToken(i, CMToken.Type.tt_rsquarebracket));
                    squareBracketCount--;
                	break;
                case '(':
                    // start bracket
                    tokens.add(new CMToken(i, CMToken.Type.tt_lbracket));
                    bracketCount++;
                    break;
                case ')':
                    // end bracket
                    tokens.add(new CMToken(i, CMToken.Type.tt_rbracket));
                    bracketCount--;
                    break;
                case '+':
                    // plus
                    tokens.add(new CMToken(i, CMToken.Type.tt_plus));
                    break;
                case '-':
                    // minus
                    tokens.add(new CMToken(i, CMToken.Type.tt_minus));
                    break;
                case '/':
                    // divide
                    tokens.add(new CMToken(i, CMToken.Type.tt_div));
                    break;
                case '*':
                    // multiply
                    tokens.add(new CMToken(i, CMToken.Type.tt_mul));
                    break;
                case ',':
                    // function arguments delimiter
                    tokens.add(new CMToken(i, CMToken.Type.tt_comma));
                    break;
                case '%':
                    // modulus
                    tokens.add(new CMToken(i, CMToken.Type.tt_mod));
                    break;
                case '<':
                    // less or less or equal
                    if ((i + 1 < expr.length()) && (expr.charAt(i + 1) == '=')) {
                    	// The token keeps the position of '<', and the post-increment skips the
                    	// '=' so it is not scanned again.
                    	tokens.add(new CMToken(i++, CMToken.Type.tt_less_or_equal));
                    }
                    else {
                    	tokens.add(new CMToken(i, CMToken.Type.tt_less));
                    }
                    break;
                case '>':
                    // greater or greater or equal
                    if ((i + 1 < expr.length()) && (expr.charAt(i + 1) == '=')) {
                    	tokens.add(new CMToken(i++, CMToken.Type.tt_greater_or_equal));
                    }
                    else {
                    	tokens.add(new CMToken(i, CMToken.Type.tt_greater));
                    }
                    break;
                case '=':
                case '&':
                case '|':
                    // logical equal, '&&' - logical and, '||' - logical or
                    char ch = expr.charAt(i);
                    // A single '=', '&' or '|' is an error. Only the doubled forms are operators.
                    if ((i + 1 < expr.length()) && (expr.charAt(i + 1) == ch)) {
                    	CMToken.Type oper;
                    	if (ch == '&') {
                            oper = CMToken.Type.tt_logical_and;
                    	} 
                        else if (ch == '|') {
                        	oper = CMToken.Type.tt_logical_or;
                        }
                        else {
                        	oper = CMToken.Type.tt_equal;
                        }
                    	tokens.add(new CMToken(i++, oper));
                    }
                    else {
                        // report error: only '==', '&&', '||' operators are supported
                        setErrMsg(LocalizedMsg._tr("Operator '%1%1' is expected instead of '%1'.", ch), i);
                        assert hasError();
                    }
                    break;
                case '!':
                    // != or !
                    if ((i + 1 < expr.length()) && (expr.charAt(i + 1) == '=')) {
                        // !=
                        tokens.add(new CMToken(i++, CMToken.Type.tt_not_equal));
                    }
                    else {
                        // !
                        tokens.add(new CMToken(i, CMToken.Type.tt_logical_not));
                    }
                    break;
                // A leading '.' starts a number, so ".5" is accepted.
                case '.':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // number
                    i += parseNumber(tokens, expr, i);
                    break;
                case '?':
                	tokens.add(new CMToken(i, CMToken.Type.tt_ternary_if));
                	break;
                case ':':
                	tokens.add(new CMToken(i, CMToken.Type.tt_ternary_else));
                	break;
                default:
                    // possibly a global statement
                    i += parseGlobals(tokens, expr, i);
                    break;
                }
            }

            // report error: Check if we have mismatched brackets
            if (!hasError() && (bracketCount != 0)) {
            	// A positive count means an unclosed '(' (so ')' is reported missing), and a
            	// negative count means an extra ')'. The error is placed at the end of the
            	// expression.
            	char br = (bracketCount > 0 ? ')' : '(');
                setErrMsg(LocalizedMsg._tr("Missing bracket '%1'.", br), i);
                assert hasError();
            }
            if (!hasError() && (squareBracketCount != 0)) {
            	char br = (squareBracketCount > 0 ? ']' : '[');
                setErrMsg(LocalizedMsg._tr("Missing square bracket '%1'.", br), i);
                assert hasError();
            }

            if (!hasError()) {
                // add end of expression
                tokens.add(new CMToken(i, CMToken.Type.tt_end));
                
                // validate expression
                run(new CMValidator(), System.currentTimeMillis());
            }
            
        }
        else {
            // Null and empty input both report at position 0 and return null without touching the
            // token list.
            setErrMsg(LocalizedMsg._tr("Expression is %1.", (expr == null ? LocalizedMsg._tr("null") : LocalizedMsg._tr("empty"))), 0);
            return null;
        }
        
        return (!hasError() ? tokens : null);
    }
    
    /**
     * Processes ternary check
     * 
     * @param result        Current result
     * @param token         Token for current result
     * 
     * @return The result. Either one passed as the parameter, of final result if terminary found
     */
    @Override
    protected CMResult ternary(CMResult result, CMToken token) {
        assert ((token.getType() == CMToken.Type.tt_ternary_if) ||
                (token.getType() == CMToken.Type.tt_ternary_else));
        
        if (token.getType() == CMToken.Type.tt_ternary_if) {
            // ternary check if
            
            if (result.toNumber(this)) {
                // the result is a number
                int pos1 = tokenIndex;
                // Both branches are always parsed here, whatever the condition is, so that their
                // errors are reported and the jump indexes below can be computed.
                CMResult result1 = expr();
                if (!hasError()) {
                    // the first expression is parsed
                    
                    if (tokens.get(tokenIndex).getType() == CMToken.Type.tt_ternary_else) {
                        // it is a terminary operator
                        int pos2 = tokenIndex;
                        CMResult result2 = expr();
                        if (!hasError()) {
                            // the second expression is parsed
                            
                            // set the index to jump for the first index
                            tokens.set(pos1, new CMToken(tokens.get(pos1).getPos(), tokens.get(pos1).getType(), Double.valueOf(pos2)));
                            // set the index to jump for the second index
                            tokens.set(pos2, new CMToken(tokens.get(pos2).getPos(), tokens.get(pos2).getType(), Double.valueOf(tokenIndex)));
                            
                            // Any non-zero condition selects the first branch; exactly 0.0 selects
                            // the second.
                            if (result.getNumber().doubleValue() != 0.0) {
                                // return the first result
                                result = result1;
                            }
                            else {
                                // return the second result
                                result = result2;
                            }
                        }
                    }
                    else {
                        // report error
                        setErrMsg(LocalizedMsg._tr("Expression is incorrect, ternary ':' operator is expected."), tokens.get(tokenIndex).getPos());
                        assert hasError();
                    }
                }
            }
            else {
                // toNumber returning false means it has already set an error.
                assert hasError();
            }
        }
        
        return result;
    }
    
    /**
     * Parses Entry expression
     * 
     * @param tokens        Array of existing tokens ti add a new entry
     * @param expr          Expression to parse
     * @param startPos      Start position in expression to parse the resource item
     * 
     * @return The number of characters used in expression after startPos
     */
    private int parseEntry(CMToken.CMTokenArray tokens, String expr, int startPos) {
        assert (tokens != null) && (expr != null) && (startPos >= 0);
        assert (expr.charAt(startPos) == '$');
        
        // Starts at 1 so that "count - 1" at the end is 0 when an error happens before the closing
        // brace is found.
        int count = 1;
        // Runs once. It is a do-while so the whole body can share one catch that turns any failure
        // into an error at the '$' position.
        do {
            try {
                int start = startPos + 1;
                if ((start >= expr.length()) || (expr.charAt(start) != '{')) {
                    throw new Exception(String.format("Missing opening brace '%c' after the '%c', should be %c%c...%c.", '{', '$', '$', '{', '}'));
                }
                start++;
                // there could be recursive nesting
                int cnt = 1;
                int end = -1;
                for (int i = start; i < expr.length(); i++) {
                	char c = expr.charAt(i);
                	if (c == '{') {
                		cnt++;
                		continue;
                	}
                	if (c == '}') {
                		cnt--;
                		if (cnt == 0) {
                			end = i;
                			break;
                		}
                	} 
                }
                // end stays -1 when no matching brace exists. It can never be 0, because the
                // search starts at startPos + 2.
                if (end <= 0) {
                	throw new Exception(String.format("Missing closing brace '%c'.", '}'));
                }
                
                String strEntry = expr.substring(start, end);
                Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                Map<String, String> identifiers = null;
                // Covers everything up to and including the closing brace. With startPos 0 and end
                // 10, count becomes 11 and the method returns 10.
                count += end - startPos;
                int t1 = 0, t2 = 0, t3, t4, t5;
                
                // get all properties
                t2 = strEntry.indexOf('=', t1);
                if ((t2 < 0) && (t1 < strEntry.length())) {
                    // sub-string is the last token
                    t2 = strEntry.length();
                }
                
                // the "this" key-word marks the entry as referring to the current resource
                boolean thisResource = false;
                while (t2 > t1) {
                    String str = strEntry.substring(t1, t2);
                    int index = str.indexOf(',');
                    // "this" is matched either as the text before the first comma of the segment
                    // (as in "this, metric=...") or as the whole final segment. A segment starting
                    // with a comma does not match.
                    if ((index > 0) && str.substring(0, index).trim().equalsIgnoreCase("this") ||
                		str.trim().equalsIgnoreCase("this")) {
                		if (thisResource) {
                			throw new Exception("'this' must be specified only once.");
                		}
                    	thisResource = true;
                        // this is self-pointer
                        t1 += (index > 0 ? index + 1 : str.length());
                    }
                    else {
                    	String key = str.trim();
                        // Blank text after the last property is ignored. Blank text anywhere else
                        // falls through to the "cannot be resolved" error.
                        if (key.isEmpty() && (t2 == strEntry.length())) {
                        	// this is an empty space at the end of the entry
                        	break;
                        } else if (key.equalsIgnoreCase("identifiers")) {
                    		if (identifiers != null) {
                    			throw new Exception("Resource identifiers must be specified only once.");
                    		}
                    		identifiers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                    		// The identifier block ends at the first '}' after its '{', so
                    		// identifier values cannot contain a closing brace.
                    		t3 = strEntry.indexOf('{', t2 + 1);
                    		if (t3 < 0) {
                    			throw new Exception(String.format("Missing opening brace '%c' for resource identifiers.", '{'));
                    		}
                    		t4 = strEntry.indexOf('}', t3 + 1);
                    		if (t4 < 0) {
                    			throw new Exception(String.format("Missing closing brace '%c' for resource identifiers.", '}'));
                    		}
                    		String strIdentifiers = strEntry.substring(t3 + 1, t4);
                    		parseIdentifiers(identifiers, strIdentifiers);
                    		t5 = strEntry.indexOf(',', t4 + 1);
                    		// A comma after the identifier block is consumed only when nothing but
                    		// whitespace separates it from the '}'.
                    		if ((t5 > 0) && strEntry.substring(t4 + 1, t5).trim().isEmpty()) {
                    			// skip comma that goes after the } sign
                    			t1 = t5 + 1;
                    		}
                    		else {
                    			t1 = t4 + 1;
                    		}                    		
                        } else if (key.equalsIgnoreCase("adaptertype") || key.equalsIgnoreCase("objecttype") ||
                        		key.equalsIgnoreCase("objectname") || key.equalsIgnoreCase("adapterkind") ||
                        		key.equalsIgnoreCase("resourcekind") || key.equalsIgnoreCase("resourcename") ||
                        		key.equalsIgnoreCase("attribute") || key.equalsIgnoreCase("metric") ||
                        		key.equalsIgnoreCase("depth") || key.equalsIgnoreCase("defval") || key.equalsIgnoreCase("where")){
                        	// The properties map ignores case, so "Metric" and "metric" count as
                        	// duplicates. The alternate names, such as 'adaptertype' and
                        	// 'adapterkind', are distinct keys and may both appear.
                        	if (properties.containsKey(key)) {
                        		throw new Exception("'" + key + "' already exists. It must be specified only once.");
                        	}
                        	if (t2 == strEntry.length()) {
                        		// the end of expression
                        		throw new Exception("No value is specified for '" + key + "'.");
                        	}
                            // parse the property value (some symbols can be shielded with backslash, like '\,', '$\{')
                            t3 = indexOfComma(strEntry, t2 + 1);
                            String tmpValue = (t3 > 0 ? strEntry.substring(t2 + 1, t3).trim() : strEntry.substring(t2 + 1).trim());
                            String value = CMCommon.removeBackslashes(tmpValue);
                            if (value.isEmpty()) {
                        		throw new Exception("The value is empty for '" + key + "'.");
                        	}
                            if (key.equalsIgnoreCase("metric") || key.equalsIgnoreCase("attribute")) {
                            	// Metric and attribute keys are checked before they are stored.
                            	// Anything this throws becomes the entry error.
                            	MetricKey.parseMetricKey(value).validate();
                            }
                            properties.put(key, value);
                            t1 = (t3 > 0 ? t3 + 1 : strEntry.length());
                        } else {
                        	throw new Exception(String.format("'%s' cannot be resolved.", key));
                        }
                    }
                    t2 = strEntry.indexOf('=', t1);
                    if ((t2 < 0) && (t1 < strEntry.length())) {
                        // sub-string is the last token
                        t2 = strEntry.length();
                    }
                }

                // check if we have all required properties defined
                String adapterkind = null, resourcekind = null, resourcename = null, depth = null;
                if (thisResource) {
                	// 'this' already names the resource, so none of the resource-naming keys may
                	// accompany it. 'depth' is not rejected but is never used in that case.
                	if ((identifiers != null) || (properties.get("adaptertype") != null) || (properties.get("objecttype") != null) ||
                			(properties.get("objectname") != null) || (properties.get("adapterkind") != null) ||
                			(properties.get("resourcekind") != null) || (properties.get("resourcename") != null)) {
                		throw new Exception("No 'adaptertype', 'objecttype', 'objectname', 'identifiers' can be specified with 'this'.");
                	}
                }
        		else {
        			// 'adaptertype' takes precedence. 'adapterkind' is used only when
        			// 'adaptertype' is missing or empty. The same rule applies to
        			// 'objecttype'/'resourcekind' and 'objectname'/'resourcename'.
        			adapterkind = properties.get("adaptertype");
        			if ((adapterkind == null) || adapterkind.isEmpty()) {
        				adapterkind = properties.get("adapterkind");
        			}
        			if ((adapterkind == null) || adapterkind.isEmpty()) {
        				throw new Exception("'adaptertype' is not specified.");
        			}
        			
        			// get the object type name
        			resourcekind = properties.get("objecttype");
        			if ((resourcekind == null) || resourcekind.isEmpty()) {
        				resourcekind = properties.get("resourcekind");
        			}
        			if ((resourcekind == null) || resourcekind.isEmpty()) {
            			throw new Exception("'objecttype' is not specified.");
            		}
        			
        			// In case of resource kind is "*" means all resource kind, so set resourcekind to null to match resource
        			if (resourcekind.trim().equals("*")) {
        				// A null resource kind is what is passed on to mean "any resource kind".
        				resourcekind = null;
        			}

        			resourcename = properties.get("objectname");
        			if ((resourcename == null) || resourcename.isEmpty()) {
        				resourcename = properties.get("resourcename");
        			}
        			
        			depth = properties.get("depth");
        		}
        		String attribute = properties.get("attribute");
        		String metrickey = properties.get("metric");
        		boolean attrKindExists = ((attribute != null) && !attribute.isEmpty());
        		boolean metricKeyExists = ((metrickey != null) && !metrickey.isEmpty());
                // Exactly one of 'attribute' and 'metric' must be non-empty. Having neither, or
                // both, is an error.
                if (!(attrKindExists && !metricKeyExists) && !(metricKeyExists && !attrKindExists)) {
                	// should be, and cannot be both "attribute" and "metric" keys are defined
                	throw new Exception("Either 'attribute' or 'metric' must be specified.");
                }

                // now we are ready to construct the CMEntry object
                CMEntry entry = null;
                // Entries naming a specific resource (self, name or identifiers) get a
                // ResourceKey. All other entries are resolved by depth relative to the current
                // resource.
                if (thisResource || identifiers != null || resourcename != null) {
                	// the resource is defined via 'this', resource name or resource identifiers
                	ResourceKey resKey = null;
                	if (thisResource) {
                		// self reference, the resource key stays null
                	}
                	else {
	                    // non-SELF reference
                		if ((identifiers == null || identifiers.isEmpty()) && (resourcename == null || resourcename.isEmpty())) {
                			throw new Exception("Either 'objectname' or 'identifiers' must be specified.");
                		}
                		// set the resource identifier
	                	resKey = new ResourceKey(resourcename, resourcekind, adapterkind);
	            		if (identifiers != null && identifiers.size() > 0) {
        	            	for (Map.Entry<String, String> e: identifiers.entrySet()) {
        	            		resKey.addIdentifier(new ResourceIdentifierConfig(e.getKey(), e.getValue(), true));
        	            	}
	            		}
	                }
                	
                	if (attrKindExists) {
                		// use attribute kind
                		entry = new CMEntry(resKey, new AttributeKey(MetricKeyReferences.getMetricKey(attribute)));
                	}
                	else {
                		// use metric key
                    	entry = new CMEntry(resKey, MetricKeyReferences.getMetricKey(metrickey));
                	}
                } 
                else {
                    // the resource is defined via impacted/impacting resource depth
                    int nDepth = 1;
                    if (depth != null) {
                        try {
                            nDepth = Integer.parseInt(depth);
                        }
                        catch(Exception e) {
                            throw new Exception("'depth' must be positive or negative integer number. " + e.getMessage());
                        }
                    }
                    
                	if (attrKindExists) {
                		// use attribute kind
                		entry = new CMEntry(adapterkind, resourcekind, AttributeKey.parseAttributeKey(attribute), nDepth);
                	}
                	else {
                		// use metric key
                    	entry = new CMEntry(adapterkind, resourcekind, MetricKeyReferences.getMetricKey(metrickey), nDepth);
                	}
                }
                assert entry != null;
                
                // parse filters
                
                // defval
                String defValue = properties.get("defval");
                if (defValue != null && !defValue.isEmpty()) {
                	try {
                		// Double.parseDouble also accepts forms such as "1e3", "NaN" and
                		// "Infinity".
                		entry.defValue = Double.parseDouble(defValue);
                	}
                	catch(Exception e) {
                		throw new Exception("'defval' is not a valid numeric value. " + e.getMessage());
                	}
                }
                String whereClause = properties.get("where");
                if (whereClause != null && !whereClause.isEmpty())
                {
                    try
                    {
		                // Parenthesised conditions go to SMWhereConditionParser and quoted ones go
		                // to CMWhereClause. In both cases the outer delimiters are stripped first.
		                // Each parser exception is mapped to its own localized message.
		                if ((whereClause.charAt(0) == '(') && (whereClause.charAt(whereClause.length() - 1) == ')')) {
                            try {
                                entry.whereCondition = new SMWhereConditionParser().parse(whereClause.substring(1, whereClause.length() - 1));
                            } catch (EmptyConditionExpression e) {
                            	throw new LocalizedException(LocalizedMsg._tr("Where condition is empty."));
                            } catch (InvalidNumericException e) {
                            	throw new LocalizedException(LocalizedMsg._tr("Invalid numeric value."));
                            } catch (MismatchedParenthesisException e) {
                            	throw new LocalizedException(LocalizedMsg._tr("Mismatched parenthesis."));
                            } catch (TypeMismatchException e) {
                            	throw new LocalizedException(LocalizedMsg._tr("Type mismatch. Expected '%1' but found '%2'", e.getExpected(), e.getActual()));
                            } catch (UnclosedResourceDataLiteralException e) {
                            	throw new LocalizedException(LocalizedMsg._tr("Unclosed resource literal. ${}"));
                            } catch (UnclosedStringLiteralException e) {
                            	throw new LocalizedException(LocalizedMsg._tr("Unclosed string literal."));
                            } catch (UndefinedResourceMetadataException e) {
                            	throw new LocalizedException(LocalizedMsg._tr("Undefined resource metadata literal. ${%1}", e.getMetadataKey()));
                            } catch (UnresolvedSyntaxError e) {
                            	throw new LocalizedException(LocalizedMsg._tr("Unresolved syntax error."));
                            } catch (UndefinedMemberFunctionException e) {
                            	throw new LocalizedException(LocalizedMsg._tr("Undefined member function \"" + e.getMemberFunctionIdentifier() + "\" for object of type \"" + e.getObjectType().getName() + "\""));
                            }
                        } else if ((whereClause.charAt(0) == '\"') && (whereClause.charAt(whereClause.length() - 1) == '\"')) {
		                    entry.condition = CMWhereClause.parse(whereClause.substring(1, whereClause.length() - 1).trim());
		                } else {
		                    throw new LocalizedException(LocalizedMsg._tr("Where conditions should be enclosed in double quotes or parenthesis, like: %1", "where=($value>5)"));
		                }
                    }
                    catch (LocalizedException e)
                    {
						// Every where-clause failure, from either syntax, is reported with this
						// common prefix.
						throw new LocalizedException(LocalizedMsg._tr("'%1' clause is invalid. %2", "where", e.getLocalizedMsg()));
                    }
                }
                
                // use the entry
                tokens.add(new CMToken(startPos, CMToken.Type.tt_entry, entry));
            }
            catch(Exception e) {
            	// A localized message is kept as it is. Other exceptions contribute only their
            	// plain message text.
            	Object msg = (e instanceof LocalizedException ? ((LocalizedException)e).getLocalizedMsg() : e.getMessage());
                setErrMsg(LocalizedMsg._tr("Incorrect resource entry: %1", msg), startPos);
                assert hasError();
            }
    
        } while (false);
        
        return count - 1; 
    }
    
    /**
     * Finds a comma delimiter ',' starting from the specified index and from left to right.
     * 
     * @param str           String to search in
     * @param fromIndex     Index to start the search from
     * @return The index of the delimiter comma, or -1 if none is found
     */
    private static int indexOfComma(String str, int fromIndex) {
    	
    	for (int i = fromIndex; i < str.length(); i++) {
    		if (str.charAt(i) == ',' && isCommaDelimiter(str, i)) {
    			return i;
    		}
    	}
    	return -1;
    }
    
    /**
     * Returns true if the comma delimiter ',' at given index position is treated as a delimiter
     * rather than a ordinary character, false otherwise.
     * 
     * @param str           String containing the comma
     * @param index         Index of the comma
     * @return true if the comma is a delimiter
     */
    private static boolean isCommaDelimiter(String str, int index) {
    	assert index >= 0 && index < str.length();
    	assert str.charAt(index) == ',';
    	
    	int numberOfBackslashes = 0;
    	// Counts the backslashes directly before the comma. An even count, including zero, means
    	// the comma is a delimiter: "a\,b" has one and is escaped, while "a\\,b" has two and
    	// splits.
    	for (int i = index - 1; i >= 0 && str.charAt(i) == '\\'; i--) {
    		numberOfBackslashes++;
    	}
    	
    	// If prepending backslashes are even, then comma is a delimiter.
    	return (numberOfBackslashes % 2 == 0);
    }
    
    // Parses comma separated key=value pairs into the identifiers map
    private void parseIdentifiers(Map<String, String> identifiers, String expr) throws Exception {
    	int t1 = 0, t2 = 0, t3;
    	t2 = expr.indexOf('=', t1);
        // Stops at the first '=' that is not beyond t1. A pair with an empty key such as "=x", or
        // trailing text with no '=', ends parsing without being added. A repeated key (in any
        // case) replaces the earlier value.
        while (t2 > t1) {
        	t3 = indexOfComma(expr, t2 + 1);
        	String key = expr.substring(t1, t2).trim();
            String tmpValue = (t3 > 0 ? expr.substring(t2 + 1, t3).trim() : expr.substring(t2 + 1).trim());
            String value = CMCommon.removeBackslashes(tmpValue);
            identifiers.put(key, value);
            t1 = (t3 > 0 ? t3 + 1 : expr.length());
            t2 = expr.indexOf('=', t1);
        }
    }
    
    /**
     * Parse number
     * 
     * @param tokens        Array of existing tokens ti add a new entry
     * @param expr          Expression to parse
     * @param startPos      Start position in expression to parse the number
     * 
     * @return The number of characters used in expression after startPos
     */
    private int parseNumber(CMToken.CMTokenArray tokens, String expr, int startPos) {
        assert (tokens != null) && (expr != null) && (startPos >= 0);
        
        // find the end of the number
        final String delim = CMCommon.CM_DELIMITERS.replace('.', ' ');
        int index = indexOfAny(expr, startPos + 1, delim);
        
        // When no delimiter follows, the number runs to the end of the expression.
        int count = ((index< 0 ? expr.length() : index) - startPos);
        assert count > 0;
        
        // parse the number
        String number = expr.substring(startPos, startPos + count);
        try {
            // use the number
            tokens.add(new CMToken(startPos, CMToken.Type.tt_number, Double.valueOf(Double.parseDouble(number))));
        }
        catch(NumberFormatException e) {
            // report error
            setErrMsg(LocalizedMsg._tr("Wrong number format: %1", e.getMessage()), startPos);
            assert hasError();
        }
        
        return count - 1;
    }

    /**
     * Parses global statement
     * 
     * @param tokens        Array of existing tokens ti add a new entry
     * @param expr          Expression to parse
     * @param startPos      Start position in expression to parse the number
     * 
     * @return The number of characters used in expression after startPos
     */
    private int parseGlobals(CMToken.CMTokenArray tokens, String expr, int startPos) {
        assert (tokens != null) && (expr != null) && (startPos >= 0) && (startPos < expr.length());
        
        // for now the only global statements expected here: function and constant names and alias. Find its length
        int index = indexOfAny(expr, startPos + 1, CMCommon.CM_DELIMITERS);
        int count = ((index < 0 ? expr.length() : index) - startPos);
        assert count > 0;
        
        // get the global statement
        String keyword = expr.substring(startPos, startPos + count);
        // the "as" keyword defines an alias for the preceding resource entry
        if (keyword.equalsIgnoreCase("as")) {
            // alias
            count += parseAlias(tokens, expr, startPos + count);
        }
        else {
        	CMEntry entry = aliases.get(keyword);
        	if (entry != null) {
        		// it is an alias name, use it
            	tokens.add(new CMToken(startPos, CMToken.Type.tt_entry, entry));
        	}
        	else {
                // check constants
                CMCommon.CMConstant constant = constants.get(keyword);
                if (constant != null) {
                    // use the constant
                    tokens.add(new CMToken(startPos, CMToken.Type.tt_number, Double.valueOf(constant.value)));
                }        
                else {
                    // check function
                    CMCommon.CMFunction func = functions.get(keyword);
                    if (func != null) {
                        // use the function
                        tokens.add(new CMToken(startPos, CMToken.Type.tt_function, func));
                    }
                    else {
                        // report error
                        setErrMsg(LocalizedMsg._tr("Unknown %1 '%2'.", (keyword.length() > 1 ? LocalizedMsg._tr("statement") : LocalizedMsg._tr("character")), keyword), startPos);
                        assert hasError();
                    }
                }
        	}
        }
        
        return count - 1;
    }
    
    /**
     * Parses alias statement
     * 
     * @param tokens        Array of existing tokens ti add a new entry
     * @param expr          Expression to parse
     * @param startPos      Start position in expression to parse the alias statement
     * 
     * @return The number of characters used in expression (starting from startPos)
     */
    private int parseAlias(CMToken.CMTokenArray tokens, String expr, int startPos) {
        assert (tokens != null) && (expr != null) && (startPos >= 0);
        
        CMToken token = (tokens.size() > 0 ? tokens.get(tokens.size() - 1) : null);
        // An alias must directly follow an entry token. The error points at the start of the "as"
        // keyword.
        if ((token == null) || (token.getType() != CMToken.Type.tt_entry)) {
            final String keyword = "as";
            int pos = startPos - keyword.length();
            
            LocalizedMsg details = LocalizedMsg._tr("The syntax is: ${resource_entry} as alias_name");
            if (token == null) {
                // error: no entry specified for aliasing
                setErrMsg(LocalizedMsg._tr("Resource entry is missing for aliasing. %1", details), pos);
            }
            else {
                // error: the preceding token is not an entry
                setErrMsg(LocalizedMsg._tr("Alias can be used for resource entry only. %1", details), pos);
            }
            assert hasError();
            
            return 0;
        }
        assert (token != null) && (token.getType() == CMToken.Type.tt_entry);
        
        // skip white spaces 
        int pos;
        for (pos = startPos; (pos < expr.length()) && Character.isWhitespace(expr.charAt(pos)); pos++) {};
        // "as" followed by nothing but whitespace is an error.
        if (pos >= expr.length()) {
            // report error: no alias name
            setErrMsg(LocalizedMsg._tr("Alias name is missing."), pos);
            assert hasError();
            return 0;
        }
        
        // find the alias name
        int index = indexOfAny(expr, pos + 1, CMCommon.CM_DELIMITERS);
        // Measured from startPos, not from pos, so the skipped whitespace is counted as consumed.
        int count = ((index < 0 ? expr.length() : index) - startPos);
        assert count > 0;
        String aliasName = expr.substring(pos, startPos + count);
        
        // check if the alias name is in the compatibility with general requirements
        if (CMCommon.CM_DELIMITERS.indexOf(aliasName.charAt(0)) >= 0) {
            // report error: Alias name cannot start with a delimiter
            setErrMsg(LocalizedMsg._tr("Alias name cannot start with character '%1'.", aliasName.charAt(0)), pos);
            assert hasError();
        }
        else if (Character.isDigit(aliasName.charAt(0))) {
            // report error: Alias name cannot start with digit(s)
            setErrMsg(LocalizedMsg._tr("Alias name cannot start with digit '%1'.", aliasName.charAt(0)), pos);
            assert hasError();
        }
        else if (aliasName.equalsIgnoreCase("as")) {
            // report error: Alias name cannot be keyword
            setErrMsg(LocalizedMsg._tr("Alias name '%1' is a keyword.", aliasName), pos);
            assert hasError();
        }
        else if (constants.containsKey(aliasName)) {
            // report error: Alias name cannot be a constant name
            setErrMsg(LocalizedMsg._tr("Alias '%1' is a constant name.", aliasName), pos);
            assert hasError();
        }
        else if (functions.containsKey(aliasName)) {
            // report error: Alias name cannot be a function name
            setErrMsg(LocalizedMsg._tr("Alias '%1' is a function name.", aliasName), pos);
            assert hasError();
        }
        else if (aliases.containsKey(aliasName)) {
            // report error: Alias name already exists
            setErrMsg(LocalizedMsg._tr("Alias with name '%1' already exists.", aliasName), pos);
            assert hasError();
        }
        else {
            // add the alias
            aliases.put(aliasName, (CMEntry)token.getData());
        }
        
        return count;
    }

    /**
     * Returns the index of the first character at or after startPos that appears in searchChar.
     * Returns -1 when no such character exists or when the string or searchChar is null or empty.
     * A negative startPos is treated as 0.
     */
    public static int indexOfAny(String string, int startPos, String searchChar) {
        assert startPos >= 0;
        int i, j;

        if ((string == null) || (searchChar == null) || (searchChar.length() == 0)) {
            return -1;
        }

        for (i = (startPos < 0 ? 0 : startPos); i < string.length(); i++) {
            for (j = 0; j < searchChar.length(); j++) {
                if (string.charAt(i) == searchChar.charAt(j)) {
                    return i;
                }
            }
        }
        return -1;
    }

}
