/*
 * Options given to the reader of a reply; none are set yet.
 */
package CalteBex;

public class ReaderConfig {
}
