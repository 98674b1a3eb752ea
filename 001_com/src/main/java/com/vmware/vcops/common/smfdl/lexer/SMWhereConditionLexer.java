/*
 * Splits a condition expression string into operator, literal and identifier tokens, handed out
 * one at a time through hasNext and nextToken. The lexer walks the text with a
 * StringCharacterIterator. Every parsing step leaves the iterator on the last character of the
 * token it produced, and calculateHasNext then moves it to the first non-whitespace character
 * after that, where the next call starts. The flag expectingExpression tracks whether an operand
 * or an operator is due. It picks prefix or infix operators for the same character, decides
 * whether an opening parenthesis groups or starts a call, and rejects two operands in a row.
 */
package com.vmware.vcops.common.smfdl.lexer;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.common.smfdl.lexer.token.CurrentMetricValueLiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.FloatingPointLiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.IntegerLiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.LiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.MetricLiteralToken;
import com.vmware.vcops.common.smfdl.parser.OperatorToken;
import com.vmware.vcops.common.smfdl.lexer.token.ResourceMetadataLiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.StringLiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.Token;
import com.vmware.vcops.common.smfdl.parser.IdentifierToken;
import com.vmware.vcops.common.smfdl.parser.Operator;
import com.vmware.vcops.common.smfdl.parser.constructs.IdentifierConstruct;
import com.vmware.vcops.common.smfdl.parser.exceptions.EmptyConditionExpression;
import com.vmware.vcops.common.smfdl.parser.exceptions.InvalidNumericException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UnclosedResourceDataLiteralException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UnclosedStringLiteralException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UndefinedResourceMetadataException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UnresolvedSyntaxError;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An instance walks one string forward and keeps its position and flags between calls; it has no
 * way to rewind to the start.
 */
public class SMWhereConditionLexer {
    private static final char   LEFT_PARENTHESIS                        = '(';
    private static final char   RIGHT_PARENTHESIS                       = ')';
    private static final char   PLUS_SIGN                               = '+';
    private static final char   MINUS_SIGN                              = '-';
    private static final char   DOLLAR_SIGN                             = '$';
    private static final char   LEFT_CURLY_BRACKET                      = '{';
    private static final char   RIGHT_CURLY_BRACKET                     = '}';
    private static final char   EQUALS_SIGN                             = '=';
    private static final char   EXCLAMATION_MARK                        = '!';
    private static final char   SINGLE_QUOTATION_MARK                   = '\'';

    private static final String AND_OPERATOR_NOTATION                   = "&&";
    private static final String OR_OPERATOR_NOTATION                    = "||";
    private static final String ADDITION_OPERATOR_NOTATION              = "+";
    private static final String SUBTRACTION_OPERATOR_NOTATION           = "-";
    private static final String MULTIPLICATION_OPERATOR_NOTATION        = "*";
    private static final String DIVISION_OPERATOR_NOTATION              = "/";
    private static final String NUMERIC_EQUALS_OPERATOR_NOTATION        = "==";
    private static final String NOT_EQUALS_OPERATOR_NOTATION            = "!=";
    private static final String GREATER_THAN_OPERATOR_NOTATION          = ">";
    private static final String GREATER_THAN_OR_EQUALS_OPERATOR_NOTATION= ">=";
    private static final String LESS_THAN_OPERATOR_NOTATION             = "<";
    private static final String LESS_THAN_OR_EQUALS_OPERATOR_NOTATION   = "<=";
    /**
     * The same character also serves as the decimal point in parseAsNumericLiteral, and
     * expectingExpression decides which meaning applies: "1.5" is one number, while "a.b" gives a
     * member access between two identifiers.
     */
    private static final String MEMBER_ACCESS_OPERATOR_NOTATION         = ".";
    /**
     * These word operators, like startsWith and contains below, are matched only after skipped
     * whitespace and only when followed by a space; see parseAsInfixOperator.
     */
    private static final String STRING_EQUALS_OPERATOR_NOTATION         = "equals";
    private static final String CONTAINS_OPERATOR_NOTATION              = "contains";
    private static final String STARTS_WITH_OPERATOR_NOTATION           = "startsWith";
    private static final String ARGUMENT_LIST_SEPARATOR_NOTATION        = ",";

    /**
     * Joined with EQUALS_SIGN as "metric=", this marks a metric key inside a ${...} literal.
     */
    private static final String METRIC                                  = "metric";
    /**
     * Read directly after the dollar sign, so the full notation in an expression is "$value".
     */
    private static final String CURRENT_METRIC_VALUE_NOTATION           = "value";

    /**
     * The only key accepted inside ${...} without the "metric=" prefix.
     */
    private static final String RESOURCE_NAME                           = "RESOURCE_NAME";

    private static final IdentifierConstruct METRIC_IS_FRESH_FUNCTION_IDENTIFIER = new IdentifierConstruct("isFresh");

    /**
     * An identifier starts with an ASCII letter or underscore, followed by any number of letters,
     * underscores or digits, so "_a1" matches but "1a" does not start one.
     */
    private static final Pattern identifierPattern = Pattern.compile("[a-zA-Z_][a-zA-Z_\\d]*");


    /**
     * Between tokens the position rests on the first character of the next token, or on leading
     * whitespace before the first call; each parse method moves it to the last character of the
     * token it builds.
     */
    private final StringCharacterIterator expressionStringIterator;
    /**
     * Set whenever whitespace is skipped, in nextToken or calculateHasNext; parseAsInfixOperator
     * accepts the word operators equals, startsWith and contains only while it is true.
     */
    private boolean whitespacePreceding;
    /**
     * True when the next token must begin an operand: at the start, after an infix operator and
     * after "(". Literals, identifiers and ")" set it to false. Prefix operators leave it true, so
     * "!-1" lexes as NOT, UNARY_MINUS, 1.
     */
    private boolean expectingExpression = true;
    private boolean hasNext = true; //no empty condition expression string is allowed, so "true"


    /**
     * Create a new instance of {@link SMWhereConditionLexer}
     * @param expressionString the expression that is to be tokenized
     * @return a new instance of {@link SMWhereConditionLexer}
     * @throws RuntimeException if expressionString is null
     * @throws EmptyConditionExpression if expressionString is blank
     */
    public static SMWhereConditionLexer forString(String expressionString) throws EmptyConditionExpression {
        // Checked before construction because hasNext starts as true and nextToken expects at
        // least one visible character; on a blank string the whitespace loop in nextToken would
        // step past the end.
        validateExpressionStringNotNullOrEmpty(expressionString);
        // The iterator starts at position 0, which may be whitespace; the first nextToken call
        // skips it.
        return new SMWhereConditionLexer(new StringCharacterIterator(expressionString));
    }


    /**
     * Private, so every instance comes through forString and its validation.
     */
    private SMWhereConditionLexer(StringCharacterIterator expressionStringIterator) {
        this.expressionStringIterator = expressionStringIterator;
    }


    /**
     * Get the next token from the expression string.
     * @return the next token
     * @throws UnresolvedSyntaxError if the next token not conformant with the syntax of an expression
     * @throws UnclosedResourceDataLiteralException if a literal for resource data is not properly closed
     * @throws InvalidNumericException if a numeric literal is not a valid numeric value
     * @throws UndefinedResourceMetadataException if a metadata value is not recognized
     * @throws UnclosedStringLiteralException if a literal for a string is not properly closed
     */
    public Token nextToken() throws UnresolvedSyntaxError, UnclosedResourceDataLiteralException, InvalidNumericException,
                                   UndefinedResourceMetadataException, UnclosedStringLiteralException {

        //skip whitespace
        while (Character.isWhitespace(expressionStringIterator.current())) {
            // For non-blank input this loop stops on the first visible character; on later calls
            // calculateHasNext has usually already skipped the gap.
            whitespacePreceding = true;
            expressionStringIterator.next();
        }
        //maybe an operator
        Optional<OperatorToken> operatorToken = parseAsOperator();

        final Token token;
        // Operators are tried before literals, so with an operand due a leading '-' becomes
        // UNARY_MINUS and the digits after it form a separate literal, e.g. "-3" gives
        // UNARY_MINUS, then 3.
        if (operatorToken.isPresent()) { //is an operator
            token = operatorToken.get();
        } else {

            //must be an expression, which starts with identifier, literal, or prefix operator
            if (!expectingExpression) { throw new UnresolvedSyntaxError(); };

            // Reached only while an operand is due, since the check above throws otherwise, e.g.
            // at the "2" in "1 2". A dollar sign, a quote, a digit or a '.' starts a literal;
            // anything else falls through to the identifier check.
            Optional<LiteralToken> literalToken = parseAsLiteral();
            if (literalToken.isPresent()) {
                token = literalToken.get();
            } else {  //not a literal

                //must be an identifier since it is no operator
                Optional<IdentifierToken> identifierToken = parseAsIdentifier();
                // No operator, literal or identifier begins here, e.g. at "#" or "@x".
                if (!identifierToken.isPresent()) { throw new UnresolvedSyntaxError(); }
                token = identifierToken.get();
            }
        }

        // Moves past this token's last character and any whitespace, so hasNext tells the caller
        // whether another token follows.
        calculateHasNext();
        return token;
    }


    /**
     * Steps from the last character of the token just produced to the next non-whitespace
     * character, leaving the iterator there for the next nextToken call. For "a > 1", after "a" at
     * 0 it visits the space at 1, setting whitespacePreceding, and stops on '>' at 2. If only
     * whitespace or nothing follows, hasNext becomes false and the iterator rests on the last
     * character. Each call advances at least once when possible, so an extra call skips a token's
     * first character.
     */
    public void calculateHasNext() {
        //skip whitespace
        while (expressionStringIterator.hasNext()) {
            expressionStringIterator.next();
            if (! Character.isWhitespace(expressionStringIterator.current())) {
                hasNext = true;
                return;
            } else {
                whitespacePreceding = true;
            }
        }
        hasNext = false;
    }


    /**
     * Returns what the last calculateHasNext computed; it is true before the first token because
     * forString rejects blank input.
     */
    public boolean hasNext() {
        return hasNext;
    }


    /**
     * Dispatches on the current character: '$' and a quote always yield a literal or throw. The
     * numeric branch can return empty without moving the iterator, which lets nextToken try an
     * identifier at the same position.
     */
    private Optional<LiteralToken> parseAsLiteral() throws UnclosedResourceDataLiteralException,
                                                           UndefinedResourceMetadataException, UnresolvedSyntaxError,
                                                           UnclosedStringLiteralException, InvalidNumericException {

        char currentChar = expressionStringIterator.current();

        final Optional<LiteralToken> literal;
        if (currentChar == DOLLAR_SIGN) { //resource data
            literal = Optional.of(parseAsResourceDataLiteral());
        } else if (currentChar == SINGLE_QUOTATION_MARK) { //string
            literal = Optional.of(parseAsStringLiteral());
        } else { //numeric
            literal = parseAsNumericLiteral();
        }

        if (literal.isPresent()) {
            // An operand has been read, so the next token must be an infix operator or a
            // parenthesis.
            expectingExpression = false;
        }

        return literal;
    }


    /**
     * With an operand due only '+', '-' and '!' are tried, as prefix operators; otherwise the
     * infix list applies. Parentheses are checked last in both cases, so "3-1" yields 3,
     * SUBTRACTION, 1, while "-1" yields UNARY_MINUS, 1.
     */
    private Optional<OperatorToken> parseAsOperator() {
        Optional<OperatorToken> operatorToken;
        if (expectingExpression) {
            operatorToken = parseAsPrefixOperator();
        } else {
            operatorToken = parseAsInfixOperator();
        }

        if (!operatorToken.isPresent()) {
            operatorToken = parseAsParenthesis();
        }
        return operatorToken;
    }


    private Optional<IdentifierToken> parseAsIdentifier() {

        final Matcher identifierMatcher = identifierPattern.matcher(expressionStringIterator.getSourceString());
        final boolean identifierFound   = identifierMatcher.find(expressionStringIterator.getCurrentPosition())
                                          && identifierMatcher.start() == expressionStringIterator.getCurrentPosition();

        if (!identifierFound) { //not on identifier
            return Optional.empty();
        }

        final String identifierCandidate= identifierMatcher.group();
        // Captured before the iterator moves. The shift below is the length minus one, so "abcd"
        // read from 0 leaves the iterator on its last character at 3.
        final int startPosition         = expressionStringIterator.getCurrentPosition();

        //move position to end of identifier
        expressionStringIterator.nextOrEnd(identifierCandidate.length()-1);

        expectingExpression             = false;
        return Optional.of(new IdentifierToken(identifierCandidate, startPosition));
    }


    /**
     * Reads "$value", "${metric=KEY}" or "${RESOURCE_NAME}" starting on the dollar sign, and
     * leaves the iterator on the final 'e' or on '}'. Each token records the position of the
     * dollar sign. The text between the braces is trimmed, so "${ RESOURCE_NAME }" is accepted.
     */
    private LiteralToken parseAsResourceDataLiteral() throws UnresolvedSyntaxError,
                                                             UndefinedResourceMetadataException,
                                                             UnclosedResourceDataLiteralException {

        char currentChar = expressionStringIterator.current();
        int startPosition = expressionStringIterator.getCurrentPosition();

        assert currentChar == DOLLAR_SIGN;

        // A lone '$' at the end of the text is reported as a syntax error here; without this
        // check, next() would throw NoSuchElementException.
        if (!expressionStringIterator.hasNext()) {
            throw new UnresolvedSyntaxError(expressionStringIterator.getCurrentPosition());
        }
        currentChar = expressionStringIterator.next();


        // simple current metric value: $value
        // "$" already consumed
        if (expressionStringIterator.continuesWith(CURRENT_METRIC_VALUE_NOTATION, true)) {
            // The shift in the check above has already put the iterator on the final 'e' of
            // "value".
            return new CurrentMetricValueLiteralToken(startPosition);
        } else {
            // After the dollar sign, anything other than "value" or '{' is a syntax error,
            // reported at that character.
            if (currentChar != LEFT_CURLY_BRACKET) {
                throw new UnresolvedSyntaxError(expressionStringIterator.getCurrentPosition());
            }
        }

        // check if metric or resource metadata
        if (!expressionStringIterator.hasNext()) {
            throw new UnresolvedSyntaxError(expressionStringIterator.getCurrentPosition());
        }

        //current is LEFT_CURLY_BRACKET
        currentChar = expressionStringIterator.next();

        boolean isMetric = false;
        // This is a case-sensitive prefix test. On a match the shift lands on '=', and the step
        // below moves onto the first character of the key.
        if (expressionStringIterator.continuesWith(METRIC+EQUALS_SIGN, true)) {
            isMetric = true;
            // Input that ends in "${metric=" is reported here as a syntax error, so next() is
            // never called past the end.
            if (!expressionStringIterator.hasNext()) {
                throw new UnresolvedSyntaxError(expressionStringIterator.getCurrentPosition());
            }

            //current is EQUALS_SIGN
            expressionStringIterator.next();
        }


        final StringBuilder resourceDataKeyBuilder = new StringBuilder();

        // Collects characters up to the first '}', which becomes the token's last character. If
        // the text ends first, as in "${RESOURCE_NAME", UnclosedResourceDataLiteralException is
        // thrown.
        while (true) {
            currentChar = expressionStringIterator.current();
            if (currentChar == RIGHT_CURLY_BRACKET) { break; } //end of literal
            resourceDataKeyBuilder.append(currentChar);

            if (!expressionStringIterator.hasNext()) {
                throw new UnclosedResourceDataLiteralException();
            }

            //move to potential RIGHT_CURLY_BRACKET
            expressionStringIterator.next();
        }

        final String resourceDataKey = resourceDataKeyBuilder.toString().trim();

        if (isMetric) {
            // The trimmed text after "metric=" goes unchanged to MetricKey.parseMetricKey, which
            // decides whether it is a valid key.
            final MetricKey metricKey = MetricKey.parseMetricKey(resourceDataKey);
            return new MetricLiteralToken(metricKey, startPosition);
        } else {
            //currently only one resource metadata value supported by ResourceMetadataLiteralToken.Value enum
            switch (resourceDataKey) {
                case RESOURCE_NAME:
                    return new ResourceMetadataLiteralToken(ResourceMetadataLiteralToken.Value.RESOURCE_NAME, startPosition);
                default:
                    // Any other key without the "metric=" prefix is rejected, and the trimmed key
                    // is passed to the exception.
                    throw new UndefinedResourceMetadataException(resourceDataKey);
            }
        }
    }


    /**
     * Starts on the opening quote and ends on the next quote, which always closes the literal;
     * there is no escape, so the value cannot contain a quote. The content is trimmed, so "' ab '"
     * gives "ab".
     */
    private LiteralToken parseAsStringLiteral() throws UnclosedStringLiteralException {

        char currentChar = expressionStringIterator.current();
        int startPosition = expressionStringIterator.getCurrentPosition();

        assert currentChar == SINGLE_QUOTATION_MARK;
        final StringBuilder stringLiteralValueBuilder = new StringBuilder();

        while (expressionStringIterator.hasNext()) {
            currentChar = expressionStringIterator.next();
            if (currentChar == SINGLE_QUOTATION_MARK) {
                final String str = stringLiteralValueBuilder.toString().trim();
                return new StringLiteralToken(str, startPosition);
            }
            stringLiteralValueBuilder.append(currentChar);
        }

        // Reached when the text ends before a closing quote, e.g. "'abc".
        throw new UnclosedStringLiteralException();
    }


    /**
     * Collects digits and at most one '.', so "12" becomes an IntegerLiteralToken and "1.5" or
     * ".5" a FloatingPointLiteralToken. A second '.', as in "1.2.3", throws
     * InvalidNumericException. A sign is never part of the literal; it comes from the prefix
     * operators.
     */
    private Optional<LiteralToken> parseAsNumericLiteral() throws InvalidNumericException {
        char currentChar                            = expressionStringIterator.current();
        int startPosition                           = expressionStringIterator.getCurrentPosition();
        final StringBuilder numericLiteralValueBuilder = new StringBuilder();
        boolean floatingPointFound                  = false;

        while (true) {
            if (currentChar == MEMBER_ACCESS_OPERATOR_NOTATION.charAt(0)) {
                if (floatingPointFound) { throw new InvalidNumericException(); }
                floatingPointFound = true;
            } else if (!(currentChar >= '0' && currentChar <= '9')) {
                break;
            }

            numericLiteralValueBuilder.append(currentChar);

            // When the text ends inside the literal, the loop stops on the literal's own last
            // character, and the step-back check below then leaves the iterator in place.
            if (expressionStringIterator.hasNext()) {
                //move to next
                currentChar = expressionStringIterator.next();
            } else { break; }
        }

        final String numericLiteralString = numericLiteralValueBuilder.toString().trim();

        if (numericLiteralString.isEmpty()) { return Optional.empty(); }

        final LiteralToken numericLiteral;

        try {
            if (floatingPointFound) {
                final double value = Double.parseDouble(numericLiteralString);
                numericLiteral = new FloatingPointLiteralToken(value, startPosition);
            } else {
                // Integer.parseInt rejects values outside the int range, so "3000000000" ends in
                // InvalidNumericException rather than in a wrapped value.
                final int value = Integer.parseInt(numericLiteralString);
                numericLiteral = new IntegerLiteralToken(value, startPosition);
            }
        } catch (NumberFormatException numberFormatException) { //invalid parse
            // Also reached for a lone ".", which Double.parseDouble rejects.
            throw new InvalidNumericException(numberFormatException);
        }

        // Unless the input ended on the literal, the loop stopped one past it, on a non-digit. Stepping
        // back leaves the iterator on the literal's last character, so "12)" ends on "2".
        if (! (currentChar >= '0' && currentChar <= '9') && currentChar != MEMBER_ACCESS_OPERATOR_NOTATION.charAt(0)) {
            expressionStringIterator.previous();
        }

        return Optional.of(numericLiteral);
    }


    /**
     * Validates that an expression String Object is neither null, nor blank
     * @param  expressionString the String Object that is verified whether it is neither null nor blank
     * @throws RuntimeException if input argument is null
     * @throws EmptyConditionExpression if the specified input argument is blank
     */
    private static void validateExpressionStringNotNullOrEmpty(String expressionString) throws EmptyConditionExpression {
        if (expressionString == null) {
            throw new RuntimeException("expressionString is null.");
        }
        if (expressionString.trim().isEmpty()) {
            throw new EmptyConditionExpression();
        }
    }


    /**
     * Parse the character at the current position of expressionStringIterator into a prefix {@link Operator}.
     * {@link SMWhereConditionLexer#expectingExpression} must be true.
     * @return Optional with {@link OperatorToken} if the character at the current position can be parsed as an
     * {@link Operator}, otherwise Optional.empty()
     */
    private Optional<OperatorToken> parseAsPrefixOperator() {
        Operator operator = null;
        final char currentChar = expressionStringIterator.current();

        switch (currentChar) {
            case EXCLAMATION_MARK:
                operator = Operator.NOT;
                break;
            case PLUS_SIGN:
                operator = Operator.UNARY_PLUS;
                break;
            case MINUS_SIGN:
                operator = Operator.UNARY_MINUS;
                break;
            default:
        }

        if (operator == null) {
            return Optional.empty();
        }

        // The iterator does not move: a prefix operator is one character, which is already its
        // last.
        return Optional.of(new OperatorToken(operator, expressionStringIterator.getCurrentPosition()));
    }


    /**
     * Parse the characters at the current position of expressionStringIterator into an infix {@link Operator}.
     * {@link SMWhereConditionLexer#expectingExpression} must be false.
     * If the parsing is successful, the iterator points at the last character of the operator notation.
     * @return Optional with {@link OperatorToken} if the characters at the current position can be parsed as an
     * {@link Operator}, otherwise Optional.empty()
     */
    private Optional<OperatorToken> parseAsInfixOperator() {
        Operator operator = null;
        // Recorded before the checks, because a match shifts the iterator to the operator's last
        // character.
        final int operatorStartPosition = expressionStringIterator.getCurrentPosition();

        // Order matters where notations share a start. ">=" and "<=" are tried before ">" and "<";
        // otherwise ">=" would yield GREATER_THAN and leave '=' to fail as the next token.
        if (expressionStringIterator.continuesWith(NUMERIC_EQUALS_OPERATOR_NOTATION, true)) {
            operator = Operator.NUMERIC_EQUALS;

        } else if (expressionStringIterator.continuesWith(NOT_EQUALS_OPERATOR_NOTATION, true)) {
            operator = Operator.NOT_EQUALS;

        } else if (expressionStringIterator.continuesWith(GREATER_THAN_OR_EQUALS_OPERATOR_NOTATION, true)) {
            operator = Operator.GREATER_THAN_OR_EQUALS;

        } else if (expressionStringIterator.continuesWith(GREATER_THAN_OPERATOR_NOTATION, true)) {
            operator = Operator.GREATER_THAN;

        } else if (expressionStringIterator.continuesWith(LESS_THAN_OR_EQUALS_OPERATOR_NOTATION, true)) {
            operator = Operator.LESS_THAN_OR_EQUALS;

        } else if (expressionStringIterator.continuesWith(LESS_THAN_OPERATOR_NOTATION, true)) {
            operator = Operator.LESS_THAN;

        } else if (expressionStringIterator.continuesWith(AND_OPERATOR_NOTATION, true)) {
            operator = Operator.AND;

        } else if (expressionStringIterator.continuesWith(OR_OPERATOR_NOTATION, true)) {
            operator = Operator.OR;

        } else if (expressionStringIterator.continuesWith(ADDITION_OPERATOR_NOTATION, true)) {
            operator = Operator.ADDITION;

        } else if (expressionStringIterator.continuesWith(SUBTRACTION_OPERATOR_NOTATION, true)) {
            operator = Operator.SUBTRACTION;

        } else if (expressionStringIterator.continuesWith(MULTIPLICATION_OPERATOR_NOTATION, true)) {
            operator = Operator.MULTIPLICATION;

        } else if (expressionStringIterator.continuesWith(DIVISION_OPERATOR_NOTATION, true)) {
            operator = Operator.DIVISION;

        } else if (expressionStringIterator.continuesWith(MEMBER_ACCESS_OPERATOR_NOTATION, true)) {
            // Reached only right after an operand, so "a.b" gives a member access; where an
            // operand is due, the numeric parser reads '.' instead.
            operator = Operator.MEMBER_ACCESS;

        } else if (whitespacePreceding) {

            // Each word must be followed by one space, so "a equals 'x'" matches and "a equals'x'"
            // does not. The shift leaves the iterator on that space, and calculateHasNext moves on
            // from there.
            if (expressionStringIterator.continuesWith(STRING_EQUALS_OPERATOR_NOTATION+" ", true)) {
                operator = Operator.STRING_EQUALS;

            } else if (expressionStringIterator.continuesWith(STARTS_WITH_OPERATOR_NOTATION+" ", true)) {
                operator = Operator.STARTS_WITH;

            } else if (expressionStringIterator.continuesWith(CONTAINS_OPERATOR_NOTATION+" ", true)) {
                operator = Operator.CONTAINS;

            }
        }

        if (operator == null) {
            return Optional.empty();
        }

        // Any infix operator must be followed by an operand.
        expectingExpression = true;

        return Optional.of(new OperatorToken(operator, operatorStartPosition));
    }


    /**
     * A '(' where an operand is due opens a group, as in "(a)"; right after an operand it opens an
     * argument list, as in "isFresh()". Both make an operand due. A ')' closes an operand, so an
     * infix operator or another parenthesis may follow.
     */
    private Optional<OperatorToken> parseAsParenthesis() {
        OperatorToken operatorToken = null;
        final char currentChar = expressionStringIterator.current();

        switch (currentChar) {
            case LEFT_PARENTHESIS:
                if (expectingExpression) {
                    operatorToken = new OperatorToken(Operator.LEFT_PARENTHESIS, expressionStringIterator.getCurrentPosition());
                } else {
                    operatorToken = new OperatorToken(Operator.FUNCTION_CALL_LEFT_PARENTHESIS, expressionStringIterator.getCurrentPosition());
                }
                expectingExpression = true;
                break;

            case RIGHT_PARENTHESIS:
                operatorToken = new OperatorToken(Operator.RIGHT_PARENTHESIS, expressionStringIterator.getCurrentPosition());
                expectingExpression = false;
                break;

            default:
        }

        return Optional.ofNullable(operatorToken);
    }

}
