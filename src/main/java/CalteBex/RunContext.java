/*
 * What an operation runs in; it gives the execution context with its inputs and results.
 */
package CalteBex;

public interface RunContext {
    ExecutionContext getExecution();
}
