/*
 * What a clause is parsed in.
 */
package CalteBex;

public interface ParseContext {
}
