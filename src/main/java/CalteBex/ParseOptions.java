/*
 * Options a statement is parsed with; none are set yet.
 */
package CalteBex;

public class ParseOptions {
}
