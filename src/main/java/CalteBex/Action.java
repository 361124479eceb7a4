/*
 * The kind of operation a statement performs.
 */
package CalteBex;

public enum Action {
    UNKNOWN,
    CREATE,
    INSERT,
    UPDATE,
}
