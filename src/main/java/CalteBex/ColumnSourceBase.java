/*
 * Marker supertype of the callback interfaces that extend it; it declares no members.
 */
package CalteBex;

public interface ColumnSourceBase {
}
