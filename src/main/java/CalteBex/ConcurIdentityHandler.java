/*
 * A Concur operation: run starts it, and handleRecord receives each record its reply gives.
 */
package CalteBex;

public interface ConcurIdentityHandler {
    default void run(ConnectionSettings settings, RequestData request, RunContext context) throws ConnectorException {
    }

    default void handleRecord(ExecutionContext context) throws ConnectorException {
    }
}
