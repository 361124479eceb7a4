/*
 * A join of a table reference to the one before it; the parser does not read joins yet, so a
 * reference carries none.
 */
package CalteBex;

public class Join {
}
