/*
 * Turns a constraint expression into a Constraint in two phases. Recursive-descent routines read
 * scanner tokens and append operands and operator names to a postfix list. Then reduce consumes
 * that list from the front, building interned constraint objects on a stack of resolved operands.
 * Comparison-style operators need the identifier value as their left operand and a typed literal
 * on the right, while &&, || and ! combine constraints. The scanner, the postfix list and the
 * enumeration items are instance fields that each parse call resets, so one instance serves one
 * parse at a time.
 */
package com.fensanix.generic.constraint;

import com.fensanix.generic.util.metric.MetricExpression;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * <p>Parses a constraint-expression and yields a <code>Constraint</code>
 * that can be used to validate various objects.</p>
 * <p>The syntax of the constraint-language is similar to the expression-syntax
 * of Java. The following operators are supported:</p>
 * <ul>
 * <li>&&, ||, ==, !=, !</li>
 * <li>&lt;, &lt;=, !=</li>
 * <li>&gt;, &gt;=, !=</li>
 * <li>instanceof</li>
 * <li>in</li>
 * <li>apply, like</li>
 * </ul>
 * <p>It uses <b>value</b> as a special symbol for the
 * current object to be validated.</p>
 * <p>For example, the following expression : value instanceof Tick.</p>
 * <p>Will return a <code>Constraint</code>, witch validates any object that
 * is of class Tick (or subclass ot that).</p>
 * <p>The following expressions are supported as sub expressions:</p>
 * <ul>
 * <li>(compare &amp;&amp;), (compare ||), !(compare)
 * where compare := (value &lt;|&gt; anyNumber|variable-representing-a-number)
 * </ul>
 * <h3>Implementation notes:</h3>
 * <p>
 * This function weeds out the syntax for strings, numbers, untyped symbols nil
 * and variables. It than reduces the postfix representation of the expressions.
 * </p>
 * <p>
 * Token codes delivered by the scanner: -1 end of input, -3 identifier,
 * -4 integer, -5 number, -6 '(', -7 ')', -8 ||, -9 &amp;&amp;, -10 !, -11 ==,
 * -12 !=, -13 &lt;, -14 &lt;=, -15 &gt;, -16 &gt;=, -17 instanceof, -18 in,
 * -19 ',', -20 string, -21 like, -22 apply, -23 metric expression.
 * </p>
 *
 * @see com.fensanix.generic.constraint.Constraint
 */
public final class ConstraintParser {

    /* our scanner */
    private Scanner scanner;

    /* current token, read by scanner. */
    private int token;

    /* used for infix to postfix conversion */
    private LinkedList postfix;

    /* items of the enumeration currently being parsed */
    private List enumItems;

    /**
     * Empty constructor.
     */
    public ConstraintParser() {}

    ///////////////////////////// parser-routines follow /////////////////////////////

    /**
     * <p>Parses an expression of a Constraint and returns its
     * <code>Constraint</code> representation.</p>
     * <p>This function maintains a pool of existing Constraints
     * and returns this object, if already a Constraint-Object is
     * available for the given expression.</p>
     * @param expr String-representation of a constraint of type
     * <code>String</code>
     * @return <code>Constraint</code> corresponding to the
     * argument 'expr'.
     * @throws <code>ConstraintParserException</code> if a
     * syntactical error in the given expression was found
     * while parsing or
     * if argument is <c>null</c>
     */
    public Constraint parse(String expr) throws ConstraintParserException {

        // A null expression is rejected before the pool lookup.
        if (expr == null) {
            throw new ConstraintParserException("nil-string cannot be parsed.");
        }

        // use an interned constraint if available
        Constraint constraint = ConstraintPool.get(expr);
        // The pool is keyed by each constraint's toString form, so a hit only happens when expr is
        // exactly such a canonical text, e.g. (value like 'a*'); any other spelling is parsed
        // afresh.
        if (constraint != null) {
            return constraint;
        }

        // Fresh parse state for this call, so leftovers from an earlier failed parse are discarded
        // here.
        postfix = new LinkedList();
        enumItems = null;
        scanner = new Scanner(expr);

        // Primes the one-token lookahead that every parse routine reads from the token field.
        token = scanner.nextToken();
        parseUnit();
        // Anything left after the top-level unit, such as a stray ')', reaches expect as a token
        // other than end of input and raises a syntax error.
        expect(Scanner.SYM_EOF);

        // Reduction starts only after the whole text has been read, so syntax errors surface
        // before any constraint objects are built.
        return constraint = reduce();
    }

    /**
     * Returns whether the provided argument-object is a Constraint-object.
     * @param object object to be checked for being a constraint, of type
     * @return true if argument-object is a Constraint, false otherwise.
     */
    public boolean isConstraint(Object object) {
        // A plain type test that neither throws nor casts.
        if (object instanceof Constraint) return true;
        return false;
    }

    /**
     * Consumes the current token if it equals t and reads the next one. At end of input it returns
     * without checking, so an expected token missing at the very end, such as a final ')', raises
     * no error; any other mismatch is a syntax error.
     */
    private void expect(int t) throws ConstraintParserException {
        if (token == Scanner.SYM_EOF) return;
        if (token == t) token = scanner.nextToken(); else {
            syntaxError("parse not complete");
        }
    }

    /**
     * A unit is one operand followed by its operator chain; parentheses and ! both re-enter here,
     * which is how nesting works.
     */
    private void parseUnit() throws ConstraintParserException {
        parseOperand();
        parseOperators(false);
    }

    /**
     * Comparison operators are appended right after their right operand, while && and || are
     * appended after the remaining chain, so they bind looser; && takes the chain only up to the
     * next || (stopAtOr), so it binds tighter than ||.
     * Example: "value < 3 && value > 1" gives value 3 < value 1 > &&.
     */
    private void parseOperators(boolean stopAtOr) throws ConstraintParserException {
        // A token that starts no operator, such as ')' or end of input, matches no case and ends
        // the chain.
        switch (token) {
        case Scanner.SYM_LT: // <
            expect(Scanner.SYM_LT);
            parseOperand();
            // The operator is appended right after its right operand, so value < 3 becomes value 3
            // <, and later operators see this comparison as one finished term.
            postfix.add("<");
            parseOperators(stopAtOr);
            return;
        case Scanner.SYM_LE: // <=
            expect(Scanner.SYM_LE);
            parseOperand();
            postfix.add("<=");
            parseOperators(stopAtOr);
            return;
        case Scanner.SYM_GT: // >
            expect(Scanner.SYM_GT);
            parseOperand();
            postfix.add(">");
            parseOperators(stopAtOr);
            return;
        case Scanner.SYM_GE: // >=
            expect(Scanner.SYM_GE);
            parseOperand();
            postfix.add(">=");
            parseOperators(stopAtOr);
            return;
        case Scanner.SYM_EQ: // ==
            expect(Scanner.SYM_EQ);
            parseOperand();
            postfix.add("==");
            parseOperators(stopAtOr);
            return;
        case Scanner.SYM_NE: // !=
            expect(Scanner.SYM_NE);
            parseOperand();
            postfix.add("!=");
            parseOperators(stopAtOr);
            return;
        case Scanner.SYM_AND: // &&
            expect(Scanner.SYM_AND);
            parseOperand();
            // stopAtOr makes this nested call collect only the chain up to the next ||, so in a &&
            // b || c the && takes just b, giving a b && c ||.
            parseOperators(true);
            postfix.add("&&");
            parseOperators(stopAtOr);
            return;
        case Scanner.SYM_OR: // ||
            // Inside the right side of &&, the || is left for the outer chain so that && binds
            // tighter.
            if (stopAtOr) return;
            expect(Scanner.SYM_OR);
            parseOperand();
            parseOperators(stopAtOr);
            // || is appended after the whole rest of the chain, so a || b && c gives a b c && ||.
            postfix.add("||");
            return;
        case Scanner.SYM_INSTANCEOF: // instanceof
            expect(Scanner.SYM_INSTANCEOF);
            parseOperand();
            postfix.add("instanceof");
            parseOperators(stopAtOr);
            return;
        // No recursive call follows the in list, so the chain at this level ends after its closing
        // parenthesis.
        case Scanner.SYM_IN: // in
            expect(Scanner.SYM_IN);
            // The list must be in parentheses; parseEnumList fills the enumItems field with its
            // items.
            expect(Scanner.SYM_LPAREN);
            enumItems = new ArrayList(3);
            parseEnumList();
            expect(Scanner.SYM_RPAREN);
            // The whole list is pushed as one ArrayList operand, which reduce later recognises
            // with instanceof before building an EnumConstraint.
            postfix.add(enumItems);
            enumItems = null;
            postfix.add("in");
            return;
        case Scanner.SYM_LIKE: // like
            expect(Scanner.SYM_LIKE);
            parseOperand();
            postfix.add("like");
            parseOperators(stopAtOr);
            return;
        case Scanner.SYM_APPLY: // apply
            expect(Scanner.SYM_APPLY);
            parseOperand();
            postfix.add("apply");
            parseOperators(stopAtOr);
            return;
        }
    }

    /**
     * Pushes one operand onto the postfix list, or a whole parenthesised or negated unit.
     */
    private void parseOperand() throws ConstraintParserException {
        switch (token) {
        case Scanner.SYM_LPAREN: // unit in parenthesis
            expect(Scanner.SYM_LPAREN);
            parseUnit();
            expect(Scanner.SYM_RPAREN);
            return;
        // ! negates everything parseUnit reads, i.e. the rest of the chain up to ')' or end of
        // input: !value == 1 || value == 2 gives value 1 == value 2 == || !.
        case Scanner.SYM_NOT: // !
            expect(Scanner.SYM_NOT);
            parseUnit();
            postfix.add("!");
            return;
        case Scanner.SYM_STRING: // string
            expect(Scanner.SYM_STRING);
            // String literals and identifiers are pushed the same way, through sval, so later
            // stages see no difference between them.
            postfix.add(scanner.sval());
            return;
        case Scanner.SYM_INTEGER: // integer
            expect(Scanner.SYM_INTEGER);
            // Numbers are boxed here; reduce turns any Number into a double for comparisons.
            postfix.add(new Integer(scanner.ival()));
            return;
        case Scanner.SYM_DOUBLE: // number
            expect(Scanner.SYM_DOUBLE);
            postfix.add(new Double(scanner.dval()));
            return;
        case Scanner.SYM_ID:    // identifier;
            expect(Scanner.SYM_ID);
            postfix.add(scanner.sval());
            return;
        case Scanner.SYM_MEXP: // metric expression
            expect(Scanner.SYM_MEXP);
            // The metric expression object goes in as is, and reduce recognises it by type for
            // comparison operators.
            postfix.add(scanner.mexp_val());
            break;

        default :
            // Any other token, such as an operator or ')' where a term is needed, is a syntax
            // error.
            syntaxError("unknown term, expecting symbol, number, parenthesis");
        }
    }

    /**
     * Collects items recursively into enumItems until a token that is no literal appears, usually
     * ')'. Commas are optional, so (1 2) and (1, 2) give the same list.
     */
    private void parseEnumList() throws ConstraintParserException {
        switch (token) {
        case Scanner.SYM_STRING: // string
            enumItems.add(scanner.sval());
            expect(Scanner.SYM_STRING);
            skipComma();
            parseEnumList();
            return;
        case Scanner.SYM_INTEGER: // integer
            enumItems.add(new Integer(scanner.ival()));
            expect(Scanner.SYM_INTEGER);
            skipComma();
            parseEnumList();
            return;
        case Scanner.SYM_DOUBLE: // number
            enumItems.add(new Double(scanner.dval()));
            expect(Scanner.SYM_DOUBLE);
            skipComma();
            parseEnumList();
            return;
        case Scanner.SYM_MEXP: // metric expression
            enumItems.add(scanner.mexp_val());
            expect(Scanner.SYM_MEXP);
            skipComma();
            parseEnumList();
            return;
        }
    }

    /**
     * Token -19 is the comma in the token table of the class comment; any other token is left in
     * place.
     */
    private void skipComma() throws ConstraintParserException {
        switch (token) {
        case -19: // ,
            expect(-19);
            break;
        }
    }

    /**
     * Used while scanning and parsing; the message carries the full input text.
     */
    private void syntaxError(String message) throws ConstraintParserException {
        throw new ConstraintParserException("syntax error in expression \""
                                            + scanner.getInput()
                                            + "\": " + message);
    }

    /**
     * Used during reduction, where the input text is not added to the message.
     */
    private void fail(String string) throws ConstraintParserException {
        throw new ConstraintParserException("parseerror: " + string);
    }

    /**
     * Maps the operator names written by parseOperators back to scanner codes; -1 means the text
     * is not a binary operator.
     */
    private static final int binaryOperatorCode(String op) {
        if (op.equals("||")) return Scanner.SYM_OR;
        if (op.equals("&&")) return Scanner.SYM_AND;
        if (op.equals("==")) return Scanner.SYM_EQ;
        if (op.equals("!=")) return Scanner.SYM_NE;
        if (op.equals("<")) return Scanner.SYM_LT;
        if (op.equals("<=")) return Scanner.SYM_LE;
        if (op.equals(">")) return Scanner.SYM_GT;
        if (op.equals(">=")) return Scanner.SYM_GE;
        if (op.equals("instanceof")) return Scanner.SYM_INSTANCEOF;
        if (op.equals("in")) return Scanner.SYM_IN;
        if (op.equals("like")) return Scanner.SYM_LIKE;
        if (op.equals("apply")) return Scanner.SYM_APPLY;
        return -1;
    }

    /**
     * ! is the only unary operator.
     */
    private static final int unaryOperatorCode(String op) {
        if (op.equals("!")) return Scanner.SYM_NOT;
        return -1;
    }

    /**
     * Evaluates the postfix list like a stack machine. Each pass scans from the front, moving
     * operands onto resolvedOperands until the first operator, removes the scanned items from
     * postfix, and replaces that operator's operands at the tail of resolvedOperands with one
     * constraint. For value 3 < value 1 > &&, the passes build (value < 3), then (value > 1), then
     * their && combination, which is returned.
     */
    private Constraint reduce() throws ConstraintParserException {

        LinkedList resolvedOperands = new LinkedList();

        while (postfix.size() > 0) {
            ListIterator iter = postfix.listIterator();
            int op = -1;
            int operands = 0;
            int operatorLevel = 0;

            while (iter.hasNext()) {
                Object arg = iter.next();
                // Operators are recognised by text, so any operand whose toString equals an
                // operator name, such as a string literal in, is taken as that operator.
                String str = arg.toString();
                // The count includes the operator itself, so the removal loop below takes the
                // moved operands and the operator off the front.
                operands++;

                if ((op = binaryOperatorCode(str)) != -1) {
                    operatorLevel = 2;
                    break;
                } else if ((op = unaryOperatorCode(str)) != -1) {
                    operatorLevel = 1;
                    break;
                } else {
                    resolvedOperands.add(arg);
                }
            }

            // A pass that finds no operator fails here; the lone expression value is one example.
            if (op == -1) {
                fail("unsupported operator");
            }

            // Removes exactly the items this pass scanned, since its operands now live in
            // resolvedOperands.
            for (int i = 0; i < operands; i++) {
                postfix.removeFirst();
            }

            Object obj1 = null;
            Object obj2 = null;

            switch (operatorLevel) {
            case 1 :
                if (op == Scanner.SYM_NOT) { // !
                    // A non-constraint operand here, as in !3, fails with ClassCastException
                    // rather than a parse exception.
                    Constraint r1 = (Constraint)resolvedOperands.removeLast();
                    Constraint r3 = new NegateConstraint(r1);
                    // intern returns an equal pooled constraint keyed by toString if one exists,
                    // and otherwise pools this one.
                    r3 = r3.intern();
                    resolvedOperands.add(r3);
                } else {
                    fail("unknown operator1"); // should only happen if found an operator not in fkt definition
                }
                break;
            case 2 :
                if (op == Scanner.SYM_AND) { // &&
                    // The right operand is on top because it was pushed last.
                    obj2 = resolvedOperands.removeLast();
                    obj1 = resolvedOperands.removeLast();
                    isConstraint(obj1);
                    isConstraint(obj2);
                    Constraint r1 = (Constraint)obj1;
                    Constraint r2 = (Constraint)obj2;
                    Constraint r3 = new AndConstraint(r1, r2);

                    r3 = r3.intern();
                    resolvedOperands.add(r3);
                } else if (op == Scanner.SYM_OR) { // ||
                    obj2 = resolvedOperands.removeLast();
                    obj1 = resolvedOperands.removeLast();
                    isConstraint(obj1);
                    isConstraint(obj2);
                    Constraint r1 = (Constraint)obj1;
                    Constraint r2 = (Constraint)obj2;
                    Constraint r3 = new OrConstraint(r1, r2);
                    r3 = r3.intern();
                    resolvedOperands.add(r3);
                } else if (op == Scanner.SYM_EQ) { // ==
                    Constraint r3;
                    // The right operand comes off first; expectValueOperand then removes the
                    // operand below it, which must be the identifier value.
                    obj2 = resolvedOperands.removeLast();
                    if (obj2 instanceof Number) {
                        Number n = (Number)obj2;
                        double d = n.doubleValue();
                        // Integers and doubles alike become a double bound, e.g. value == 3
                        // compares against 3.0.
                        r3 = new NumberConstraint(d, NumberConstraint.EQUAL);
                        r3 = r3.intern();
                        // Checked after the constraint is built; the pop removes value, so only
                        // the new constraint replaces the pair on the stack.
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } else if (obj2 instanceof MetricExpression) {
                        MetricExpression expr = (MetricExpression)obj2;
                        r3 = new MetricExpressionConstraint(expr, MetricExpressionConstraint.EQUAL);
                        r3 = r3.intern();
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    }else if (obj2 instanceof String) {
                        String s = (String)obj2;
                        // A string right side becomes a one-item enumeration holding that string;
                        // unlike the numeric branches it is not passed through intern.
                        Object[] enumItems = new String[] { s };
                        r3 = new EnumConstraint(enumItems);
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } else {
                        fail("unknown type for right operand of the == operator");
                    }
                } else if (op == Scanner.SYM_NE) { // !=
                    Constraint r3;
                    obj2 = resolvedOperands.removeLast();
                    if (obj2 instanceof Number) {
                        Number n = (Number)obj2;
                        double d = n.doubleValue();
                        r3 = new NumberConstraint(d, NumberConstraint.NOTEQUAL);
                        r3 = r3.intern();
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } else if (obj2 instanceof MetricExpression) {
                        MetricExpression expr = (MetricExpression)obj2;
                        r3 = new MetricExpressionConstraint(expr, MetricExpressionConstraint.NOTEQUAL);
                        r3 = r3.intern();
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    }  else if (obj2 instanceof String) {
                        String s = (String)obj2;
                        Object[] enumItems = new String[] { s };
                        // != on a string wraps that one-item enumeration in a negation, also
                        // without interning.
                        r3 = new NegateConstraint(new EnumConstraint(enumItems));
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } else {
                        fail("unknown type for right operand of the == operator");
                    }
                } else if (op == Scanner.SYM_LT) { // <
                    Constraint r3;
                    // Ordering operators accept only numbers or metric expressions on the right; 3
                    // < value fails here, because the popped right operand is the String value.
                    obj2 = resolvedOperands.removeLast();
                    if (obj2 instanceof Number) {
                        Number n = (Number)obj2;
                        double d = n.doubleValue();
                        r3 = new NumberConstraint(d, NumberConstraint.LESS);
                        r3 = r3.intern();
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } else if (obj2 instanceof MetricExpression) {
                        MetricExpression expr = (MetricExpression)obj2;
                        r3 = new MetricExpressionConstraint(expr, MetricExpressionConstraint.LESS);
                        r3 = r3.intern();
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } else {
                        fail("unknown type for right operand of the == operator");
                    }
                } else if (op == Scanner.SYM_LE) { // <=
                    Constraint r3;
                    obj2 = resolvedOperands.removeLast();
                    if (obj2 instanceof Number) {
                        Number n = (Number)obj2;
                        double d = n.doubleValue();
                        r3 = new NumberConstraint(d, NumberConstraint.LESSOREQUAL);
                        r3 = r3.intern();
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } else if (obj2 instanceof MetricExpression) {
                        MetricExpression expr = (MetricExpression)obj2;
                        r3 = new MetricExpressionConstraint(expr, MetricExpressionConstraint.LESSOREQUAL);
                        r3 = r3.intern();
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } else {
                        fail("unknown type for right operand of the == operator");
                    }
                } else if (op == Scanner.SYM_GT) { // >
                    Constraint r3;
                    obj2 = resolvedOperands.removeLast();
                    if (obj2 instanceof Number) {
                        Number n = (Number)obj2;
                        double d = n.doubleValue();
                        r3 = new NumberConstraint(d, NumberConstraint.GREATER);
                        r3 = r3.intern();
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } else if (obj2 instanceof MetricExpression) {
                        MetricExpression expr = (MetricExpression)obj2;
                        r3 = new MetricExpressionConstraint(expr, MetricExpressionConstraint.GREATER);
                        r3 = r3.intern();
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } else {
                        fail("unknown type for right operand of the == operator");
                    }
                } else if (op == Scanner.SYM_GE) { // >=
                    Constraint r3;
                    obj2 = resolvedOperands.removeLast();
                    if (obj2 instanceof Number) {
                        Number n = (Number)obj2;
                        double d = n.doubleValue();
                        r3 = new NumberConstraint(d, NumberConstraint.GREATEROREQUAL);
                        r3 = r3.intern();
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } else if (obj2 instanceof MetricExpression) {
                        MetricExpression expr = (MetricExpression)obj2;
                        r3 = new MetricExpressionConstraint(expr, MetricExpressionConstraint.GREATEROREQUAL);
                        r3 = r3.intern();
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } else {
                        fail("unknown type for right operand of the == operator");
                    }
                } else if (op == Scanner.SYM_INSTANCEOF) { // instanceof
                    Constraint r3;
                    obj2 = resolvedOperands.removeLast();
                    // fail always throws, so the cast below is reached only for Strings.
                    if (!(obj2 instanceof String)) {
                        fail("expecting identifier for right operand of instanceof operator");
                    }
                    try {
                        String classname = (String)obj2;
                        // The name goes to Class.forName, so it must be one the class loader
                        // resolves, such as a fully qualified name.
                        Class c = Class.forName(classname);
                        r3 = new TypeConstraint(c);
                        r3 = r3.intern();
                        expectValueOperand(resolvedOperands);
                        resolvedOperands.add(r3);
                    } catch (ClassNotFoundException ignore) {
                        fail("unable to resolve class \"" + (String)obj2 + "\" for instanceof " +
                             "operator");
                    }
                } else if (op == Scanner.SYM_IN) { // in
                    Constraint r3;
                    obj2 = resolvedOperands.removeLast();
                    // Only the ArrayList pushed by the in case of parseOperators passes this
                    // check.
                    if (!(obj2 instanceof ArrayList)) {
                        fail("expecting enumlist for right operand of in operator");
                    }

                    ArrayList enumItems = (ArrayList)obj2;
                    // Membership is tested with equals through a HashSet, so an Integer item 1 and
                    // a Double value 1.0 do not match each other.
                    r3 = new EnumConstraint(enumItems.toArray());
                    r3 = r3.intern();
                    expectValueOperand(resolvedOperands);
                    resolvedOperands.add(r3);

                } else if (op == Scanner.SYM_LIKE) { // like
                    Constraint r3;
                    obj2 = resolvedOperands.removeLast();
                    if (!(obj2 instanceof String)) {
                        fail("expecting stringpattern for right operand of like operator");
                    }

                    String pattern = (String)obj2;
                    // The pattern is stored as given, and matching happens on each validate call.
                    r3 = new LikeConstraint(pattern);
                    r3 = r3.intern();
                    expectValueOperand(resolvedOperands);
                    resolvedOperands.add(r3);
                } else if (op == Scanner.SYM_APPLY) { // apply
                    Constraint r3;
                    obj2 = resolvedOperands.removeLast();
                    if (!(obj2 instanceof String)) {
                        fail("expecting string for right operand of apply operator");
                    }

                    String key = (String)obj2;
                    // Only the key is kept, and the registry lookup happens at validation time, so
                    // the custom constraint may be registered after parsing but must exist before
                    // the first validate.
                    r3 = new CustomConstraint(key);
                    r3 = r3.intern();
                    expectValueOperand(resolvedOperands);
                    resolvedOperands.add(r3);
                } else {
                    fail("unknown operator2"); // should only happen if found an operator not in fkt definition
                }
                break;
            default :
                fail("illegal number of operands for operator " + op + " = " + operatorLevel);
            }
        }
        // Once postfix is empty, the last resolved item is the constraint for the whole
        // expression.
        return (Constraint)resolvedOperands.removeLast();
    }

    /**
     * <p>
     * Asserts, that the current topmost operand is an identifier for "value".
     * I.e. that value-symbol is associated with the current operator-expression.
     * All operators reference always the parameter passed to the query-method.
     * </p>
     */
    private void expectValueOperand(LinkedList resolvedOperands) throws ConstraintParserException {
        // Removes the operand whatever it holds; any String equal to value passes.
        Object operand = resolvedOperands.removeLast();
        if ((!(operand instanceof String)) || (!operand.equals("value"))) {
            fail("expecting identifier \"value\", found \"" + operand + "\"");
        }
    }

}
