/*
 * Turns a where-condition string into a boolean expression tree using an operator-precedence
 * (shunting-yard) scheme. parse pulls tokens from SMWhereConditionLexer one at a time. Literals
 * and identifiers go onto a construct stack and operators onto an operator stack. Arriving
 * operators and closing parentheses make waiting operators reduce through
 * processOperatorFromStack, which pops and type-checks operands via
 * requireAnyExpressionWithReturnType and pushes the combined construct back. The stacks and the
 * set of referenced metric keys are instance fields that resetState replaces at the start of every
 * parse. After the last token all remaining operators are reduced, and exactly one boolean-typed
 * expression must be left; it is returned with the metric keys in an SMWhereCondition.
 */
package com.vmware.vcops.common.smfdl.parser;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.computedmetric.SMWhereCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.AdditionExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.AndCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.CurrentMetricValueExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.DivisionExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.Expression;
import com.vmware.vcops.common.smfdl.evaluator.expression.FloatingPointLiteralExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.GreaterThanCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.GreaterThanOrEqualsCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.IntegerLiteralExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.LessThanCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.LessThanOrEqualsCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.MetricLiteralExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.MetricToNumericImplicitConversionExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.MetricToStringImplicitConversionExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.MultiplicationExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.NotCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.NotEqualsCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.NumericEqualsCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.OrCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.ResourceNameLiteralExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.StringContainsCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.StringEqualsCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.StringLiteralExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.StringStartsWithCondition;
import com.vmware.vcops.common.smfdl.evaluator.expression.SubtractionExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.UnaryMinusExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.UnaryPlusExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.Metric;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.StringValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.Type;
import com.vmware.vcops.common.smfdl.evaluator.expression.function.MemberFunction;
import com.vmware.vcops.common.smfdl.evaluator.expression.function.MemberFunctionCallExpression;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.DataTypeHelper;
import com.vmware.vcops.common.smfdl.lexer.SMWhereConditionLexer;
import com.vmware.vcops.common.smfdl.lexer.token.CurrentMetricValueLiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.FloatingPointLiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.IntegerLiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.LiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.MetricLiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.ResourceMetadataLiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.StringLiteralToken;
import com.vmware.vcops.common.smfdl.lexer.token.Token;
import com.vmware.vcops.common.smfdl.parser.constructs.IdentifierConstruct;
import com.vmware.vcops.common.smfdl.parser.constructs.MemberAccessConstruct;
import com.vmware.vcops.common.smfdl.parser.exceptions.EmptyConditionExpression;
import com.vmware.vcops.common.smfdl.parser.exceptions.InvalidNumericException;
import com.vmware.vcops.common.smfdl.parser.exceptions.MismatchedParenthesisException;
import com.vmware.vcops.common.smfdl.parser.exceptions.TypeMismatchException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UnclosedResourceDataLiteralException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UnclosedStringLiteralException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UndefinedMemberFunctionException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UndefinedResourceMetadataException;
import com.vmware.vcops.common.smfdl.parser.exceptions.UnresolvedSyntaxError;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Keeps per-parse working state in fields rather than locals, so an instance works on one parse at
 * a time, and each call to parse starts over from fresh state.
 */
public class SMWhereConditionParser {


    /**
     * Replaced at the start of each parse with a lexer over that call's input string.
     */
    private SMWhereConditionLexer lexer;
    /**
     * Operators still waiting for their operands, plus both kinds of left-parenthesis marker that
     * bound how far reductions may go.
     */
    private Stack<OperatorToken> operatorStack;
    /**
     * Typed as Object because it mixes finished Expressions with intermediate IdentifierConstruct
     * and MemberAccessConstruct values that only later reductions turn into expressions.
     */
    private Stack<Object> languageConstructsStack;
    /**
     * Gathers the key of every metric literal seen during the current parse; the set keeps one
     * entry for a key that appears several times.
     */
    private Set<MetricKey> metricKeys;

    /**
     * Parses the given where-condition expression string into an SMWhereCondition.
     *
     * @param expressionString where-condition expression string
     * @return SMWhereCondition object which has the parse tree for the expression string and the metric keys it references
     * @throws TypeMismatchException
     * @throws MismatchedParenthesisException
     * @throws UnresolvedSyntaxError
     * @throws UnclosedResourceDataLiteralException
     * @throws InvalidNumericException
     * @throws UndefinedResourceMetadataException
     * @throws UnclosedStringLiteralException
     * @throws EmptyConditionExpression
     * @throws UndefinedMemberFunctionException
     */
    public SMWhereCondition parse(String expressionString)
        throws TypeMismatchException,
        MismatchedParenthesisException,
        UnresolvedSyntaxError,
        UnclosedResourceDataLiteralException,
        InvalidNumericException,
        UndefinedResourceMetadataException,
        UnclosedStringLiteralException,
        EmptyConditionExpression,
        UndefinedMemberFunctionException {
        lexer = SMWhereConditionLexer.forString(expressionString);
        // Clears leftovers from an earlier call, including one that ended in an exception part way
        // through, so old operators or operands cannot leak into this parse.
        resetState();
        while (lexer.hasNext()) {
            Token token = lexer.nextToken();
            if (token instanceof OperatorToken) {
                OperatorToken operatorToken = (OperatorToken) token;
                switch (operatorToken.getOperator()) {
                    case LEFT_PARENTHESIS:
                        // A plain left parenthesis is pushed without reducing anything, because it
                        // opens a new group; pushOperatorToStack never reduces past it.
                        operatorStack.push(operatorToken);
                        break;

                    case RIGHT_PARENTHESIS:
                        // Reduces every operator above the nearest opening parenthesis, of either
                        // kind, so the whole group collapses into one construct before the marker
                        // is removed.
                        boolean leftParenthesisFound = false;
                        boolean isFunctionCallParenthesis = false;
                        while (!operatorStack.empty()) {
                            switch (operatorStack.peek().getOperator()) {
                                // Falls through on purpose: a function-call parenthesis also
                                // counts as the matching opener, and additionally marks that a
                                // call must be built after the group closes.
                                case FUNCTION_CALL_LEFT_PARENTHESIS:
                                    isFunctionCallParenthesis = true;
                                case LEFT_PARENTHESIS:
                                    leftParenthesisFound = true;
                                    break;
                            }

                            // Stops without popping, so the opener is still on top for the pop
                            // after the loop and the call check can act on it.
                            if (leftParenthesisFound) {
                                break;
                            }

                            processOperatorFromStack();
                        }
                        // The stack ran out without an opener, as in "1 > 2)", where the closing
                        // parenthesis has nothing to match.
                        if (!leftParenthesisFound) {
                            throw new MismatchedParenthesisException();
                        }
                        operatorStack.pop();//popping left parenthesis
                        // After the group is reduced, the construct on top must be the
                        // MemberAccessConstruct for "object.name". Anything placed between the
                        // call parentheses would be on top instead and end in
                        // UnresolvedSyntaxError, so calls built here take no arguments.
                        if (isFunctionCallParenthesis) {
                            Object functionIdentifierCandidate = getOperandFromLanguageConstructsStack();
                            if (functionIdentifierCandidate instanceof MemberAccessConstruct) {
                                MemberAccessConstruct memberAccessConstruct = (MemberAccessConstruct) functionIdentifierCandidate;
                                // Functions are looked up by the declared return type of the
                                // object expression, mapped to its Type through TypeSystem,
                                // together with the identifier written after the dot.
                                Class<? extends DataType> objectTypeClass = memberAccessConstruct.getObjectExpression().getReturnTypeClass();
                                Type objectType = TypeSystem.getInstance().getTypeByValueClass(objectTypeClass);
                                Set<MemberFunction> memberFunctions = TypeSystem.getInstance().getMemberFunctionsByIdentifier(
                                    objectType,
                                    memberAccessConstruct.getIdentifier());

                                // Zero matches and several matches both raise the same exception,
                                // so a name must resolve to exactly one function for that type.
                                if (memberFunctions.isEmpty()) {
                                    // No functions found
                                    throw new UndefinedMemberFunctionException(objectType, memberAccessConstruct.getIdentifier());
                                } else if (memberFunctions.size() > 1) {
                                    // Ambiguous
                                    throw new UndefinedMemberFunctionException(objectType, memberAccessConstruct.getIdentifier());
                                } else {
                                    MemberFunction memberFunction = memberFunctions.iterator().next();
                                    // The call expression is built from the resolved function and
                                    // the object expression only, and it replaces the member
                                    // access on the construct stack.
                                    MemberFunctionCallExpression memberFunctionCallExpression = new MemberFunctionCallExpression(
                                        memberFunction,
                                        memberAccessConstruct.getObjectExpression());
                                    languageConstructsStack.push(memberFunctionCallExpression);
                                }

                            } else {
                                throw new UnresolvedSyntaxError();
                            }
                        }
                        break;

                    default:
                        // Every other operator, including FUNCTION_CALL_LEFT_PARENTHESIS, goes
                        // through the precedence rule, so higher-precedence operators already on
                        // the stack are reduced before it is pushed.
                        pushOperatorToStack(operatorToken);
                        break;
                }
            } else if (token instanceof LiteralToken) {
                // Each literal token becomes a leaf expression holding the value the lexer already
                // extracted.
                if (token instanceof IntegerLiteralToken) {
                    languageConstructsStack.push(new IntegerLiteralExpression(((IntegerLiteralToken) token).getValue()));
                } else if (token instanceof FloatingPointLiteralToken) {
                    languageConstructsStack.push(new FloatingPointLiteralExpression(((FloatingPointLiteralToken) token).getValue()));
                } else if (token instanceof StringLiteralToken) {
                    languageConstructsStack.push(new StringLiteralExpression(((StringLiteralToken) token).getValue()));
                } else if (token instanceof ResourceMetadataLiteralToken) {
                    // RESOURCE_NAME is the only resource metadata handled; any other value raises
                    // IllegalStateException rather than a parse exception.
                    switch (((ResourceMetadataLiteralToken) token).getValue()) {
                        case RESOURCE_NAME:
                            languageConstructsStack.push(ResourceNameLiteralExpression.getInstance());
                            break;

                        default:
                            throw new IllegalStateException("Unexpected value: " + ((ResourceMetadataLiteralToken) token).getValue());
                    }
                } else if (token instanceof MetricLiteralToken) {
                    MetricKey metricKey = ((MetricLiteralToken) token).getMetricKey();
                    // Recording the key here lets the returned SMWhereCondition report every
                    // metric the condition reads, whether or not it is later converted to a string
                    // or number.
                    metricKeys.add(metricKey);
                    languageConstructsStack.push(new MetricLiteralExpression(new Metric(metricKey)));
                } else if (token instanceof CurrentMetricValueLiteralToken) {
                    // Refers to the current metric value through a shared instance instead of a
                    // new object per occurrence.
                    languageConstructsStack.push(CurrentMetricValueExpression.getInstance());
                } else {
                    throw new IllegalStateException("Unexpected token type: " + token.getClass());
                }
            } else if (token instanceof IdentifierToken) {
                // An identifier stays a raw construct until a MEMBER_ACCESS reduction takes it as
                // the name after the dot; left anywhere else, the checks that require an
                // Expression reject it.
                languageConstructsStack.push(new IdentifierConstruct(((IdentifierToken) token).getValue()));
            } else {
                throw new IllegalStateException("Unexpected token type: " + token.getClass());
            }
        }

        // Reduces what is left after the last token; an opener still on the stack, as in "(a > 1",
        // reaches processOperatorFromStack and raises MismatchedParenthesisException.
        while (!operatorStack.isEmpty()) {
            processOperatorFromStack();
        }

        // Nothing was produced, as with "()", where the parentheses cancel out without pushing any
        // construct.
        if (languageConstructsStack.isEmpty()) {
            throw new UnresolvedSyntaxError();
        }

        // Accepts any Expression, whatever it returns, so a stray construct that is not an
        // Expression fails here as a syntax error rather than as a type mismatch.
        Expression<? extends DataType> rootExpression = requireAnyExpressionWithReturnType(
            languageConstructsStack.pop(),
            DataType.class);

        // More than one construct survived, as with "1 2", where two operands have no operator
        // joining them.
        if (!languageConstructsStack.isEmpty()) {
            throw new UnresolvedSyntaxError();
        }

        // The whole condition has to evaluate to a boolean; a root of any other return type is
        // rejected with both the expected and the actual type.
        if (!DataTypeHelper.isSubtype(rootExpression.getReturnTypeClass(), BooleanValue.class)) {
            throw new TypeMismatchException(BooleanValue.class, rootExpression.getReturnTypeClass());
        }

        // The raw cast drops the wildcard, so the generic type is not checked again; the boolean
        // check above is what enforces it.
        return new SMWhereCondition(
            (Expression) rootExpression,
            metricKeys);
    }


    /**
     * Fresh stacks and key set, so values from one parse are never visible to the next.
     */
    private void resetState() {
        operatorStack = new Stack<OperatorToken>();
        languageConstructsStack = new Stack<Object>();
        metricKeys = new HashSet<MetricKey>();
    }


    /**
     * Pops one operator, takes its operands from the construct stack, checks their types, and
     * pushes the combined construct back. The right operand comes off first because it was pushed
     * last.
     */
    private void processOperatorFromStack()
        throws UnresolvedSyntaxError,
        TypeMismatchException,
        MismatchedParenthesisException {
        OperatorToken operatorToken = operatorStack.pop();
        Object expression;
        switch (operatorToken.getOperator()) {
            // An opening parenthesis only reaches this point when no matching close appeared. A
            // right parenthesis is handled in parse and not pushed there.
            case FUNCTION_CALL_LEFT_PARENTHESIS:
            case LEFT_PARENTHESIS:
            case RIGHT_PARENTHESIS:
                throw new MismatchedParenthesisException();

            case AND:
                // For "a AND b" the stack holds [a, b]: b is taken as the right operand and a as
                // the left, which keeps operand order for AndCondition.
                Expression<? extends BooleanValue> rightOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    BooleanValue.class);
                Expression<? extends BooleanValue> leftOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    BooleanValue.class);
                expression = new AndCondition(
                    leftOperand,
                    rightOperand);
                break;

            case OR:
                // Same right-then-left order as AND; both sides must return booleans.
                Expression<? extends BooleanValue> rightCondition = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    BooleanValue.class);
                Expression<? extends BooleanValue> leftCondition = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    BooleanValue.class);
                expression = new OrCondition(
                    leftCondition,
                    rightCondition);
                break;

            case GREATER_THAN:
                // The comparisons require numeric operands; a metric operand is wrapped in a
                // numeric conversion by requireAnyExpressionWithReturnType rather than rejected.
                Expression<? extends NumericValue> greaterThanRightOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                Expression<? extends NumericValue> greaterThanLeftOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                expression = new GreaterThanCondition(
                    greaterThanLeftOperand,
                    greaterThanRightOperand);
                break;

            case LESS_THAN:
                Expression<? extends NumericValue> lessThanRightOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                Expression<? extends NumericValue> lessThanLeftOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                expression = new LessThanCondition(
                    lessThanLeftOperand,
                    lessThanRightOperand);
                break;

            case GREATER_THAN_OR_EQUALS:
                Expression<? extends NumericValue> greaterThanOrEqualsRightOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                Expression<? extends NumericValue> greaterThanOrEqualsLeftOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                expression = new GreaterThanOrEqualsCondition(
                    greaterThanOrEqualsLeftOperand,
                    greaterThanOrEqualsRightOperand);
                break;

            case LESS_THAN_OR_EQUALS:
                Expression<? extends NumericValue> lessThanOrEqualsRightOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                Expression<? extends NumericValue> lessThanOrEqualsLeftOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                expression = new LessThanOrEqualsCondition(
                    lessThanOrEqualsLeftOperand,
                    lessThanOrEqualsRightOperand);
                break;

            case NOT_EQUALS:
                // NOT_EQUALS is typed numerically here, so a string operand that is not a metric
                // raises TypeMismatchException.
                Expression<? extends NumericValue> rightHandSide = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                Expression<? extends NumericValue> leftHandSide = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                expression = new NotEqualsCondition(
                    leftHandSide,
                    rightHandSide);
                break;

            case ADDITION:
                // For "a - b" the pop order yields SubtractionExpression(a, b), not (b, a); the
                // same ordering matters for DIVISION.
                Expression<? extends NumericValue> additionRightExpression = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                Expression<? extends NumericValue> additionLeftExpression = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                expression = new AdditionExpression(additionLeftExpression, additionRightExpression);
                break;

            case SUBTRACTION:
                Expression<? extends NumericValue> subtractionRightExpression = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                Expression<? extends NumericValue> subtractionLeftExpression = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                expression = new SubtractionExpression(subtractionLeftExpression, subtractionRightExpression);
                break;

            case MULTIPLICATION:
                Expression<? extends NumericValue> multiplicationRightExpression = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                Expression<? extends NumericValue> multiplicationLeftExpression = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                expression = new MultiplicationExpression(multiplicationLeftExpression, multiplicationRightExpression);
                break;

            case DIVISION:
                Expression<? extends NumericValue> divisionRightExpression = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                Expression<? extends NumericValue> divisionLeftExpression = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                expression = new DivisionExpression(divisionLeftExpression, divisionRightExpression);
                break;

            case NUMERIC_EQUALS:
                // Numeric equality; string equality has its own STRING_EQUALS operator below.
                Expression<? extends NumericValue> numericEqualsRightExpression = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                Expression<? extends NumericValue> numericEqualsLeftExpression = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                expression = new NumericEqualsCondition<>(numericEqualsLeftExpression, numericEqualsRightExpression);
                break;

            case STARTS_WITH:
                // The string operators require string operands; a metric operand is wrapped in a
                // string conversion, so a metric can be matched by text.
                Expression<? extends StringValue> startsWithRightArgument = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    StringValue.class);
                Expression<? extends StringValue> startsWithLeftArgument = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    StringValue.class);
                expression = new StringStartsWithCondition(startsWithLeftArgument, startsWithRightArgument);
                break;

            case CONTAINS:
                Expression<? extends StringValue> containsRightSide = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    StringValue.class);
                Expression<? extends StringValue> containsLeftSide = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    StringValue.class);
                expression = new StringContainsCondition(containsLeftSide, containsRightSide);
                break;

            case STRING_EQUALS:
                Expression<? extends StringValue> stringEqualsRightSide = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    StringValue.class);
                Expression<? extends StringValue> stringEqualsLeftSide = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    StringValue.class);
                expression = new StringEqualsCondition<>(stringEqualsLeftSide, stringEqualsRightSide);
                break;

            case UNARY_PLUS:
                // Unary operators consume a single operand from the construct stack.
                Expression<? extends NumericValue> unaryPlusOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                expression = new UnaryPlusExpression(unaryPlusOperand);
                break;

            case UNARY_MINUS:
                Expression<? extends NumericValue> unaryMinusOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    NumericValue.class);
                expression = new UnaryMinusExpression(unaryMinusOperand);
                break;

            case NOT:
                // NOT needs a boolean operand; a metric is not converted to boolean and causes
                // TypeMismatchException.
                Expression<? extends BooleanValue> notOperand = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    BooleanValue.class);
                expression = new NotCondition(notOperand);
                break;

            case MEMBER_ACCESS:
                // The identifier written after the dot is on top and the object expression sits
                // below it; only an IdentifierConstruct is accepted as the member name.
                IdentifierConstruct memberIdentifier = requireIdentifier(getOperandFromLanguageConstructsStack());
                Expression<? extends DataType> objectExpression = requireAnyExpressionWithReturnType(
                    getOperandFromLanguageConstructsStack(),
                    DataType.class);
                // The result is an intermediate construct; only a later function-call closing
                // parenthesis turns it into a MemberFunctionCallExpression.
                expression = new MemberAccessConstruct(objectExpression, memberIdentifier);
                break;

            default:
                //Should never happen.
                throw new RuntimeException("Unhandled operatorToken : " + operatorToken);
        }
        // The result goes back on the stack so it can serve as an operand of the next reduction.
        languageConstructsStack.push(expression);
    }



    /**
     * An operator without enough operands, as in "> 1", where GREATER_THAN finds only one value,
     * raises a syntax error here instead of an EmptyStackException.
     */
    private Object getOperandFromLanguageConstructsStack() throws UnresolvedSyntaxError {
        if (languageConstructsStack.isEmpty()) {
            throw new UnresolvedSyntaxError();
        } else {
            return languageConstructsStack.pop();
        }
    }

    /**
     * A null string raises an unchecked exception, while a string of only whitespace raises
     * EmptyConditionExpression.
     */
    private static void validateExpressionStringNotNullOrEmpty(String expressionString) throws EmptyConditionExpression {
        if (null == expressionString) {
            throw new RuntimeException("expressionString is null.");
        } else if (expressionString.trim().isEmpty()) {
            throw new EmptyConditionExpression();
        }
    }

    /**
     * Returns the construct as an Expression whose return type fits expectedType. A construct that
     * is not an Expression raises UnresolvedSyntaxError; an expression of the wrong type raises
     * TypeMismatchException.
     */
    @SuppressWarnings("unchecked")
    private <RT extends DataType> Expression<? extends RT> requireAnyExpressionWithReturnType(
        Object languageConstruct,
        Class<RT> expectedType)
        throws TypeMismatchException, UnresolvedSyntaxError {
        if (languageConstruct instanceof Expression) {
            Expression<? extends DataType> expression = (Expression) languageConstruct;
            Class<? extends DataType> returnType = expression.getReturnTypeClass();
            // An exact or subtype match is returned unchanged with no wrapping.
            if (DataTypeHelper.isSubtype(returnType, expectedType)) {
                return (Expression) expression;
            } else if (DataTypeHelper.isSubtype(returnType, Metric.class)) {
                Expression<? extends Metric> metricExpression = (Expression<? extends Metric>) expression;
                // Only StringValue and NumericValue requests trigger conversion; asking for
                // BooleanValue or a subclass of either falls through to the mismatch below.
                if (StringValue.class.equals(expectedType)) {
                    return (Expression<? extends RT>) new MetricToStringImplicitConversionExpression((metricExpression));
                } else if (NumericValue.class.equals(expectedType)) {
                    return (Expression<? extends RT>) new MetricToNumericImplicitConversionExpression((metricExpression));
                }
            }
            // Reached when the type neither matches nor converts, for example a string literal
            // given to ">".
            throw new TypeMismatchException(expectedType, returnType);
        } else {
            // Identifiers, member-access constructs or other non-Expression values in an operand
            // position are reported as syntax errors.
            throw new UnresolvedSyntaxError();
        }
    }

    /**
     * Used only for the member name after a dot; anything else there, such as a literal in "x.5",
     * is a syntax error.
     */
    private IdentifierConstruct requireIdentifier(Object languageConstruct) throws UnresolvedSyntaxError {
        if (languageConstruct instanceof IdentifierConstruct) {
            return (IdentifierConstruct) languageConstruct;
        } else {
            throw new UnresolvedSyntaxError();
        }
    }

    /**
     * Applies the precedence rule before an incoming operator is stored, so operators that must
     * bind tighter are reduced first.
     */
    private void pushOperatorToStack(OperatorToken operatorToken)
        throws TypeMismatchException,
        UnresolvedSyntaxError,
        MismatchedParenthesisException {
        // Reduction stops at an opening parenthesis of either kind. It continues while the top
        // binds tighter, or equally tight with a left-associative incoming operator. With two such
        // operators of the same precedence, "a op b op c" reduces "a op b" before the second is
        // pushed, giving left-to-right grouping.
        while (!operatorStack.empty()
            && (operatorStack.peek().getOperator() != Operator.LEFT_PARENTHESIS)
            && (operatorStack.peek().getOperator() != Operator.FUNCTION_CALL_LEFT_PARENTHESIS)
            && ((operatorStack.peek().getOperator().precedence > operatorToken.getOperator().precedence) ||
            ((operatorToken.getOperator().associativity == Operator.Associativity.LEFT) &&
                (operatorToken.getOperator().precedence == operatorStack.peek().getOperator().precedence)))) {
            processOperatorFromStack();
        }
        // Right-associative operators of equal precedence are left on the stack, so they reduce
        // later and group from the right.
        operatorStack.push(operatorToken);
    }

}
