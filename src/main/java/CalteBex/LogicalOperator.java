/*
 * The operators that join conditions.
 */
package CalteBex;

public enum LogicalOperator {
    And,
    Or,
}
