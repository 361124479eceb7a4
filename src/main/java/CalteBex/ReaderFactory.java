/*
 * Builds the reader for the reply of a request.
 */
package CalteBex;

public interface ReaderFactory {
    ResultReader buildReader(String commandTag, ReaderConfig config);
}
