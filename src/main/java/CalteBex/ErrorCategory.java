/*
 * The kind of an error raised through Errors.
 */
package CalteBex;

public enum ErrorCategory {
    SQL,
    STMT,
}
