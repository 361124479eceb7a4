/*
 * Supertype of the Drive listeners; it declares no members.
 */
package CalteBex;

public interface DriveOperationHook {
}
