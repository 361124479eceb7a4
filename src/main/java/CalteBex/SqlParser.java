/*
 * The SQL parser: reads the token stream of a statement and parses its expressions. Precedence
 * from loosest: OR, AND, comparisons (= <> != > >= < <=, LIKE ... ESCAPE, IN), + - ||, * / % &,
 * then unary minus, literals, ? and @name parameters, subqueries, groups, functions and columns.
 */
package CalteBex;

import java.util.Set;

/**
 * Extends Tokenizer so the static helpers accept any Tokenizer, but they parse subqueries only
 * when that tokenizer is a SqlParser, because the SelectStatement constructor needs one.
 */
public class SqlParser extends Tokenizer {
    /** Words that end an expression or a list rather than name a column or an alias. */
    static final Set<String> RESERVED = Set.of("SELECT", "UPDATE", "SET", "FROM", "WHERE", "AND", "OR", "NOT", "AS", "ON",
        "JOIN", "FOR", "IN", "LIKE", "ESCAPE", "OUTPUT", "OPTION", "GROUP", "ORDER", "PIVOT", "UNPIVOT", "NULL");

    public SqlParser(String sql) {
        super(sql);
    }

    public Token current() {
        return peek();
    }

    /** The name a token gives; AS before the name is skipped. */
    public String getIdentifier(Token token) {
        // Without AS nothing is consumed here; with AS the parser advances one token and returns
        // its text.
        return token.is("AS") ? next().value : token.value;
    }

    static boolean isName(Token t) {
        // A quoted token is always a name; an identifier is a name only when its upper-cased text
        // is not reserved, so "from" and "From" are both rejected, while numbers, strings and
        // symbols never are names.
        return t.type == Token.QUOTED || (t.type == Token.IDENT && !RESERVED.contains(t.value.toUpperCase()));
    }

    /** Parses one expression; null when the next token cannot start one. */
    public static Criteria parseExpression(Tokenizer tokens, SelectContext context) throws QueryException {
        // OR binds loosest and associates left: a OR b OR c becomes ((a OR b) OR c); a null left
        // means no expression, and the loop is skipped.
        Criteria left = parseAnd(tokens, context);
        while (left != null && tokens.peek().is("OR")) {
            tokens.next();
            left = new BinaryCriteria(left, LogicalOperator.Or, required(tokens, parseAnd(tokens, context)));
        }
        return left;
    }

    /**
     * Turns a missing operand into a syntax error naming the token where parsing stopped; for "a
     * OR )" that token is ')'.
     */
    private static Criteria required(Tokenizer tokens, Criteria operand) throws QueryException {
        if (operand == null) {
            throw tokens.error(Messages.format("Incorrect syntax near '{0}'.", tokens.peek().value));
        }
        return operand;
    }

    private static Criteria parseAnd(Tokenizer tokens, SelectContext context) throws QueryException {
        // AND sits below OR, so a OR b AND c parses as a OR (b AND c).
        Criteria left = parseComparison(tokens, context);
        while (left != null && tokens.peek().is("AND")) {
            tokens.next();
            left = new BinaryCriteria(left, LogicalOperator.And, required(tokens, parseComparison(tokens, context)));
        }
        return left;
    }

    /**
     * Parses at most one comparison; for a = b = c it returns a = b and leaves the second '=' for
     * the caller.
     */
    private static Criteria parseComparison(Tokenizer tokens, SelectContext context) throws QueryException {
        Criteria left = parseAdditive(tokens, context);
        Token t = tokens.peek();
        if (left == null) {
            return null;
        }
        // Only a symbol token or LIKE is looked up as an operator; other tokens, such as AND,
        // leave op null, and the left side is returned unchanged.
        Operator op = t.type == Token.SYMBOL || t.is("LIKE") ? Operator.fromSymbol(t.value) : null;
        // IN takes either a subquery or one or more additive values, so an IN list cannot hold
        // AND, OR or comparisons.
        if (t.is("IN")) {
            tokens.next();
            tokens.expect("(");
            NodeList<Criteria> values = new NodeList<>();
            // The subquery is its own SqlStatement, so its ? parameters are numbered by its own
            // counter, starting again at @p1.
            Criteria query = tokens.peek().is("SELECT") && tokens instanceof SqlParser
                ? new QueryExpression(new SelectStatement((SqlParser) tokens, null)) : null;
            // Runs only when there is no subquery; the first value is required, so "x IN ()" is a
            // syntax error.
            while (query == null) {
                values.add(required(tokens, parseAdditive(tokens, context)));
                if (!tokens.peek().is(",")) {
                    break;
                }
                tokens.next();
            }
            tokens.expect(")");
            return new CompoundComparison(left, query, values);
        }
        if (op == null) {
            return left;
        }
        tokens.next();
        // The right side is additive, so a = b + 1 parses as a = (b + 1).
        Comparison c = new Comparison(left, op, required(tokens, parseAdditive(tokens, context)));
        // ESCAPE is read only after LIKE, and its value is the text of the next token whatever its
        // type.
        if (op == Operator.LIKE && tokens.peek().is("ESCAPE")) {
            tokens.next();
            c.setEscape(tokens.next().value);
        }
        return c;
    }

    /**
     * Associates left, so a - b - c is (a - b) - c; concatenation with || has the same level as +
     * and -.
     */
    private static Criteria parseAdditive(Tokenizer tokens, SelectContext context) throws QueryException {
        Criteria left = parseMultiplicative(tokens, context);
        while (left != null) {
            BinaryOperator op = tokens.peek().is("+") ? BinaryOperator.PLUS : tokens.peek().is("-") ? BinaryOperator.MINUS
                : tokens.peek().is("||") ? BinaryOperator.CONCAT : null;
            if (op == null) {
                break;
            }
            tokens.next();
            left = new BinaryExpression(op, left, required(tokens, parseMultiplicative(tokens, context)));
        }
        return left;
    }

    /**
     * Operands are primaries, so a + b * c parses as a + (b * c).
     */
    private static Criteria parseMultiplicative(Tokenizer tokens, SelectContext context) throws QueryException {
        Criteria left = parsePrimary(tokens, context);
        while (left != null) {
            BinaryOperator op = tokens.peek().is("*") ? BinaryOperator.MULTIPLY : tokens.peek().is("/") ? BinaryOperator.DIVIDE
                : tokens.peek().is("%") ? BinaryOperator.MODULUS : tokens.peek().is("&") ? BinaryOperator.BitwiseAND : null;
            if (op == null) {
                break;
            }
            tokens.next();
            left = new BinaryExpression(op, left, required(tokens, parsePrimary(tokens, context)));
        }
        return left;
    }

    /**
     * Returns null without consuming a token when the token cannot begin an operand, so each
     * caller decides whether that is an error.
     */
    private static Criteria parsePrimary(Tokenizer tokens, SelectContext context) throws QueryException {
        Token t = tokens.peek();
        if (t.type == Token.NUMBER) {
            tokens.next();
            // A dot in the number's text makes it DOUBLE, so "1.5" is DOUBLE and "15" is INTEGER;
            // the text is kept as written.
            return new ValueExpression(new ExprValue(t.value.contains(".") ? ValueType.DOUBLE : ValueType.INTEGER, t.value));
        } else if (t.type == Token.STRING) {
            tokens.next();
            return new ValueExpression(new ExprValue(ValueType.STRING, t.value));
        } else if (t.is("NULL")) {
            tokens.next();
            return new ValueExpression(ExprValue.nullValue());
        } else if (t.is("?") || (t.type == Token.IDENT && t.value.startsWith("@"))) {
            tokens.next();
            return new ParameterExpression(t.is("?") ? context.nextParameterName() : t.value);
        } else if (t.is("-")) {
            tokens.next();
            Criteria operand = required(tokens, parsePrimary(tokens, context));
            return new BinaryExpression(BinaryOperator.MINUS, new ValueExpression(new ExprValue(ValueType.INTEGER, "0")), operand);
        } else if (t.is("*")) {
            tokens.next();
            return new ColumnReference("*");
        } else if (t.is("(")) {
            tokens.next();
            Criteria inner;
            if (tokens.peek().is("SELECT") && tokens instanceof SqlParser) {
                inner = new QueryExpression(new SelectStatement((SqlParser) tokens, null));
            } else {
                inner = new GroupCriteria(required(tokens, parseExpression(tokens, context)));
            }
            tokens.expect(")");
            return inner;
        } else if (isName(t)) {
            tokens.next();
            // Only an unquoted identifier directly followed by "(" is a function call; its name is
            // upper-cased, its arguments are full expressions, and f() gives an empty argument
            // list.
            if (t.type == Token.IDENT && tokens.peek().is("(")) {
                tokens.next();
                NodeList<Criteria> args = new NodeList<>();
                while (!tokens.peek().is(")")) {
                    args.add(required(tokens, parseExpression(tokens, context)));
                    if (!tokens.peek().is(",")) {
                        break;
                    }
                    tokens.next();
                }
                tokens.expect(")");
                return new FunctionCall(t.value.toUpperCase(), args);
            }
            String qualifier = null;
            String name = t.value;
            // Each dot moves the current name into the qualifier: for a.b.c the qualifier becomes
            // "a", then "a.b", and the name becomes "c"; the part after a dot is taken whatever
            // its type.
            while (tokens.peek().is(".")) {
                tokens.next();
                qualifier = qualifier == null ? name : qualifier + "." + name;
                name = tokens.next().value;
            }
            return new ColumnReference(qualifier, name, null);
        }
        return null;
    }
}
