/*
 * Evaluates a tokenized computed-metric expression by recursive descent, computing values while it
 * parses instead of building a tree. run resets the per-run state and calls expr, which enters
 * term at the loosest level of the operators table. Each term level recurses one level tighter for
 * its operands until level 1 reaches prim, which handles literals, entries, unary signs, brackets,
 * arrays and function calls. All methods share tokenIndex as a cursor: prim increments it before
 * reading, and after each production it points at the next unconsumed token. A failure is recorded
 * through setErrMsg, and every loop stops once hasError is true, so run returns null while the
 * message and source position stay readable.
 */
package com.galvarex.alive.common.computedmetric;

import com.galvarex.alive.common.computedmetric.CMCommon.CMFunction;
import com.galvarex.alive.common.computedmetric.CMToken.CMTokenArray;
import com.galvarex.alive.common.computedmetric.CMToken.Type;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 	A common CM  executor
  
 	CM syntax
 				ternary			: expr | expr '?' ternary ':' ternary
  				expr			: mul | mul ( ( '||' ) mul )+
 				mul				: add | add ( ( '&&' ) add )+
 				add				: shift | shift ( ( '==' | '!=' ) shift )+
 				shift			: term | term ( ( '<' | '<=' | '>' | '>=' ) term )+
 				term			: factor | factor ( ( '+' | '-' ) factor )+
 				factor			: prim | prim ( ( '*' | '/' | '%' ) prim )+
 				prim			: number | entry | ( '+' | '-' | '!' ) prim | '(' ternary ')' | '[' elems ']' | func
 				elems			: ternary | ternary ',' elems
 				func			: function '(' elems ')'
  
*/
public class CMExecutor implements Serializable
	{
		private static final long			serialVersionUID	= 1488093265137983957L;

		/**
		 * Set at the start of each run and readable through getCallbackInterface; being transient,
		 * it is lost on serialization until the next run sets it.
		 */
		protected transient CMCallback		callback;

		/**
		 * Index of the current lookahead token. It starts at -1 because prim increments before
		 * reading, so the first prim reads index 0; code that wants the next prim to read the
		 * current token steps it back by one first.
		 */
		protected transient int				tokenIndex;
		/**
		 * Source position taken from the failing token's getPos, or 0 when the token array itself
		 * is null or empty.
		 */
		protected transient int				errPos;
		protected transient LocalizedMsg	errMsg;
		/**
		 * Timestamp passed to run; getMetricTime falls back to it.
		 */
		protected transient long			calcTime;
		/**
		 * Latest time reported through setMetricTime during a run; 0 means none was reported.
		 */
		protected transient long			metricTime;
		/**
		 * Smallest positive interval reported during a run; see setUpdateInterval.
		 */
		protected transient int				updateInterval;
		/**
		 * Every error raised in this class sets it to true; run clears it together with the
		 * message.
		 */
		protected transient boolean			unrecoverableError;

		/**
		 * The only serialized state; this class only reads it.
		 */
		protected CMTokenArray				tokens;

		/**
		 * term walks it from the last row down. The last row holds the ternary markers, which term
		 * hands to ternary instead of calc, so '?' binds loosest. Row 0 is never read because term
		 * calls prim once it reaches level 1.
		 */
		private static final Type			operators[][] =
												{																			// a lower index binds tighter (is computed first); index 0 is unused.
														new Type[0],
														new Type[] { Type.tt_mul, Type.tt_div, Type.tt_mod },
														new Type[] { Type.tt_plus, Type.tt_minus },
														new Type[] { Type.tt_less, Type.tt_less_or_equal, Type.tt_greater, Type.tt_greater_or_equal },
														new Type[] { Type.tt_equal, Type.tt_not_equal } ,
														new Type[] { Type.tt_logical_and } ,
														new Type[] { Type.tt_logical_or } ,
														new Type[] { Type.tt_ternary_if , Type.tt_ternary_else }
												};

		/**
		 * Stores the tokens without checking them; a null or empty array is reported only when run
		 * is called.
		 */
		public CMExecutor( CMTokenArray tokens )
			{
				this.tokens = tokens;
				this.tokenIndex = -1;
				this.errPos = 0;
				this.errMsg = null;
				this.unrecoverableError = false;
				this.calcTime = 0;
				this.metricTime = 0;
				this.updateInterval = 0;
			}

		public CMCallback getCallbackInterface()
			{
				return this.callback;
			}

		public long getCalcTime()
			{
				return this.calcTime;
			}

		/**
		 * Example: with calcTime 1000 and no setMetricTime call during the run this returns 1000;
		 * after setMetricTime(900) it returns 900.
		 */
		public long getMetricTime()
			{
				return this.metricTime != 0 ? this.metricTime : this.calcTime;
			}

		/**
		 * Keeps the largest time reported, so reports of 700 then 500 leave 700; run resets it to
		 * 0 first.
		 */
		public void setMetricTime( long metricTime )
			{
				this.metricTime = Math.max( this.metricTime, metricTime );
			}

		public int getUpdateInterval()
			{
				return this.updateInterval;
			}

		/**
		 * Trace from the reset value 0: 60 gives 60, then 30 gives 30, then -5 leaves 30. A
		 * non-positive current value is replaced outright, so -5 first and then 60 ends at 60.
		 */
		public void setUpdateInterval( int interval )
			{
				// always keep the lowest positive interval
				if ( this.updateInterval <= 0 )
					this.updateInterval = interval;
				else if ( interval > 0 )
					this.updateInterval = Math.min( this.updateInterval, interval );
			}

		/**
		 * Errors are tracked by the message alone; errPos and unrecoverableError only matter while
		 * it is non-null.
		 */
		public boolean hasError()
			{
				return this.errMsg != null;
			}

		public int getErrPos()
			{
				return this.errPos;
			}

		public LocalizedMsg getErrMsg()
			{
				return this.errMsg;
			}

		public boolean isUnrecoverableError()
			{
				return this.unrecoverableError;
			}

		/**
		 * Passing a null message, as run does before parsing, clears the error state.
		 */
		protected void setErrMsg( LocalizedMsg msg, int pos, boolean unrecoverable_error )
			{
				this.errMsg = msg;
				this.errPos = pos;
				this.unrecoverableError = unrecoverable_error;
			}

		/**
		 * Adds the data of every tt_entry token to the caller's set without evaluating anything,
		 * so it can be called before run; the set decides how repeated entries collapse.
		 */
		public void getResourceEntries( Set<CMEntry> entries )
			{
				for ( CMToken tok : this.tokens )
					if ( tok.getType() == Type.tt_entry )
						entries.add( (CMEntry) tok.getData() );
			}

		/**
			Runs this expression using the given callback and returns the result
		*/
		public CMResult run( CMCallback callback, long timestamp )
			{
				// A null or empty token array is refused before any per-run state is reset, so the
				// previous callback and times remain.
				if ( this.tokens == null )
					{
						setErrMsg( LocalizedMsg._tr( "Token array is null." ), 0, true );
						return null;
					}
				if ( this.tokens.size() <= 0 )
					{
						setErrMsg( LocalizedMsg._tr( "Token array is empty." ), 0, true );
						return null;
					}
				assert ( this.tokens != null && this.tokens.size() > 0 );

				// Clear the error of any previous run; every parsing loop tests hasError and would
				// otherwise stop at once.
				setErrMsg( null, 0, false );

				// Reset the cursor and per-run values so the same executor, including a
				// deserialized one, can be run again.
				this.tokenIndex = -1;
				this.callback = callback;
				this.calcTime = timestamp;
				this.metricTime = 0;
				this.updateInterval = 0;

				// expr consumes as much as parses; afterwards tokenIndex rests on the first token
				// it could not use.
				CMResult result = expr();

				assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
				assert ( this.tokens.get( this.tokenIndex ) != null );
				// Anything left before tt_end means parsing stopped early; for '1 2' the first
				// prim reads 1, no operator follows, and the error is placed at 2.
				if ( !hasError() && this.tokens.get( this.tokenIndex ).getType() != Type.tt_end )
					{
						setErrMsg( LocalizedMsg._tr( "Expression is incorrect." ), this.tokens.get( this.tokenIndex ).getPos(), true );
						assert ( hasError() );
					}

				// we always try to return just a plain number out of the expression
				if ( !hasError() && result.getPointArray() == null )
					{
						// The boolean from toNumber is ignored here; only hasError decides the
						// return value below.
						result.toNumber( this );
					}

				return !hasError() ? result : null;
			}

		// expr -> term at the loosest-binding priority level
		protected CMResult expr()
			{
				// Every sub-expression, including bracket contents, array elements and function
				// arguments, starts here, so each may hold a full ternary.
				int hiprio = operators.length - 1;
				return term( hiprio );
			}

		/**
		 * Parses one precedence level: it takes a left operand from the next tighter level (or
		 * prim at level 1), then, while the lookahead is an operator of this level, takes another
		 * tighter operand and folds it into result with calc, which makes the operators
		 * left-associative. Trace for 2+3*4: level 2 gets 2 from level 1 and sees '+'; it asks
		 * level 1 for the operand, which reads 3, sees '*', multiplies by 4 and returns 12; level
		 * 2 then computes 2+12.
		 */
		private CMResult term( int prio_level ) // prio_level - the priority of current operations
			{
				assert ( prio_level > 0 && prio_level < operators.length );
				Type[] ops = operators[ prio_level ];
				CMResult result = ( prio_level > 1 ) ? term( prio_level - 1 ) : prim();
				assert ( ops.length > 0 );

				boolean is_op;
				do
					{
						// Stop before reading the lookahead once any error exists, since the
						// cursor may then sit anywhere.
						if ( hasError() ) return result;
						assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
						assert ( this.tokens.get( this.tokenIndex ) != null );
						is_op = false;
						CMToken tok = this.tokens.get( this.tokenIndex );
						Type t = tok.getType();
						for ( Type op : ops )
							if ( t == op )
								{
									// Ternary markers are not folded with calc: ternary parses the
									// branches itself, and is_op stays false, so the loop ends
									// after one ternary.
									if ( op == Type.tt_ternary_if || op == Type.tt_ternary_else )
										{
											result = ternary( result, tok );
										}
									else
										{
											// The return value of calc is ignored, so the combined
											// value must end up in result itself.
											result.calc( t, ( prio_level > 1 ) ? term( prio_level - 1 ) : prim(), this, tok.getPos() );
											is_op = true;
										}
									break;
								}
					}
				while ( is_op );

				return result;
			}

		/**
		 * Handles '?' by evaluating the condition, then parsing one branch and jumping over the
		 * other through token indices stored as Double data on the '?' and ':' tokens. A ':'
		 * passed here is returned untouched: that is how the nested expr of a true branch stops at
		 * its ':' and hands it back, and a ':' with no '?' before it is left for run to report.
		 */
		protected CMResult ternary( CMResult result, CMToken tok )
			{
				assert ( tok.getType() == Type.tt_ternary_if || tok.getType() == Type.tt_ternary_else );
				CMToken token = tok;
				if ( tok.getType() == Type.tt_ternary_if )
					{
						// Any non-zero condition, negative included, selects the first branch. In
						// the false branch, for tokens a ? b : c end at indices 0 to 5, a '?'
						// whose data holds 3 puts the cursor on ':', and expr's first prim then
						// reads c at 4.
						if ( result.toNumber( this ) )
							{
								if ( result.getNumber().doubleValue() != 0 ) // condition is true
									{
										// parse the following statement
										result = expr();

										// Continuing the example, after b the cursor is on ':' at
										// 3; if its data holds 5 the cursor lands on end, which
										// becomes the lookahead the caller sees.
										if ( !hasError() )
											{
												// move the index to token_ternary_else
												token = this.tokens.get( this.tokenIndex );
												assert ( token.getType() == Type.tt_ternary_else );
												// skip this statement
												this.tokenIndex = ( (Double) token.getData() ).intValue();
											}
									}
								else
									{
										// skip the next statement
										this.tokenIndex = ( (Double) token.getData() ).intValue();

										// parse the statement
										result = expr();
									}
							}
						else // should never happen
							{
								assert ( hasError() );
							}
					}

				return result;
			}

		// prim
		//  -> number | entry | sign prim | '(' expr ')' | '[' elems ']' | func
		protected CMResult prim()
			{
				// Parses one primary starting at the token after the cursor. Literal and entry
				// tokens advance the cursor past themselves; the other cases leave that to the
				// method they call, so on success the cursor ends on the token after the primary.
				this.tokenIndex++;
				assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
				CMToken tok = this.tokens.get( this.tokenIndex );
				assert ( tok != null );

				CMResult result;
				switch ( tok.getType() )
					{
						case tt_number:
							// Leave the cursor on the token after the literal, ready for the
							// caller's operator check.
							this.tokenIndex++;
							result = new CMResult( tok.getPos(), ( (Double) tok.getData() ).doubleValue() );
							break;

						case tt_entry:
							this.tokenIndex++;
							result = new CMResult( tok.getPos(), (CMEntry) tok.getData() );
							break;

						case tt_function:
							// func starts with the cursor on the function token itself.
							result = func();
							break;

						case tt_plus: // unary +
						case tt_minus: // unary -
						case tt_logical_not: // unary !
							{
								// Recursing into prim makes signs bind tighter than any binary
								// operator and lets them stack: -2*3 computes (-2)*3, and --5
								// negates twice.
								result = prim();
								// Unary operators go through calc with no right operand.
								result.calc( tok.getType(), null, this, tok.getPos() );
							}
							break;

						case tt_lsquarebracket: // [...]
							// array starts with the cursor on '['.
							result = array();
							break;

						// The cursor is on '(', so expr's first prim reads the first token inside
						// the brackets.
						case tt_lbracket: // (...)
							{
								// move right into the brackets
								CMResult tmp = expr();

								// move right after brackets
								if ( !hasError() )
									{
										assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
										assert ( this.tokens.get( this.tokenIndex ) != null );
										// The bracketed expression must end exactly at ')'; (1 2)
										// stops at 2 and is reported here.
										if ( this.tokens.get( this.tokenIndex ).getType() != Type.tt_rbracket )
											{
												setErrMsg( LocalizedMsg._tr( "Missing ')' closing bracket." ), this.tokens.get( this.tokenIndex ).getPos(),
														true );
												assert ( hasError() );
											}
										else
											{
												this.tokenIndex++;
											}
									}

								result = tmp;
							}
							break;

						default:
							{
								// Reached for any token that cannot start a value, such as ')' in
								// '1+)' or the end token after a trailing operator.
								setErrMsg( LocalizedMsg._tr( "Missing primary expression." ), tok.getPos(), true );
								assert ( hasError() );
								// A positioned placeholder is returned rather than null, so
								// callers can keep using result until they notice hasError.
								result = new CMResult( tok.getPos() );
							}
							break;
					}

				return result;
			}

		// array  ->  '[' elems ']' | '[' ']'
		// elems  ->  expr elems0
		// elems0 ->  ',' expr elems0 | epsilon
		protected CMResult array()
			{
				// Collects comma-separated expressions into an element array. Trace for [1,2]: the
				// cursor moves to 1, steps back to '[', expr reads 1 and stops at ','; the cursor
				// moves to 2, steps back to ',', expr reads 2 and stops at ']', which ends the
				// loop.
				assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
				assert ( this.tokens.get( this.tokenIndex ) != null );
				assert ( this.tokens.get( this.tokenIndex ).getType() == Type.tt_lsquarebracket );
				CMResult result = new CMResult( this.tokens.get( this.tokenIndex ).getPos(), new CMResult.ElementArray() );

				// right into elems
				this.tokenIndex++;

				// For [] the loop is skipped and the cursor already rests on ']'.
				if ( this.tokens.get( this.tokenIndex ).getType() != Type.tt_rsquarebracket ) // not an empty array [ ]
					{
						for ( ;; )
							{
								if ( hasError() ) break;
								assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
								assert ( this.tokens.get( this.tokenIndex ) != null );

								// step back and parse
								this.tokenIndex--;
								// After a trailing comma, as in [1,], expr meets ']' and prim
								// reports a missing primary expression.
								CMResult elem = expr();
								if ( hasError() ) break;

								// next is a comma or we are at the end
								assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
								result.getElementArray().add( elem );
								if ( this.tokens.get( this.tokenIndex ).getType() == Type.tt_rsquarebracket ) break;
								if ( this.tokens.get( this.tokenIndex ).getType() == Type.tt_comma )
									{
										// move to the next expression
										this.tokenIndex++;
										continue;
									}

								// Neither ',' nor ']' follows the element, as in [1 2]; the error
								// is placed at the element and the next pass breaks on it.
								setErrMsg( LocalizedMsg._tr( "Elements in array must be comma ',' delimited." ), elem.getPos(), true );
								assert ( hasError() );

							}
					}

				// here tokenIndex points to the ']'
				if ( !hasError() )
					{
						assert ( this.tokens.get( this.tokenIndex ).getType() == Type.tt_rsquarebracket );
						// Consume ']' so the caller sees the token after the array.
						this.tokenIndex++;
					}
				return result;
			}

		// func
		//  -> function '(' elems ')'
		protected CMResult func()
			{
				// Parses a function name, '(' and exactly func.arg arguments followed by ')', then
				// calls invoke. The returned value is args[0], created at the function token's
				// position, which the handler fills; after an error it is returned unfilled.
				assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
				assert ( this.tokens.get( this.tokenIndex ) != null );
				assert ( this.tokens.get( this.tokenIndex ).getType() == Type.tt_function );
				CMResult result = new CMResult( this.tokens.get( this.tokenIndex ).getPos() );
				CMFunction func = (CMFunction) this.tokens.get( this.tokenIndex ).getData();
				assert ( func != null );

				// right into opening bracket
				this.tokenIndex++;
				assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
				assert ( this.tokens.get( this.tokenIndex ) != null );

				// A function name must be followed directly by '('.
				if ( this.tokens.get( this.tokenIndex ).getType() != Type.tt_lbracket )
					{
						setErrMsg( LocalizedMsg._tr( "Missing opening bracket '(' for function '%1'.", func.name ), result.getPos(), true );
						assert ( hasError() );
						return result;
					}

				// right into arguments
				this.tokenIndex++;
				int arg_count = func.arg;
				assert ( arg_count >= 0 );
				// Slot 0 is the output, so argument i lives at args[i]; for rand, with no
				// arguments, the array has length 1.
				CMResult args[] = new CMResult[arg_count + 1];

				// first argument holds the function result (shall be used to return a result by some functions)
				args[ 0 ] = result;

				assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
				assert ( this.tokens.get( this.tokenIndex ) != null );
				// One pass per expected argument. Trace for pow(2) with two expected: pass 1
				// parses 2, then expects ',' but finds ')', so the error reports 2 expected
				// against 1 given.
				for ( int index = 1; !hasError() && index <= arg_count; index++ )
					{
						assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
						assert ( this.tokens.get( this.tokenIndex ) != null );

						// have we reached the ')' symbol?
						if ( this.tokens.get( this.tokenIndex ).getType() == Type.tt_rbracket )
							{
								// index-1 arguments were parsed before this ')', so pow() reports
								// 0 from the first pass.
								setErrMsg(
										LocalizedMsg._tr( "Function '%1' takes %2 argument(s) instead of %3.", func.name, arg_count, index - 1 ),
										result.getPos(), true );
								assert ( hasError() );
								break;
							}

						// step back and parse
						this.tokenIndex--;
						// The cursor is stepped back first because expr's first prim increments
						// before reading.
						args[ index ] = expr();

						// more arguments expected: a comma must follow
						assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
						// Only arguments before the last need a trailing comma; the last one is
						// checked against ')' after the loop.
						if ( !hasError() && index < arg_count )
							{
								assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
								assert ( this.tokens.get( this.tokenIndex ) != null );

								if ( this.tokens.get( this.tokenIndex ).getType() == Type.tt_comma )
									this.tokenIndex++;
								else
									{
										setErrMsg( LocalizedMsg._tr( "Function '%1' takes %2 arguments instead of %3.", func.name, arg_count, index ),
												result.getPos(), true );
										assert ( hasError() );
										break;
									}
							}
					}

				// here, tokenIndex should point to the ')'
				if ( hasError() ) return result;
				assert ( this.tokenIndex >= 0 && this.tokenIndex < this.tokens.size() );
				assert ( this.tokens.get( this.tokenIndex ) != null );
				// Extra arguments land here: for sum(1,2), after 1 the cursor is on ',' instead of
				// ')'.
				if ( this.tokens.get( this.tokenIndex ).getType() != Type.tt_rbracket )
					{
						setErrMsg(
								LocalizedMsg._tr( "Missing closing bracket ')' or too many arguments for function '%1'.", func.name ),
										this.tokens.get( this.tokenIndex ).getPos(), true );
						assert ( hasError() );
						return result;
					}

				// skip ')'
				this.tokenIndex++;
				// The handler runs only after ')' is consumed, so the cursor is already past the
				// call whatever the handler does.
				if ( !invoke( func, args ) )
					{
						assert ( hasError() );
					}

				return result;
			}

		/**
		 * Dispatches to the handler for func and turns any exception thrown while it runs into an
		 * error at the function's position, returning false. Each handler returns !hasError, so a
		 * failed argument conversion also yields false.
		 */
		protected boolean invoke( CMFunction func, CMResult args[] )
			{
				assert ( func != null );
				assert ( args != null && args.length > 0 && args[ 0 ] != null );

				try
					{
						switch ( func )
							{
								case fn_combine:
									return on_combine( args );
								case fn_avg:
									return on_avg( args );
								case fn_min:
									return on_min( args );
								case fn_max:
									return on_max( args );
								case fn_sum:
									return on_sum( args );
								case fn_count:
									return on_count( args );

								case fn_sin:
									return on_sin( args );
								case fn_sinh:
									return on_sinh( args );
								case fn_asin:
									return on_asin( args );
								case fn_cos:
									return on_cos( args );
								case fn_cosh:
									return on_cosh( args );
								case fn_acos:
									return on_acos( args );
								case fn_tan:
									return on_tan( args );
								case fn_tanh:
									return on_tanh( args );
								case fn_atan:
									return on_atan( args );
								case fn_log:
									return on_log( args );
								case fn_log10:
									return on_log10( args );
								case fn_sqrt:
									return on_sqrt( args );
								case fn_abs:
									return on_abs( args );
								case fn_ceil:
									return on_ceil( args );
								case fn_exp:
									return on_exp( args );
								case fn_floor:
									return on_floor( args );

								case fn_rand:
									return on_rand( args );
								case fn_pow:
									return on_pow( args );
								
								default:
									// Reached for any CMFunction value without a case here; the
									// catch below reports it like a handler failure.
									throw new Exception( "Unknown function identifier." );
							}
					}
				catch ( Exception e )
					{
						setErrMsg( LocalizedMsg._tr( "Function %1() failed, %2", func.name, e.getMessage() ), args[ 0 ].getPos(), true );
						assert ( hasError() );
						return false;
					}
			}

		// combine( points-exp )
		private boolean on_combine( CMResult[] args )
			{
				// Converts the argument to a point array, sorts it and raises repeated or backward
				// times so each timestamp exceeds the one before. The points are changed in place
				// and the same array becomes the result.
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toPointArray( this ) )
					{
						CMCallback.PointArray points = arg.getPointArray();
						assert ( points != null );

						// sort by the time
						Collections.sort( points );

						// make the timestamps strictly increasing
						CMCallback.Point prev = null;
						for ( CMCallback.Point pt : points )
							{
								// Example: times 10, 10, 10, 12 become 10, 11, 12, 13; the last
								// point moves because the raised time before it already equals 12.
								if ( prev != null && pt.time <= prev.time )
									pt.time = prev.time + 1;
								prev = pt;
							}

						// the result
						result.setPointArray( points );
					}

				return !hasError();
			}

		// avg( aggr_metric )
		private boolean on_avg( CMResult[] args )
			{
				// Divides the aggregate's sum by its count; an empty aggregate yields 0.0 instead
				// of dividing by zero.
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toAggrMetric( this ) )
					{
						CMCallback.AggrMetric aggr = arg.getAggrMetric();
						assert ( aggr != null );
						if ( aggr.count > 0 )
							result.setNumber( aggr.sum / aggr.count );
						else
							result.setNumber( 0.0 );
					}

				return !hasError();
			}

		// min( aggr_metric )
		private boolean on_min( CMResult[] args )
			{
				// An empty aggregate yields 0.0 rather than whatever min holds when nothing was
				// counted.
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toAggrMetric( this ) )
					{
						CMCallback.AggrMetric aggr = arg.getAggrMetric();
						assert ( aggr != null );
						if ( aggr.count > 0 )
							result.setNumber( aggr.min );
						else
							result.setNumber( 0.0 );
					}

				return !hasError();
			}

		// max( aggr_metric )
		private boolean on_max( CMResult[] args )
			{
				// Same empty-aggregate rule as min: a count of 0 gives 0.0.
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toAggrMetric( this ) )
					{
						CMCallback.AggrMetric aggr = arg.getAggrMetric();
						assert ( aggr != null );
						if ( aggr.count > 0 )
							result.setNumber( aggr.max );
						else
							result.setNumber( 0.0 );
					}

				return !hasError();
			}

		// sum( aggr_metric )
		private boolean on_sum( CMResult[] args )
			{
				// A count of 0 gives 0.0 regardless of the stored sum.
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toAggrMetric( this ) )
					{
						CMCallback.AggrMetric aggr = arg.getAggrMetric();
						assert ( aggr != null );
						if ( aggr.count > 0 )
							result.setNumber( aggr.sum );
						else
							result.setNumber( 0.0 );
					}

				return !hasError();
			}

		// count( aggr_metric )
		private boolean on_count( CMResult[] args )
			{
				// No empty check is needed here: a count of 0 is itself the answer.
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toAggrMetric( this ) )
					{
						CMCallback.AggrMetric aggr = arg.getAggrMetric();
						assert ( aggr != null );
						result.setNumber( aggr.count );
					}

				return !hasError();
			}

		/**
		 * Each one-argument math handler from here through floor converts args[1] to a number and
		 * stores the Math result in args[0]. Java's Math returns NaN or an infinity for
		 * out-of-domain input, such as sqrt(-1) or log(0), instead of throwing, so no error is set
		 * for those.
		 */
		private boolean on_sin( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.sin( arg.getNumber() ) );
					}

				return !hasError();
			}

		private boolean on_sinh( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.sinh( arg.getNumber() ) );
					}

				return !hasError();
			}

		/**
		 * Inputs outside -1 to 1 give NaN.
		 */
		private boolean on_asin( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.asin( arg.getNumber() ) );
					}

				return !hasError();
			}

		private boolean on_cos( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.cos( arg.getNumber() ) );
					}

				return !hasError();
			}

		private boolean on_cosh( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.cosh( arg.getNumber() ) );
					}

				return !hasError();
			}

		/**
		 * Inputs outside -1 to 1 give NaN.
		 */
		private boolean on_acos( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.acos( arg.getNumber() ) );
					}

				return !hasError();
			}

		private boolean on_tan( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.tan( arg.getNumber() ) );
					}

				return !hasError();
			}

		private boolean on_tanh( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.tanh( arg.getNumber() ) );
					}

				return !hasError();
			}

		private boolean on_atan( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.atan( arg.getNumber() ) );
					}

				return !hasError();
			}

		/**
		 * Natural logarithm; negative input gives NaN and 0 gives negative infinity.
		 */
		private boolean on_log( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.log( arg.getNumber() ) );
					}

				return !hasError();
			}

		private boolean on_log10( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.log10( arg.getNumber() ) );
					}

				return !hasError();
			}

		private boolean on_sqrt( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.sqrt( arg.getNumber() ) );
					}

				return !hasError();
			}

		private boolean on_abs( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.abs( arg.getNumber().doubleValue() ) );
					}

				return !hasError();
			}

		private boolean on_ceil( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.ceil( arg.getNumber() ) );
					}

				return !hasError();
			}

		private boolean on_exp( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.exp( arg.getNumber() ) );
					}

				return !hasError();
			}

		private boolean on_floor( CMResult[] args )
			{
				assert ( args.length == 2 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg = args[ 1 ];

				if ( arg.toNumber( this ) )
					{
						result.setNumber( Math.floor( arg.getNumber() ) );
					}

				return !hasError();
			}

		/**
		 * Takes no arguments, so args holds only the output slot; each call gives a new value in
		 * [0, 1), so the same expression differs between runs.
		 */
		private boolean on_rand( CMResult[] args )
			{
				assert ( args.length == 1 );
				assert ( args[ 0 ] != null );

				CMResult result = args[ 0 ];

				result.setNumber( Math.random() );

				return !hasError();
			}

		/**
		 * Both arguments are converted before computing, e.g. pow(2, 10) gives 1024.0; the &&
		 * stops at the first failed conversion, leaving the second argument unconverted.
		 */
		private boolean on_pow( CMResult[] args )
			{
				assert ( args.length == 3 );
				assert ( args[ 0 ] != null );
				assert ( args[ 1 ] != null );
				assert ( args[ 2 ] != null );

				CMResult result = args[ 0 ];
				CMResult arg1 = args[ 1 ];
				CMResult arg2 = args[ 2 ];

				if ( arg1.toNumber( this ) && arg2.toNumber( this ) )
					{
						result.setNumber( Math.pow( arg1.getNumber(), arg2.getNumber() ) );
					}

				return !hasError();
			}
	}
