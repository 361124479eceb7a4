/*
 * The clauses of a query that settings and criteria belong to.
 */
package CalteBex;

public enum ClauseType {
    Where,
    Limit,
}
