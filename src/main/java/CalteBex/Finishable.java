/*
 * Told when the reply of its request has been read, or the request failed.
 */
package CalteBex;

public interface Finishable {
    void finish(ExecutionContext context) throws ConnectorException;
}
