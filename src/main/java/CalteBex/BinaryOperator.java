/*
 * Arithmetic, concatenation and bitwise operators of expressions.
 */
package CalteBex;

public enum BinaryOperator {
    PLUS,
    MINUS,
    MULTIPLY,
    DIVIDE,
    MODULUS,
    CONCAT,
    BitwiseAND,
}
