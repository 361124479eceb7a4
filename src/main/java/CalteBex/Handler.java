/*
 * Supertype of the context handlers; it declares no members.
 */
package CalteBex;

interface Handler {
}
