/*
 * A set of words, such as a driver's reserved words.
 */
package CalteBex;

public interface WordSet {
    boolean contains(String word);
}
